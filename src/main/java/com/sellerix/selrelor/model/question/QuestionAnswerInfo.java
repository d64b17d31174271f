/*
 * Holds one question entry as private fields with plain getters and setters. These cover content,
 * category id and name, nickName and headimgurl, several counts, a creation time, reply text and
 * replyExpert, an id, and a list of image strings. The nested AuthorInfoBean groups the author
 * values and is reached through authorInfo. No method derives one field from another, so each
 * value is whatever was last set, or null, zero or false before that.
 */
package com.sellerix.selrelor.model.question;

import java.util.List;

public class QuestionAnswerInfo {


    /**
     * beforeTime :
     * replyCount : 1
     * authorInfo : {"authorId":1179,"following":false}
     * expand : true
     * qaCategoryId : 1200
     * qaCategoryName : 大豆
     * content : 1
     * praiseCount : 0
     * commentCount : 0
     * expertReplyCount : 0
     * creationTime : 1557808334933
     * replyContent : 3
     * id : 188
     */

    private String beforeTime;
    /**
     * replyCount and expertReplyCount are separate ints, and setting one never updates the other
     * or commentCount.
     */
    private int replyCount;
    private AuthorInfoBean authorInfo;
    /**
     * expand and liked are plain mutable flags with no logic of their own. liked is not in the
     * sample block above, but it is stored and read like the other flags.
     */
    private boolean expand;
    private boolean liked;
    private int qaCategoryId;
    private String qaCategoryName;
    private String nickName;
    private String headimgurl;
    private String content;
    private int praiseCount;
    private int commentCount;
    private int expertReplyCount;
    /**
     * creationTime is a long, while beforeTime is a separate string, and neither is computed from
     * the other.
     */
    private long creationTime;
    private String replyExpert;
    private String replyContent;
    /**
     * id is a long here, while the nested authorId is an int.
     */
    private long id;
    /**
     * Null until setIssueImgs runs. getIssueImgs hands back this same list, so changes made
     * through it show here.
     */
    private List<String> issueImgs;


    public String getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Returns null until setAuthorInfo runs, so callers that read author fields must check for
     * that first.
     */
    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getQaCategoryId() {
        return qaCategoryId;
    }

    public void setQaCategoryId(int qaCategoryId) {
        this.qaCategoryId = qaCategoryId;
    }

    public String getQaCategoryName() {
        return qaCategoryName;
    }

    public void setQaCategoryName(String qaCategoryName) {
        this.qaCategoryName = qaCategoryName;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getExpertReplyCount() {
        return expertReplyCount;
    }

    public void setExpertReplyCount(int expertReplyCount) {
        this.expertReplyCount = expertReplyCount;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getReplyExpert() {
        return replyExpert;
    }

    public void setReplyExpert(String replyExpert) {
        this.replyExpert = replyExpert;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getIssueImgs() {
        return issueImgs;
    }

    public void setIssueImgs(List<String> issueImgs) {
        this.issueImgs = issueImgs;
    }

    /**
     * Has the same fields and accessors as ExpertsInfo.AuthorInfoBean but is a separate nested
     * type, so neither can be assigned to the other.
     */
    public static class AuthorInfoBean {
        /**
         * authorId : 1179
         * following : false
         * followMe : false
         * followCount : 1
         * certificationName : 易农专家
         * titleName : 简易农访
         * userIdentity : 2
         */

        private int authorId;
        private String headimgurl;
        private String name;
        private boolean following;
        private boolean followMe;
        private int followCount;
        private String certificationName;
        private String titleName;
        /**
         * Stored as a raw int, with no check on its range.
         */
        private int userIdentity;

        public int getAuthorId() {
            return authorId;
        }

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * following and followMe are independent flags, and neither setter touches followCount.
         */
        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public boolean isFollowMe() {
            return followMe;
        }

        public void setFollowMe(boolean followMe) {
            this.followMe = followMe;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public String getCertificationName() {
            return certificationName;
        }

        public void setCertificationName(String certificationName) {
            this.certificationName = certificationName;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getUserIdentity() {
            return userIdentity;
        }

        public void setUserIdentity(int userIdentity) {
            this.userIdentity = userIdentity;
        }
    }
}
