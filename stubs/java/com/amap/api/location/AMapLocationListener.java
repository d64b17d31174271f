// Stand-in for the AMap location SDK (com.amap.api.location): the device's location through android.location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
