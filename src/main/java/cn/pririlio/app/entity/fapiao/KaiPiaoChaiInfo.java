/*
 * Holds one payee company's invoice data as plain fields plus a list of per-invoice rows, with no
 * logic beyond getters and setters that store and return the same references. Unset int fields
 * read as 0, and unset String and list fields read as null, so callers must check before use. Both
 * the class and its nested row type implement Serializable, so a whole instance, rows included,
 * can go through Java serialization, provided the List set into it is itself a serializable
 * implementation.
 */
package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;
import java.util.List;

public class KaiPiaoChaiInfo implements Serializable{

    private int payee_company_id;
    private String payee_company_name;
    private int is_electronic_invoice;
    /**
     * Nothing here ties total to the size of list, or invoice_total_amount to the sum of the rows'
     * invoice_amount; whoever fills the object must keep them consistent.
     */
    private int total;
    private int invoice_total_amount;
    private String invoice_data_code;
    /**
     * The getter hands out this same list, so adding to or removing from the returned list changes
     * this object.
     */
    private List<ListBean> list;

    public int getPayee_company_id() {
        return payee_company_id;
    }

    public void setPayee_company_id(int payee_company_id) {
        this.payee_company_id = payee_company_id;
    }

    public String getPayee_company_name() {
        return payee_company_name;
    }

    public void setPayee_company_name(String payee_company_name) {
        this.payee_company_name = payee_company_name;
    }

    public int getIs_electronic_invoice() {
        return is_electronic_invoice;
    }

    public void setIs_electronic_invoice(int is_electronic_invoice) {
        this.is_electronic_invoice = is_electronic_invoice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getInvoice_total_amount() {
        return invoice_total_amount;
    }

    public void setInvoice_total_amount(int invoice_total_amount) {
        this.invoice_total_amount = invoice_total_amount;
    }

    public String getInvoice_data_code() {
        return invoice_data_code;
    }

    public void setInvoice_data_code(String invoice_data_code) {
        this.invoice_data_code = invoice_data_code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so a row can be built and serialized without capturing an outer KaiPiaoChaiInfo
     * instance.
     */
    public static class ListBean implements Serializable{

        /**
         * The amount is an int here, whereas KaiPiaoChaiItem keeps its amount as a String, so
         * moving values between the two needs explicit conversion.
         */
        private int invoice_amount;
        private String invoice_title;
        private int invoice_goods_item_id;
        private String invoice_goods_item;
        private String email;
        private String note;

        public String getInvoice_title() {
            return invoice_title;
        }

        public void setInvoice_title(String invoice_title) {
            this.invoice_title = invoice_title;
        }

        public int getInvoice_amount() {
            return invoice_amount;
        }

        public void setInvoice_amount(int invoice_amount) {
            this.invoice_amount = invoice_amount;
        }

        public int getInvoice_goods_item_id() {
            return invoice_goods_item_id;
        }

        public void setInvoice_goods_item_id(int invoice_goods_item_id) {
            this.invoice_goods_item_id = invoice_goods_item_id;
        }

        public String getInvoice_goods_item() {
            return invoice_goods_item;
        }

        public void setInvoice_goods_item(String invoice_goods_item) {
            this.invoice_goods_item = invoice_goods_item;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
