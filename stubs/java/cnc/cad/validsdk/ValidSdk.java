// Stand-in for the licence SDK's ValidSdk (cnc.cad.validsdk): the licence check, which always refuses.
// As the callers expect, valid() starts the check and returns; checkValid answers VALIDATING until the
// check ends and INVALID after it; the listener hears the refusal from the checking thread.
package cnc.cad.validsdk;

import android.content.Context;

public class ValidSdk {
    static final int VALIDATING = 0, INVALID = -1;
    /** error code reported for a refused licence ("Authorization failed"). */
    private static final int REFUSED = 2105;

    public static void valid(final ValidParam param, Context context, final ValidListener listener, int mode, boolean flag) {
        param.status = VALIDATING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // answer now
                }
                if (listener != null) {
                    listener.onError(REFUSED, "Authorization failed");
                    listener.onComplete(INVALID, "Authorization failed");
                }
                param.status = INVALID;
            }
        }, "licence-check").start();
    }

    public static int checkValid(ValidParam param, Context context, ValidListener listener) {
        return param.status;
    }
}
