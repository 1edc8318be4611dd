/*
 * Drives the staff and project search screens end to end under Robolectric against a local
 * backend. start() brings up the backend, places the phone and logs the app in, and tearDown()
 * stops both, so every test has to call start() first. The static helpers rows, search and pick
 * read and drive a search screen through the view ids it shares with the others, and dragToEnd
 * feeds RefreshLayout a touch sequence that asks for the next page. Each test ends by handing the
 * search screen's result back to the screen that started it with receiveResult, so the pick is
 * checked where it lands.
 */
package com.teldaro.guesthouse.activity;

import static com.teldaro.guesthouse.activity.AttendanceHistoryTest.marks;
import static com.teldaro.guesthouse.activity.AttendanceHistoryTest.settle;
import static com.teldaro.guesthouse.activity.AttendanceHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Staff search from the history screen, project search from the attendance screen's sign
 * point upload: search, more pages, pick, and the pick back on the screen that started it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceHistoryTest.TextBounds.class)
public class SearchScreensTest {

    /**
     * Set by start(). The first test replaces it mid-test with a new server on the same port, so
     * tearDown stops the live one.
     */
    private BackendServer server;
    /**
     * Set by start(). tearDown assumes it is non-null, so a test that skipped start() would fail
     * there.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private MainActivity start() throws Exception {
        // The fixed clock makes the backend's answers, and so the asserted marks, the same on
        // every run.
        server = AppStart.startBackend(AppStart.WEDNESDAY_0830);
        AppStart.setDevice("phone-1", 30.2741, 120.1551);
        // Logs the app in as user 1 and keeps the controller so tearDown can end the main screen.
        main = AppStart.startApp(server, 1, "张伟");
        return main.get();
    }

    /** The list's rows, without RefreshLayout's load-more footer. */
    static String rows(Activity search) {
        ListView list = search.findViewById(R.id.lv_refresh);
        StringBuilder out = new StringBuilder();
        // ListView counts footer views in getCount(). With 20 rows and one footer, getCount() is
        // 21 and the loop reads indexes 0 to 19.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Builds each row view fresh from the adapter instead of reading on-screen children,
            // so rows scrolled out of view are read too. Each name ends with ';', so callers split
            // on it or compare with a trailing ';'.
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return out.toString();
    }

    /** Types the keyword and taps search. */
    static void search(Activity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // settle() lets the request and its answer finish before the caller reads the rows.
        search.findViewById(R.id.tv_search).performClick();
        settle();
    }

    /** Taps the row, then the confirm button. */
    static void pick(Activity search, int row) {
        ListView list = search.findViewById(R.id.lv_refresh);
        // Uses the laid-out child at that index, so the row must be on screen. Position and id are
        // both the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        search.findViewById(R.id.tv_confirm).performClick();
    }

