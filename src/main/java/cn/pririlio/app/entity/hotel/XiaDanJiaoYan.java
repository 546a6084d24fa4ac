package cn.pririlio.app.entity.hotel;

import java.io.Serializable;

/**
 * Result of the check before booking: isbooking 1 = bookable, else msg says why.
 */
public class XiaDanJiaoYan implements Serializable {
    private int isbooking;
    private String msg;

    public int getIsbooking() {
        return isbooking;
    }

    public void setIsbooking(int isbooking) {
        this.isbooking = isbooking;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
