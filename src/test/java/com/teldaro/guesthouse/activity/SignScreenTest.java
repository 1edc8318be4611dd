/*
 * Shared base for the sign screen tests. open() starts the backend once per test, places the
 * phone, logs a user in and opens the attendance screen, then waits until its first answer is
 * shown. start() builds a screen from an intent another screen started. Every controller goes into
 * one list, so tearDown can end each screen's lifecycle before the backend stops. The static
 * helpers read texts, visibility, the sign list, the result pop-up and dialogs, and wait through
 * AppStart.waitFor so asynchronous answers can land.
 */
package com.teldaro.guesthouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.SignAddressInfo;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the sign screen tests: the backend, the app started as JS starts it, the
 * attendance screen, and reading what it shows.
 */
public abstract class SignScreenTest {

    /** Sign point 1 (湖滨花园东门); the WiFi-only point 2 (湖滨花园物业中心) is 161 m away. */
    static final double LAT1 = 30.2741, LNG1 = 120.1551;

    /** A rest day of project 101. */
    static final Clock SATURDAY_0830 = Clock.fixed(
            ZonedDateTime.of(2025, 3, 15, 8, 30, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai"));

    /**
     * Started by the first open() and reused by later calls in the same test, so several users or
     * phones share one backend. Subclasses read it directly.
     */
    BackendServer server;
    /**
     * The attendance screen from the latest open(). rows() reads its sign list.
     */
    AttendanceActivity screen;
    /**
     * Every controller built here, in build order, so tearDown can pause, stop and destroy each
     * one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // A test that never called open() leaves the server null.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The attendance screen of this user on this phone at this place, opened from JS once its
     * first answer (sign points, or outside mode when there are none) is shown. The phone opened
     * the screen here before, so the first fix fetches the points once.
     */
    AttendanceActivity open(Clock clock, int userId, String userName, String phone, double lat, double lng) throws Exception {
        if (server == null) {
            // Only the first call's clock is used. Later calls in the same test keep the running
            // server and its clock.
            server = AppStart.startBackend(clock);
        }
        AppStart.setDevice(phone, lat, lng);
        // Stores the same place as the last known location, so the screen treats the phone as
        // having been here before and fetches the points once on the first fix.
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "lastLocation", lat + "," + lng);
        ActivityController<MainActivity> main = AppStart.startApp(server, userId, userName);
        controllers.add(main);
        ActivityController<AttendanceActivity> attendance = AppStart.showClick(main.get(), "toAttendance", AttendanceActivity.class);
        controllers.add(attendance);
        screen = attendance.get();
        // Ready means at least one sign point row, or the sign type label reading the outside-mode
        // text. await fails the test if neither comes.
        await(() -> rows().size() > 0 || text(screen, R.id.tv_change_sign_type).equals("项目"));
        return screen;
    }

    /** A screen started by another one, as Android would build it from the started intent. */
    <T extends Activity> T start(Class<T> type, Intent started) {
        // Checks that the intent names the expected screen before building it, so a wrong
        // navigation fails here rather than later.
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        controllers.add(controller);
        return controller.get();
    }

    static Intent nextStarted() {
        // Returns and consumes the next intent started anywhere in the application. It gives null
        // once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The phone's fix moves (the next LocationClient.start() delivers it). */
    static void moveTo(double lat, double lng) {
        // Reuses the phone id already stored as ANDROID_ID, so only the position changes.
        AppStart.setDevice(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID), lat, lng);
    }

    static void tap(Activity activity, int id) {
        // Asserting performClick's return fails the test when the view has no click listener.
        assertTrue(activity.findViewById(id).performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // AppStart.waitFor returns false when the condition never holds, which fails the test
        // here.
        assertTrue(AppStart.waitFor(condition));
    }

    /** The rows of the sign list, "*" before the selected one. */
    List<String> rows() {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.lv_sign)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SignAddressInfo.SignAddressDetail row = (SignAddressInfo.SignAddressDetail) adapter.getItem(i);
            // Reads the adapter's items rather than its views, so the '*' follows the data's
            // isSelected flag.
            rows.add((row.isSelected ? "*" : "") + row.projectName);
        }
        return rows;
    }

    /** The texts of the sign result pop-up, "" while it is hidden. */
    static String result(Activity activity) {
        // Collects every text under the pop-up's root view through AppStart.screenText.
        return AppStart.screenText(activity.findViewById(R.id.rel_sign_result));
    }

    /** Waits for the sign result pop-up to start with this text. */
    static void awaitResult(Activity activity, String start) throws InterruptedException {
        await(() -> result(activity).startsWith(start));
    }

    /** Taps the pop-up's button and waits for its closing animation to end. */
    static void closeResult(Activity activity) throws InterruptedException {
        tap(activity, R.id.tv_sign_result);
        await(() -> !shown(activity, R.id.rel_sign_result));
    }

    static void awaitToast(String toast) throws InterruptedException {
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Confirms the shown question dialog after checking its text. */
    static void confirm(String question) throws InterruptedException {
        // Waits until the latest dialog is showing and its text holds the question as a whole line
        // between newlines. A question that is only part of another line does not match.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppStart.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\n" + question + "\n"));
        // Confirms through the dialog's own button, and fails if that button has no click
        // listener.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick());
    }
}
