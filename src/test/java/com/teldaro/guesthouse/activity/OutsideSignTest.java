/*
 * Runs the attendance screen in outside mode. The geocoder behind the screen is given fixed
 * addresses, so the listed places are known. Picking a place and tapping outside sign-in starts
 * the remark screen. Its submit sends the sign, and its result code is handed back by hand. The
 * single outside button turns to sign-out after a successful sign-in and back after sign-out. The
 * tests also cover the remark type rules, the rest-day question, a remark screen left while its
 * request is pending, and a refused sign that keeps the remark screen open.
 */
package com.teldaro.guesthouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;

import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Outside (field) signs: places near the fix by reverse geocoding, sign-in through the
 * remark screen at the server's time, sign-out, and the button that follows the last sign.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideSignTest extends SignScreenTest {

    /**
     * The remark type views in order; the last is the type that requires remark text.
     */
    private static final int[] TYPES = {R.id.tv_check1, R.id.tv_check2, R.id.tv_check3, R.id.tv_check4};

    @Test
    public void signsInWithARemarkThenOut() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        outsideMode("西湖文化广场", "杭州市下城区中山北路", "武林广场", "杭州市下城区武林广场1号");
        // Rows show each place's feature name, in the order given to the geocoder.
        assertEquals(Arrays.asList("西湖文化广场", "武林广场"), rows());
        tap(screen, R.id.ll_sign_outside_in);
        awaitToast("请先选择打卡点");

        Intent started = pickAndSign(1);
        OutSideSignRemarkActivity remark = start(OutSideSignRemarkActivity.class, started);
        // The time comes from the backend's clock, shown to the minute.
        assertEquals("2025-03-12 08:30", text(remark, R.id.tv_time));
        // The address line joins the place name and its address with a comma.
        assertEquals("武林广场,杭州市下城区武林广场1号", text(remark, R.id.tv_address));
        tap(remark, R.id.tv_submit);
        awaitToast("请选择外勤备注类型");
        // one type at a time; the fourth ("other") needs a remark
        for (int type : TYPES) {
            tap(remark, type);
            for (int other : TYPES) {
                assertEquals(other == type, remark.findViewById(other).isSelected());
            }
        }
        // Because the fourth type is left selected, submit then asks for remark text.
        tap(remark, R.id.tv_submit);
        awaitToast("外勤备注类型选中其它时，备注内容必填");
        ((EditText) remark.findViewById(R.id.et_remark)).setText("拜访客户");
        tap(remark, R.id.tv_submit);
        awaitResult(remark, "签到成功\n08:30:00\n");
        backFrom(remark, started);
        assertTrue(screen.findViewById(R.id.ll_sign_outside_in).isSelected());
        tap(screen, R.id.ll_sign_outside_in);
        awaitResult(screen, "签退成功\n08:30:00\n");
        // The label is awaited as it turns back to 外勤签到 after sign-out.
        await(() -> text(screen, R.id.tv_outside_sign).equals("外勤签到"));
    }

    @Test
    public void asksOnARestDayBeforeEachOutsideSign() throws Exception {
        open(SATURDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        outsideMode("西湖文化广场", "杭州市下城区中山北路");
        Intent started = pickAndSign(0);
        // Left while its answer is on the way: the rest-day question is not asked on a closed screen.
        OutSideSignRemarkActivity left = start(OutSideSignRemarkActivity.class, started);
        // A type is picked so that submit gets past the type check.
        tap(left, R.id.tv_check1);
        // The latest dialog before submit is kept, to show afterwards that no new one opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // The server object's monitor is held across submit and back, which the test relies on to
        // delay the answer until the screen has been left.
        synchronized (server) {
            tap(left, R.id.tv_submit);
            left.onBackPressed();
        }
        // Lets the held request and its answer run before the checks.
        AttendanceHistoryTest.settle();
        assertTrue(left.isFinishing());
        // The same latest dialog means the rest-day question was never shown on the finishing
        // screen.
        assertSame(before, ShadowDialog.getLatestDialog());

        // A fresh remark screen is built from the same started intent.
        OutSideSignRemarkActivity remark = start(OutSideSignRemarkActivity.class, started);
        tap(remark, R.id.tv_check1);
        tap(remark, R.id.tv_submit);
        confirm("今天休息，确认要继续打卡吗?");
        awaitResult(remark, "签到成功\n");
        backFrom(remark, started);
        tap(screen, R.id.ll_sign_outside_in);
        confirm("今天休息，确认要继续打卡吗?");
        awaitResult(screen, "签退成功\n");
    }

    @Test
    public void refusedSignKeepsTheRemarkScreen() throws Exception {
        // 李娜 signed in today on device-lina
        open(AppStart.WEDNESDAY_0830, 3, "李娜", "phone-new", 30.2795, 120.1620);
        outsideMode("滨江大厦", "杭州市上城区解放路88号");
        OutSideSignRemarkActivity remark = start(OutSideSignRemarkActivity.class, pickAndSign(0));
        tap(remark, R.id.tv_check2);
        tap(remark, R.id.tv_submit);
        awaitResult(remark, "签到失败\n【李娜】帐号已在另一手机打卡，\n不能在此手机再次打卡\n");
        closeResult(remark);
        // After the refusal is closed, the remark screen stays open so the sign can be tried
        // again.
        assertFalse(remark.isFinishing());
    }

    /** Closes the remark screen's success result; its result code refreshes the sign button. */
    private void backFrom(OutSideSignRemarkActivity remark, Intent started) throws InterruptedException {
        // Tapping the success result closes the remark screen.
        tap(remark, R.id.tv_sign_result);
        assertTrue(remark.isFinishing());
        // Only the result code is passed back; no result intent is sent.
        shadowOf(screen).receiveResult(started, shadowOf(remark).getResultCode(), null);
        // Awaited because the button changes only after the result has been handled.
        await(() -> text(screen, R.id.tv_outside_sign).equals("外勤签退"));
    }

    /** Switches the screen to outside mode with these places (name, address, ...) at the fix. */
    private void outsideMode(String... places) throws InterruptedException {
        List<Address> found = new ArrayList<>();
        // The places must come in name and address pairs; an odd count throws on places[i + 1].
        for (int i = 0; i < places.length; i += 2) {
            Address address = new Address(Locale.CHINA);
            address.setFeatureName(places[i]);
            address.setAddressLine(0, places[i + 1]);
            found.add(address);
        }
        // Reads the screen's geoCoder field and then that object's geocoder field; the shadow then
        // returns this list for the lookup.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "geoCoder"), "geocoder");
        shadowOf(geocoder).setFromLocation(found);
        tap(screen, R.id.ll_change_sign_type);
        // The mode label now names project mode, the mode the toggle would switch back to.
        await(() -> text(screen, R.id.tv_change_sign_type).equals("项目"));
        assertTrue(shown(screen, R.id.ll_outside_sign));
        assertEquals("外勤签到", text(screen, R.id.tv_outside_sign));
    }

    /** Picks the place and taps outside sign-in: the remark screen the server time starts. */
    private Intent pickAndSign(int row) throws InterruptedException {
        ((ListView) screen.findViewById(R.id.lv_sign)).performItemClick(null, row, row);
        tap(screen, R.id.ll_sign_outside_in);
        // peekNextStartedActivity waits without taking the intent; nextStarted then takes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }
}
