/*
 * Fans out a format value and data items to a list of listeners. The last format set is kept, so a
 * listener added later receives it at once. dispatch forwards data to each listener in order.
 * Removal and finish call onEnd before dropping the listeners.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import java.util.LinkedList;
import java.util.List;

public class Publisher<F, D> {
    private List<Listener<F, D>> listeners;
    private F value;

    public Publisher() {
        listeners = new LinkedList<Listener<F, D>>();
    }

    public void addListener(Listener<F, D> l) {
        // A listener already present is ignored and gets no second format call.
        if (listeners.contains(l)) {
            return;
        }

        listeners.add(l);
        if (value != null) {
            l.onFormat(value);
        }
    }

    // null 时，全部
    public void removeListener(Listener<F, D> l, boolean sync) {
        // onEnd runs even if l was never added.
        if (l != null) {
            l.onEnd(sync);
            listeners.remove(l);
        } else {
            for (Listener<F, D> i : listeners) {
                i.onEnd(sync);
            }
            listeners.clear();
        }
    }

    public void setValue(F filter) {
        this.value = filter;

        for (Listener<F, D> l : listeners) {
            l.onFormat(filter);
        }
    }

    public void finish(boolean sync) {
        removeListener(null, sync);
    }

    public void dispatch(D data) {
        for (Listener<F, D> l : listeners) {
            l.onData(data);
        }

    }
}
