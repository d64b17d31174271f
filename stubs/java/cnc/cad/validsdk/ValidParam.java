// Stand-in for the licence SDK's ValidParam (cnc.cad.validsdk): what a licence check is asked about.
package cnc.cad.validsdk;

public class ValidParam {
    final String sdkName, appId, appKey;
    final int version;
    /** checkValid's answer for these credentials */
    volatile int status = ValidSdk.INVALID;

    public ValidParam(String sdkName, int version, String appId, String appKey) {
        this.sdkName = sdkName;
        this.version = version;
        this.appId = appId;
        this.appKey = appKey;
    }
}
