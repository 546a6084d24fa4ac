/*
 * Holds one saved bank card: holder name and id card number, bank name and code, branch, card
 * numbers, a second bank name field and the bank's icon.
 */
package cn.pririlio.app.entity.bank;

import java.io.Serializable;

/**
 * A bank card of the user. bank_no holds the last digits shown, bank_no_all the full number.
 */
public class BankItem implements Serializable {
    /**
     * All fields are strings with getters only; nothing here masks, formats or checks the card or
     * id numbers.
     */
    private String id;
    private String name;
    private String id_card;
    private String bank_name;
    private String bank_code;
    private String branch_name;
    private String bank_no;
    private String bank_no_all;
    private String my_bank_name;
    private String bank_icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBank_no_all() {
        return bank_no_all;
    }

    public String getMy_bank_name() {
        return my_bank_name;
    }

    public String getBank_icon() {
        return bank_icon;
    }
}
