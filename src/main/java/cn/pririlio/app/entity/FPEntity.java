package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Companies matching an invoice title lookup: name and tax number of each.
 */
public class FPEntity implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String unitName;
        private String unitTaxNo;

        public String getUnitName() {
            return unitName;
        }

        public String getUnitTaxNo() {
            return unitTaxNo;
        }
    }
}
