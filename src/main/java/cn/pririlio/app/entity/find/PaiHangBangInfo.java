/*
 * Holds one ranking response: the period bounds as strings, the current user's summary and a
 * wrapper object whose rows list carries the ranked entries. No getter supplies a default, so
 * user_rank, rankinglist and rows can each be null, and callers check every level before reading
 * placing or iterating rows.
 */
package cn.pririlio.app.entity.find;

import java.util.List;

/**
 * The travel ranking (/hotel.v2.userRank/index): the period, the user's own row and the ranking rows.
 * user_rank.placing 0 means the user is not ranked.
 */
public class PaiHangBangInfo {

    private String firstday;
    private String lastday;
    private UserRankBean user_rank;
    private RankinglistBean rankinglist;

    public String getFirstday() {
        return firstday;
    }

    public String getLastday() {
        return lastday;
    }

    public UserRankBean getUser_rank() {
        return user_rank;
    }

    public RankinglistBean getRankinglist() {
        return rankinglist;
    }

    /**
     * Shares most fields with RowsBean but has no user_id or day_sum, so code written for a row
     * that reads either field has no counterpart here.
     */
    public static class UserRankBean {

        private int placing;
        private String city_num;
        private String user_name;
        private String user_level;
        private int level_id;
        private String user_avatar;

        public int getPlacing() {
            return placing;
        }

        public String getCity_num() {
            return city_num;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_level() {
            return user_level;
        }

        public int getLevel_id() {
            return level_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }
    }

    /**
     * Adds one level between the response and the rows, so reaching the list takes
     * getRankinglist().getRows(), with a null check at each step.
     */
    public static class RankinglistBean {

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {

            private int placing;
            private String user_id;
            private String user_name;
            private String user_level;
            private String city_num;
            /**
             * city_num and day_sum are Strings while placing is an int, so sorting or summing by
             * the first two needs parsing first.
             */
            private String day_sum;
            private String user_avatar;
            private int level_id;

            public int getPlacing() {
                return placing;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_level() {
                return user_level;
            }

            public String getCity_num() {
                return city_num;
            }

            public String getDay_sum() {
                return day_sum;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public int getLevel_id() {
                return level_id;
            }
        }
    }
}
