/*
 * Text view that shows subtitles. Colour and size go straight to the TextView setters, and a
 * position is stored for other code to read. getSubtitlePosition turns a stored NONE into BOTTOM
 * and keeps it, while a position that was never set comes back as null.
 */
package com.renvavan.mediaplayer.sdk.lib.subtitle;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

public class SubtitleView extends AppCompatTextView {

    private SubtitlePosition subtitlePosition;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setSubtitleColor(int subtitleColor) {
        setTextColor(subtitleColor);
    }

    public void setSubtitleSize(float subtitleSize) {
        // TextView.setTextSize(float) takes scaled sp units.
        setTextSize(subtitleSize);
    }

    public void setSubtitlePosition(SubtitlePosition position) {
        this.subtitlePosition = position;
    }

    public SubtitlePosition getSubtitlePosition() {
        // The replacement is written back, so NONE is never returned once read.
        if (subtitlePosition == SubtitlePosition.NONE) {
            subtitlePosition = SubtitlePosition.BOTTOM;
        }
        return subtitlePosition;
    }

    public enum SubtitlePosition {
        NONE(0), TOP(1), CENTER(2), BOTTOM(3);

        private int code;

        SubtitlePosition(int code) {
            this.code = code;
        }
    }
}
