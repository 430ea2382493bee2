/*
 * Shared harness for the app tests. One BackEndStub is started while backEnd is still null, and
 * every test points MyApplication's base and WeChat URLs at it. Helpers start activities, click,
 * read text and poll. Network answers arrive through the main looper, so waitUntil idles it in a
 * loop until a condition holds or ten seconds pass. post talks to the back end in the app's own
 * framing, which lets tests set up accounts without screens.
 */
package com.zentafen.tqlm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.application.MyApplication;
import com.zentafen.tqlm.utils.Encrypt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackEndStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the back-end stand-in of stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so later test classes reuse the running stub while the field keeps its value.
     */
    protected static BackEndStub backEnd;

    @BeforeClass
    public static void startBackEnd() {
        if (backEnd == null) {
            backEnd = BackEndStub.start(0);
        }
    }

    @Before
    public void pointAtBackEnd() {
        // Reset before each test, since some tests point base_url elsewhere.
        MyApplication.base_url = backEnd.url();
        MyApplication.wx_url = backEnd.url();
    }

    /** Idles the main looper until the condition holds (Retrofit answers land there). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; the condition is checked after each idle, so one already met
        // returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The pause lets network threads post their answers before the next idle.
            Thread.sleep(10);
        }
    }

    /** Idles the main looper for a while, so that late answers and cancellations land. */
    protected static void idleFor(long millis) throws Exception {
        // Only the clock is checked, so this idles for about millis.
        final long end = System.currentTimeMillis() + millis;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Opens a screen and leaves it while the back end holds its answers back, then lets them land. */
    protected static <T extends Activity> T leaveWhilePending(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller;
        // The screen is built and destroyed while this thread holds the backEnd monitor; its
        // answers are then given a second to land on the destroyed activity.
        synchronized (backEnd) {
            controller = Robolectric.buildActivity(type, intent).setup();
            controller.pause().stop().destroy();
        }
        idleFor(1000);
        // The returned activity is already destroyed.
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling runs the work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts fields to the back end in the app's framing and returns the decoded answer. */
    protected static JSONObject post(String endpoint, JSONObject fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.url() + endpoint).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        // The fields JSON is encoded with Encrypt and sent in UTF-8 as field a of a JSON body.
        out.write(new JSONObject().put("a", Encrypt.encode(fields.toString())).toString().getBytes("UTF-8"));
        out.close();
        // The delimiter \A makes next() return the whole stream.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        String result = scanner.next();
        scanner.close();
        // Anything before the first brace is skipped; the data field is decoded back to JSON.
        String data = new JSONObject(result.substring(result.indexOf("{"))).getString("data");
        return new JSONObject(Encrypt.decode(data));
    }

    /** Registers a new user on the back end and logs it in through LoginActivity; returns its phone. */
    protected static String logInNewUser(String password) throws Exception {
        // The 139 prefix keeps these numbers apart from AccountTest's 138 ones.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        post("smsSend.php", new JSONObject().put("a", phone));
        post("register.php", new JSONObject().put("a", phone).put("b", backEnd.lastSmsCode(phone)).put("c", password));
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.account_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        // Login finishes from a network callback, so it is polled.
        click(login, R.id.login_text);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return phone;
    }

    protected static void waitForToast(final String expected) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast counts; an earlier match that a later toast replaced
                // fails.
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
