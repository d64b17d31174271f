/*
 * Delivers events to subscribers on pool threads. enqueue stores the pair as a PendingPost in a
 * concurrent queue and submits this object itself as a task, and each run delivers one queued
 * post.
 */
package com.renvavan.mediaplayer.screencapture.event;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncPoster implements Runnable {
    protected final EventBus2 eventBus;
    protected Queue<PendingPost> queue;
    protected ExecutorService executor;

    public AsyncPoster(EventBus2 eventBus) {
        this.eventBus = eventBus;
        queue = new ConcurrentLinkedQueue<PendingPost>();
        executor = Executors.newFixedThreadPool(5);
    }

    public void enqueue(Subscriber subscription, Event event) {
        PendingPost pendingPost = new PendingPost(event, subscription);
        queue.offer(pendingPost);
        executor.execute(this);
    }

    @Override
    public void run() {
        // Each enqueue adds one post and one task, so each task it submits finds a post to take.
        // With several threads, a run may take a post queued by another call, so delivery order is
        // not kept.
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        Event event = pendingPost.event;
        Subscriber subscription = pendingPost.subscriber;
        subscription.onEvent(event);
    }
}
