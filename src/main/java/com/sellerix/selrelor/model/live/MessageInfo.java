/*
 * Holds one chat message with its type, sender id, nickname and text, all read-only. userId is an
 * int here, while user ids elsewhere in this package are long.
 */
package com.sellerix.selrelor.model.live;

/**
 * 直播聊天消息; chatType "chanMsg" 为频道消息
 */
public class MessageInfo {
    private String chatType;
    private int userId;
    private String nickName;
    private String content;

    public String getChatType() {
        return chatType;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
