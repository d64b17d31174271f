/*
 * Dims everything except one rectangle: setSelectArea turns a left/top/width/height position into
 * selectRect and calls invalidate, and onDraw then paints a half-transparent black layer over the
 * whole view minus that rectangle.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import com.renvavan.mediaplayer.screencapture.bean.PositionBean;

public class HighlightView extends View {

    private Paint paint = null;

    private Rect selectRect;

    public HighlightView(Context context) {
        super(context);

        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(0xffcccccc);

        selectRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // DIFFERENCE removes selectRect from the clip, so the fill below leaves the selected area
        // undimmed.
        canvas.clipRect(selectRect, Region.Op.DIFFERENCE);
        canvas.drawARGB(0x88, 0, 0, 0);

    }

    public void setSelectArea(PositionBean rect){
        selectRect.left = rect.getLeft();
        selectRect.top = rect.getTop();
        // Width and height become right and bottom edges, e.g. left 100 with width 200 gives right
        // 300.
        selectRect.right = rect.getLeft() + rect.getWidth();
        selectRect.bottom = rect.getTop() + rect.getHeight();
        invalidate();
    }
}
