/*
 * Defines the integer codes the media player SDK reports as play events and errors, and turns any
 * of them into a readable English message. The codes fall into four groups: plain HTTP statuses,
 * player event codes, error tags built through ErrorTags.errorTag plus a few literal negatives,
 * and positive errno numbers. describeError first compares its argument against every non-errno
 * constant in an if/else chain. Only when none matches does it switch on the absolute value
 * against the errno set, with a generic numeric message for anything left over. Every member is a
 * static constant or a static method, so nothing is shared between calls.
 */
package com.renvavan.mediaplayer.sdk.lib.event;

import com.renvavan.mediaplayer.sdk.lib.utils.ErrorTags;

public class PlayEvent {
    //下面是跟http请求相关
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;
    /**
     * Not a real HTTP status but a catch-all for any 4xx other than 400, 401, 403 and 404;
     * describeError reports it as "HTTP:4xx error".
     */
    public static final int HTTP_OTHER_4XX = 499;
    /**
     * Catch-all for the whole 5xx range, reported as "HTTP:5xx error".
     */
    public static final int HTTP_SERVER_ERROR = 599;

    /**
     * The two non-failure events, request success and the switch to software decoding, sit in the
     * 54xx range, while the failures sit in the 34xx range. describeError still gives each of them
     * its own message, so a success code yields "Request succeeded" rather than an error text.
     */
    public static final int PLAY_REQUEST_SUCCSS = 5401;   //http请求成功
    public static final int PLAYER_INIT_FAILED = 3401;   //初始化失败
    public static final int UNRESOLVED_LOCAL_PATH = 3402;   //本地路径解析失败
    public static final int REQUEST_MEDIADATA_TIMEOUT = 3403;   //请求媒体信息超时
    public static final int HW_DECODER_INIT_FAILED = 3441;   //硬解码失败
    public static final int SW_DECODER_SWITCHED_ON = 5441;   //开启软解码
    public static final int SW_DECODER_INIT_FAILED = 3442;   //软解码失败
    public static final int VIDEO_DECODING_FIALED = 3443;   //视频解码失败
    public static final int AUDIO_DECODING_FIALED = 3444;   //音频解码失败

    /**
     * These tags are computed once, when the class loads, by ErrorTags.errorTag from four values.
     * Most "not found" tags and every server-reply tag below pass 0xF8 as the first value, and the
     * rest pass four characters. describeError matches them only by exact equality.
     */
    public final static int AVERROR_BSF_NOT_FOUND      = ErrorTags.errorTag(0xF8,'B','S','F'); ///< Bitstream filter not found

    public final static int AVERROR_BUG                = ErrorTags.errorTag('B','U','G','!'); ///< Internal bug, also see AVERROR_BUG2

    public final static int AVERROR_BUFFER_TOO_SMALL   = ErrorTags.errorTag('B','U','F','S'); ///< Buffer too small

    public final static int AVERROR_DECODER_NOT_FOUND  = ErrorTags.errorTag(0xF8,'D','E','C'); ///< Decoder not found

    public final static int AVERROR_DEMUXER_NOT_FOUND  = ErrorTags.errorTag(0xF8,'D','E','M'); ///< Demuxer not found

    public final static int AVERROR_ENCODER_NOT_FOUND  = ErrorTags.errorTag(0xF8,'E','N','C'); ///< Encoder not found

    public final static int AVERROR_EOF                = ErrorTags.errorTag('E','O','F',' '); ///< End of file

    public final static int AVERROR_EXIT               = ErrorTags.errorTag('E','X','I','T'); ///< Immediate exit was requested; the called function should not be restarted

    /**
     * Unlike its neighbours, this value and the two "changed" codes further down are written as
     * literal negative numbers instead of going through errorTag.
     */
    public final static int AVERROR_EXPERIMENTAL       = (-0x2bb2afa8); ///< Experimental feature

    public final static int AVERROR_EXTERNAL           = ErrorTags.errorTag('E','X','T',' '); ///< Generic error in an external library

    public final static int AVERROR_FILTER_NOT_FOUND   = ErrorTags.errorTag(0xF8,'F','I','L'); ///< Filter not found

    public final static int AVERROR_INVALIDDATA        = ErrorTags.errorTag('I','N','D','A'); ///< Invalid data found when processing input

    public final static int AVERROR_MUXER_NOT_FOUND    = ErrorTags.errorTag(0xF8,'M','U','X'); ///< Muxer not found

