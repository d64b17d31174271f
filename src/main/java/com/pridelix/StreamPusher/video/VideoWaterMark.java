/*
 * Builds a transparent overlay bitmap the size of the video frame (params.width by params.height)
 * that carries a logo image and a running date-time stamp, for other code to fetch through
 * getBitmap. configureTime and setLogo each create the overlay on first use and place their item
 * using fractions of the frame size; startTimer then redraws the stamp and the logo into it every
 * second on a Timer thread. The overlay, its canvas, the shared paint and the time bitmap are read
 * and written by that thread as well, under lock. refCount goes up for each configureTime call and
 * for the first logo set; release and releaseLogo lower it and either free the overlay at zero or
 * redraw the item that remains.
 */
package com.pridelix.StreamPusher.video;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频推流水印的绘制方法类
 */

public class VideoWaterMark {
    private Bitmap overlayBitmap = null;
    private Bitmap logoBitmap = null;
    /**
     * Holds the stamp text at its natural size; it is created only while null, so its pixel size
     * is fixed by the first string drawn into it.
     */
    private Bitmap timeBitmap = null;

    private Canvas overlayCanvas = null;
    private Canvas timeCanvas = null;
    private Paint paint;
    private int color;
    private SimpleDateFormat dateFormat = null;
    private String timeStr;
    private VideoConfig params;

    /**
     * Logo position and scale in overlay pixels, set by setLogo and reused by every redraw of the
     * logo.
     */
    private float logoX;
    private float logoY;
    private float logoScaleX;
    private float logoScaleY;

    private float timeX;
    private float timeY;
    private float timeScaleX;
    private float timeScaleY;

    /**
     * Stamp size in overlay pixels after scaling, derived in configureTime.
     */
    private float timeWidth;
    private float timeHeight;

    /**
     * Counts users of the overlay; the overlay is recycled only when a release brings this to
     * zero.
     */
    private AtomicInteger refCount = new AtomicInteger();

    /**
     * Guards the bitmaps, canvases and paint that the Timer thread draws into while other threads
     * call getBitmap, setLogo and the release methods.
     */
    private Object lock = new Object();

    private Timer timer = null;
    private TimerTask timerTask = null;

    public VideoWaterMark(VideoConfig params) {
        this.params = params;
        refCount.set(0);
    }

    private float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Renders the text unscaled at size 32 into timeBitmap; callers later scale that bitmap into
     * place on the overlay.
     */
    private void drawTimeText(String time) {
        Paint p = new Paint();
        Typeface textFont = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        p.setTypeface(textFont);
        p.setColor(this.color);
        p.setTextSize(32);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);

        float width = measureText(p, time);
        float height = getTextHeight(p);

        int bitmapWidth = 0;
        int bitmapHeight = 0;

        // Rounds the measured size up to whole pixels so no glyph is cut off, e.g. 301.4 becomes
        // 302 while 300.0 stays 300.
        if (width % 1 == 0) {
            bitmapWidth = (int) width;
        } else {
            bitmapWidth = (int) width + 1;
        }

        if (height % 1 == 0) {
            bitmapHeight = (int) height;
        } else {
            bitmapHeight = (int) height + 1;
        }

