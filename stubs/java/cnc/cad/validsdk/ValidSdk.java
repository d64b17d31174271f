// Stand-in for the licence SDK's ValidSdk (cnc.cad.validsdk): the licence check, which always refuses.
package cnc.cad.validsdk;

import android.content.Context;

public class ValidSdk {
    /** checkValid result: the licence is invalid. */
    private static final int INVALID = -1;
    /** error code reported for a refused licence ("Authorization failed"). */
    private static final int REFUSED = 2105;

    public static void valid(ValidParam param, Context context, ValidListener listener, int mode, boolean flag) {
        if (listener != null) {
            listener.onError(REFUSED, "Authorization failed");
            listener.onComplete(INVALID, "Authorization failed");
        }
    }

    public static int checkValid(ValidParam param, Context context, ValidListener listener) {
        return INVALID;
    }
}
