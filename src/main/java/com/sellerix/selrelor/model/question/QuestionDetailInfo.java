/*
 * Holds one question's detail: the asker's profile, text, images, category, counters, viewer
 * flags, author info and a list of ReplysBean answers. On the question itself only praiseCount,
 * liked and favorited have setters, so a like or favorite tap can be shown locally. Everything
 * else comes from deserialization. ReplysBean is settable almost throughout, so reply objects can
 * also be built or edited by hand. The reply's follow flag accepts two JSON key spellings through
 * Gson.
 */
package com.sellerix.selrelor.model.question;

import com.google.gson.annotations.SerializedName;
import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 问题详情 (Issue/Get); status 1 为审核通过, replys 为专家解答
 */
public class QuestionDetailInfo {
    private long userId;
    private String nickName;
    private String headimgurl;
    private String content;
    private List<String> issueImgs;
    private String qaCategoryName;
    private String beforeTime;
    private int commentCount;
    private int expertReplyCount;
    private int praiseCount;
    private boolean liked;
    private boolean favorited;
    private boolean showReply;
    private int status;
    /**
     * Reuses the author bean type from the news model rather than a question-specific one.
     */
    private NewsInfo.AuthorInfoBean authorInfo;
    /**
     * getReplys returns this field reference directly, so a caller that changes the list changes
     * this object.
     */
    private List<ReplysBean> replys;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getContent() {
        return content;
    }

    public List<String> getIssueImgs() {
        return issueImgs;
    }

    public String getQaCategoryName() {
        return qaCategoryName;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getExpertReplyCount() {
        return expertReplyCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * This is independent of setLiked. A caller that toggles the like state must also adjust this
     * count, or the shown count and flag disagree.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isShowReply() {
        return showReply;
    }

    public int getStatus() {
        return status;
    }

    public NewsInfo.AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public List<ReplysBean> getReplys() {
        return replys;
    }

    /**
     * One reply with its author, content, images, counters and like flag. Every field except
     * amountDue has a setter.
     */
    public static class ReplysBean {
        private long id;
        private int userId;
        private String nickName;
        private String headimgurl;
        private String titleName;
        private String specialArea;
        private String specialAreaName;
        private String replyContent;
        private List<String> replyImgs;
        /**
         * A raw number, unlike the question's preformatted beforeTime string. Its unit is not
         * fixed by this class.
         */
        private long replyTime;
        private int praiseCount;
        private int commentCount;
        private boolean liked;
        private float amountDue;

        /**
         * On input Gson reads either isAttentend or attentend into this field; if both keys
         * appear, the later one in the JSON wins. On output it is always written as isAttentend.
         */
        @SerializedName(value = "isAttentend", alternate = {"attentend"})
        private boolean isAttentend;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setSpecialArea(String specialArea) {
            this.specialArea = specialArea;
        }

        public String getSpecialAreaName() {
            return specialAreaName;
        }

        public void setSpecialAreaName(String specialAreaName) {
            this.specialAreaName = specialAreaName;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public List<String> getReplyImgs() {
            return replyImgs;
        }

        public void setReplyImgs(List<String> replyImgs) {
            this.replyImgs = replyImgs;
        }

        public long getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(long replyTime) {
            this.replyTime = replyTime;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public float getAmountDue() {
            return amountDue;
        }

        public boolean isAttentend() {
            return isAttentend;
        }

        /**
         * setAttentend and setIsAttentend both write the same field, so either setter name gives
         * the same result.
         */
        public void setAttentend(boolean attentend) {
            isAttentend = attentend;
        }

        public void setIsAttentend(boolean isAttentend) {
            this.isAttentend = isAttentend;
        }
    }
}
