/*
 * Base event carrying an id, a type string that EventBus2 matches against subscriber tags, and an
 * optional description, extra data and expiry. Fluent setters return the event so calls chain into
 * post, which delivers at once, or postLimited, which goes through the sticky path keyed by id.
 */
package com.renvavan.mediaplayer.screencapture.event;

import android.os.SystemClock;

public class Event {

    // 供EventBus处理方法匹配之须
    public String type = "";
    public String description = "";
    // 额外携带的数据，用于注释event所添加的内容
    public Object extra = null;
    public final Integer id;
    /**
     * -1 means no deadline, so a sticky event that never had setExpired called does not block a
     * later event with its id.
     */
    public long expired = -1;

    protected Event(int id) {
        this.id = id;
    }

    public static Event create(int id) {
        return new Event(id);
    }

    public boolean post() {
        EventBus2.getInstance().post(this);
        return true;
    }

    public boolean postLimited() {
        EventBus2.getInstance().postSticky(this);
        return true;
    }

    public Event setDesc(String desc) {
        this.description = desc;
        return this;
    }

    /**
     * 设置有限事件
     *
     * @param timeout 有效的超时时间，单位millisseconds，只在{@link #postLimited()}中有效。
     * @return 当前事件
     */
    public Event setExpired(long timeout) {
        // Stores an absolute deadline on the elapsed-realtime clock: timeout 500 at time 10000
        // gives 10500, and postSticky refuses a same-id event until then.
        this.expired = SystemClock.elapsedRealtime() + timeout;
        return this;
    }

    public Event setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }
}
