/*
 * Empty class with no members; VideoSurfaceDecoder holds a field of this type.
 */
package com.pridelix.StreamPusher.video;

public class Placeholder {
}
