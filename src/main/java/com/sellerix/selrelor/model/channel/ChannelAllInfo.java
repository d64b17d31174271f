/*
 * Pairs two channel lists from one response. Both getters return the stored lists, so edits made
 * through them change this object.
 */
package com.sellerix.selrelor.model.channel;

import java.util.List;

/**
 * 首页频道 (UserChannel/GetUserChannel): userChannelList 已选 (有序), allChannelList 未选
 */
public class ChannelAllInfo {
    private List<ChannelInfo> userChannelList;
    private List<ChannelInfo> allChannelList;

    public List<ChannelInfo> getUserChannelList() {
        return userChannelList;
    }

    public List<ChannelInfo> getAllChannelList() {
        return allChannelList;
    }
}
