/*
 * Holds one live room with its author and its recorded replays. Callers read it through getters,
 * and state is the only field that can be changed afterwards.
 */
package com.sellerix.selrelor.model.live;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 直播间 / 回放 (LiveInfo/GainLivePull); state 0 未开始, 1 直播中, 2 未直播, 3 已禁播, 4 已结束
 */
public class LiveDetailInfo {
    private int id;
    private String pullUrl;
    /**
     * One of the codes 0 to 4 listed on the class.
     */
    private int state;
    private boolean playback;
    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<LiveRecordListBean> liveRecordList;
    private long authorId;
    private NewsInfo.AuthorInfoBean authorInfo;

    public int getId() {
        return id;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPlayback() {
        return playback;
    }

    public List<LiveRecordListBean> getLiveRecordList() {
        return liveRecordList;
    }

    public long getAuthorId() {
        return authorId;
    }

    public NewsInfo.AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    /**
     * One recorded replay, with its file url and a select flag.
     */
    public static class LiveRecordListBean {
        private boolean select;
        private String url;

        public String getUrl() {
            return url;
        }

        public boolean isSelect() {
            return select;
        }
    }
}
