/*
 * Carries one message from a named source kit to the kit behind a KitRoute. send resolves the
 * target instance through MUFEngine and runs recvMsg on the route's executor for that source, so
 * delivery is asynchronous and onSuccess fires on the worker thread after recvMsg returns. With no
 * route or no registered target, onError is called at once on the caller's thread.
 */
package com.alberio.muf.base;

import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFKit;

import java.util.concurrent.ExecutorService;

final class MessageSender {
    private String message;
    private String kitName;
    private String path;
    private KitRoute route;
    private SendCallback callback;

    MessageSender(String srcKitName, String url, KitRoute route) {
        this.kitName = srcKitName;
        this.path = url;
        this.route = route;
    }

    /**
     * Returns this so setters chain before send; the task reads the field when it runs, not when
     * it is queued.
     */
    MessageSender setMessage(String message) {
        this.message = message;
        return this;
    }

    MessageSender setCallback(SendCallback callback) {
        this.callback = callback;
        return this;
    }

    void send() {
        if (this.route != null) {
            final MUFKit kit = MUFEngine.getKit(this.route.getKitClass());
            if (kit != null) {
                // kitName is the sender's name, so each sender has its own ordered queue on the
                // target route.
                ExecutorService executor = this.route.getThreadPool(this.kitName);
                executor.execute(new Runnable() {
                    public void run() {
                        kit.recvMsg(MessageSender.this.message);
                        if (MessageSender.this.callback != null) {
                            MessageSender.this.callback.onSuccess("send success");
                        } else {
                            notifyError();
                        }
                    }
                });
            } else {
                notifyError();
            }
        } else {
            notifyError();
        }
    }

    private void notifyError() {
        if (this.callback != null) {
            this.callback.onError("send error: No target found");
        }

    }

    interface SendCallback {
        void onSuccess(String msg);

        void onError(String errorMsg);
    }
}
