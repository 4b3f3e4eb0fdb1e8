package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.requestService.RequestQueueSingleton;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app's screens under Robolectric as Android would start them, against the backend
 * replacement, which each test class starts in-process on the port that the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static StubServer server;
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void startHost() throws java.io.IOException {
        // What a device does at start that Robolectric leaves out: it installs no content provider
        // (the Facebook SDK initialises through one), and Fresco's SoLoader needs a library folder.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        app().getApplicationInfo().nativeLibraryDir = java.nio.file.Files.createTempDirectory("lib").toString();
        if (server == null) server = StubServer.start(Uri.parse(app().getString(R.string.api_base_uri)).getPort());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Stops the app's request queue and forgets it, so that no answer reaches the next test's
     * screens and no request left in flight holds back an identical one there.
     */
    @After
    public void dropRequestQueue() throws ReflectiveOperationException {
        // Screens left open would still take the answers that the services hand to visible screens.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                controller.destroy();
            }
        }
        opened.clear();
        RequestQueueSingleton.getInstance(app()).getRequestQueue().stop();
        java.lang.reflect.Field instance = RequestQueueSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where the app's timers and Volley's answers land, until cond holds. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        for (int i = 0; !cond.getAsBoolean(); i++) {
            if (i > 400) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits until the app starts a screen, checks that it is the expected one and opens it; the
     * screen left behind is paused and stopped (destroyed if it finished), as Android does.
     */
    protected static <T extends Activity> T next(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (!opened.isEmpty()) {
            ActivityController<?> behind = opened.get(opened.size() - 1);
            behind.pause().stop();
            if (behind.get().isFinishing()) opened.remove(opened.size() - 1).destroy();
        }
        return open(screen, intent);
    }

    /** The back key: the screen on top closes and the one under it shows again. */
    protected static void back() {
        ActivityController<?> top = opened.remove(opened.size() - 1);
        top.get().onBackPressed();
        top.pause().stop().destroy();
        opened.get(opened.size() - 1).restart().resume();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The dialog on top, once one shows. */
    protected static Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown message with this text and presses its main button (its OK). */
    protected static void close(String text) {
        waitFor(text, () -> shownWith(text) != null);
        Dialog d = shownWith(text);
        if (d instanceof MaterialDialog) ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        else find(d.getWindow().getDecorView(), "OK").performClick();
    }

    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** All texts shown in a view tree, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    /** The view in a tree that shows this label. */
    protected static View find(View v, String label) {
        if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** A registered account on the backend replacement, made through its phone check; returns a bearer token. */
    protected static String signUp(String name, String email, String phone, String password) {
        form(null, "api/Account/ValidatePhoneNumber", "PhoneNumber", phone);
        form(null, "api/Account/GetPhoneNumberToken", "PhoneNumber", phone, "Token", server.sms.lastCode(phone));
        form(null, "api/Account/Register", "FullName", name, "Email", email, "PhoneNumber", phone, "Password", password,
                "ConfirmPassword", password, "Gender", "Male");
        String answer = form(null, "token", "grant_type", "password", "username", email, "password", password);
        return answer.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
    }

    /** A form POST to the backend replacement, made as the holder of token when one is given. */
    protected static String form(String token, String path, String... form) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        return send("POST", token, path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected static String get(String token, String path) {
        return send("GET", token, path, null, null);
    }

    /** A JSON POST, as the app sends a trip. */
    protected static String json(String token, String path, String body) {
        return send("POST", token, path, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The server's answer to a call, made as the holder of token when one is given. */
    protected static String send(String method, String token, String path, String type, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.api_base_uri) + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
