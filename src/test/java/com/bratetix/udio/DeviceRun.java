package com.bratetix.udio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.SplashActivity;
import com.bratetix.udio.requestService.RequestQueueSingleton;
import com.bratetix.udio.utilities.Constant;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AppRun on a device as a person has it: a camera app, a camera folder, spinners that report a
 * selection as Android does; plus the steps of answering the camera, gallery, crop and picker
 * screens, and calls made with a user's bearer token.
 */
public abstract class DeviceRun extends AppRun {
    /** The backend replacement serves a whole test class, so each account and vehicle gets numbers of its own. */
    private static final AtomicInteger SEQ = new AtomicInteger(new Random().nextInt(8_000_000));

    /** The bearer token the test calls with, and the last new account's email. */
    protected String token, email;

    @Before
    public void device() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a device the public folders (DCIM) lie in external storage, where FileProvider looks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        forgetFileProviderRoots();
        // Robolectric otherwise calls a spinner's listener on every setSelection, even from inside that listener.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the storage roots of its first use in a static; each Robolectric test has other folders. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account (own email and phone number); returns its bearer token. */
    protected String newAccount(String name) {
        int n = SEQ.incrementAndGet();
        email = name.toLowerCase().replace(' ', '.') + n + "@example.com";
        return signUp(name, email, String.valueOf(710_000_000 + n), "secret1");
    }

    /** A new account, signed in on the device as after an earlier login. */
    protected void signIn(String name) {
        token = newAccount(name);
        new SharedPreferenceReader(app()).setConfiguration(Constant.KEY_GENERAL_TOKEN, token);
    }

    /** A new user signed in, the app started, Home shown with the user's name. */
    protected HomeActivity home(String name) {
        signIn(name);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return loaded(next(HomeActivity.class));
    }

    /**
     * Home once it has loaded, as a person waits for it: the user's name shows and nothing is in
     * flight (its answers also reach a profile or vehicle list opened on top of it).
     */
    protected static HomeActivity loaded(HomeActivity home) {
        TextView name = home.findViewById(R.id.lbl_userName);
        waitFor("Home loaded", () -> name.getText().length() > 0 && inFlight() == 0);
        return home;
    }

    /** The app's Volley requests not yet answered. */
    private static int inFlight() {
        try {
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(RequestQueueSingleton.getInstance(app()).getRequestQueue());
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registration number of its own, e.g. "CAB1234". */
    protected static String regNo(String letters) {
        return letters + (1000 + SEQ.incrementAndGet() % 9000);
    }

    /** Waits for a shown dialog with this text and presses its main button. */
    protected static void close(String text) {
        waitFor(text, () -> shownWith(text) != null);
        Dialog d = shownWith(text);
        if (d instanceof MaterialDialog) ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        else d.dismiss();
    }

    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    /** Presses the button with this label on the dialog on top. */
    protected static void press(String label) {
        View button = find(dialog().getWindow().getDecorView(), label);
        ShadowDialog.reset();
        button.performClick();
    }

    protected static View find(View v, String label) {
        if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** Picks an item of a spinner as a person would, once the screen has filled it. */
    protected static void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(item, () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        waitFor(item + " shown", () -> spinner.getSelectedView() != null && texts(spinner.getSelectedView()).contains(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        return -1;
    }

    /** Answers the screen's request for a result (gallery, crop, picker) as the app that took it would. */
    protected static void answer(Activity screen, String action, Intent data) {
        shadowOf(screen).receiveResult(request(screen, action).intent, Activity.RESULT_OK, data);
    }

    /** Answers the camera as the device's camera app would: the photo goes to the file the screen named. */
    protected static void takePhoto(Activity screen) {
        ShadowActivity.IntentForResult request = request(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        assertTrue(image("photo.png", 0xff00ff00).renameTo(photo));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static ShadowActivity.IntentForResult request(Activity screen, String action) {
        ShadowActivity.IntentForResult request;
        do {
            waitFor(action, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction() != null ? request.intent.getAction()
                : request.intent.getComponent() == null ? null : request.intent.getComponent().getClassName()));
        return request;
    }

    /** A small image file, as a gallery or camera would hold. */
    protected static File image(String name, int color) {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** A call to the backend replacement with the user's token: GET without a form, else a form POST. */
    protected String call(String path, String... form) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < form.length; i += 2)
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            return send(path, form.length == 0 ? null : "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON POST with the user's token, as the app sends a trip. */
    protected String json(String path, String body) {
        try {
            return send(path, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A multipart POST with the image part "avatar", as the app uploads pictures. */
    protected String upload(String path, File image) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--b\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(java.nio.file.Files.readAllBytes(image.toPath()));
            body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
            return send(path, "multipart/form-data; boundary=b", body.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String send(String path, String type, byte[] body) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.api_base_uri) + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (type != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
