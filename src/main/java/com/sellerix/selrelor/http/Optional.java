/*
 * Wrapper that lets a possibly null result travel through a stream. ofNullable is the only way to
 * create one, and callers check isEmpty before get.
 */
package com.sellerix.selrelor.http;

import java.util.NoSuchElementException;

/** 可为空的结果 (RxJava 不能发送 null) */
public class Optional<T> {
    private final T value;

    /**
     * Private so that every instance comes from ofNullable.
     */
    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<>(value);
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        // Throws NoSuchElementException for an empty wrapper, so isEmpty must be checked first.
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }
}
