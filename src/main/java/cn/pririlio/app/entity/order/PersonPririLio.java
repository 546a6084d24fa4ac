package cn.pririlio.app.entity.order;

import java.util.ArrayList;
import java.util.List;

/**
 * Travellers in the order's city: total count and the first rows with their avatars.
 */
public class PersonPririLio {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    /**
     * Never null; an answer without rows reads as an empty list.
     */
    public List<RowsBean> getRows() {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    public static class RowsBean {

        private String user_avatar;

        public String getUser_avatar() {
            return user_avatar;
        }
    }
}
