/*
 * Authorization event codes, each paired with the text that getAuthMessage returns for it. The
 * codes lie in the 2000s, apart from the general codes in the 1000s. GeneralEvent.getEventString
 * falls back to this lookup when a code is not a general one.
 */
package com.renvavan.mediaplayer.sdk.lib.event;

public class AuthEvent {

    /** Authorization network error */
    public final static int AUTH_NETWORK_ERROR = 2106;
    public final static String AUTHORIZATION_NETWORK_ERROR = "authorization network error";

    /** Superres authorization invalid error */
    public final static int SUPERRES_AUTH_INVALID = 2200;
    /**
     * At 2200, SUPERRES_AUTH_INVALID is the highest authorization code, just above UNKNOWN_ERROR.
     */
    public final static String SUPERRES_AUTH_INVALID_STR = "superres authorization invalid";

    // Unknown error
    public final static int UNKNOWN_ERROR = 2199;
    /**
     * 2199 differs from GeneralEvent.UNKNOWN_ERROR (1199), so getEventString can tell the two
     * apart.
     */
    public final static String UNKNOWN_AUTHORIZATION_ERROR = "Unknown authorization error";

    /** SDK expired error */
    public final static int SDK_EXPIRED = 2101;
    public final static String EXPIRED_SDK = "Expired SDK";

    /** Old SDK version error */
    public final static int VERSION_OLD = 2102;
    public final static String VERSION_OUT_OF_DATE = "Version out of date";

    /** Unmatched SDK error */
    public final static int SDK_UNMATCHED = 2103;
    public final static String SDK_UNMATCHED_STR = "SDK unmatched";

    /** AUTHID unmatched error */
    public final static int AUTHID_UNMATCHED = 2104;
    public final static String APPID_UNMATCHED = "APPID unmatched";

    /** AUTHKEY unmatched error */
    public final static int AUTHKEY_UNMATCHED = 2105;
    public final static String AUTH_KEY_UNMATCHED = "AuthKey unmatched";

    // Response error
    public final static int RESP_ERROR = 2151;
    /**
     * RESP_ERROR (2151) sits apart from the 2101–2106 mismatch and expiry block.
     */
    public final static String RESPONSE_ERROR = "Response error";

    // Authorizing
    public final static int AUTHORIZING = 0x7D1;
    public final static String AUTHORIZING_STR = "Authorizing..";

    /**
     * A switch maps each code above to its string. Any other code, such as the general code 1001,
     * gives the literal "none", which GeneralEvent.getEventString compares against before trying
     * the next table.
     */
    public static String getAuthMessage(int authEvent) {
        String strEvent;
        switch (authEvent) {
            case AuthEvent.SDK_EXPIRED:
                strEvent = AuthEvent.EXPIRED_SDK;
                break;
            case AuthEvent.SDK_UNMATCHED:
                strEvent = AuthEvent.SDK_UNMATCHED_STR;
                break;
            case AuthEvent.VERSION_OLD:
                strEvent = AuthEvent.VERSION_OUT_OF_DATE;
                break;
            case AuthEvent.AUTHID_UNMATCHED:
                strEvent = AuthEvent.APPID_UNMATCHED;
                break;
            case AuthEvent.AUTHKEY_UNMATCHED:
                strEvent = AuthEvent.AUTH_KEY_UNMATCHED;
                break;
            case AuthEvent.RESP_ERROR:
                strEvent = AuthEvent.RESPONSE_ERROR;
                break;
            case AuthEvent.AUTHORIZING:
                strEvent = AuthEvent.AUTHORIZING_STR;
                break;
            case AuthEvent.AUTH_NETWORK_ERROR:
                strEvent = AuthEvent.AUTHORIZATION_NETWORK_ERROR;
                break;
            case AuthEvent.UNKNOWN_ERROR:
                strEvent = AuthEvent.UNKNOWN_AUTHORIZATION_ERROR;
                break;
            case AuthEvent.SUPERRES_AUTH_INVALID:
                strEvent = AuthEvent.SUPERRES_AUTH_INVALID_STR;
                break;
            default:
                strEvent = "none";
        }
        return strEvent;
    }
}
