/*
 * Keeps a process-wide registry of kit instances keyed by their class and passes authorization
 * results to them. Kits register once per class, and lookups by name compare against the class's
 * simple name, which is also the key matched against the kit names in the server's configuration.
 * dispatchAuthResponse covers every registered kit, dispatchAuthResponseToKit one class and
 * instance pair, and notifyAuthDataEmpty disables them all. Each kit gets onAuthResponse with
 * either its enable flag and a key, or false and an empty key.
 */
package com.alberio.muf.base;

import android.text.TextUtils;

import com.alberio.muf.MUFKit;
import com.alberio.muf.config.AuthResult;
import com.alberio.muf.config.KitConfig;
import com.alberio.muf.logging.GlobalLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class KitManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile KitManager sInstance;
    private final ConcurrentHashMap<Class<? extends MUFKit>, MUFKit> kitMap = new ConcurrentHashMap();

    static KitManager getInstance() {
        if (sInstance == null) {
            synchronized(KitManager.class) {
                if (sInstance == null) {
                    sInstance = new KitManager();
                }
            }
        }

        return sInstance;
    }

    private KitManager() {
    }

    <T extends MUFKit> T getKit(Class<T> cls) {
        // A class that was never registered yields null.
        return (T) (this.kitMap.containsKey(cls)
                ? this.kitMap.get(cls)
                : null);
    }

    <T extends MUFKit> T getKit(String className) {
        // The first class in key-set order whose simple name matches is used.
        Class<T> clazz = findKitClass(className);
        return (T) (clazz != null ? getKit(clazz) : null);
    }

    void registerKit(Class<? extends MUFKit> cls, MUFKit kit) {
        // A second registration for the same class is ignored and the first instance stays.
        if (cls != null && kit != null && !this.isContainsKit(cls)) {
            this.kitMap.put(cls, kit);
        }
    }

    boolean isContainsKit(Class<? extends MUFKit> cls) {
        return cls != null && this.kitMap.containsKey(cls);
    }

    boolean hasKitNamed(String kitName) {
        // Null or empty names return false; otherwise only simple names are compared, not
        // packages.
        if (TextUtils.isEmpty(kitName)) {
            return false;
        } else {
            Set<Class<? extends MUFKit>> classSet = kitMap.keySet();
            for (Class<? extends MUFKit> clazz : classSet) {
                if (clazz.getSimpleName().equals(kitName)) {
                    return true;
                }
            }
        }
        return false;
    }
    private <T extends MUFKit> Class<T> findKitClass(String kitName) {
        Set<Class<? extends MUFKit>> classSet = kitMap.keySet();
        for (Class<? extends MUFKit> clazz : classSet) {
            if (clazz.getSimpleName().equals(kitName)) {
                return (Class<T>) clazz;
            }
        }
        return null;
    }

    boolean hasKits() {
        return this.kitMap.size() > 0;
    }

    void dispatchAuthResponse(AuthResult authResult) {
        // Indexes the configured kits by name; if two configs share a name, the later one in the
        // array wins.
        Map<String, KitConfig> kitMap = new HashMap();
        if (authResult != null && authResult.configuration != null && authResult.configuration.kits != null) {
            KitConfig[] kitConfigs = authResult.configuration.kits;
            int count = kitConfigs.length;

            for(int i = 0; i < count; ++i) {
                KitConfig kit = kitConfigs[i];
                kitMap.put(kit.name, kit);
            }
        }

        Iterator<Class<? extends MUFKit>> iterator = this.kitMap.keySet().iterator();

        while(iterator.hasNext()) {
            Class<? extends MUFKit> kitClass = iterator.next();
            MUFKit kit = (MUFKit)this.kitMap.get(kitClass);
            // Registered kits missing from the configuration, including every kit when the result
            // has no configuration, are told they are disabled.
            if (kitMap.containsKey(kitClass.getSimpleName())) {
                KitConfig kitConfig = (KitConfig) kitMap.get(kitClass.getSimpleName());
                // If authorization as a whole failed, even kits listed in the config are disabled
                // and the server's error message is logged.
                if (authResult.success) {
                    Boolean enable = kitConfig.enable;
                    // The auth key goes only to kits whose config enables them; disabled kits
                    // receive "".
                    String authKey = kitConfig.enable ? authResult.authKey : "";
                    kit.onAuthResponse(enable, authKey);
                    GlobalLogger.logWarning(kitClass.getSimpleName() + " onAuthResponse " + kitConfig.enable);
                } else {
                    kit.onAuthResponse(false, "");
                    GlobalLogger.logError(kitClass.getSimpleName() + " onAuthResponse false : " + authResult.errorMsg);
                }
            } else {
                kit.onAuthResponse(false, "");
                GlobalLogger.logError(kitClass.getSimpleName() + " onAuthResponse false : illegal kit ");
            }
        }
    }

    /**
     * Applies the same matching rules as dispatchAuthResponse to a single class and instance pair.
     */
    void dispatchAuthResponseToKit(AuthResult authResult, Class<? extends MUFKit> class1, MUFKit mufKit) {
        Map<String, KitConfig> kitMap = new HashMap();
        if (authResult != null && authResult.configuration != null && authResult.configuration.kits != null) {
            KitConfig[] kitConfigs = authResult.configuration.kits;
            int count = kitConfigs.length;

            for(int i = 0; i < count; ++i) {
                KitConfig kit = kitConfigs[i];
                kitMap.put(kit.name, kit);
            }
        }

        if (kitMap.containsKey(class1.getSimpleName())) {
            if (authResult.success) {
                KitConfig kitConfig = (KitConfig)kitMap.get(class1.getSimpleName());
                Boolean enable = kitConfig.enable;
                String authKey = kitConfig.enable ? authResult.authKey : "";
                mufKit.onAuthResponse(enable, authKey);
                GlobalLogger.logWarning(class1.getSimpleName() + " onAuthResponse " + kitConfig.enable);
            } else {
                mufKit.onAuthResponse(false, "");
                GlobalLogger.logError(class1.getSimpleName() + " onAuthResponse false : " + authResult.errorMsg);
            }
        } else {
            mufKit.onAuthResponse(false, "");
            GlobalLogger.logError(class1.getSimpleName() + " onAuthResponse false : illegal kit ");
        }
    }

    Set<Class<? extends MUFKit>> getKitClasses() {
        // Returns the map's live key-set view, so later registrations appear in it.
        return this.kitMap.keySet();
    }

    /**
     * Every registered kit is told it is disabled with an empty key.
     */
    void notifyAuthDataEmpty() {
        Collection<MUFKit> kits = kitMap.values();
        for (MUFKit kit : kits) {
            if (kit != null) {
                kit.onAuthResponse(false, "");
                GlobalLogger.logError(kit.getClass().getSimpleName() + " onAuthResponse false : auth data is empty ");
            }
        }
    }
}
