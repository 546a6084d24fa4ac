package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A payee company with the user's finished orders that have no invoice yet. Serializable with
 * its order rows, because it is handed to KaiFaPiaoBActivity as the extra "item".
 */
public class KaiPiaoItem implements Serializable {

    private int payee_company_id;
    private String payee_company_name;
    /**
     * Sum of pay_money over orderlist.
     */
    private String total_amount;
    /**
     * Largest amount one electronic invoice of this company may carry.
     */
    private String payee_company_max_electronic_amount;
    private List<OrderlistBean> orderlist;

    public int getPayee_company_id() {
        return payee_company_id;
    }

    public String getPayee_company_name() {
        return payee_company_name;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getPayee_company_max_electronic_amount() {
        return payee_company_max_electronic_amount;
    }

    /**
     * Never null.
     */
    public List<OrderlistBean> getOrderlist() {
        if (orderlist == null) {
            orderlist = new ArrayList<>();
        }
        return orderlist;
    }

    public static class OrderlistBean implements Serializable {

        private String id;
        private String hotel_name;
        private String address;
        private String room_name;
        private int room_num;
        private String start_time;
        private String end_time;
        private int days;
        private String pay_money;
        private String city_id;

        public String getId() {
            return id;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public String getAddress() {
            return address;
        }

        public String getRoom_name() {
            return room_name;
        }

        public int getRoom_num() {
            return room_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getDays() {
            return days;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCity_id() {
            return city_id;
        }
    }
}
