package cn.pririlio.app.entity.fapiao;

import java.io.Serializable;

/**
 * One saved invoice title (buyer company). Serializable, not Parcelable: it is put into Intents
 * uncast ("FaPiaoItem", "fapiao_item").
 */
public class FaPiaoItem implements Serializable {

    private String id;
    private String invoice_title;
    private String tax_no;
    private String email;
    private String regis_address;
    private String tel;
    private String bank;
    private String bank_account;
    /**
     * 1 marks the user's default title.
     */
    private int is_default;
    /**
     * Content of the title's QR code.
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    /**
     * Never null; the card screens regroup it with replaceAll.
     */
    public String getTax_no() {
        return tax_no == null ? "" : tax_no;
    }

    public String getEmail() {
        return email;
    }

    public String getRegis_address() {
        return regis_address;
    }

    public String getTel() {
        return tel;
    }

    public String getBank() {
        return bank;
    }

    /**
     * Never null; the card screen regroups it with replaceAll.
     */
    public String getBank_account() {
        return bank_account == null ? "" : bank_account;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getUrl() {
        return url;
    }
}
