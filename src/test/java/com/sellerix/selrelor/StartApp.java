/*
 * Runs the app end to end under Robolectric against a local backend and prints what the user would
 * see. The backend's URL goes into a system property before any activity is built. The launcher is
 * then built, and its consent popup is confirmed if one is showing. Whatever activity the launcher
 * started is built next, and the main looper is drained for about three seconds. show prints every
 * visible non-empty text, found by the depth-first walk in collect, and tries to save a PNG of the
 * view tree. The backend is stopped in finally, however the run ends.
 */
package com.sellerix.selrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerix.selrelor.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (README): starts the backend stand-in, launches the launcher under Robolectric, agrees to the
 * consent popup as a new user would, and prints what each screen shows; screenshots go to target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from -Dbackend.port; when that property is unset, 0 is passed.
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0));
        // A slash is appended to the backend's base URL, and this is done before the launcher is
        // built.
        System.setProperty("selrelor.baseUrl", backend.baseUrl() + "/");
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // Robolectric returns the most recently shown dialog here, or null when the launcher
            // showed none.
            Dialog popup = ShadowDialog.getLatestDialog();
            // When a popup is up, its window is captured instead of the launcher's, so the first
            // screenshot shows the popup.
            View root = popup != null ? popup.getWindow().getDecorView() : launcher.getWindow().getDecorView();
            show("launcher", root);
            if (popup != null) popup.findViewById(R.id.tv_confirm).performClick();
            // Confirming the popup is what makes the launcher start its next screen; without a
            // popup this reads whatever the launcher started on its own.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // When nothing was started, only the launcher is reported; the finally block still
            // stops the backend.
            if (next == null) return;
            // The activity is rebuilt from the started intent's class name and given that intent,
            // so its extras arrive; asSubclass throws if the class is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The main looper is idled every 50 ms for 3000 ms of wall-clock time, about 60
            // rounds, so replies that arrive on other threads get handled.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The simple class name labels the printout and also names the PNG file.
            show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /**
     * Text is collected and printed first, so the texts still appear when the screenshot fails.
     */
    private static void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " shows:" + texts);
        try {
            // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
            // height; a view never laid out gives a 1x1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // This path is relative to the working directory; if target/ is missing, the stream
            // throws and the catch below reports it.
            File file = new File("target/start-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("   no screenshot here: " + t);
        }
    }

    /**
     * The walk is depth-first in child order, so texts print in layout order.
     */
    private static void collect(View view, StringBuilder texts) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextView subclasses, so their text is collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
