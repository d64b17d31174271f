/*
 * Counts down once per second. startTask makes a fresh Timer whose task posts message 1 to
 * mHandler, which lowers codeDelay and reports it to the callback. Once codeDelay is zero or
 * below, it stops the timer and reports -1.
 */
package com.sellerix.selrelor.ui.view.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskUtils {
    public int codeDelay;
    private Timer mTimer;
    private TimerTask mTask;
    private TimeCallback timeCallback = null;

    public TimerTaskUtils(int codeDelay, TimeCallback timeCallback) {
        this.codeDelay = codeDelay;
        this.timeCallback = timeCallback;
    }

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, so create this
     * object on such a thread; the callbacks then run there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (codeDelay <= 0) {
                        cancelTask();
                        setReback(-1);
                    } else {
                        // Example: codeDelay 3 reports 2, 1, 0, and then -1 on the next tick.
                        setReback(--codeDelay);
                    }
                    break;
            }
        }
    };

    public void init() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    public void startTask() {
        init();
        // A zero initial delay makes the first tick fire at once.
        mTimer.schedule(mTask, 0, 1000);
    }

    public void cancelTask() {
        destroyTask();
    }

    public void destroyTask() {
        // The null checks let cancelTask run more than once, and startTask can be called again
        // after it.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setReback(int codeDelay) {
        if (timeCallback == null) {
            errorTask();
        } else {
            timeCallback.progress(codeDelay);
        }
    }

    private void checkError() {
        if (timeCallback == null) {
            errorTask();
        }
    }

    public void errorTask() {
        timeCallback.error();
    }
}
