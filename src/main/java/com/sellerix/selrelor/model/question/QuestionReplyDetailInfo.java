/*
 * Holds one reply detail as private fields with plain accessors. It covers profile values, reply
 * and issue text, two times, counts, flags, an id and two image lists. Only setters change state,
 * and no field is derived from another. The isAttentend flag has two accessor pairs, both bound to
 * the same field.
 */
package com.sellerix.selrelor.model.question;

import java.util.List;

public class QuestionReplyDetailInfo {

    /**
     * userId : 1129
     * QaCategoryId : 1212
     * title : 221
     * titleName : 中级院长
     * specialArea : 334
     * specialAreaName : 粮油类,畜禽饲料及渔用饲料,农药,化肥,其他
     * QaCategoryName : 玉米
     * issueBeforeTime : 6天前
     * issueContent : 23
     * issueTime : 1551839295331
     * isAttentend : true
     * userIdentity : 2
     * replyContent : 在一块筐
     * praiseCount : 1
     * replyTime : 1552378447468
     * isFollowCurrentExpert : true
     * liked : false
     * favorited : true
     * commentCount : 1
     * id : 133
     */


    private int userId;
    private String headimgurl;
    private String nickName;
    private int title;
    private String titleName;
    private String specialArea;
    private String specialAreaName;
    private String replyContent;
    /**
     * praiseCount and commentCount change only through their setters, and the liked and favorited
     * flags do not adjust either count.
     */
    private int praiseCount;
    /**
     * replyTime and issueTime are long values kept apart from issueBeforeTime, a separate string
     * that nothing here computes from them.
     */
    private long replyTime;
    /**
     * isAttentend/setAttentend and isIsAttentend/setIsAttentend all read or write this one field,
     * so a value set through either pair shows through the other.
     */
    private boolean isAttentend;
    private boolean liked;
    private boolean favorited;
    private int commentCount;
    private String issueContent;
    private long issueTime;
    private int userIdentity;
    private String issueBeforeTime;
    private int id;
    /**
     * replyImgs and issueImgs are separate lists. Each is null until its setter runs and is
     * returned as the stored reference, not a copy.
     */
    private List<String> replyImgs;
    private List<String> issueImgs;

    public boolean isAttentend() {
        return isAttentend;
    }

    public void setAttentend(boolean attentend) {
        isAttentend = attentend;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }


    /**
     * userId is an int here, while ExpertsInfo keeps its userId as a long, so copying a value from
     * there to here needs an explicit cast.
     */
    public int getUserId() {
        return userId;
    }

    public List<String> getIssueImgs() {
        return issueImgs;
    }

    public void setIssueImgs(List<String> issueImgs) {
        this.issueImgs = issueImgs;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSpecialArea() {
        return specialArea;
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

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * This is the second accessor pair for the same field as isAttentend(), so the two getters
     * always return the same value.
     */
    public boolean isIsAttentend() {
        return isAttentend;
    }

    public void setIsAttentend(boolean isAttentend) {
        this.isAttentend = isAttentend;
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

    public List<String> getReplyImgs() {
        return replyImgs;
    }

    public void setReplyImgs(List<String> replyImgs) {
        this.replyImgs = replyImgs;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getIssueContent() {
        return issueContent;
    }

    public void setIssueContent(String issueContent) {
        this.issueContent = issueContent;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public String getIssueBeforeTime() {
        return issueBeforeTime;
    }

    public void setIssueBeforeTime(String issueBeforeTime) {
        this.issueBeforeTime = issueBeforeTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
