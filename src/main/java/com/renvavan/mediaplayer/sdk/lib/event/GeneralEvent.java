/*
 * General SDK event codes with their messages, plus the lookup that turns any event code into
 * text. getEventString tries this class's switch first, then AuthEvent.getAuthMessage, then
 * PlayEvent.describeError, and moves on only while the previous step returned the literal "none".
 * The codes here lie in 1001–1003, 1101–1199, 1501–1503 and 1600–1601, plus 3402 and 3404. A code
 * also listed in a later table would never reach that table, because the first answer other than
 * "none" is returned.
 */
package com.renvavan.mediaplayer.sdk.lib.event;

public class GeneralEvent {

    /**
     * Holds the same text as the "none" sentinel that both lookups return for an unmatched code,
     * though the switches write the literal rather than this constant.
     */
    public final static String INIT_EVENT_STR = "none";

    // SDK initialized successfully
    public final static int SDK_INIT_SUCCESS = 1001;
    /**
     * Returned for 1001; together with 1002 and 1003 it forms the 100x block of non-error events.
     */
    public final static String SDK_INIT_SUCCESS_STR = "Initialization succeeded";

    // Stop recording
    public final static int FILE_RECODING_STOPING = 1002;
    public final static String FILE_RECODING_STOPING_STR = "Record terminated";

    // Recording complete
    public final static int FILE_RECODING_SUCCEED = 1003;
    public final static String FILE_RECODING_SUCCEED_STR = "Record succeeded";

    // Screenshot failed
    public final static int SCREENSHOT_FAILED = 1113;
    public final static String SCREENSHOT_FAILED_STR = "Screenshot failed";

    // Lack of storage space
    public final static int FILE_RECODING_NOT_ENOUGH_DISK_SPACE = 1114;
    public final static String FILE_RECODING_NOT_ENOUGH_DISK_SPACE_STR = "Lack of storage space";

    // Proxy connection failed
    public final static int PROXY_PORT_CONNECT_FAILED = 1116;
    /**
     * The 1113, 1114 and 1116 codes sit at the top of the 11xx error block, apart from the
     * 1101–1110 run.
     */
    public final static String PROXY_PORT_CONNECT_FAILED_STR = "Proxy conn. failed";

    // Parameter error
    public final static int PARAMETER_ERROR = 1101;
    public final static String PARAMETER_ERROR_STR = "Parameter error";

    // SDK error
    public final static int SDK_ERROR = 1103;
    public final static String SDK_ERROR_STR = "SDK exception";

    // SDK initialization failed
    public final static int SDK_INIT_FAILED = 1104;
    /**
     * Returned for 1104. 1102 has no constant in this class, so getEventString passes it on to
     * AuthEvent and then PlayEvent.
     */
    public final static String SDK_INIT_FAILED_STR = "Initialization failed";

    // Server response error
    public final static int SERVER_RESPONSE_ERROR = 1105;
    public final static String SERVER_RESPONSE_ERROR_STR = "Server response exception";

    // SDK not initialized
    public final static int SDK_UNINIT = 1106;
    public final static String SDK_UNINIT_STR = "SDK uninitialized";

    // Server not responding
    public final static int SERVER_NO_RESPONSE = 1107;
    /**
     * SERVER_NO_RESPONSE (1107) is reported with this short timeout text.
     */
    public final static String SERVER_NO_RESPONSE_STR = "Timeout";

    // Invalid address
    public final static int INVALID_URL = 1108;
    public final static String INVALID_URL_STR = "Invalid URL";

    // Parsing address failed
    public final static int URL_UNRESOLVED = 1109;
    /**
     * URL_UNRESOLVED (1109) is reported as a DNS failure rather than with text matching the
     * constant's name.
     */
    public final static String URL_UNRESOLVED_STR = "DNS error";

    // Recording failed
    public final static int FILE_RECODING_FAILED = 1110;
    public final static String FILE_RECODING_FAILED_STR = "Record failed";

    // Unknown error
    public final static int UNKNOWN_ERROR = 1199;
    /**
     * 1199 closes the 11xx error block; AuthEvent keeps its own unknown code, 2199, so the two
     * never collide.
     */
    public final static String UNKNOWN_ERROR_STR = "Unknown error";

    /// HLS automatic bitrate switching
    // 1: Network quality notification
    public final static int HLS_ADAPTION_NOTIFY_NETWORK_BAD = 1601;
    /**
     * The HLS codes are numbered 1600 for a bitrate switch and 1601 for this network warning.
     */
    public final static String HLS_HLS_ADAPTION_NETWORK_BAD_STR = "Suggestion: lower bitrate in current network";

    // 2: Automatic bitrate switching process (switched to a specified bitrate)
    public final static int HLS_CURRENT_BITRATE_CHANGED = 1600;
    public final static String HLS_CURRENT_BITRATE_CHANGED_STR = "Switch to specific bitrate";

    /// Subtitle err event
    public final static int SUBTITLE_LOAD_PATH_FAILED = 3402;
    /**
     * The subtitle codes use 3402 and 3404, outside the 1xxx range, yet getEventString resolves
     * them here before AuthEvent or PlayEvent are asked.
     */
    public final static String SUBTITLE_LOAD_PATH_FAILED_STR =  "Load subtitle file failed or subtitle path is not exist";

    public final static int SUBTITLE_PARSE_FILE_FAILED = 3404;
    public final static String SUBTITLE_PARSE_FILE_FAILED_STR = "Parse subtitle file failed";

    /// Invalid storage path
    public final static int FILE_RECODING_INVALID_STORAGE_PATH = 1501;
    /**
     * The recording-storage, early-termination and network warnings continue in the 1501–1503
     * range.
     */
    public final static String FILE_RECODING_INVALID_STORAGE_PATH_STR = "Invalid storage path";

