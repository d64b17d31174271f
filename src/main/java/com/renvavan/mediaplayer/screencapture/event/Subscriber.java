/*
 * Base for event receivers. A subclass implements onEvent, sets a tag equal to the type of the
 * events it wants, picks a thread mode, and then registers with EventBus2.
 */
package com.renvavan.mediaplayer.screencapture.event;

/**
 * 事件订阅者
 */
public abstract class Subscriber {

    public enum ThreadMode {
        /**
         * 抛送事件处理
         */
        POSTING,
        /**
         * 单一线程事件处理，单线程处理事件队列中事件
         */
        SINGLE,
        /**
         * 多线程匹配事件处理，等待队列事件访问
         */
        MULTI
    }

    private String tag = "";

    /**
     * Defaults to MULTI, so callbacks run on the shared five-thread pool in no fixed order unless
     * POSTING or SINGLE is chosen.
     */
    private ThreadMode threadMode = ThreadMode.MULTI;

    /**
     * 暴露给用户使用，用于设置接收方的线程模型
     */
    public Subscriber setThreadMode(ThreadMode threadMode) {
        this.threadMode = threadMode;
        return this;
    }

    /**
     * 暴露给用户使用，设置事件的tag，与接收者匹配使用
     */
    public Subscriber setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 给EventBus使用，获取事件tag，与事件的类名相等
     */
    public String getTag() {
        return tag;
    }

    public abstract void onEvent(Event event);

    /**
     * 给EventBus使用，获取接收方指定的处理线程模型
     */
    public ThreadMode getThreadMode() {
        return threadMode;
    }

}
