/*
 * Quarter-turn rotations of a texture, with a conversion from a whole number of degrees.
 */
package com.pridelix.StreamPusher.filter.base;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** Any multiple of 90 degrees, 360 and negatives included. */
    public static Rotation fromDegrees(int degrees) {
        // The double modulo maps negatives into 0..359, so -90 becomes 270 and ROTATION_270.
        // Values that are not a multiple of 90, such as 45, fall to NORMAL.
        switch (((degrees % 360) + 360) % 360) {
            case 90: return ROTATION_90;
            case 180: return ROTATION_180;
            case 270: return ROTATION_270;
            default: return NORMAL;
        }
    }
}
