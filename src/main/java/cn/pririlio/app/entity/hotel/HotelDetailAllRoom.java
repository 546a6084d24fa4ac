/*
 * Wraps the room response as an rp_onlyCode string plus one RoomBean, which holds the hotel eid,
 * the rooms list and the user_daily_room list. Each RoomsBean in rooms carries its own plan list
 * of PlanBean. RoomsTuiJianBean entries stand alone and repeat the plan-level ids and prices (rid,
 * planid, supplier_id, avgShowPrice, avgUpPrice, fanxian, totalcost, is_standard) in one flat
 * record. All prices are Strings and no getter supplies defaults, so each list and value may be
 * null and callers parse numbers themselves.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Rooms of a hotel for the chosen dates, each with its price plans, plus the recommended plans.
 */
public class HotelDetailAllRoom implements Serializable {
    /**
     * Kept at the top level beside room rather than inside it, so it is read from the outer object
     * and is not carried along when only a RoomBean is passed on.
     */
    private String rp_onlyCode;
    private RoomBean room;

    public String getRp_onlyCode() {
        return rp_onlyCode;
    }

    public void setRp_onlyCode(String rp_onlyCode) {
        this.rp_onlyCode = rp_onlyCode;
    }

    /**
     * May be null, in which case neither room list can be reached; callers check it before calling
     * getRooms or getUser_daily_room.
     */
    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public static class RoomBean implements Serializable {
        /**
         * eid is the only hotel-level id in RoomBean; each PlanBean also carries its own hotelid,
         * and nothing checks that the two agree.
         */
        private String eid;
        private List<RoomsBean> rooms;
        /**
         * Elements are RoomsTuiJianBean, not RoomsBean, so code written for one list's element
         * type does not accept the other's elements.
         */
        private List<RoomsTuiJianBean> user_daily_room;

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public List<RoomsBean> getRooms() {
            return rooms;
        }

        /**
         * Stores the given list reference; replacing it here swaps all rooms at once, and later
         * edits to the old list no longer affect this object.
         */
        public void setRooms(List<RoomsBean> rooms) {
            this.rooms = rooms;
        }

        public List<RoomsTuiJianBean> getUser_daily_room() {
            return user_daily_room;
        }

        public void setUser_daily_room(List<RoomsTuiJianBean> user_daily_room) {
            this.user_daily_room = user_daily_room;
        }

        /**
         * Flat record that merges room fields (imageUrl, title, area, bed) with plan fields
         * (planid, planname, prices, fanxian, supplier_id, is_standard), so one entry names a
         * single room and plan pair through rid and planid without a nested plan list.
         */
        public static class RoomsTuiJianBean implements Serializable {
            private String imageUrl;
            private String title;
            private String area;
            private String bed;
            private String planname;
            /**
             * avgShowPrice, avgUpPrice and totalcost are Strings; Double.parseDouble throws
             * NullPointerException on an unset value and NumberFormatException on non-numeric
             * text, so parsing code has to handle both cases.
             */
            private String avgShowPrice;
            private String avgUpPrice;
            private String fanxian;
            /**
             * tag_list here is a plain List<String>, unlike the TagBean wrappers in HotelDetail,
             * and may be null.
             */
            private List<String> tag_list;
            private String rid;
            private String planid;
            private String supplier_id;
            private String totalcost;
            /**
             * is_standard is an int here and in PlanBean, so it is compared with ==, whereas
             * is_cash_back_add in the other two classes is a String and needs equals.
             */
            private int is_standard;

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getBed() {
                return bed;
            }

            public void setBed(String bed) {
                this.bed = bed;
            }

            public String getPlanname() {
                return planname;
            }

            public void setPlanname(String planname) {
                this.planname = planname;
            }

            public String getAvgShowPrice() {
                return avgShowPrice;
            }

            public void setAvgShowPrice(String avgShowPrice) {
                this.avgShowPrice = avgShowPrice;
            }

            public String getAvgUpPrice() {
                return avgUpPrice;
            }

            public void setAvgUpPrice(String avgUpPrice) {
                this.avgUpPrice = avgUpPrice;
            }

            public String getFanxian() {
                return fanxian;
            }

            public void setFanxian(String fanxian) {
                this.fanxian = fanxian;
            }

            public List<String> getTag_list() {
                return tag_list;
            }

            public void setTag_list(List<String> tag_list) {
                this.tag_list = tag_list;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getPlanid() {
                return planid;
            }

            public void setPlanid(String planid) {
                this.planid = planid;
            }

            public String getSupplier_id() {
                return supplier_id;
            }

            public void setSupplier_id(String supplier_id) {
                this.supplier_id = supplier_id;
            }

            public String getTotalcost() {
                return totalcost;
            }

            public void setTotalcost(String totalcost) {
                this.totalcost = totalcost;
            }

            public int getIs_standard() {
                return is_standard;
            }

            public void setIs_standard(int is_standard) {
                this.is_standard = is_standard;
            }
        }

        /**
         * A room with its own plan list; the room-level avgShowPrice and maxcashback sit beside
         * the per-plan prices, and nothing here derives one from the other.
         */
        public static class RoomsBean implements Serializable {
            private String rid;
            /**
             * PlanBean has planid but no pid, so rid is the id field a room shares with its plans.
             */
            private String pid;
            private String title;
            private String imageUrl;
            private String area;
            private String bed;
            private String avgShowPrice;
            private String maxcashback;
            private List<String> tag_list;
            private String supplier_id;
            /**
             * is_allow_moved is an int while is_cash_back_add is a String, and both appear again
             * on each PlanBean; the room and plan values are separate fields that nothing keeps
             * equal.
             */
            private int is_allow_moved;
            private String is_cash_back_add;
            /**
             * Null or empty when a room lists no plans; plan.get(0) without a size check then
             * throws NullPointerException or IndexOutOfBoundsException.
             */
            private List<PlanBean> plan;

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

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

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getBed() {
                return bed;
            }

            public void setBed(String bed) {
                this.bed = bed;
            }

            public String getAvgShowPrice() {
                return avgShowPrice;
            }

            public void setAvgShowPrice(String avgShowPrice) {
                this.avgShowPrice = avgShowPrice;
            }

            public String getMaxcashback() {
                return maxcashback;
            }

            public void setMaxcashback(String maxcashback) {
                this.maxcashback = maxcashback;
            }

            public List<String> getTag_list() {
                return tag_list;
            }

            public void setTag_list(List<String> tag_list) {
                this.tag_list = tag_list;
            }

            public String getSupplier_id() {
                return supplier_id;
            }

            public void setSupplier_id(String supplier_id) {
                this.supplier_id = supplier_id;
            }

            public int getIs_allow_moved() {
                return is_allow_moved;
            }

            public void setIs_allow_moved(int is_allow_moved) {
                this.is_allow_moved = is_allow_moved;
            }

            public String getIs_cash_back_add() {
                return is_cash_back_add;
            }

            public void setIs_cash_back_add(String is_cash_back_add) {
                this.is_cash_back_add = is_cash_back_add;
            }

            public List<PlanBean> getPlan() {
                return plan;
            }

            public void setPlan(List<PlanBean> plan) {
                this.plan = plan;
            }

            /**
             * One price plan; it holds hotelid, rid and planid together, so a plan on its own
             * carries the ids that identify it without looking back at its room.
             */
            public static class PlanBean implements Serializable {
                private String hotelid;
                private String rid;
                private String planid;
                /**
                 * supplier_id appears on PlanBean, RoomsBean and RoomsTuiJianBean as separate
                 * String fields, and this code does not tie them together for a given room.
                 */
                private String supplier_id;
                private int is_standard;
                private int is_allow_moved;
                private String is_cash_back_add;
                private String fanxian;
                /**
                 * min_en_fanxian and max_en_fanxian are separate strings beside fanxian; the class
                 * neither parses them nor relates them to one another.
                 */
                private String min_en_fanxian;
                private String max_en_fanxian;
                private String avgShowPrice;
                private String avgUpPrice;
                /**
                 * totalcost is a String distinct from avgShowPrice, and no code here computes
                 * either one from the other.
                 */
                private String totalcost;
                /**
                 * countFormat and breakfastCountFormat are Strings kept as given; the class does
                 * no formatting of its own.
                 */
                private String countFormat;
                private String breakfastCountFormat;
                /**
                 * Defaults to "", so an object built through the constructor returns an empty
                 * string rather than null until it is set; setInvoiceMode(null) still stores null.
                 */
                private String invoiceMode = "";
                /**
                 * booking_tag_list and tag_list are two independent string lists, each returned as
                 * stored and possibly null; nothing merges or deduplicates them.
                 */
                private List<String> booking_tag_list;
                private List<String> tag_list;

                public String getHotelid() {
                    return hotelid;
                }

                public void setHotelid(String hotelid) {
                    this.hotelid = hotelid;
                }

                public String getRid() {
                    return rid;
                }

                public void setRid(String rid) {
                    this.rid = rid;
                }

                public String getPlanid() {
                    return planid;
                }

                public void setPlanid(String planid) {
                    this.planid = planid;
                }

                public String getSupplier_id() {
                    return supplier_id;
                }

                public void setSupplier_id(String supplier_id) {
                    this.supplier_id = supplier_id;
                }

                public int getIs_standard() {
                    return is_standard;
                }

                public void setIs_standard(int is_standard) {
                    this.is_standard = is_standard;
                }

                public int getIs_allow_moved() {
                    return is_allow_moved;
                }

                public void setIs_allow_moved(int is_allow_moved) {
                    this.is_allow_moved = is_allow_moved;
                }

                public String getIs_cash_back_add() {
                    return is_cash_back_add;
                }

                public void setIs_cash_back_add(String is_cash_back_add) {
                    this.is_cash_back_add = is_cash_back_add;
                }

                public String getFanxian() {
                    return fanxian;
                }

                public void setFanxian(String fanxian) {
                    this.fanxian = fanxian;
                }

                public String getMin_en_fanxian() {
                    return min_en_fanxian;
                }

                public void setMin_en_fanxian(String min_en_fanxian) {
                    this.min_en_fanxian = min_en_fanxian;
                }

                public String getMax_en_fanxian() {
                    return max_en_fanxian;
                }

                public void setMax_en_fanxian(String max_en_fanxian) {
                    this.max_en_fanxian = max_en_fanxian;
                }

                public String getAvgShowPrice() {
                    return avgShowPrice;
                }

                public void setAvgShowPrice(String avgShowPrice) {
                    this.avgShowPrice = avgShowPrice;
                }

                public String getAvgUpPrice() {
                    return avgUpPrice;
                }

                public void setAvgUpPrice(String avgUpPrice) {
                    this.avgUpPrice = avgUpPrice;
                }

                public String getTotalcost() {
                    return totalcost;
                }

                public void setTotalcost(String totalcost) {
                    this.totalcost = totalcost;
                }

                public String getCountFormat() {
                    return countFormat;
                }

                public void setCountFormat(String countFormat) {
                    this.countFormat = countFormat;
                }

                public String getBreakfastCountFormat() {
                    return breakfastCountFormat;
                }

                public void setBreakfastCountFormat(String breakfastCountFormat) {
                    this.breakfastCountFormat = breakfastCountFormat;
                }

                public String getInvoiceMode() {
                    return invoiceMode;
                }

                public void setInvoiceMode(String invoiceMode) {
                    this.invoiceMode = invoiceMode;
                }

                public List<String> getBooking_tag_list() {
                    return booking_tag_list;
                }

                /**
                 * Keeps the caller's list itself, so later edits to that list show through this
                 * plan.
                 */
                public void setBooking_tag_list(List<String> booking_tag_list) {
                    this.booking_tag_list = booking_tag_list;
                }

                public List<String> getTag_list() {
                    return tag_list;
                }

                public void setTag_list(List<String> tag_list) {
                    this.tag_list = tag_list;
                }
            }
        }
    }
}
