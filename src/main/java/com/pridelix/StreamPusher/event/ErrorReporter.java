/*
 * Event posted by the audio pipeline for codes such as 3371, 3373 and 3374; obtain creates a new
 * instance on every call.
 */
package com.pridelix.StreamPusher.event;

/**
 * 推流过程的错误与状态码(33xx 错误、53xx 状态)
 */
public class ErrorReporter extends Event {
    private ErrorReporter(int id) {
        super(id);
    }

    public static ErrorReporter obtain(int id) {
        return new ErrorReporter(id);
    }
}
