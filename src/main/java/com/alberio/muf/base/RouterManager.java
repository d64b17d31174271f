/*
 * Maps route urls made of "wrouter.muf." plus a kit's simple class name to KitRoute objects and
 * builds MessageSender instances for them. addRouter registers a kit once under that url, and
 * newRouteRequest and hasRouter build the same url from a name to look it up.
 */
package com.alberio.muf.base;

import com.alberio.muf.MUFKit;
import com.alberio.muf.logging.GlobalLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class RouterManager {

    private volatile ConcurrentMap<String, KitRoute> routerMap = new ConcurrentHashMap();

    private static volatile RouterManager sInstance;

    static RouterManager getInstance() {
        if (sInstance == null) {
            synchronized (RouterManager.class) {
                if (sInstance == null) {
                    sInstance = new RouterManager();
                }
            }
        }

        return sInstance;
    }

    private RouterManager() {
    }

    void init() {
    }

    /**
     * synchronized together with the containsKey check keeps the first route for a simple name; a
     * later kit with the same simple name is only logged.
     */
    synchronized void addRouter(MUFKit kit) {
        if (kit == null) {
            GlobalLogger.logError("addRouterMap error, kit is null");
        } else {
            String name = kit.getClass().getSimpleName();
            String url = "wrouter.muf." + name;
            if (this.routerMap == null) {
                GlobalLogger.logError("addRouterMap error, routerMap uninitialized");
            } else if (this.routerMap.containsKey(url)) {
                GlobalLogger.logError("addRouterMap error, routerMap containsKey url " + name);
            } else {
                this.routerMap.put(url, KitRoute.create(kit.getClass(), url));
            }
        }
    }

    MessageSender newRouteRequest(String srcKitName, String kitName) {
        // The name must be the target's simple class name to match the url built in addRouter.
        String routeUrl = "wrouter.muf." + kitName;
        if (this.routerMap.containsKey(routeUrl)) {
            KitRoute target = this.routerMap.get(routeUrl);
            return (new MessageSender(srcKitName, routeUrl, target));
        } else {
            // Unknown names still get a sender, with a null route, so the failure surfaces later
            // through send's error callback.
            return (new MessageSender(srcKitName, routeUrl, null));
        }
    }

    boolean hasRouter(String kitName) {
        String routeUrl = "wrouter.muf." + kitName;
        return this.routerMap.containsKey(routeUrl);
    }
}
