package cn.pririlio.app.entity.hotel;

import java.io.Serializable;

/**
 * Answer to an order submission: back 1 = not created (message says why), else the new order id.
 */
public class HotelOrderResult implements Serializable {
    private int back;
    private String message;
    private String order_id;

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
