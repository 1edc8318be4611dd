/*
 * Drives the attendance screen through SignScreenTest's helpers. Each test opens the screen at a
 * fixed server clock, with a user id, a name, a device id and a location fix, then taps views by
 * id. It checks the result text, toasts, list rows and which sign buttons are selected. The
 * project sign-in tests cover success, refusal by device or by account, the rest-day question,
 * WiFi-only points and a fix that has drifted from the map. Other tests cover the more menu, the
 * calendar entry, uploading a picked point and reset location. Some tests open the screen a second
 * time, and the later steps read that second screen.
 */
package com.teldaro.guesthouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.SignAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

/**
 * Project sign-in and sign-out, uploading a sign point and the more menu, calendar
 * entry, WiFi refresh and reset location on the attendance screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSignTest extends SignScreenTest {

    @Test
    public void signsInThenOutAtTheNearestPoint() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        // The star marks the chosen row, and the nearest point is chosen before any tap; clicking
        // another row moves the star, as the WiFi test shows.
        assertEquals(Arrays.asList("*湖滨花园东门", "湖滨花园物业中心"), rows());
        // A selected sign button is how these tests see that a sign has been recorded.
        assertFalse(screen.findViewById(R.id.ll_sign_in).isSelected());

        tap(screen, R.id.ll_sign_in);
        // The expected text is the title and then the backend's time, each ending in a newline;
        // the time is the 08:30:00 the backend was started at.
        awaitResult(screen, "签到成功\n08:30:00\n");
        // the first sign-in before work starts brings a strive text
        assertTrue(shown(screen, R.id.tv_strive_sign_result_strive_title));
        assertTrue(screen.findViewById(R.id.ll_sign_in).isSelected());
        closeResult(screen);

        tap(screen, R.id.ll_sign_out);
        awaitResult(screen, "签退成功\n08:30:00\n");
        // The strive line does not follow a sign-out, even at the same early hour.
        assertFalse(shown(screen, R.id.tv_strive_sign_result_strive_title));
        assertTrue(screen.findViewById(R.id.ll_sign_out).isSelected());
    }

    @Test
    public void refusesAnAccountSignedOnAnotherPhoneAndAPhoneUsedByAnotherAccount() throws Exception {
        // 李娜 signed in today on device-lina
        open(AppStart.WEDNESDAY_0830, 3, "李娜", "phone-new", 30.2795, 120.1620);
        // Both directions are refused with the same account message; only the first word differs.
        tap(screen, R.id.ll_sign_in);
        awaitResult(screen, "签到失败\n【李娜】帐号已在另一手机打卡，\n不能在此手机再次打卡\n");
        closeResult(screen);
        tap(screen, R.id.ll_sign_out);
        awaitResult(screen, "签退失败\n【李娜】帐号已在另一手机打卡，\n不能在此手机再次打卡\n");

        // The reverse case: another account on the device 李娜 used. The sign-in button stays
        // unselected after the refusal.
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "device-lina", LAT1, LNG1);
        tap(screen, R.id.ll_sign_in);
        awaitResult(screen, "打卡失败\n该手机已被【李娜】打卡了，不能再使用其他账号打卡\n");
        assertFalse(screen.findViewById(R.id.ll_sign_in).isSelected());
    }

    @Test
    public void asksOnARestDayForEachDirection() throws Exception {
        // The rest-day question is asked again for sign-out; the answer given for sign-in is not
        // reused.
        open(SATURDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        tap(screen, R.id.ll_sign_in);
        confirm("今天休息，确认要继续打卡吗?");
        awaitResult(screen, "签到成功\n08:30:00\n");
        closeResult(screen);
        tap(screen, R.id.ll_sign_out);
        confirm("今天休息，确认要继续打卡吗?");
        awaitResult(screen, "签退成功\n08:30:00\n");
    }

    @Test
    public void wifiOnlyPointNeedsItsWifi() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        ((ListView) screen.findViewById(R.id.lv_sign)).performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("湖滨花园东门", "*湖滨花园物业中心"), rows());
        // the WiFi line of the upload pop-up shows the connection when it opens and on refresh
        connectWifi("Guest", "11:22:33:44:55:66");
        tap(screen, R.id.tv_attendance_more);
        tap(screen, R.id.tv_upload_location);
        assertEquals("已连接[Guest]", text(screen, R.id.tv_connect_wifi));
        tap(screen, R.id.ll_sign_in);
        awaitToast("此项目只限wifi打卡，请连接项目wifi【HB-Office】");
        assertEquals("", result(screen));

        // The new name and BSSID are only seen once the refresh re-reads the connection, so the
        // pop-up line changes without reopening it.
        connectWifi("HB-Office", "aa:bb:cc:dd:ee:02");
        tap(screen, R.id.tv_refresh_wifi);
        assertEquals("已连接[HB-Office]", text(screen, R.id.tv_connect_wifi));
        tap(screen, R.id.img_close_location_pop);
        tap(screen, R.id.ll_sign_in);
        awaitResult(screen, "签到成功\n");
    }

    @Test
    public void needsAPointAndAFixNearTheMap() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        // 110 m south-west of point 1, where the same points are listed
        moveTo(LAT1 - 0.00075, LNG1 - 0.00075);
        tap(screen, R.id.ll_sign_in);
        // The first try after the drift is refused and recentres the map, as the next assertion
        // shows.
        awaitToast("定位异常，请重新选择打卡点");
        assertEquals("", result(screen));
        // the map is centred on the new fix, so the next try signs there
        assertEquals(LAT1 - 0.00075, mapCentre().latitude, 1e-5);
        tap(screen, R.id.ll_sign_in);
        // The second try succeeds with no further move.
        awaitResult(screen, "签到成功\n");

        // far from every point: outside mode; back in project mode nothing can be picked
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", 30.25, 120.13);
        // Far from every point, the screen starts in outside mode by itself.
        assertTrue(shown(screen, R.id.ll_outside_sign));
        // The mode label names the mode the toggle would switch to, so back in project mode it
        // reads 外勤.
        tap(screen, R.id.ll_change_sign_type);
        assertEquals("外勤", text(screen, R.id.tv_change_sign_type));
        // No point is near, so the list is empty and each direction gives its own toast.
        assertEquals(0, rows().size());
        tap(screen, R.id.ll_sign_in);
        awaitToast("请先选择打卡点");
        tap(screen, R.id.ll_sign_out);
        awaitToast("请先选择签退点");
    }

    @Test
    public void uploadsAPointPickedOnTheMapForAProject() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        tap(screen, R.id.tv_attendance_more);
        tap(screen, R.id.tv_upload_location);
        // the pop-up shows as its animation starts
        ShadowLooper.idleMainLooper();
        tap(screen, R.id.tv_updoad_location_submit);
        awaitToast("请先选择要上传的打卡点");

        // a touch 100 px right of the map's centre: 0.00054° east at zoom 18
        int[] at = new int[2];
        // getLocationInWindow fills the map's top-left x and y; adding half the width and height
        // gives its centre in window coordinates.
        map().getLocationInWindow(at);
        // Only ACTION_DOWN is sent, and it goes through the decor view as a real touch would.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + map().getWidth() / 2f + 100, at[1] + map().getHeight() / 2f, 0));
        // The picked longitude is shown to four decimal places.
        assertEquals("120.1556", text(screen, R.id.tv_select_latlng));
        tap(screen, R.id.tv_updoad_location_submit);
        awaitToast("请设置打卡项目");

        tap(screen, R.id.tv_project);
        // The intent is kept so the search screen's result can be routed back with it.
        Intent search = nextStarted();
        ProjectSearchActivity projects = start(ProjectSearchActivity.class, search);
        ((EditText) projects.findViewById(R.id.et_search)).setText("湖滨");
        tap(projects, R.id.tv_search);
        ListView found = projects.findViewById(R.id.lv_refresh);
        // rows and the list's footer
        await(() -> found.getAdapter().getCount() > 1);
        found.performItemClick(null, 0, 0);
        tap(projects, R.id.tv_confirm);
        // The search screen's result code and intent are handed to the attendance screen by hand,
        // paired with the intent that started the search.
        shadowOf(screen).receiveResult(search, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        assertEquals("湖滨物业服务有限公司-湖滨花园项目", text(screen, R.id.tv_project));

        ((EditText) screen.findViewById(R.id.et_project_remark)).setText("东门岗亭 & 门卫");
        tap(screen, R.id.tv_updoad_location_submit);
        awaitToast("上传成功");
        // the new point, 52 m east, is listed once the screen locates again, the remark as its address
        tap(screen, R.id.img_reset_location);
        await(() -> rows().size() == 3);
        assertEquals(Arrays.asList("*湖滨花园东门", "湖滨花园项目", "湖滨花园物业中心"), rows());
        // The adapter's items are SignAddressDetail; item 1 is the uploaded point.
        assertEquals("东门岗亭 & 门卫", ((SignAddressInfo.SignAddressDetail) ((ListView) screen.findViewById(R.id.lv_sign)).getAdapter().getItem(1)).address);
    }

    @Test
    public void menuOpensSignPagesAndCalendarNeedsTablePower() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        String h5 = server.getBaseUrl() + "h5/";
        // The record page carries the user id twice, as userId and checkUserId, both 1 here.
        assertEquals(h5 + "sign/signRecord?userId=1&checkUserId=1", page(R.id.ll_sign_history));
        assertEquals(h5 + "sign/signRemind?userId=1", page(R.id.ll_sign_remind));
        // The calendar entry is awaited because it is not shown at once after opening.
        await(() -> shown(screen, R.id.tv_attendance_calendar));
        tap(screen, R.id.tv_attendance_calendar);
        assertEquals(AttendanceHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());

        open(AppStart.WEDNESDAY_0830, 3, "李娜", "phone-lina", 30.2795, 120.1620);
        assertFalse(shown(screen, R.id.tv_attendance_calendar));
    }

    @Test
    public void resetLocationMovesTheMapOnlyAfterMovingOver30m() throws Exception {
        open(AppStart.WEDNESDAY_0830, 1, "张伟", "phone-zhangwei", LAT1, LNG1);
        // 20 m north
        moveTo(LAT1 + 0.00018, LNG1);
        tap(screen, R.id.img_reset_location);
        ShadowLooper.idleMainLooper();
        // A tolerance of 1e-5° is about 1 m.
        assertEquals(LAT1, mapCentre().latitude, 1e-5);
        // 40 m on from the last fix
        moveTo(LAT1 + 0.00054, LNG1);
        tap(screen, R.id.img_reset_location);
        ShadowLooper.idleMainLooper();
        assertEquals(LAT1 + 0.00054, mapCentre().latitude, 1e-5);
    }

    /** Opens the more menu, taps the entry and returns the address the started web page loads. */
    private String page(int entry) {
        tap(screen, R.id.tv_attendance_more);
        assertTrue(shown(screen, R.id.rel_moreview));
        tap(screen, entry);
        assertFalse(shown(screen, R.id.rel_moreview));
        WebViewActivity page = start(WebViewActivity.class, nextStarted());
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void connectWifi(String ssid, String bssid) {
        // WifiInfo has no public constructor, so it is made through the shadow.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private TextureMapView map() {
        // The map view is taken as the first child of ll_map; the cast fails if anything else
        // comes first.
        return (TextureMapView) ((ViewGroup) screen.findViewById(R.id.ll_map)).getChildAt(0);
    }

    private LatLng mapCentre() {
        // The target of the current map status is the centre the assertions compare.
        return map().getMap().getMapStatus().target;
    }
}
