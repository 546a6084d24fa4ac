/*
 * Carries four text values through plain getters and setters with no checks, so each reads null
 * until set and then returns the exact reference given.
 */
package cn.pririlio.app.entity.jifenGoods;

import java.io.Serializable;

public class JiFenMainData  implements Serializable {

    /**
     * All four, the count included, are Strings, so any arithmetic needs a parse that copes with
     * null and non-numeric text.
     */
    private String money;
    private String bookmoney;
    private String invitemoney;
    private String usedbankcount;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBookmoney() {
        return bookmoney;
    }

    public void setBookmoney(String bookmoney) {
        this.bookmoney = bookmoney;
    }

    public String getInvitemoney() {
        return invitemoney;
    }

    public void setInvitemoney(String invitemoney) {
        this.invitemoney = invitemoney;
    }

    public String getUsedbankcount() {
        return usedbankcount;
    }

    public void setUsedbankcount(String usedbankcount) {
        this.usedbankcount = usedbankcount;
    }
}
