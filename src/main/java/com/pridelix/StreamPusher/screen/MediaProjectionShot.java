/*
 * Takes screenshots through Android's MediaProjection by mirroring the screen into a virtual
 * display whose output surface is an ImageReader. startCapture builds the projection, reader and
 * display, tells the listener, then hands off to scheduleCapture. scheduleCapture polls the reader
 * on a background HandlerThread until the requested number of frames has been turned into Bitmaps.
 * After the last frame it reports finish, stops the thread and tears down the display and
 * projection.
 */
package com.pridelix.StreamPusher.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pridelix.StreamPusher.sdk.SPScreenShot;

import java.nio.ByteBuffer;

public class MediaProjectionShot {


    /**
     * Read once from the default display in the constructor; the reader and the virtual display
     * both use this full-screen size and density.
     */
    private int densityDpi;
    private int screenWidth;
    private int screenHeight ;

    private MediaProjection projection;


    private WindowManager windowManager;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Context context = null;

    /**
     * Created lazily by scheduleCapture and quit after the last frame, so a later capture starts a
     * new thread.
     */
    private HandlerThread captureThread = null;
    private Handler captureHandler = null;

    private SPScreenShot.ScreenCaptureListener captureListener = null;

    /**
     * Stops the virtual display first so no more frames go to the reader's surface before the
     * reader closes. The projection is stopped last and dropped, so the next createProjection asks
     * the system for a new one.
     */
    private void releaseResources(){
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (imageReader != null){
            imageReader.close();
        }

        if (projection != null) {
            projection.stop();
            projection = null;
        }

    }

    /**
     * Posts one capture attempt 5 ms later on the capture thread. A null frame re-posts with the
     * same count and has no retry limit. Each success sends the Bitmap to the listener and
     * re-posts with count - 1. Callbacks therefore run on the capture thread, not the caller's
     * thread.
     */
    private void scheduleCapture(final int count){ //do it in separate thread
        if (count < 1){
            return;
        }
        if (captureThread == null) {
            captureThread = new HandlerThread("screenshot_thread");
            captureThread.start();
            captureHandler = new Handler(captureThread.getLooper(),null);
        }
        captureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureBitmap();
                if (bitmap == null) {
                    Log.i("MediaProjectionShot","capture nothing , retry again");
                    scheduleCapture(count);
                }else{
                    Log.i("MediaProjectionShot","capture success , retain "+(count-1)+" bitmap to capture");
                    if (MediaProjectionShot.this.captureListener != null) {
                        MediaProjectionShot.this.captureListener.onScreenCaptured(bitmap);
                    }
                    int newCount = count - 1;
                    // On the last frame the listener gets onScreenCaptureFinish before the thread
                    // quits and resources are released.
                    if (newCount == 0){
                        if (captureListener != null){
                            captureListener.onScreenCaptureFinish();
                        }
                        if (captureThread != null){
                            captureThread.quit();
                            captureThread = null;
                        }
                        releaseResources();
                    }else{
                        scheduleCapture(newCount);
                    }
                }
            }
        },5);
    }

    /**
     * Returns null when the reader has no new frame yet, which the caller treats as "try again".
     */
    private Bitmap captureBitmap(){
        Bitmap bitmap,croped;
        Image image = imageReader.acquireLatestImage();
        if (image == null){
            return null;
        }
        Image.Plane[] planes;
        int width = image.getWidth();
        int height = image.getHeight();
        planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be wider than the image. For example, width 1080, pixelStride 4 and rowStride
        // 4352 give rowPadding 32. The temporary bitmap is then 1080 + 8 = 1088 pixels wide so
        // copyPixelsFromBuffer matches the buffer layout. It is then cropped back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        croped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        bitmap.recycle();
        image.close();
        return croped;
    }

    /**
     * An existing projection is reused; otherwise the permission result Intent is turned into one.
     * -1 is Activity.RESULT_OK.
     */
    private void createProjection(Intent data){
        if (projection == null) {
            projection = ((MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).
                    getMediaProjection(-1,data);
        }
        // One image slot is enough because only the newest frame is ever taken with
        // acquireLatestImage.
        imageReader = ImageReader.newInstance(screenWidth,screenHeight, PixelFormat.RGBA_8888,1);
        virtualDisplay = projection.createVirtualDisplay("screen-mirror",
                screenWidth, screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
                , imageReader.getSurface(), null, null);
    }

    public MediaProjectionShot(Context context){
        this.context = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * The projection must exist before scheduleCapture runs, since the posted task reads from
     * imageReader. Passing 1 asks for a single screenshot.
     */
    public void startCapture(Intent intent) {
        createProjection(intent);
        if (captureListener != null){
            captureListener.onScreenCaptureWillStart();
        }
        scheduleCapture(1);
    }

    public void setCaptureListener(SPScreenShot.ScreenCaptureListener listener){
        captureListener = listener;
    }


}
