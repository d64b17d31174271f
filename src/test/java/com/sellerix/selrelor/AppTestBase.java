/*
 * Base class for the Robolectric tests. Before each test it re-enables ButterKnife clicks, starts
 * a BackendServer and makes that server the lock waitFor uses; after each test it stops the
 * server. waitFor is how tests wait on other threads: it pumps the main looper and checks a
 * condition under that lock. The other helpers log in over HTTP into stored preferences, launch
 * activities, find views, read started activities, and play WeChat being installed and answering.
 */
package com.sellerix.selrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.sellerix.selrelor.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import backend.BackendServer;

/** Starts the backend stand-in on a random port and points the app's base-URL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    /** The running server: it answers one request at a time under its own lock, which waitFor's conditions take too. */
    private static Object server = new Object();

    @Before
    public void startBackend() throws Exception {
        // ButterKnife ignores clicks until a runnable it posts has run; a test that ended first leaves them off
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // The field is static, so the target is null; it is switched on before this test's first
        // click.
        clicks.setBoolean(null, true);
        backend = BackendServer.start(0);
        // From here on, waitFor's conditions run under this test's backend.
        server = backend;
        System.setProperty("selrelor.baseUrl", backend.baseUrl() + "/");
    }

    @After
    public void stopBackend() {
        // Runs after every test, whatever its outcome, and the next test starts a fresh server.
        backend.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The whole wait has a 10 s deadline measured by the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (server) {
                // The condition is checked while holding the server's lock, so it never sees a
                // request half answered.
                if (condition.getAsBoolean()) return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test once 10 s pass without the condition holding.
        throw new AssertionError("condition not met in time");
    }

    /** Logs a seeded user in as the login screen does: the token and user id the server issued are stored. */
    protected void logIn(String phone) throws Exception {
        // The phone goes in as userNameOrEmailAddress, with loginType 1.
        String body = "{\"userNameOrEmailAddress\":\"" + phone + "\",\"loginType\":1,\"password\":\"123456\"}";
        Request request = new Request.Builder().url(backend.baseUrl() + "/api/TokenAuth/Authenticate")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // Runs synchronously on the test thread, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Reads result.accessToken and result.userId from the reply; if result is missing,
            // this throws before anything is stored.
            JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("result");
            SPUtil.put(RuntimeEnvironment.getApplication(), "Token", result.get("accessToken").getAsString());
            SPUtil.put(RuntimeEnvironment.getApplication(), "UserId", result.get("userId").getAsLong());
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    protected static android.widget.TextView findText(android.view.View root, String text) {
        // isShown also requires every ancestor to be visible. The search goes depth first in child
        // order, so the earliest match in layout order wins.
        if (root instanceof android.widget.TextView && root.isShown() && ((android.widget.TextView) root).getText().toString().contains(text))
            return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The NumberPicker wheels under root, in layout order. */
    protected static java.util.List<android.widget.NumberPicker> wheels(android.view.View root) {
        java.util.List<android.widget.NumberPicker> out = new java.util.ArrayList<>();
        // A picker's own children are not searched.
        if (root instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) root);
        else if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(wheels(((android.view.ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The list row (the RecyclerView/ListView child) that shows the given text, or null. */
    protected static android.view.View findRow(android.view.View root, String text) {
        android.view.View v = findText(root, text);
        // Climbs from the matched text one parent at a time. If it reaches a parent that is not a
        // View before reaching any list, the result is null.
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView || v.getParent() instanceof android.widget.AbsListView))
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        return v;
    }

    /** The Activity the given one started last. */
    protected static String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns the class name from the component of the next intent in Robolectric's record of
        // started activities, or null when none is recorded.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** WeChat on the phone: its package, signed with the certificate the OpenSDK checks it by. */
    protected static void installWeChat() throws Exception {
        // The certificate string is read from the OpenSDK's own private field, so the installed
        // package passes the OpenSDK's signature check.
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        // Registering it with Robolectric's package manager makes WeChat appear installed to the
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** WeChat's answer as WeChat delivers it to the app's entry screen: the answer's bundle with WeChat's token, package and checksum. */
    protected static void answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        // Starts the entry activity with the answer plus the token, SDK version, package, content
        // and a checksum. The checksum is computed by com.tencent.mm.opensdk.channel.a.a.a from
        // that same content, version and package.
        start(entry, new Intent().putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm")));
    }
}
