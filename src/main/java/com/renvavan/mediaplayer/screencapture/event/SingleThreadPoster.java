package com.renvavan.mediaplayer.screencapture.event;

import java.util.concurrent.Executors;

/**
 * An AsyncPoster that consume events one by one asynchronously in its own Thread.
 */
public class SingleThreadPoster extends AsyncPoster {

    /**
     * Replacing the executor with a single thread keeps FIFO order per poster. The five-thread
     * pool made by the parent constructor is then left unused.
     */
    public SingleThreadPoster(EventBus2 eventBus) {
        super(eventBus);
        executor = Executors.newSingleThreadExecutor();
    }

}
