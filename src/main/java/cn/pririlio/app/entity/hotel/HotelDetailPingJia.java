/*
 * Bundles one score summary with a list of individual reviews. Each review carries image paths and
 * its own list of replies, forming a serializable tree of HotelDetailPingJia, then CommentsBean,
 * then ReplyBean. All members are plain accessors. Scores and the count are strings, so nothing
 * here computes or checks an average.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Reviews of a hotel with the score summary.
 */
public class HotelDetailPingJia implements Serializable {
    /**
     * commentScore stays null until set, so a screen that reads its fields must check it first.
     */
    private CommentScoreBean commentScore;
    /**
     * comments is stored and returned by reference, and it is null rather than empty when never
     * set.
     */
    private List<CommentsBean> comments;

    public CommentScoreBean getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(CommentScoreBean commentScore) {
        this.commentScore = commentScore;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public static class CommentScoreBean implements Serializable {
        /**
         * Every score and the count are text and need parsing before use. Nothing checks that the
         * four category scores relate to score, or that count equals comments.size().
         */
        private String score;
        private String commentDes;
        private String count;
        private String facilityScore;
        private String serviceScore;
        private String sanitationScore;
        private String positionScore;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCommentDes() {
            return commentDes;
        }

        public void setCommentDes(String commentDes) {
            this.commentDes = commentDes;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFacilityScore() {
            return facilityScore;
        }

        public void setFacilityScore(String facilityScore) {
            this.facilityScore = facilityScore;
        }

        public String getServiceScore() {
            return serviceScore;
        }

        public void setServiceScore(String serviceScore) {
            this.serviceScore = serviceScore;
        }

        public String getSanitationScore() {
            return sanitationScore;
        }

        public void setSanitationScore(String sanitationScore) {
            this.sanitationScore = sanitationScore;
        }

        public String getPositionScore() {
            return positionScore;
        }

        public void setPositionScore(String positionScore) {
            this.positionScore = positionScore;
        }
    }

    public static class CommentsBean implements Serializable {
        private String userName;
        private String roomTypeName;
        private String commentDateTime;
        private String content;
        /**
         * Image paths and replies are stored by reference, and each list stays null if the data
         * had none. A renderer should treat null like an empty list.
         */
        private List<String> largeImagePath;
        private List<ReplyBean> replys;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public String getCommentDateTime() {
            return commentDateTime;
        }

        public void setCommentDateTime(String commentDateTime) {
            this.commentDateTime = commentDateTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getLargeImagePath() {
            return largeImagePath;
        }

        public void setLargeImagePath(List<String> largeImagePath) {
            this.largeImagePath = largeImagePath;
        }

        public List<ReplyBean> getReplys() {
            return replys;
        }

        public void setReplys(List<ReplyBean> replys) {
            this.replys = replys;
        }

        /**
         * ReplyBean is static, so a reply keeps no link back to its comment. It carries only its
         * content string.
         */
        public static class ReplyBean implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
