// Stand-in for the licence SDK's ValidParam (cnc.cad.validsdk): what a licence check is asked about.
package cnc.cad.validsdk;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ValidParam {
    final String sdkName, appId, appKey;
    final int version;
    /** checkValid's answer for these credentials, and the listeners already given the refusal */
    volatile int status = ValidSdk.INVALID;
    final Set<ValidListener> answered = Collections.newSetFromMap(new WeakHashMap<ValidListener, Boolean>());

    public ValidParam(String sdkName, int version, String appId, String appKey) {
        this.sdkName = sdkName;
        this.version = version;
        this.appId = appId;
        this.appKey = appKey;
    }
}
