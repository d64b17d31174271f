/*
 * The constructor fills the like flag, amount, commonId and newsType. The other four counters and
 * flags stay at zero or false until they are assigned directly.
 */
package com.sellerix.selrelor.model.event;

/**
 * 消息的点赞数更新
 */
public class UpdateLikeEvent {
    public int amount;
    public boolean isLike;
    public long commonId;
    public int newsType;
    public int commentCount;
    public int shareCount;
    public int lookAmount;
    public boolean isFcou;

    public UpdateLikeEvent(boolean isLike, int amount, long commonId, int newsType) {
        this.isLike = isLike;
        this.amount = amount;
        this.commonId = commonId;
        this.newsType = newsType;
    }
}
