/*
 * Drives the editor through a full round trip. editDay starts the backend at the fixed clock,
 * opens user 1's history, picks the month, taps a day and then its edit entry, and returns the
 * intent the history screen fired. open builds the editor from that intent and waits for its
 * requests, and choose taps a row in the latest selection dialog. submit checks the success toast
 * and that the editor is finishing, then hands the editor's result back to the history screen.
 * Reopening the same intent afterwards shows what the backend stored.
 */
package com.teldaro.guesthouse.activity;

import static com.teldaro.guesthouse.activity.AttendanceHistoryTest.settle;
import static com.teldaro.guesthouse.activity.AttendanceHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The abnormal-remark editor as the history screen's edit entry opens it for a selected day
 * of March 2025, submitting to the backend, and the history screen reloading on result 4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceHistoryTest.TextBounds.class)
public class AbnormalRemarkEditTest {

    /**
     * Set by editDay, so every test must call it before tearDown runs, or tearDown fails on null.
     */
    private BackendServer server;
    private ActivityController<MainActivity> main;
    private AttendanceHistoryActivity history;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    /** User 1's history on March 2025, the day tapped, its edit entry tapped: the editor's intent. */
    private Intent editDay(int day) throws Exception {
        server = AppStart.startBackend(AppStart.WEDNESDAY_0830);
        AppStart.setDevice("phone-1", 30.2741, 120.1551);
        main = AppStart.startApp(server, 1, "张伟");
        history = AttendanceHistoryTest.openHistory(main.get());
        AttendanceHistoryTest.pickMonth(history, 2025, 3);
        AttendanceHistoryTest.tapDay(history, day);
        history.findViewById(R.id.tv_abnormal_remark_edit).performClick();
        // The editor is not started by itself; the intent is read back here and built later by
        // open.
        return shadowOf(history).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws Exception {
        Activity editor = Robolectric.buildActivity(AbnormalRemarkEditActivity.class, intent).setup().get();
        // settle waits until the editor's startup requests and their replies on the main looper
        // have finished.
        settle();
        return editor;
    }

    /** Taps an item of the RemarkEditDialog list shown; returns the items it offered. */
    private static String choose(int item) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_select);
        StringBuilder items = new StringBuilder();
        // The items are collected before the click, because the click closes the dialog.
        for (int i = 0; i < list.getCount(); i++) {
            items.append(list.getItemAtPosition(i)).append(';');
        }
        // performItemClick needs a row view, so a fresh one from the adapter serves as the tapped
        // row.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // A choice must close the dialog; a dialog left open fails here.
        assertFalse(dialog.isShowing());
        return items.toString();
    }

    /** The form: type, remark, company, project, work time. */
    private static String form(Activity editor) {
        // Empty fields keep their separators, so a form with nothing filled in reads as four bars.
        return text(editor, R.id.tv_exception_type) + "|" + text(editor, R.id.et_remark) + "|" + text(editor, R.id.tv_company)
                + "|" + text(editor, R.id.tv_project) + "|" + text(editor, R.id.tv_work_time);
    }

    /** Submits; the editor closes with result 4, which makes the history screen reload. */
    private void submit(Activity editor, Intent request) throws Exception {
        editor.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ShadowActivity done = shadowOf(editor);
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are delivered to the history screen together with
        // the original request. settle then lets the reload it triggers finish.
        shadowOf(history).receiveResult(request, done.getResultCode(), done.getResultIntent());
        settle();
    }

    @Test
    public void editsTheDayRemarkAndTheHistoryReloads() throws Exception {
        Intent request = editDay(4);
        // hasShift is read with a default of true, so the false in the expected string shows that
        // the intent carried false for this day.
        assertEquals("张伟 false 120151", request.getStringExtra("name") + " " + request.getBooleanExtra("hasShift", true) + " " + request.getIntExtra("id", 0));
        Activity editor = open(request);
        assertEquals("张伟 2025-03-04", text(editor, R.id.tv_name) + " " + text(editor, R.id.tv_date));
        assertEquals(View.GONE, editor.findViewById(R.id.ll_shift).getVisibility());
        // The editor opens filled in with the day's stored type and remark, while company, project
        // and work time stay empty.
        assertEquals("迟到|地铁故障，晚到12分钟|||", form(editor));

        editor.findViewById(R.id.ll_exception_type).performClick();
        // Six types are offered, and index 3 picks the fourth one, which the reopened form must
        // show later.
        assertEquals("迟到;早退;缺卡;请假;出差;其他;", choose(3));
        ((EditText) editor.findViewById(R.id.et_remark)).setText("上午看病，下午到岗");
        submit(editor, request);
        assertEquals("上午看病，下午到岗", text(history, R.id.tv_abnormal_remark));
        assertEquals("请假|上午看病，下午到岗|||", form(open(request)));
    }

    @Test
    public void todayMovesToAnotherCompanysProjectAndWorkTime() throws Exception {
        // Only the server's today (nowDate) may change its shift.
        Intent request = editDay(12);
        // Read with a default of false, so true here shows that the intent carried hasShift for
        // the server's today.
        assertTrue(request.getBooleanExtra("hasShift", false));
        Activity editor = open(request);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_shift).getVisibility());
        assertEquals("||||", form(editor));
        editor.findViewById(R.id.tv_submit).performClick();
        // Each of these clicks is refused with a toast that names the missing earlier choice: a
        // type before submit, a company before the project and a project before the work time.
        assertEquals("请选择异常类型", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.ll_project).performClick();
        assertEquals("请先选择公司", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.ll_work_time).performClick();
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.ll_company).performClick();
        settle();
        // choose(1) picks the second company, and its id, 2, is what the project search receives
        // next.
        assertEquals("湖滨物业服务有限公司;钱塘建设工程有限公司;", choose(1));

        // The project search in its remarkProject mode: projects of the chosen company.
        editor.findViewById(R.id.ll_project).performClick();
        Intent projects = shadowOf(editor).getNextStartedActivity();
        // from and companyId are read as strings, so the company id travels as text.
        assertEquals("remarkProject 2", projects.getStringExtra("from") + " " + projects.getStringExtra("companyId"));
        Activity search = Robolectric.buildActivity(ProjectSearchActivity.class, projects).setup().get();
        // An empty keyword gives only a toast; the real search follows it.
        SearchScreensTest.search(search, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        SearchScreensTest.search(search, "城");
        assertEquals("钱塘新城工地;城西仓储中心;", SearchScreensTest.rows(search));
        SearchScreensTest.pick(search, 1);
        // A pick finishes the search with result 6, which is then delivered to the editor together
        // with the search's intent.
        assertEquals(6, shadowOf(search).getResultCode());
        shadowOf(editor).receiveResult(projects, 6, shadowOf(search).getResultIntent());

        editor.findViewById(R.id.ll_work_time).performClick();
        settle();
        // The work-time list for the picked project offers one range, taken at index 0.
        assertEquals("09:00-18:00;", choose(0));
        editor.findViewById(R.id.ll_exception_type).performClick();
        // Index 4 picks the fifth type, the one the form check below expects.
        choose(4);
        ((EditText) editor.findViewById(R.id.et_remark)).setText("支援城西仓库");
        assertEquals("出差|支援城西仓库|钱塘建设工程有限公司|城西仓储中心|09:00-18:00", form(editor));
        submit(editor, request);
        assertEquals("支援城西仓库", text(history, R.id.tv_abnormal_remark));
        // Reopening with the same request reads back what the backend stored and not what the last
        // editor held.
        assertEquals("出差|支援城西仓库|钱塘建设工程有限公司|城西仓储中心|09:00-18:00", form(open(request)));
    }
}
