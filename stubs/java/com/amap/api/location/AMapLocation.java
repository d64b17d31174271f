// Stand-in for the AMap location SDK (com.amap.api.location): a fix with its province, or an error code.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String province;

    AMapLocation(int errorCode, String province) {
        this.errorCode = errorCode;
        this.province = province;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }
}
