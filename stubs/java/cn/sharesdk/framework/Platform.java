// Stand-in for ShareSDK's Platform (cn.sharesdk.framework). No client app is on the device, so every
// share and authorisation reports onError to the listener, on the main thread, as the service does then.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_AUTHORIZING = 1, ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * The body is empty, so the flag changes nothing here; in ShareSDK, true turns off sign-on
     * through the client app and authorises through a web page instead.
     */
    public void SSOSetting(boolean disableSSO) {
    }

    public void authorize() {
        notInstalled(ACTION_AUTHORIZING);
    }

    /**
     * params is ignored and nothing is sent; the listener always gets onError a moment later on
     * the main thread.
     */
    public void share(ShareParams params) {
        notInstalled(ACTION_SHARE);
    }

    private void notInstalled(int action) {
        // the listener is read when the answer comes, as callers may set it after share()
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, action, new IllegalStateException(name + " client is not installed"));
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title, titleUrl, text, url, imageUrl, imagePath, site, siteUrl;
        private Bitmap imageData;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImagePath() { return imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public Bitmap getImageData() { return imageData; }
        public void setSite(String site) { this.site = site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    }
}