    public final static int AVERROR_OPTION_NOT_FOUND   = ErrorTags.errorTag(0xF8,'O','P','T'); ///< Option not found

    public final static int AVERROR_PATCHWELCOME       = ErrorTags.errorTag('P','A','W','E'); ///< Not yet implemented in FFmpeg, patches welcome

    public final static int AVERROR_PROTOCOL_NOT_FOUND = ErrorTags.errorTag(0xF8,'P','R','O'); ///< Protocol not found

    public final static int AVERROR_STREAM_NOT_FOUND   = ErrorTags.errorTag(0xF8,'S','T','R'); ///< Stream not found

    public final static int AVERROR_BUG2               = ErrorTags.errorTag('B','U','G',' ');
    public final static int AVERROR_UNKNOWN            = ErrorTags.errorTag('U','N','K','N'); ///< Unknown error, typically from an external library


    /**
     * describeError compares with ==, so a value formed by OR-ing this code with
     * AVERROR_OUTPUT_CHANGED matches neither branch. Such a value goes on to the errno switch and
     * ends in the generic fallback text.
     */
    public final static int AVERROR_INPUT_CHANGED      = -0x636e6701; ///< Input changed between calls. Reconfiguration is required. (can be OR-ed with AVERROR_OUTPUT_CHANGED)
    public final static int AVERROR_OUTPUT_CHANGED     = -0x636e6702; ///< Output changed between calls. Reconfiguration is required. (can be OR-ed with AVERROR_INPUT_CHANGED)

    /**
     * These describe the same HTTP statuses as HTTP_BAD_REQUEST and the other plain codes above,
     * but in tag form. A caller can therefore get either "HTTP:400 error" or "Server returned 400
     * Bad Request", depending on which encoding reached it.
     */
    public final static int AVERROR_HTTP_BAD_REQUEST      = ErrorTags.errorTag(0xF8,'4','0','0'); ///< Server returned 400 Bad Request

    public final static int AVERROR_HTTP_UNAUTHORIZED     = ErrorTags.errorTag(0xF8,'4','0','1');///< Server returned 401 Unauthorized (authorization failed)

    public final static int AVERROR_HTTP_FORBIDDEN        = ErrorTags.errorTag(0xF8,'4','0','3');///< Server returned 403 Forbidden (access denied)

    public final static int AVERROR_HTTP_NOT_FOUND        = ErrorTags.errorTag(0xF8,'4','0','4');///< Server returned 404 Not Found

    public final static int AVERROR_HTTP_OTHER_4XX        = ErrorTags.errorTag(0xF8,'4','X','X');///< Server returned 4XX Client Error, but not one of 40{0,1,3,4}

    public final static int AVERROR_HTTP_SERVER_ERROR     = ErrorTags.errorTag(0xF8,'5','X','X');///< Server returned 5XX Server Error reply

    /**
     * The two proxy codes reuse the same errorTag scheme with four characters and have their own
     * messages in describeError.
     */
    public final static int CNC_AVERROR_SOCKS5_PROXY_ERROR = ErrorTags.errorTag('S','5','P','E');//尝试创建sock5连接失败

    public final static int CNC_AVERROR_SOCKS4_PROXY_ERROR = ErrorTags.errorTag('S','4','P','E');//尝试创建sock4连接失败



//To desc error send to java
    public static final int EPERM = 1;
    /**
     * The errno numbers are stored positive. describeError takes the absolute value before its
     * switch, so a negated errno such as -2 is described the same way as 2.
     */
    public static final int ENOENT = 2;
    public static final int ESRCH = 3;
    public static final int EINTR = 4;
    /** I/O error */
    public static final int EIO = 5;
    public static final int ENXIO = 6;
    public static final int E2BIG = 7;
    public static final int ENOEXEC = 8;
    public static final int EBADF = 9;
    public static final int ECHILD = 10;
    public static final int EAGAIN = 11;
    public static final int ENOMEM = 12;
    public static final int EACCES = 13;
    public static final int EFAULT = 14;
    public static final int EBUSY = 16;
    public static final int EEXIST = 17;
    public static final int EXDEV = 18;
    public static final int ENODEV = 19;
    public static final int ENOTDIR = 20;
    public static final int EISDIR = 21;
    public static final int EINVAL = 22;
    public static final int ENFILE = 23;
    public static final int EMFILE = 24;
    public static final int ENOTTY = 25;
    public static final int EFBIG = 27;
    public static final int ENOSPC = 28;
    public static final int ESPIPE = 29;
    public static final int EROFS = 30;
    public static final int EMLINK = 31;
    public static final int EPIPE = 32;
    public static final int EDOM = 33;
    public static final int ERANGE = 34;
    public static final int EDEADLK = 35;
    public static final int ENAMETOOLONG = 36;
    public static final int ENOLCK = 37;
    public static final int ENOSYS = 38;
    public static final int ENOTEMPTY = 39;
    /**
     * The numbering is not contiguous (15, 26 and everything from 40 to 83 are absent). Such a
     * number falls into describeError's default branch and is reported as "linux error code:"
     * followed by the number.
     */
    public static final int EILSEQ = 84;
    public static final int ENETDOWN = 100;
    public static final int ENETUNREACH = 101;
    public static final int ECONNRESET = 104;
    public static final int ETIMEDOUT = 110;
    public static final int ECONNREFUSED = 111;
    public static final int EHOSTUNREACH = 113;



