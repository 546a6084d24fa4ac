/*
 * Holds the sign-in page data: point totals, today's status, a list of sign days and a list of
 * tasks, each list of its own nested static type. All fields are read-only and default to null or
 * 0 when absent. None of the three classes is Serializable.
 */
package cn.pririlio.app.entity.me;

import java.util.List;

/**
 * The sign-in page (/hotel.v2.signIn/index). today_sign_status 1 means not yet signed in today.
 */
public class QianDaoInfo {

    private int mileage_point;
    private String mileage_money;
    private int today_sign_status;
    private List<SignListBean> sign_list;
    private List<TaskListBean> task_list;

    public int getMileage_point() {
        return mileage_point;
    }

    public String getMileage_money() {
        return mileage_money;
    }

    public int getToday_sign_status() {
        return today_sign_status;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    /**
     * Static nested, so instances need no enclosing QianDaoInfo. Its mileage_point belongs to one
     * list entry and is separate from the outer field of the same name.
     */
    public static class SignListBean {

        private String day;
        private int mileage_point;
        private int status;
        private int is_libao;

        public String getDay() {
            return day;
        }

        public int getMileage_point() {
            return mileage_point;
        }

        public int getStatus() {
            return status;
        }

        public int getIs_libao() {
            return is_libao;
        }
    }

    public static class TaskListBean {

        private String type;
        private String type_name;
        private String mileage_name;
        private String button_name;
        /**
         * status is an int and type a string; neither is checked against a fixed set here.
         */
        private int status;
        private String img;

        public String getType() {
            return type;
        }

        public String getType_name() {
            return type_name;
        }

        public String getMileage_name() {
            return mileage_name;
        }

        public String getButton_name() {
            return button_name;
        }

        public int getStatus() {
            return status;
        }

        public String getImg() {
            return img;
        }
    }
}
