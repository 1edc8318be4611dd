/*
 * Gives the screen tests a shared setup order. First the in-process backend starts with a clock,
 * then the device's id and last GPS fix are set. Next MainActivity launches and receives the URLs
 * and login info that the JS side sends. Finally a click starts a native screen, which is built
 * from the recorded intent. waitFor pumps the main looper while HTTP replies arrive, and
 * screenText flattens the visible texts for assertions or printing. The class's own test runs this
 * path with the real clock and prints the attendance screen, and main runs that test outside an
 * IDE.
 */
package com.teldaro.guesthouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.teldaro.guesthouse.rn.AIHFPageModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the README says: the backend replacement on 127.0.0.1, MainActivity, what the
 * JS bundle sends first, then prints what the attendance screen shows. Its static methods are the
 * setup the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** A Wednesday, before work starts, in the month the seeded records fall in. */
    public static final Clock WEDNESDAY_0830 = Clock.fixed(
            ZonedDateTime.of(2025, 3, 12, 8, 30, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai"));

    /**
     * Held in fields so tearDown can stop both even if the test fails midway. Each stays null when
     * the failure happens before it is created.
     */
    private BackendServer server;
    private ActivityController<MainActivity> main;

    /** The backend replacement on a free port of 127.0.0.1. */
    public static BackendServer startBackend(Clock clock) throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set right after start and before any screen sends a request, so every request sees this
        // clock.
        server.setClock(clock);
        return server;
    }

    /** This phone: its ANDROID_ID and its last known GPS fix. */
    public static void setDevice(String androidId, double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        // Written into the shadow secure settings, so any code that reads ANDROID_ID gets this
        // per-test value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Stamped with the current wall time, whatever clock the backend uses.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** MainActivity, then AIHFPage's updateUrl and saveLoginInfo as JS sends them after login. */
    public static ActivityController<MainActivity> startApp(BackendServer server, int userId, String userName) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The module is taken from the running React activity, so this lookup must come after
        // setup().
        AIHFPageModule page = (AIHFPageModule) ((ReactActivity) main.get()).getNativeModule("AIHFPage");
        WritableMap urls = Arguments.createMap();
        urls.putString("url", server.getBaseUrl());
        urls.putString("h5Url", server.getBaseUrl() + "h5/");
        // Passed a null promise, because nothing here reads a reply.
        page.updateUrl(urls, null);
        WritableMap login = Arguments.createMap();
        login.putInt("userId", userId);
        login.putString("userName", userName);
        login.putString("projectName", "湖滨花园");
        login.putBoolean("isShowSignUpload", true);
        page.saveLoginInfo(login, null);
        return main;
    }

    /** AIHFPage.showClick("toAttendance") as JS calls it, then the attendance screen it starts. */
    public static <T extends Activity> ActivityController<T> showClick(MainActivity main, String page, Class<T> screen) {
        ((AIHFPageModule) main.getNativeModule("AIHFPage")).showClick(page, Arguments.createMap(), (Promise) null);
        // Taken from the application shadow's queue of started activities. The screen is then
        // built from this very intent, so the extras the module set reach it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** Runs the main looper until the condition holds (the HTTP client answers on it), 5 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms sleeps cap the wait at about 5 s plus looper work. The condition is
        // checked before each round, so a condition that is already true returns without sleeping.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs whatever the final reply posted. Returning the condition, instead of
        // throwing, lets each caller decide whether a timeout is a failure.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** The texts a person sees on the screen, list rows included, one a line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Adapter views are walked through their adapters and not their children, so every row
        // appears even if it was never laid out. Each row view is created anew with a null
        // convertView.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The real clock here, unlike the fixed clock the screen tests use.
        server = startBackend(Clock.system(ZoneId.of("Asia/Shanghai")));
        setDevice("start-phone", 30.2741, 120.1551);
        main = startApp(server, 1, "张伟");
        final Activity screen = showClick(main.get(), "toAttendance", com.teldaro.guesthouse.activity.AttendanceActivity.class).get();
        final View list = screen.findViewById(R.id.lv_sign);
        // The result of the wait is ignored, so the screen is printed even if the list stayed
        // empty.
        waitFor(() -> ((AdapterView<?>) list).getAdapter().getCount() > 0);
        System.out.println("== Attendance screen (backend " + server.getBaseUrl() + ")");
        System.out.print(screenText(screen.getWindow().getDecorView()));
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    public static void main(String[] args) {
        // Exits with 0 only when every test passed, so a script can check the result.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }
}
