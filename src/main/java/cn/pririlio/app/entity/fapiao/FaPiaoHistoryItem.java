package cn.pririlio.app.entity.fapiao;

import java.util.ArrayList;
import java.util.List;

/**
 * One invoice application in the history. The paged list groups the invoices of an application
 * (create_time, ordinary_name, invoice_amount, invoice_orders); the flat list reads one invoice
 * per item (invoice_title, status, file_path, invoice_amount, create_time).
 */
public class FaPiaoHistoryItem {

    private String create_time;
    /**
     * Name of the invoice type, e.g. 增值税电子发票.
     */
    private String ordinary_name;
    private String invoice_amount;
    private List<InvoiceOrdersBean> invoice_orders;
    private String invoice_title;
    /**
     * Status text of the flat list; "已开票" = issued.
     */
    private String status;
    private String file_path;

    public String getCreate_time() {
        return create_time;
    }

    public String getOrdinary_name() {
        return ordinary_name;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    /**
     * Never null; an application without invoices reads as an empty list.
     */
    public List<InvoiceOrdersBean> getInvoice_orders() {
        if (invoice_orders == null) {
            invoice_orders = new ArrayList<>();
        }
        return invoice_orders;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    /**
     * Never null, so callers may compare it with equals directly.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getFile_path() {
        return file_path;
    }

    /**
     * One invoice of the application; its id opens the invoice detail.
     */
    public static class InvoiceOrdersBean {

        private String id;
        private String invoice_title;
        private String status_name;
        private String invoice_amount;

        public String getId() {
            return id;
        }

        public String getInvoice_title() {
            return invoice_title;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getInvoice_amount() {
            return invoice_amount;
        }
    }
}
