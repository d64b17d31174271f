// Stand-in for the AMap location SDK (com.amap.api.location): takes the device's last known position from
// android.location.LocationManager and its province from Geocoder; reports an error code when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    /** The SDK's codes: no privacy consent, no fix, no address for the fix. */
    static final int ERROR_PRIVACY = 555570, ERROR_NO_FIX = 12, ERROR_NO_ADDRESS = 4;
    private static boolean privacyShown, privacyAgreed;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so its mode and onceLocation change nothing here.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports one position, taken from the device's last known fixes, and then stops; AMap keeps
     * reporting at an interval unless onceLocation is set.
     */
    public void startLocation() {
        new Thread(() -> {
            AMapLocation result = locate();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onLocationChanged(result);
            });
        }).start();
    }

    private AMapLocation locate() {
        if (!privacyShown || !privacyAgreed) return new AMapLocation(ERROR_PRIVACY, null);
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_FIX, null);
        }
        if (best == null) return new AMapLocation(ERROR_NO_FIX, null);
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAdminArea() != null) {
                return new AMapLocation(0, addresses.get(0).getAdminArea());
            }
        } catch (Exception ignored) {
        }
        return new AMapLocation(ERROR_NO_ADDRESS, null);
    }
}
