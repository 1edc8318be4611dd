package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.facebook.react.bridge.ReadableMap;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.activity.ApprovalMenuActivity;
import com.teldaro.guesthouse.activity.SignMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Launcher shortcuts and files opened from other apps reach JS through MainActivity.
 */
public class LaunchIntentsTest extends RnHostTest {

    @Test
    public void shortcutsReachJsNowOrWhenItOpens() {
        checkNowOrWhenJsOpens(forwarded(SignMenuActivity.class), "ApplicationShortcutItem", js("shortcutItemType", "sign"));
        checkNowOrWhenJsOpens(forwarded(ApprovalMenuActivity.class), "ApplicationShortcutItem", js("shortcutItemType", "approval"));
    }

    @Test
    public void fileFromAnotherAppReachesJsNowOrWhenItOpens() {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/报价单.xlsx");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app(), MainActivity.class);
        checkNowOrWhenJsOpens(view, "OtherAPPShareFile", js("fileUrl", file.getPath(), "fileName", "报价单.xlsx"));
    }

    /** The shortcut's activity as the launcher starts it: it hands over to MainActivity and closes. */
    private static Intent forwarded(Class<? extends Activity> shortcut) {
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
        common.setAppOpen();
        assertNoEvent();
        host.newIntent(intent);
        assertOneEvent(event, payload);
        common.setAppClose();
        host.newIntent(intent);
        assertNoEvent();
        common.setAppOpen();
        assertOneEvent(event, payload);
        common.setAppClose();
        stop();
    }
}