    /** A finger drags the list up to its end and on: RefreshLayout's load-more gesture. */
    private static void dragToEnd(Activity search) throws Exception {
        View layout = search.findViewById(R.id.refreshLayout);
        // The gesture starts at y=290. The moves then run from 190 down to -1410 in 100-pixel
        // steps, 17 in all, each timed at 290 - y (100 to 1700 ms), before the release at -1500 at
        // 1800 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 290, 0));
        for (int y = 190; y >= -1500; y -= 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 290 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing past the end is what fires load-more, and settle() then waits for the page
        // request.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 1800, MotionEvent.ACTION_UP, 100, -1500, 0));
        settle();
    }

    @Test
    public void staffSearchLoadsMoreAndSwitchesTheHistory() throws Exception {
        AttendanceHistoryActivity history = AttendanceHistoryTest.openHistory(start());
        // Sets the month whose calendar marks are checked after the pick.
        AttendanceHistoryTest.pickMonth(history, 2025, 3);
        history.findViewById(R.id.img_search).performClick();
        // The history screen only starts an intent. The test builds the search screen from it and
        // keeps it so receiveResult can match the request later.
        Intent request = shadowOf(history).getNextStartedActivity();
        AttendanceSearchActivity search;
        // The backend answers under its own lock: held here, the first page comes after the
        // screen's first layout (where RefreshLayout finds its list), as on a phone.
        synchronized (server) {
            search = Robolectric.buildActivity(AttendanceSearchActivity.class, request).setup().get();
        }
        settle();
        // The first page holds 20 rows.
        assertEquals(20, rows(search).split(";").length);
        // A page that fails to load is asked for again by the next drag.
        int port = server.getPort();
        // With the server down, the next load-more fails. The port is kept so a new server can
        // come back where the screen already sends its requests.
        server.stop();
        dragToEnd(search);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(20, rows(search).split(";").length);
        server = BackendServer.start(port);
        // The restarted server gets the same fixed clock as the first.
        server.setClock(AppStart.WEDNESDAY_0830);
        // Company 1 has 23 staff: dragging past the end of the first 20 loads the other 3.
        dragToEnd(search);
        assertEquals(23, rows(search).split(";").length);
        assertTrue(rows(search).endsWith("何倩;吕斌;施雨;"));

        // Confirm with no row picked only shows a toast.
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        // The keyword narrows the list to a single staff member.
        search(search, "王");
        assertEquals("王芳;", rows(search));
        pick(search, 0);
        ShadowActivity picked = shadowOf(search);
        // Result code 2 with the name and id extras is what the history screen reads back.
        assertEquals(2, picked.getResultCode());
        assertEquals("王芳 2", picked.getResultIntent().getStringExtra("name") + " " + picked.getResultIntent().getStringExtra("id"));

        // Back on the history screen: the picked employee's March.
        shadowOf(history).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        settle();
        assertEquals("王芳", text(history, R.id.tv_name));
        // The calendar now shows the picked employee's marks, and the selected-date text is
        // cleared.
        assertEquals(",,,01,01,13,2", marks(history, 7));
        assertEquals("", text(history, R.id.tv_select_date));
    }

    @Test
    public void projectSearchPicksTheUploadProject() throws Exception {
        // Opens the attendance screen the way JS does, through the toAttendance showClick.
        Activity attendance = AppStart.showClick(start(), "toAttendance", AttendanceActivity.class).get();
        // Switches to sign point upload, whose project field is what starts the project search.
        attendance.findViewById(R.id.tv_upload_location).performClick();
        attendance.findViewById(R.id.tv_project).performClick();
        Intent request = shadowOf(attendance).getNextStartedActivity();
        ProjectSearchActivity search = Robolectric.buildActivity(ProjectSearchActivity.class, request).setup().get();

        // A blank keyword is refused with a toast before any request, so the list stays empty.
        search(search, " ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(search));
        // No network: the screen says so and asks nothing.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Kept so the connection can be put back after the offline search.
        NetworkInfo connected = ((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        search(search, "湖滨");
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(search));
        network.setActiveNetworkInfo(connected);
        // Projects of the user's company whose "company-project" name holds the keyword.
        search(search, "湖滨");
        assertEquals("湖滨物业服务有限公司-湖滨花园项目;湖滨物业服务有限公司-滨江大厦项目;", rows(search));
        // The keyword is sent whole: no project holds "湖滨&".
        search(search, "湖滨&");
        assertEquals("", rows(search));
        search(search, "滨江");
        assertEquals("湖滨物业服务有限公司-滨江大厦项目;", rows(search));
        pick(search, 0);
        ShadowActivity picked = shadowOf(search);
        // Result code 6 carries the project id, and the attendance screen then shows the picked
        // project's full name.
        assertEquals(6, picked.getResultCode());
        assertEquals("102", picked.getResultIntent().getStringExtra("id"));

        shadowOf(attendance).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        assertEquals("湖滨物业服务有限公司-滨江大厦项目", text(attendance, R.id.tv_project));
    }
}
