/*
 * Wraps a resource package's raw input stream before it is read, returning the stream to read
 * from.
 */
package com.pridelix.StreamPusher.filter.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读资源包前对原始字节流做的处理(例如解密)
 */
public interface StreamFilter {
    InputStream wrap(InputStream in) throws IOException;
}
