/*
 * Keeps the requests that are queued or running in one list guarded by the list's own monitor.
 * addRequest() records a request and submits its realConnect() to ExecutorManager's common pool.
 * Request.close() and the cancelled path of realConnect() call removeRequest(), and
 * cancelAllRequest() empties the list and cancels each entry.
 */
package com.alberio.muf.net;

import com.alberio.muf.logging.GlobalLogger;
import com.alberio.muf.thread.ExecutorManager;

import java.util.Iterator;
import java.util.LinkedList;

public class RequestManager {

  private static volatile RequestManager instance = null;
  private final LinkedList list = new LinkedList();

  public static RequestManager getSingleton() {
    if (instance == null) {
      synchronized (RequestManager.class) {
        if (instance == null) {
          instance = new RequestManager();
        }
      }
    }

    return instance;
  }

  void addRequest(final Request request) {
    if (request == null) {
      return;
    }

    synchronized (list) {
      list.add(request);
      ExecutorManager.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          request.realConnect();
        }
      });
    }
  }

  void removeRequest(Request request) {
    if (request == null) {
      return;
    }

    synchronized (list) {
      if (list.contains(request)) {
        list.remove(request);
      }

    }
  }

  public void cancelAllRequest() {
    GlobalLogger.logDebug("cancelAllRequest size : " + this.list.size());
    synchronized (list) {
      Iterator iterator = list.iterator();

      while (iterator.hasNext()) {
        Request request = (Request) iterator.next();
        // The entry is removed through the iterator first. cancel() then reaches removeRequest()
        // on this same thread, re-enters the lock and finds nothing to remove, so the iteration is
        // not disturbed.
        iterator.remove();
        request.cancel();
      }

    }
  }
}
