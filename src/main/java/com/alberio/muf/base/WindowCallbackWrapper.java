/*
 * Wraps a window's callback so every event and lifecycle call is forwarded unchanged, while touch
 * events also drive a long-press timer. An ACTION_DOWN schedules a task on the given Handler for
 * 5000 ms later. An ACTION_UP that arrives first cancels it; if the task fires first, it sends
 * message 1001 to that Handler. The touched flag is shared by the touch dispatch and the timer
 * task and records whether the current press has already been resolved.
 */
package com.alberio.muf.base;

import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Receives every call after this wrapper's own handling; each return value of the wrapper
     * comes from it.
     */
    private Window.Callback wrapped;
    /**
     * Both schedules the timer task and receives message 1001, so the task runs on this Handler's
     * thread.
     */
    private Handler handler;
    /**
     * False while a press is pending; set true once the press ends with ACTION_UP or once the
     * timer has fired.
     */
    private boolean touched;
    private final Runnable timeoutTask;

   WindowCallbackWrapper(Handler handler,Window.Callback wrapped){
       this.handler=handler;
       this.wrapped=wrapped;
       // 按下后5秒内未抬起时通知handler
       this.timeoutTask=new Runnable() {
           @Override
           public void run() {
               // Marks the press as resolved, so the later ACTION_UP skips its removeCallbacks.
               touched=true;
               handler.sendMessage(handler.obtainMessage(1001));
           }
       };
   }

    /**
     * This and every remaining method are plain pass-throughs to the wrapped callback.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP affect the timer; other actions such as ACTION_MOVE leave
        // any pending task in place. E.g. a down at 0 ms and an up at 1200 ms cancels the task,
        // while an up at 6000 ms comes after message 1001 was already sent at 5000 ms.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touched = false;
                // Each down posts the same Runnable instance, so one removeCallbacks call on it
                // removes every pending copy.
                handler.postDelayed(timeoutTask, 5000);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!touched) {
                    touched = true;
                    handler.removeCallbacks(timeoutTask);
                }
                break;
            }
        }
        // The event is forwarded whatever the timer did, so the window's normal touch handling
        // runs as before.
        return wrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return wrapped.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        wrapped.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        wrapped.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        wrapped.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return wrapped.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrapped.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrapped.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrapped.onActionModeFinished(mode);
    }
}
