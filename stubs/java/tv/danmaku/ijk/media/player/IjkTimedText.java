// Stand-in for the ijkplayer fork's IjkTimedText (a subtitle cue from the native engine).
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

public final class IjkTimedText {
    private final Rect mTextBounds;
    private final String mTextChars;

    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    public Rect getBounds() { return mTextBounds; }

    public String getText() { return mTextChars; }
}
