package cn.pririlio.app.entity.bank;

import java.io.Serializable;

/**
 * A bank the user can add a card of: its name and code.
 */
public class BankChooseItem implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
