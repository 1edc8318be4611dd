/*
 * Calls the AIHFPage native module's methods directly, as JS would, inside the host that
 * RnHostTest starts. Each test then checks the effect: stored preferences, started screens
 * carrying the new-task flag, or a dialog that settles its promise. startApp runs before each
 * test, so every test gets a started host and a freshly looked-up module.
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.activity.AttendanceActivity;
import com.teldaro.guesthouse.activity.VideoViewActivity;
import com.teldaro.guesthouse.activity.WebViewActivity;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHFPageModuleTest extends RnHostTest {

    /**
     * The module found under its JS name once start() has run.
     */
    private AIHFPageModule page;

    @Before
    public void startApp() {
        start();
        page = module("AIHFPage");
    }

    @Test
    public void saveLoginInfoStoresTheUser() {
        // js builds the argument map as JS would pass it. The promise is null because none of
        // these results are read through one.
        page.saveLoginInfo(js("userId", 42, "userName", "张伟", "projectName", "湖滨花园", "isShowSignUpload", true), null);
        assertEquals("42", SharedPreferencesUtil.getString(app(), "userId"));
        assertEquals("张伟", SharedPreferencesUtil.getString(app(), "userName"));
        assertEquals("湖滨花园", SharedPreferencesUtil.getString(app(), "projectName"));
        assertTrue(SharedPreferencesUtil.getBoolean(app(), "isShowSignUpload"));
        // only a JS boolean counts
        page.saveLoginInfo(js("userId", 42, "userName", "张伟", "projectName", "湖滨花园", "isShowSignUpload", "true"), null);
        assertFalse(SharedPreferencesUtil.getBoolean(app(), "isShowSignUpload"));
    }

    @Test
    public void updateUrlStoresTheGivenServerUrls() {
        page.updateUrl(js("url", "http://10.0.0.5:8080/api/", "h5Url", "http://10.0.0.5:8080/h5/"), null);
        assertUrls("http://10.0.0.5:8080/api/", "http://10.0.0.5:8080/h5/");
        // A map holding only one key changes only that URL and keeps the other stored one.
        page.updateUrl(js("url", "http://10.0.0.6/api/"), null);
        assertUrls("http://10.0.0.6/api/", "http://10.0.0.5:8080/h5/");
        page.updateUrl(js("h5Url", "http://10.0.0.6/h5/"), null);
        assertUrls("http://10.0.0.6/api/", "http://10.0.0.6/h5/");
    }

    @Test
    public void showClickToAttendanceOpensTheAttendanceScreen() {
        // The calendar module handles toAttendance the same way.
        CalendarPageModule calendar = module("CalendarPage");
        page.showClick("toAttendance", js(), null);
        assertStarted(AttendanceActivity.class);
        calendar.showClick("toAttendance", js(), null);
        assertStarted(AttendanceActivity.class);
        // toHistory from either module starts nothing, so no intent is left after the two
        // attendance ones.
        page.showClick("toHistory", js(), null);
        calendar.showClick("toHistory", js(), null);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void showDialogResolvesThePromiseOnConfirm() {
        final List<Object> settled = new ArrayList<>();
        // Records whatever settles the promise, so the test can see it is neither settled early
        // nor rejected.
        page.showDialog(js("content", "今天已打卡"), new Promise() {
            @Override
            public void resolve(Object value) {
                settled.add(value);
            }

            @Override
            public void reject(String code, String message) {
                settled.add(code);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今天已打卡", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog offers only confirm; cancel is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertTrue(settled.isEmpty());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm closes the dialog and resolves the promise exactly once, with an empty string.
        assertEquals(Collections.singletonList(""), settled);
    }

    @Test
    public void openWebViewShowsThePage() {
        page.openWebView(js("url", "http://10.0.0.6/h5/signHistory"), null);
        assertEquals("http://10.0.0.6/h5/signHistory", assertStarted(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void openVideoViewPlaysTheVideo() {
        page.openVideoView(js("url", "http://10.0.0.6/v/intro.mp4", "coverImgUrl", "http://10.0.0.6/v/intro.jpg"), null);
        Intent intent = assertStarted(VideoViewActivity.class);
        assertEquals("http://10.0.0.6/v/intro.mp4", intent.getStringExtra("url"));
        assertEquals("http://10.0.0.6/v/intro.jpg", intent.getStringExtra("coverImgUrl"));
    }

    private Intent assertStarted(Class<?> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Every screen the module starts must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /**
     * Reads both URLs back through the same preference keys the module writes.
     */
    private static void assertUrls(String url, String h5Url) {
        assertEquals(url, SharedPreferencesUtil.getString(app(), "url"));
        assertEquals(h5Url, SharedPreferencesUtil.getString(app(), "h5Url"));
    }
}
