/*
 * Carries one invoice entry entirely as Strings, built through a single four-argument constructor
 * that also seeds the note flags. Because a constructor is declared, the class has no no-argument
 * constructor.
 */
package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;

public class KaiPiaoChaiItem implements Serializable{

    // is_note: 四位逗号分隔的标记，初始全为0

    private String invoice_id;
    private String invoice_amount;
    private String invoice_goods_item_id;
    private String is_note;
    private String invoice_goods_item_str;


    /**
     * The third argument is the item text and the fourth is the item id, the reverse of the field
     * order; both are Strings, so swapped arguments still compile.
     */
    public KaiPiaoChaiItem(String invoice_id,String invoice_amount,String invoice_goods_item_str,String invoice_goods_item_id) {
        this.invoice_id=invoice_id;
        this.invoice_amount = invoice_amount;
        this.invoice_goods_item_str=invoice_goods_item_str;
        this.invoice_goods_item_id = invoice_goods_item_id;
       // String concatenation turns the int 0 and "," pieces into "0,0,0,0"; setIs_note can later
       // replace it with any text, and nothing checks that text.
       is_note=0+","+0+","+0+","+0;
    }

    public String getInvoice_goods_item_str() {
        return invoice_goods_item_str;
    }

    public void setInvoice_goods_item_str(String invoice_goods_item_str) {
        this.invoice_goods_item_str = invoice_goods_item_str;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getInvoice_goods_item_id() {
        return invoice_goods_item_id;
    }

    public void setInvoice_goods_item_id(String invoice_goods_item_id) {
        this.invoice_goods_item_id = invoice_goods_item_id;
    }

    public String getIs_note() {
        return is_note;
    }

    public void setIs_note(String is_note) {
        this.is_note = is_note;
    }
}
