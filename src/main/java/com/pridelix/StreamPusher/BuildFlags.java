/*
 * Holds one compile-time flag, parsed from the literal "true".
 */
package com.pridelix.StreamPusher;

public final class BuildFlags {
    public static final boolean enabled =
            Boolean.parseBoolean("true");
}
