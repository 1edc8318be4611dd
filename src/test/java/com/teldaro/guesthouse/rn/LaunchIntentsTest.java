/*
 * Checks that each way into the app from outside ends up as exactly one event on JS's device event
 * emitter: a launcher shortcut activity, an ACTION_VIEW of a file, and a tapped JPush
 * notification. Each test starts MainActivity with the incoming intent through RnHostTest. It then
 * plays JS opening and closing with CommonModule's setAppOpen and setAppClose, and reads the
 * emitted events after every step. checkNowOrWhenJsOpens holds the sequence shared by shortcuts
 * and files. The push test gets its intent by sending the SDK's broadcast and taking the activity
 * the app starts from it.
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.activity.ApprovalMenuActivity;
import com.teldaro.guesthouse.activity.SignMenuActivity;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Launcher shortcuts, files opened from other apps and tapped pushes reach JS through MainActivity.
 */
public class LaunchIntentsTest extends RnHostTest {

    @Test
    public void shortcutsReachJsNowOrWhenItOpens() {
        // Both forwarded intents name MainActivity as their component. The differing
        // shortcutItemType values ("sign", "approval") therefore show that each shortcut activity
        // marks the intent it starts, and that MainActivity reads that mark.
        checkNowOrWhenJsOpens(forwarded(SignMenuActivity.class), "ApplicationShortcutItem", js("shortcutItemType", "sign"));
        checkNowOrWhenJsOpens(forwarded(ApprovalMenuActivity.class), "ApplicationShortcutItem", js("shortcutItemType", "approval"));
    }

    @Test
    public void fileFromAnotherAppReachesJsNowOrWhenItOpens() {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/报价单.xlsx");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app(), MainActivity.class);
        checkNowOrWhenJsOpens(view, "OtherAPPShareFile", js("fileUrl", file.getPath(), "fileName", "报价单.xlsx"));
    }

    @Test
    public void tappedPushWaitsForJsToOpen() {
        // The returned intent is the one the app's receiver started, so starting MainActivity with
        // it replays the system's launch after a tap.
        Intent started = tapNotification();
        start(started);
        assertNoEvent();
        CommonModule common = module("CommonModule");
        common.setAppOpen();
        // Each field comes from one broadcast extra: EXTRA_MSG_ID gives messageID,
        // EXTRA_NOTIFICATION_TITLE gives title, EXTRA_ALERT gives content, and EXTRA_EXTRA is
        // passed on as a JSON string in extras. The last two keys mark the event as a tap.
        assertOneEvent("NotificationEvent", js("messageID", "1804", "title", "审批提醒",
                "content", "您有一条补卡申请待审批", "extras", "{\"type\":\"approval\"}",
                "notificationEventType", "notificationOpened", "nativeClickNotification", true));
        // The tap held until JS opened is sent only once.
        common.setAppOpen();
        assertNoEvent();
        // With JS open the push plugin hands the tap to JS: nothing is stored.
        host.newIntent(tapNotification());
        assertNull(SharedPreferencesUtil.getJPushMessageData(app(), "JPushMessageData"));
    }

    /** The JPush SDK's broadcast for a tapped notification; returns the activity it starts. */
    private static Intent tapNotification() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app().getPackageName())
                .setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "1804")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "审批提醒")
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一条补卡申请待审批")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"approval\"}");
        // The broadcast goes out on the application context, so whatever the receiver starts is
        // recorded on the application's shadow.
        app().sendBroadcast(opened);
        // Broadcasts are delivered on the main looper. Without idling it the receiver has not run,
        // and getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /** The shortcut's activity as the launcher starts it: it hands over to MainActivity and closes. */
    private static Intent forwarded(Class<? extends Activity> shortcut) {
        // setup() takes the activity through create, start and resume. By then it must already
        // have called finish and started MainActivity.
        Activity activity = Robolectric.buildActivity(shortcut).setup().get();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The intent starts the app before JS is open: it waits for setAppOpen, which sends it once.
     * While JS is open it is sent at once; after setAppClose it waits again.
     */
    private void checkNowOrWhenJsOpens(Intent intent, String event, ReadableMap payload) {
        start(intent);
        assertNoEvent();
        CommonModule common = module("CommonModule");
        common.setAppOpen();
        assertOneEvent(event, payload);
        // The queued intent is gone after the first setAppOpen, so a second one sends nothing.
        common.setAppOpen();
        assertNoEvent();
        // newIntent hands the intent to the running activity, as a shortcut or file opened while
        // the app is up would.
        host.newIntent(intent);
        assertOneEvent(event, payload);
        common.setAppClose();
        // After setAppClose the same intent is held again, even though the activity is still
        // running.
        host.newIntent(intent);
        assertNoEvent();
        common.setAppOpen();
        assertOneEvent(event, payload);
        // Closing JS and destroying the host here let one test call this twice. The second start
        // then begins with JS closed and the first host torn down rather than left running.
        common.setAppClose();
        stop();
    }
}