        // Java locks are reentrant, so this also works when called from the timer task, which
        // already holds lock.
        synchronized (lock) {
            if (timeBitmap == null) {
                timeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                timeCanvas = new Canvas(timeBitmap);
            }

            // CLEAR wipes the whole bitmap to transparent so the previous second's text does not
            // show through; SRC then makes the text replace pixels instead of blending.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            timeCanvas.drawPaint(p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            // With ascent -30, descent 8 and leading 0, height is 38, the bitmap is 38 high, the
            // vertical offset is 0 and the baseline lands at y = 30.
            timeCanvas.drawText(time, (float) 0.0, ((bitmapHeight - height) / 2) + getTextBaseline(p), p);
            timeCanvas.save();
        }
    }

    private float getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so this subtraction gives the full height from the top of the
        // tallest glyph to the bottom of the lowest.
        return fm.descent - fm.ascent;
    }

    /**
     * Clears the entire overlay, so afterwards it shows only the logo and no stamp.
     */
    private void drawLogo() {
        if (logoBitmap == null) {
            return;
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlayCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        Matrix mLogoMatrix = new Matrix();
        mLogoMatrix.postScale(logoScaleX, logoScaleY);
        mLogoMatrix.postTranslate(logoX, logoY);
        overlayCanvas.drawBitmap(logoBitmap, mLogoMatrix, null);
    }

    /**
     * Like drawLogo, this wipes the overlay first, so only the stamp is left on it.
     */
    private void drawTime() {
        if (dateFormat == null) {
            return;
        }

        if (overlayBitmap == null) {
            return;
        }

        timeStr = dateFormat.format(new Date(System.currentTimeMillis()));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlayCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawTimeText(timeStr);
        Matrix mTimeMatrix = new Matrix();
        mTimeMatrix.postScale(timeScaleX, timeScaleY);
        mTimeMatrix.postTranslate(timeX, timeY);
        overlayCanvas.drawBitmap(timeBitmap, mTimeMatrix, null);
    }

    /**
     * leading minus a negative ascent gives the distance from the top of the text box down to the
     * baseline.
     */
    public float getTextBaseline(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.leading - fm.ascent;
    }

    /**
     * Returns the live overlay that the timer keeps drawing into, not a copy; it is null before
     * configureTime or setLogo and after the overlay is freed.
     */
    public Bitmap getBitmap() {
        synchronized (lock) {
            return overlayBitmap;
        }
    }


    /**
     * offsetX, offsetY and width are fractions of the frame size; the stamp height follows from
     * the text bitmap's aspect ratio.
     */
    public void configureTime(float offsetX, float offsetY, float width, int color) {
        synchronized (lock) {
            if (overlayBitmap == null) {
                overlayBitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);

                paint = new Paint();
                paint.setColor(this.color);
                Typeface textFont = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                paint.setTypeface(textFont);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
            }

            if (dateFormat == null) {
                // dateFormat is set only here, and the timer task and drawTime draw nothing while
                // it is null.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeStr = dateFormat.format(new Date(System.currentTimeMillis()));
            }
        }

        // For a 1280-wide frame, width 0.3 gives 384 px, and offsetX 0.8 gives 1024; since 1024 +
        // 384 > 1280, x becomes 1280 - 384 - 5 = 891.
        this.timeWidth = width * (float) params.width;
        ALog.e("VideoDrawWaterMark", "string timeStr = " + timeStr + " , width = " + this.timeWidth);

        float xoffsetTime = offsetX * (float) params.width;
        if ((xoffsetTime + timeWidth) > (float) (params.width)) {
            xoffsetTime = (float) params.width - timeWidth - (float) 5;
        }

        drawTimeText(timeStr);

        // The height is derived from the same ratio, so timeScaleY ends up equal to timeScaleX;
        // e.g. a 320x38 text bitmap at 384 px wide scales by 1.2 to 45.6 px high.
        this.timeScaleX = timeWidth / timeBitmap.getWidth();

        this.timeHeight = (timeWidth * timeBitmap.getHeight()) / timeBitmap.getWidth();
        this.timeScaleY = timeHeight / timeBitmap.getHeight();

        float yoffsetTime = offsetY * (float) params.height;
        // A stamp that would run past the bottom is pulled up flush with the edge, with no margin.
        if ((yoffsetTime + timeHeight) > (float) (params.height)) {
            yoffsetTime = (float) params.height - timeHeight;
        }

        timeX = xoffsetTime;
        timeY = yoffsetTime;
        this.color = color;

        ALog.i("VideoDrawWaterMark", "watermarktime mXScale = " + timeScaleX + " , mYScale = " + timeScaleY);
        ALog.i("VideoDrawWaterMark", "watermarktime mXTime = " + timeX + " , mYTime = " + timeY);
        refCount.incrementAndGet();
    }

    /**
     * The display sizes are fractions of the frame; the logo is stretched to them on each axis, so
     * its aspect ratio is not kept.
     */
    public void setLogo(String path, float offsetX, float offsetY, float displayWidth, float displayHeight) {
        InputStream inputStream = null;

        Bitmap bitmap = null;

        ALog.e("VideoDrawWaterMark", "logo path = " + path + " display w = " + displayWidth);
        if (path.startsWith("file://")) {
            bitmap = BitmapFactory.decodeFile(path.substring(7));
        } else if (path.startsWith("assets://")) {
            // assets 资源
            String filename = path.substring(9);
            AssetManager am = params.context.getAssets();
            try {
                inputStream = am.open(filename);
                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A failed decode or unknown prefix returns here before any state changes, so the previous
        // logo stays.
        if (bitmap == null) {
            return;
        }

        float xoffsetLogo = offsetX * (float) params.width;
        displayWidth = displayWidth * params.width;
        // Right and bottom overflow are pulled back inside the frame with margins of 3 and 2
        // pixels.
        if ((xoffsetLogo + displayWidth) > (float) (params.width)) {
            xoffsetLogo = (float) params.width - displayWidth - 3;
        }

        float yoffsetLogo = offsetY * (float) params.height;
        displayHeight = displayHeight * params.height;
        if ((yoffsetLogo + displayHeight) > (float) (params.height)) {
            yoffsetLogo = (float) params.height - displayHeight - 2;
        }

        int mBitmapWidth = bitmap.getWidth();
        int mBitmapHeight = bitmap.getHeight();

        ALog.e("VideoDrawWaterMark", "logo width = " + mBitmapWidth + " , height = " + mBitmapHeight);
        ALog.e("VideoDrawWaterMark", "logo display_width = " + displayWidth + " , dispalyHeight = " + displayHeight);

        logoX = xoffsetLogo;
        logoY = yoffsetLogo;
        // For a 200x100 logo shown at 128x36 px, the scales are 0.64 and 0.36.
        logoScaleX = displayWidth / mBitmapWidth;
        logoScaleY = displayHeight / mBitmapHeight;

        ALog.e("VideoDrawWaterMark", "xoffset = " + logoX + " , yoffset = " + logoY + " , XScaleLogo = " + logoScaleX + " , YScaleLogo" + logoScaleY);

        synchronized (lock) {
            if (this.overlayBitmap == null) {
                overlayBitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlayBitmap);

                paint = new Paint();
                paint.setColor(this.color);
                Typeface textFont = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                paint.setTypeface(textFont);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
            }
            // The count goes up only when no logo is set yet, so one releaseLogo matches any
            // number of setLogo calls that replace the logo.
            if (logoBitmap == null) {
                refCount.incrementAndGet();
            }

            // Clearing here erases the stamp, which reappears only when the timer next redraws.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            overlayCanvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            Matrix mLogoMatrix1 = new Matrix();
            mLogoMatrix1.postScale(logoScaleX, logoScaleY);
            mLogoMatrix1.postTranslate(logoX, logoY);
            overlayCanvas.drawBitmap(bitmap, mLogoMatrix1, null);
        }

        // Replacing an existing logo does not change refCount, because logoBitmap is non-null at
        // the check above.
        logoBitmap = bitmap;
    }

    /**
     * When the count stays above zero, only the logo is redrawn; dateFormat is cleared in both
     * cases, which stops the timer task and drawTime from drawing the stamp.
     */
    public void release() {
        int ref = refCount.decrementAndGet();
        synchronized (lock) {
            if (ref == 0 && overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
                overlayCanvas = null;
                paint = null;

                if (timeBitmap != null) {
                    timeBitmap.recycle();
                    timeBitmap = null;
                }
            } else {
                drawLogo();
            }

            if (dateFormat != null) {
                dateFormat = null;
            }
        }
    }

    public void releaseLogo() {
        // With no logo set this returns without touching refCount, so it lowers the count at most
        // once per logo.
        if (logoBitmap != null) {
            synchronized (lock) {
                logoBitmap.recycle();
                logoBitmap = null;
            }
        } else {
            return;
        }

        synchronized (lock) {
            if (overlayBitmap == null) {
                return;
            }

            int ref = refCount.decrementAndGet();
            if (ref == 0) {
                overlayBitmap.recycle();
                overlayBitmap = null;
                overlayCanvas = null;
                paint = null;

            } else {
                // Redraws the overlay with only the stamp now that the logo is gone.
                drawTime();
            }
        }
    }

    /**
     * Needs configureTime first, because the task does nothing until dateFormat is set; calling
     * this again while a task exists schedules nothing new.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (dateFormat == null) {
                            return;
                        }

                        timeStr = dateFormat.format(new Date(System.currentTimeMillis()));

                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        overlayCanvas.drawPaint(paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        drawTimeText(timeStr);

                        Matrix mTimeMatrix1 = new Matrix();
                        mTimeMatrix1.postScale(timeScaleX, timeScaleY);
                        mTimeMatrix1.postTranslate(timeX, timeY);
                        overlayCanvas.drawBitmap(timeBitmap, mTimeMatrix1, null);

                        if (logoBitmap != null) {
                            Matrix mLogoMatrix1 = new Matrix();
                            mLogoMatrix1.postScale(logoScaleX, logoScaleY);
                            mLogoMatrix1.postTranslate(logoX, logoY);
                            overlayCanvas.drawBitmap(logoBitmap, mLogoMatrix1, null);
                        }
                    }
                }
            };

            // Runs immediately, then every 1000 ms on the Timer's own background thread.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both fields are nulled to let startTimer build
     * new ones.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
