/*
 * Holds one comment with its author, text, images, counters and a top flag, and possibly the
 * comment it answers. That comment is itself a CommentInfo, so replies can nest.
 */
package com.sellerix.selrelor.model.news;

import java.util.List;

/**
 * 评论 (Comment/CommentList); replyToComment 为所回复的评论
 */
public class CommentInfo {
    private int id;
    private int commonId;
    private long userId;
    private String content;
    private List<String> commentImages;
    private String beforeTime;
    private int praiseCount;
    private boolean isLikeNum;
    private int commentCount;
    private boolean top;
    /**
     * The chain can go to any depth: if A replies to B and B replies to C, then
     * A.getReplyToComment().getReplyToComment() is C. A null value ends the chain.
     */
    private CommentInfo replyToComment;
    private NewsInfo.AuthorInfoBean authorInfo;

    public int getId() {
        return id;
    }

    public int getCommonId() {
        return commonId;
    }

    public long getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCommentImages() {
        return commentImages;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isIsLikeNum() {
        return isLikeNum;
    }

    /**
     * isLikeNum and praiseCount are set separately and nothing links them. A like should set
     * isLikeNum true and raise praiseCount by one, for example from 3 to 4.
     */
    public void setIsLikeNum(boolean isLikeNum) {
        this.isLikeNum = isLikeNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isTop() {
        return top;
    }

    public CommentInfo getReplyToComment() {
        return replyToComment;
    }

    public NewsInfo.AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }
}
