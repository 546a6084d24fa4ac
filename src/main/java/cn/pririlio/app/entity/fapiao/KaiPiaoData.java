/*
 * Groups invoice-related data: the issuing company's id and name, an amount and a count, several
 * int flags, an order summary and a list of billing item choices. All members are plain fields
 * with getters and setters; none validates, converts or derives a value. Unset ints read as 0,
 * while objects and lists read as null. Both nested types are static and Serializable, so the
 * whole graph survives Java serialization, as long as the assigned list is itself a serializable
 * implementation.
 */
package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;
import java.util.List;

public class KaiPiaoData implements Serializable{

    private String expensesinfo;
    /**
     * The company id and the invoice_from text are set independently, and nothing keeps them
     * referring to the same company.
     */
    private int invoice_from_company_id;
    private String invoice_from;
    private int invoice_amount;
    /**
     * invoice_num and invoice_amount are separate ints with no link to the size of
     * invoice_from_billing_item.
     */
    private int invoice_num;
    /**
     * These three flags are ints rather than booleans, so any value is accepted, and nothing here
     * makes them mutually exclusive.
     */
    private int is_electronic_invoice;
    private int is_pager_invoice;
    private int is_self_notes;
    /**
     * Null until setOrderinfo is called, so readers of getOrderinfo must handle a missing order
     * summary.
     */
    private OrderinfoBean orderinfo;
    private List<InvoiceFromBillingItemBean> invoice_from_billing_item;

    public String getExpensesinfo() {
        return expensesinfo;
    }

    public void setExpensesinfo(String expensesinfo) {
        this.expensesinfo = expensesinfo;
    }

    public int getInvoice_from_company_id() {
        return invoice_from_company_id;
    }

    public void setInvoice_from_company_id(int invoice_from_company_id) {
        this.invoice_from_company_id = invoice_from_company_id;
    }

    public String getInvoice_from() {
        return invoice_from;
    }

    public void setInvoice_from(String invoice_from) {
        this.invoice_from = invoice_from;
    }

    public int getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(int invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public int getInvoice_num() {
        return invoice_num;
    }

    public void setInvoice_num(int invoice_num) {
        this.invoice_num = invoice_num;
    }

    public int getIs_electronic_invoice() {
        return is_electronic_invoice;
    }

    public void setIs_electronic_invoice(int is_electronic_invoice) {
        this.is_electronic_invoice = is_electronic_invoice;
    }

    public int getIs_pager_invoice() {
        return is_pager_invoice;
    }

    public void setIs_pager_invoice(int is_pager_invoice) {
        this.is_pager_invoice = is_pager_invoice;
    }

    public int getIs_self_notes() {
        return is_self_notes;
    }

    public void setIs_self_notes(int is_self_notes) {
        this.is_self_notes = is_self_notes;
    }

    public OrderinfoBean getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderinfoBean orderinfo) {
        this.orderinfo = orderinfo;
    }

    public List<InvoiceFromBillingItemBean> getInvoice_from_billing_item() {
        return invoice_from_billing_item;
    }

    public void setInvoice_from_billing_item(List<InvoiceFromBillingItemBean> invoice_from_billing_item) {
        this.invoice_from_billing_item = invoice_from_billing_item;
    }

    public  static class OrderinfoBean implements Serializable {

        private String hotel_name;
        /**
         * Start and end times stay as text with no parsing or ordering check, so an end before the
         * start is stored as given.
         */
        private String start_time;
        private String end_time;
        private int room_num;

        public String getHotel_name() {
            return hotel_name;
        }

        public void setHotel_name(String hotel_name) {
            this.hotel_name = hotel_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getRoom_num() {
            return room_num;
        }

        public void setRoom_num(int room_num) {
            this.room_num = room_num;
        }
    }

    /**
     * Each entry pairs an int id with a name and a sample_url string; the list may hold duplicate
     * ids, since nothing checks them.
     */
    public static class InvoiceFromBillingItemBean implements Serializable {

        private String name;
        private int id;
        private String sample_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSample_url() {
            return sample_url;
        }

        public void setSample_url(String sample_url) {
            this.sample_url = sample_url;
        }
    }
}
