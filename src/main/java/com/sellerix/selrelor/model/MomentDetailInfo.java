package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 动态详情 (Moment/GetMoment); state 1 为审核通过
 */
public class MomentDetailInfo {
    private long id;
    private String content;
    private List<String> coverImages;
    private String beforeTime;
    private int pageViews;
    private int praiseCount;
    private int commentCount;
    private boolean liked;
    private boolean favorited;
    private int state;
    private AuthorInfoBean authorInfo;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCoverImages() {
        return coverImages;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public int getPageViews() {
        return pageViews;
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

    public int getState() {
        return state;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public static class AuthorInfoBean {
        private long authorId;
        private String name;
        private String headimgurl;
        private boolean following;
        private String titleName;
        private int userIdentity;

        public long getAuthorId() {
            return authorId;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public String getTitleName() {
            return titleName;
        }

        public int getUserIdentity() {
            return userIdentity;
        }
    }
}