    // Warning: Recording may stop in advance
    public final static int FILE_RECODING_EARLY_TERMINATION_RISK = 1502;
    public final static String FILE_RECODING_EARLY_TERMINATION_RISK_STR = "Risk: action may terminate in advance";


    // Poor network condition
    public final static int POOR_NETWORK_CONDITION = 1503;
    public final static String POOR_NETWORK_CONDITION_STR = "Poor network";

    /**
     * @return Description of a general, authorization or playback event code.
     */
    public static String getEventString(int errorCode) {
        // Example: 1105 is found here and gives "Server response exception"; 2102 misses here, and
        // AuthEvent gives "Version out of date"; 9999 misses both and goes to
        // PlayEvent.describeError.
        String errorMsg = getGeneralMessage(errorCode);

        // Relies on both lookups returning exactly "none" for an unknown code; if either default
        // text changed, the fallback would stop at that table.
        if (errorMsg.equals("none")) {
            errorMsg = AuthEvent.getAuthMessage(errorCode);
        }

        if (errorMsg.equals("none")) {
            // The value from PlayEvent.describeError is returned unchanged, so its text for an
            // unknown code is the final answer.
            errorMsg = PlayEvent.describeError(errorCode);
        }
        return errorMsg;
    }

    /**
     * Private, so outside callers reach it only through getEventString. Every int constant above
     * has a case returning its _STR partner, so adding a code needs both a constant and a case
     * here.
     */
    private static String getGeneralMessage(int errorCode) {
        String strEvent;
        switch (errorCode) {
            case GeneralEvent.SDK_INIT_SUCCESS:
                strEvent = GeneralEvent.SDK_INIT_SUCCESS_STR;
                break;
            case GeneralEvent.FILE_RECODING_SUCCEED:
                strEvent = GeneralEvent.FILE_RECODING_SUCCEED_STR;
                break;
            case GeneralEvent.FILE_RECODING_STOPING:
                strEvent = GeneralEvent.FILE_RECODING_STOPING_STR;
                break;
            case GeneralEvent.SCREENSHOT_FAILED:
                strEvent = GeneralEvent.SCREENSHOT_FAILED_STR;
                break;
            case GeneralEvent.FILE_RECODING_NOT_ENOUGH_DISK_SPACE:
                strEvent = GeneralEvent.FILE_RECODING_NOT_ENOUGH_DISK_SPACE_STR;
                break;
            case GeneralEvent.PROXY_PORT_CONNECT_FAILED:
                strEvent = GeneralEvent.PROXY_PORT_CONNECT_FAILED_STR;
                break;
            case GeneralEvent.PARAMETER_ERROR:
                strEvent = GeneralEvent.PARAMETER_ERROR_STR;
                break;
            case GeneralEvent.SDK_ERROR:
                strEvent = GeneralEvent.SDK_ERROR_STR;
                break;
            case GeneralEvent.SDK_INIT_FAILED:
                strEvent = GeneralEvent.SDK_INIT_FAILED_STR;
                break;
            case GeneralEvent.SERVER_RESPONSE_ERROR:
                strEvent = GeneralEvent.SERVER_RESPONSE_ERROR_STR;
                break;
            case GeneralEvent.SDK_UNINIT:
                strEvent = GeneralEvent.SDK_UNINIT_STR;
                break;
            case GeneralEvent.SERVER_NO_RESPONSE:
                strEvent = GeneralEvent.SERVER_NO_RESPONSE_STR;
                break;
            case GeneralEvent.INVALID_URL:
                strEvent = GeneralEvent.INVALID_URL_STR;
                break;
            case GeneralEvent.URL_UNRESOLVED:
                strEvent = GeneralEvent.URL_UNRESOLVED_STR;
                break;
            case GeneralEvent.FILE_RECODING_FAILED:
                strEvent = GeneralEvent.FILE_RECODING_FAILED_STR;
                break;
            case GeneralEvent.UNKNOWN_ERROR:
                strEvent = GeneralEvent.UNKNOWN_ERROR_STR;
                break;
            case GeneralEvent.HLS_CURRENT_BITRATE_CHANGED:
                strEvent = GeneralEvent.HLS_CURRENT_BITRATE_CHANGED_STR;
                break;
            case GeneralEvent.HLS_ADAPTION_NOTIFY_NETWORK_BAD:
                strEvent = GeneralEvent.HLS_HLS_ADAPTION_NETWORK_BAD_STR;
                break;
            case GeneralEvent.SUBTITLE_LOAD_PATH_FAILED:
                strEvent = GeneralEvent.SUBTITLE_LOAD_PATH_FAILED_STR;
                break;
            case GeneralEvent.SUBTITLE_PARSE_FILE_FAILED:
                strEvent = GeneralEvent.SUBTITLE_PARSE_FILE_FAILED_STR;
                break;
            case GeneralEvent.FILE_RECODING_INVALID_STORAGE_PATH:
                strEvent = GeneralEvent.FILE_RECODING_INVALID_STORAGE_PATH_STR;
                break;
            case GeneralEvent.FILE_RECODING_EARLY_TERMINATION_RISK:
                strEvent = GeneralEvent.FILE_RECODING_EARLY_TERMINATION_RISK_STR;
                break;
            case GeneralEvent.POOR_NETWORK_CONDITION:
                strEvent = GeneralEvent.POOR_NETWORK_CONDITION_STR;
                break;
            // An unmatched code gives "none", the sentinel that getEventString checks before
            // asking AuthEvent.
            default:
                strEvent = "none";
        }
        return strEvent;
    }
}
