/*
 * Nests an upgrade offer three levels deep: the offer holds rooms, each room holds plans, and each
 * plan holds only a code string. is_up and rooms are independent fields, so nothing here
 * guarantees rooms is non-empty when is_up is 1, or null when it is not.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Room upgrade offer for an order: is_up 1 when dearer rooms of the same hotel can be booked instead.
 */
public class UpLevelRoomItem implements Serializable {
    private int is_up;
    private List<RoomsBean> rooms;

    public int getIs_up() {
        return is_up;
    }

    public void setIs_up(int is_up) {
        this.is_up = is_up;
    }

    public List<RoomsBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsBean> rooms) {
        this.rooms = rooms;
    }

    /**
     * Each room carries a title, an image URL and its list of plans, which stays null until
     * setPlan runs.
     */
    public static class RoomsBean implements Serializable {
        private String title;
        private String imageUrl;
        private List<PlanBean> plan;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<PlanBean> getPlan() {
            return plan;
        }

        public void setPlan(List<PlanBean> plan) {
            this.plan = plan;
        }

        public static class PlanBean implements Serializable {
            /**
             * The only field of a plan, so this code string is all a plan entry can hand on.
             */
            private String uproom_onlyCode;

            public String getUproom_onlyCode() {
                return uproom_onlyCode;
            }

            public void setUproom_onlyCode(String uproom_onlyCode) {
                this.uproom_onlyCode = uproom_onlyCode;
            }
        }
    }
}
