/*
 * Opens the history screen through the attendance screen's calendar entry and works it by touch.
 * pickMonth turns the year and month LoopView wheels one item per simulated drag, and tapDay sends
 * a down and an up to a day cell. After each step, settle waits for the HTTP client's executor and
 * the main looper to go quiet. Day marks are read from the colour spans in each cell's time text
 * and mapped to tag indexes. The Paint shadow gives text real bounds so the wheels have items to
 * move. The helpers are public and static, so the editor test reuses the same navigation.
 */
package com.teldaro.guesthouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.lidroid.xutils.HttpUtils;
import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.view.Loopview.LoopView;
import com.teldaro.guesthouse.view.calender.CalenderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The history screen as the attendance screen's calendar entry opens it, against the backend
 * fixed at 2025-03-12 08:30. The screen opens on the device's (real) month, so the tests pick the
 * seeded month on the title's year/month wheel, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceHistoryTest.TextBounds.class)
public class AttendanceHistoryTest {

    /**
     * Robolectric's legacy Paint measures every text as 0 x 0, which leaves the LoopView wheel
     * without items to turn: here each character takes a textSize square.
     */
    @Implements(Paint.class)
    public static class TextBounds extends ShadowPaint {
        /**
         * The real Paint behind this shadow, kept so that its text size can be read.
         */
        @RealObject
        Paint paint;

        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // For example, a text size of 20 and a three-character range give the bounds (0, -20)
            // to (60, 0): 60 wide and 20 above the baseline.
            int size = (int) paint.getTextSize();
            bounds.set(0, -size, size * (end - start), 0);
        }
    }

    /** ColorUtils' mark colours of the tags "0" to "3". */
    private static final List<Integer> TAG_COLORS = Arrays.asList(0xFFFC3E4B, 0xFF3E8EFC, 0xFFFF9800, 0xFF4CAF50);

    /**
     * Both are set by start; tearDown assumes start ran and fails on null otherwise.
     */
    private BackendServer server;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private AttendanceHistoryActivity start(int userId, String name) throws Exception {
        server = AppStart.startBackend(AppStart.WEDNESDAY_0830);
        AppStart.setDevice("phone-" + userId, 30.2741, 120.1551);
        main = AppStart.startApp(server, userId, name);
        // Each user gets its own device id, made from the user id.
        return openHistory(main.get());
    }

    /** The attendance screen, its calendar entry (shown with table power), the history screen it starts. */
    public static AttendanceHistoryActivity openHistory(MainActivity main) throws Exception {
        Activity attendance = AppStart.showClick(main, "toAttendance", AttendanceActivity.class).get();
        View entry = attendance.findViewById(R.id.tv_attendance_calendar);
        // The entry becomes visible only after the attendance screen's data has arrived, so the
        // click waits for it.
        assertTrue(AppStart.waitFor(() -> entry.getVisibility() == View.VISIBLE));
        entry.performClick();
        Intent started = shadowOf(attendance).getNextStartedActivity();
        AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class, started).setup().get();
        // Lets the history screen's first month load finish before the caller asserts anything.
        settle();
        return history;
    }

    /**
     * Waits until no request of the HTTP client is running or its answer waiting on the main
     * looper (the first 20 ms let a request just sent reach a worker thread).
     */
    public static void settle() throws InterruptedException {
        // The executor comes from a private static field of the HTTP client. No active worker and
        // an idle main looper together mean that no request is running and no reply is waiting.
        ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
        Thread.sleep(20);
        assertTrue(AppStart.waitFor(() -> http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
    }

    /** Opens the title's year/month wheels, turns them to year and month, confirms. */
    public static void pickMonth(Activity history, int year, int month) throws Exception {
        history.findViewById(R.id.ll_calender_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its wheels, so their heights are known before turning.
        ShadowLooper.idleMainLooper();
        // The number of turns is the target minus the shown year. For example, a target one year
        // before the shown year gives -1, one drag the other way.
        turn(dialog.findViewById(R.id.loopview_left), year - Integer.parseInt(text(history, R.id.tv_calender_title_year)));
        // The month title has a suffix, which is stripped before parsing.
        turn(dialog.findViewById(R.id.loopview_right), month - Integer.parseInt(text(history, R.id.tv_calender_title_month).replace("月", "")));
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
    }

    /**
     * A finger drags the wheel one item at a time (up for later items); a frame is drawn after
     * each, as the wheel takes its item while drawing; then its item report runs (200 ms later).
     */
    private static void turn(LoopView wheel, int items) throws Exception {
        Canvas frame = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // maxTextHeight is an int field. With a value of 20, each drag covers 50 px.
        float pitch = (int) ReflectionHelpers.getField(wheel, "maxTextHeight") * 2.5f;
        float middle = wheel.getHeight() / 2f;
        for (int i = 0; i < Math.abs(items); i++) {
            // For a positive count the finger goes down one pitch below the middle, and for a
            // negative count one pitch above it. The move back to the middle then travels one
            // pitch in the matching direction.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, middle + Math.signum(items) * pitch, 0));
            // The event times lie 5 s apart, so the finger moves slowly and not as a swipe.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, 10, middle, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, 10, middle, 0));
            // mFuture becomes null once the wheel's scroll task after the release ends, and only
            // then is the frame drawn.
            assertTrue(AppStart.waitFor(() -> ReflectionHelpers.getField(wheel, "mFuture") == null));
            wheel.draw(frame);
        }
        // Advancing the looper clock by 300 ms runs the delayed report without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The visible cell of this day of the shown month. */
    public static View cell(Activity history, int day) {
        ViewGroup rows = history.findViewById(R.id.linear_dayofmonth_content);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // Only visible cells count, and the day number is compared as text.
                if (cell.getVisibility() == View.VISIBLE && ((TextView) cell.findViewById(R.id.tv_number)).getText().toString().equals("" + day)) {
                    return cell;
                }
            }
        }
        // A missing day fails here with its number, not with a null pointer later.
        throw new AssertionError("no day " + day);
    }

    /** The marks under days 1..last, as the tags they stand for (by colour), comma separated. */
    public static String marks(Activity history, int last) {
        StringBuilder out = new StringBuilder();
        for (int day = 1; day <= last; day++) {
            CharSequence time = ((TextView) cell(history, day).findViewById(R.id.tv_time)).getText();
            // Text without spans adds nothing, so a day without marks appears as an empty slot
            // between commas.
            if (time instanceof Spanned) {
                for (ForegroundColorSpan span : ((Spanned) time).getSpans(0, time.length(), ForegroundColorSpan.class)) {
                    // indexOf gives -1 for a colour outside the list, so an unknown mark shows up
                    // as -1 in the result.
                    out.append(TAG_COLORS.indexOf(span.getForegroundColor()));
                }
            }
            // Commas separate days 1 to last with none after the last day; for example, 10 days
            // without marks give nine commas.
            out.append(day < last ? "," : "");
        }
        return out.toString();
    }

    /** Taps a day cell as a finger does and waits for its details. */
    public static void tapDay(Activity history, int day) throws Exception {
        View cell = cell(history, day);
        // The touch events go to the cell itself, so the cell's own touch handling runs and not
        // just performClick.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The day's details as shown: date, state, schedule, sign-in/out address, remark. */
    public static String details(Activity history) {
        return text(history, R.id.tv_select_date) + "|" + text(history, R.id.tv_sign_state) + "|" + text(history, R.id.tv_scheduling_work)
                + "|" + text(history, R.id.tv_sign_in_address) + "|" + text(history, R.id.tv_sign_out_address) + "|" + text(history, R.id.tv_abnormal_remark);
    }

    @Test
    public void monthMarksDayDetailsAndSignTimes() throws Exception {
        AttendanceHistoryActivity history = start(1, "张伟");
        pickMonth(history, 2025, 2);
        assertEquals("2025 2月", text(history, R.id.tv_calender_title_year) + " " + text(history, R.id.tv_calender_title_month));
        // Ten days without any marks give nine commas.
        assertEquals(",,,,,,,,,", marks(history, 10));
        // The right arrow loads March: [in, out] 3 on time, 2 late/early, 1 missing; [0, 0] absent;
        // a third 3 for an outside sign; the 8th, a rest day without signs, has no entry.
        history.findViewById(R.id.img_calender_right).performClick();
        settle();
        assertEquals("3月", text(history, R.id.tv_calender_title_month));
        // Each slot lists tag indexes in span order. Days 1 to 3 are empty, and day 8 is empty as
        // well.
        assertEquals(",,,1,1,0,0,,3,2,1,2,", marks(history, 13));

        tapDay(history, 4);
        assertEquals("2025-03-04|迟到，正常|湖滨花园项目 09:00-18:00|杭州市上城区湖滨路1号|杭州市上城区湖滨路9号|地铁故障，晚到12分钟", details(history));
        // The selected cell's number turns white.
        assertEquals(Color.WHITE, ((TextView) cell(history, 4).findViewById(R.id.tv_number)).getCurrentTextColor());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_abnormal_remark_edit).getVisibility());

        history.findViewById(R.id.ll_to_sign_date).performClick();
        // Built from the history screen's next started intent, so it shows the selected day's sign
        // times.
        Activity signDate = Robolectric.buildActivity(SignDateActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("签到: 09:12:03|签退: 18:01:09", text(signDate, R.id.tv_sign_in) + "|" + text(signDate, R.id.tv_sign_out));

        // A day with no schedule clears the details and hides the edit entry.
        tapDay(history, 8);
        assertEquals("选中的日期尚未排班", ShadowToast.getTextOfLatestToast());
        assertEquals("|||||", details(history));
        assertEquals(View.GONE, history.findViewById(R.id.tv_abnormal_remark_edit).getVisibility());
    }

    @Test
    public void lastMonthOfTheWheelAndAFailedMonth() throws Exception {
        AttendanceHistoryActivity history = start(1, "张伟");
        // The right arrow stops at the wheel's last year, whose wheel then opens on it.
        ((CalenderView) history.findViewById(R.id.calenderView)).change("2049", "12");
        history.findViewById(R.id.img_calender_right).performClick();
        // The title is unchanged after the right arrow, which shows that it stops at the last
        // month.
        assertEquals("2049 12月", text(history, R.id.tv_calender_title_year) + " " + text(history, R.id.tv_calender_title_month));
        history.findViewById(R.id.ll_calender_title).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        assertTrue(wheels.isShowing());
        // A wheel keeps the list it is given, whichever setItems came before.
        LoopView wheel = wheels.findViewById(R.id.loopview_left);
        // A copy, so the setItems calls below receive a list other than the wheel's current one.
        List<String> years = new ArrayList<>(wheel.items);
        wheel.setItems(years);
        wheel.setItems(years, 0, years);
        // After both calls the passed list still holds all 50 years.
        assertEquals(50, years.size());
        wheels.findViewById(R.id.tv_cancel).performClick();

        // A month that fails to load says so and takes its loading dialog away.
        server.stop();
        history.findViewById(R.id.img_calender_left).performClick();
        // Captured before settle, while the loading dialog is still the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        settle();
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // An identity check: the loading dialog is a new dialog, not the wheel dialog again.
        assertTrue(loading != wheels && !loading.isShowing());
    }

    @Test
    public void flungMonthWheelCoastsThenSnapsToAMonth() throws Exception {
        AttendanceHistoryActivity history = start(1, "张伟");
        String before = text(history, R.id.tv_calender_title_month);
        history.findViewById(R.id.ll_calender_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        LoopView wheel = dialog.findViewById(R.id.loopview_right);
        // One item's height is maxTextHeight times lineSpacingMultiplier. The gesture runs from
        // one item above the middle to one item below it.
        float itemHeight = (int) ReflectionHelpers.getField(wheel, "maxTextHeight") * (float) ReflectionHelpers.getField(wheel, "lineSpacingMultiplier");
        float middle = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, middle - itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, middle, 0));
        // 10 ms between events makes a fast swipe, unlike the slow drags in turn.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, middle + itemHeight, 0));
        // the coasting, then the snap it asks for
        assertTrue(AppStart.waitFor(() -> ReflectionHelpers.getField(wheel, "mFuture") == null && shadowOf(Looper.getMainLooper()).isIdle()));
        // The scroll's remainder modulo the item height. A value near 0 and one near itemHeight
        // both mean the wheel is aligned; for example, 0.4 and itemHeight - 0.4 both pass.
        float offset = (int) ReflectionHelpers.getField(wheel, "totalScrollY") % itemHeight;
        assertTrue(offset + " px off an item", Math.min(Math.abs(offset), itemHeight - Math.abs(offset)) < 1);
        // Drawing a frame lets the wheel take the item it stopped on, and the delayed report then
        // runs in the 300 ms of looper time.
        wheel.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        // The month must differ, but which month it becomes depends on how far the wheel coasted.
        assertTrue(!before.equals(text(history, R.id.tv_calender_title_month)));
    }

    @Test
    public void teamPageSwitchesTheEmployee() throws Exception {
        AttendanceHistoryActivity history = start(1, "张伟");
        WebView page = history.findViewById(R.id.webview);
        history.findViewById(R.id.tv_team).performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        // The team page URL is the base from IP with the user id, the project name and an app type
        // appended.
        assertEquals(new IP().getSignTeamDetail() + "1&projectName=湖滨花园&appType=ANDROID", shadowOf(page).getLastLoadedUrl());

        // The page calls APP.showToast with the employee and day it picked.
        ((AttendanceHistoryActivity) shadowOf(page).getJavascriptInterface("APP"))
                .showToast("{\"page\":\"1\",\"checkUserId\":\"2\",\"checkUserName\":\"王芳\",\"mouth\":\"2025-03-05\"}");
        settle();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.scrollView).getVisibility());
        assertEquals("王芳", text(history, R.id.tv_name));
        assertEquals("2025 3月", text(history, R.id.tv_calender_title_year) + " " + text(history, R.id.tv_calender_title_month));
        // Marks are now those of the picked employee; a slot such as 01 comes from two spans in
        // one cell.
        assertEquals(",,,01,01,13,2", marks(history, 7));
        assertEquals(Color.WHITE, ((TextView) cell(history, 5).findViewById(R.id.tv_number)).getCurrentTextColor());
        // The trailing empty fields mean there is no sign-out address and no remark for that day.
        assertEquals("2025-03-05|迟到，下班缺卡|湖滨花园项目 09:00-18:00|杭州市上城区湖滨路1号||", details(history));
    }

    @Test
    public void withoutPowersNoTeamSearchOrEdit() throws Exception {
        AttendanceHistoryActivity history = start(2, "王芳");
        // A user without the powers gets no search icon.
        assertEquals(View.GONE, history.findViewById(R.id.img_search).getVisibility());
        history.findViewById(R.id.tv_team).performClick();
        assertEquals("您没权限看团队考勤", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.findViewById(R.id.webview).getVisibility());

        pickMonth(history, 2025, 3);
        tapDay(history, 4);
        assertEquals("2025-03-04|上班缺卡，早退|湖滨花园项目 09:00-18:00||杭州市上城区湖滨路1号|", details(history));
        // Even on a scheduled day, the edit entry stays hidden for this user.
        assertEquals(View.GONE, history.findViewById(R.id.tv_abnormal_remark_edit).getVisibility());
    }
}
