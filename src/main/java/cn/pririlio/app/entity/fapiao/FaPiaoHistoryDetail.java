package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One invoice: its status, the orders it covers and its key/value info rows. Serializable with
 * all nested types, because the whole object is handed to FaPiaoDetailListOrderActivity.
 */
public class FaPiaoHistoryDetail implements Serializable {

    /**
     * 4 = issued.
     */
    private int status;
    private String status_name;
    private String status_description;
    private OrdersBean orders;
    private List<InvoiceInfoBean> invoiceInfo;

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus_description() {
        return status_description;
    }

    /**
     * Never null; an answer without orders reads as an empty order list.
     */
    public OrdersBean getOrders() {
        if (orders == null) {
            orders = new OrdersBean();
        }
        return orders;
    }

    /**
     * Never null.
     */
    public List<InvoiceInfoBean> getInvoiceInfo() {
        if (invoiceInfo == null) {
            invoiceInfo = new ArrayList<>();
        }
        return invoiceInfo;
    }

    public static class OrdersBean implements Serializable {

        private List<ResultBean> result;

        /**
         * Never null.
         */
        public List<ResultBean> getResult() {
            if (result == null) {
                result = new ArrayList<>();
            }
            return result;
        }
    }

    /**
     * One order covered by the invoice.
     */
    public static class ResultBean implements Serializable {

        private String order_id;
        private String hotel_name;
        private String address;
        private String room_name;
        private int room_num;
        private String start_time;
        private String end_time;
        private int days;
        private String pay_money;

        public String getOrder_id() {
            return order_id;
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
    }

    /**
     * One info row, e.g. key "发票抬头", value the title.
     */
    public static class InvoiceInfoBean implements Serializable {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
