/*
 * Summarises an invoice split as an int total, a money string and a list of per-line entries. Each
 * entry names a service, a company and an amount. Only plain accessors are provided.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * How the invoice of an order will be split, shown before booking.
 */
public class HotelFapiaoBeforeOrder implements Serializable {
    /**
     * total and total_money are set independently of result. Nothing ties total to result.size(),
     * or total_money to the sum of the entries' money values.
     */
    private int total;
    private String total_money;
    private List<ResultBean> result;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Each line holds its amount as a string, so summing lines means parsing each one and handling
     * null.
     */
    public static class ResultBean implements Serializable {
        private String service_name;
        private String company_name;
        private String money;

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