    /**
     * Never returns null: every path ends in a fixed message or a numeric fallback.
     */
    public static String describeError(int error)
    {
        // The chain stops at the first equal constant, so if two constants ever held the same
        // value, only the earlier branch's text could be returned. The order of these checks
        // therefore decides the message.
        if (error == HTTP_BAD_REQUEST)
            return "HTTP:400 error";
        else if (error == HTTP_UNAUTHORIZED)
            return "HTTP:401 error";
        else if (error == HTTP_FORBIDDEN)
            return "HTTP:403 error";
        else if (error == HTTP_NOT_FOUND)
            return "HTTP:404 error";
        else if (error == HTTP_OTHER_4XX)
            return "HTTP:4xx error";
        else if (error == HTTP_SERVER_ERROR)
            return "HTTP:5xx error";
        else if (error == PLAY_REQUEST_SUCCSS)
            return "Request succeeded";
        else if (error == PLAYER_INIT_FAILED)
            return "Initialization failed";
        else if (error == UNRESOLVED_LOCAL_PATH)
            return "Local path resolution failed";
        else if (error == REQUEST_MEDIADATA_TIMEOUT)
            return "Mediadata request timeout";
        else if (error == HW_DECODER_INIT_FAILED)
            return "Hardware decode init. failed";
        else if (error == SW_DECODER_SWITCHED_ON)
            return "Switch to software deocde mode";
        else if (error == SW_DECODER_INIT_FAILED)
            return "Software decode init. failed";
        else if (error == VIDEO_DECODING_FIALED)
            return "Video deocde failed";
        else if (error == AUDIO_DECODING_FIALED)
            return "Audio decode failed";
        else if (error == AVERROR_BSF_NOT_FOUND)
            return "Bitstream filter not found";
        else if (error == AVERROR_BUG)
            return "Internal bug, also see AVERROR_BUG2";
        else if (error == AVERROR_BUFFER_TOO_SMALL)
            return "Buffer too small";

        else if (error == AVERROR_DECODER_NOT_FOUND)
            return"Decoder not found";
        else if (error == AVERROR_DEMUXER_NOT_FOUND)
            return"Demuxer not found";
        else if (error == AVERROR_ENCODER_NOT_FOUND)
            return"Encoder not found";
        else if (error == AVERROR_EOF)
            return "End of file";
        else if (error == AVERROR_EXIT)
            return"Immediate exit was requested; the called function should not be restarted";

        else if (error == AVERROR_EXTERNAL)
            return"Generic error in an external library";
        else if (error == AVERROR_FILTER_NOT_FOUND)
            return"Filter not found";
        else if (error == AVERROR_INVALIDDATA)
            return"Invalid data found when processing input";
        else if (error == AVERROR_MUXER_NOT_FOUND)
            return"Muxer not found";

        else if (error == AVERROR_OPTION_NOT_FOUND)
            return "Option not found";
        else if (error == AVERROR_PATCHWELCOME)
            return"Not yet implemented in FFmpeg, patches welcome";
        else if (error == AVERROR_PROTOCOL_NOT_FOUND)
            return "Protocol not found";
        else if (error == AVERROR_STREAM_NOT_FOUND)
            return "Stream not found";
        else if (error == AVERROR_BUG2)
            return "Internal bug";
        else if (error == AVERROR_UNKNOWN)
            return "Unknown error, typically from an external library";

        else if (error == AVERROR_EXPERIMENTAL)
            return "Experimental feature";
        else if (error == AVERROR_INPUT_CHANGED)
            return "Input changed between calls. Reconfiguration is required. (can be OR-ed with AVERROR_OUTPUT_CHANGED)";
        else if (error == AVERROR_OUTPUT_CHANGED)
            return "Output changed between calls. Reconfiguration is required. (can be OR-ed with AVERROR_INPUT_CHANGED)";

        else if (error == AVERROR_HTTP_BAD_REQUEST)
            return "Server returned 400 Bad Request";
        else if (error == AVERROR_HTTP_UNAUTHORIZED)
            return"Server returned 401 Unauthorized (authorization failed)";
        else if (error == AVERROR_HTTP_FORBIDDEN)
            return"Server returned 403 Forbidden (access denied)";
        else if (error == AVERROR_HTTP_NOT_FOUND)
            return"Server returned 404 Not Found";
        else if (error == AVERROR_HTTP_OTHER_4XX)
            return "Server returned 4XX Client Error, but not one of 40{0,1,3,4}";
        else if (error == AVERROR_HTTP_SERVER_ERROR)
            return "Server returned 5XX Server Error reply";
        else if (error == CNC_AVERROR_SOCKS5_PROXY_ERROR)
            return "Socket5 proxy conn. failed";
        else if (error == CNC_AVERROR_SOCKS4_PROXY_ERROR)
            return "Socket4 proxy conn. failed";


        // Math.abs(Integer.MIN_VALUE) stays negative, so that one input matches no case. It falls
        // into the default branch, fails the >= 200 test, and is printed as "linux error code:"
        // followed by a negative number.
        int code = Math.abs(error);
        // This switch is reached only after the chain above found no match. Worked examples: -5
        // becomes 5 and returns "I/O error", and 110 returns "Connection timed out".
        switch (code) {
            case EPERM: return "Operation not permitted";
            case ENOENT: return "No such file or directory";
            case ESRCH: return "No such process";
            case EINTR: return "Interrupted system call";
            case EIO: return "I/O error";
            case ENXIO: return "No such device or address";
            case E2BIG: return "Argument list too long";
            case ENOEXEC: return "Exec format error";
            case EBADF: return "Bad file descriptor";
            case ECHILD: return "No child processes";
            case EAGAIN: return "Resource temporarily unavailable";
            case ENOMEM: return "Cannot allocate memory";
            case EACCES: return "Permission denied";
            case EFAULT: return "Bad address";
            case EBUSY: return "Device or resource busy";
            case EEXIST: return "File exists";
            case EXDEV: return "Cross-device link";
            case ENODEV: return "No such device";
            case ENOTDIR: return "Not a directory";
            case EISDIR: return "Is a directory";
            case EINVAL: return "Invalid argument";
            case ENFILE: return "Too many open files in system";
            case EMFILE: return "Too many open files";
            case ENOTTY: return "Inappropriate I/O control operation";

            case EFBIG: return "File too large";
            case ENOSPC: return "No space left on device";
            case ESPIPE: return "Illegal seek";
            case EROFS: return "Read-only file system";
            case EMLINK: return "Too many links";
            case EPIPE: return "Broken pipe";
            case EDOM: return "Numerical argument out of domain";
            case ERANGE: return "Result too large";
            case EDEADLK: return "Resource deadlock avoided";
            case ENAMETOOLONG: return "File name too long";
            case ENOLCK: return "No locks available";
            case ENOSYS: return "Function not implemented";
            case ENOTEMPTY: return "Directory not empty";

            case EILSEQ: return "Illegal byte sequence";
            case ENETDOWN: return "Network is down";
            case ENETUNREACH: return "Network is unreachable";
            case ECONNRESET: return "Connection reset by peer";
            case ETIMEDOUT: return "Connection timed out";
            case ECONNREFUSED: return "Connection refused";
            case EHOSTUNREACH: return "No route to host";
            // No errno constant exceeds 113, so 200 separates small numbers, treated as errno
            // values, from larger ones treated as unknown codes.
            default:
                // The larger-code message prints the original signed argument rather than its
                // absolute value. Worked example: -250 gives "error type:-250", while -150 gives
                // "linux error code:150".
                if (code >= 200)
                    return "error type:" + error;
                return "linux error code:" + code;
        }
    }


}
