package cn.pririlio.app.entity.jifenGoods;

/**
 * One row of the points detail or the exchange records (/hotel.v1.user/allDetail, /hotel.v1.user/withDrawal).
 * is_income 2 marks an expense.
 */
public class JiFenItem {

    private String type;
    private String note;
    private String create_time;
    private int is_income;
    private String price;
    private String status;

    public String getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_income() {
        return is_income;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }
}
