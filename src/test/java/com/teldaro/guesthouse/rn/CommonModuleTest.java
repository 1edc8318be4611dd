/*
 * Checks the CommonModule native module inside the RnHostTest host. It covers the constants, the
 * callback that reports the notification setting, the app settings screen it opens, and the office
 * and PDF files it finds on external storage. Device state such as the location providers, the
 * http.agent property and the notification flag is set through Robolectric shadows before the
 * module is read. The file test writes its files before start().
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommonModuleTest extends RnHostTest {

    @Test
    public void constantsGiveAgentVersionAndLocationService() {
        // Both providers start off, so hasOpenLocation is false. Each one is then turned on alone
        // to show that either makes it true.
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Set before the module is read and cleared as soon as the constants are taken, so no
        // other test sees it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        start();
        CommonModule common = module("CommonModule");
        Map<String, Object> constants = common.getConstants();
        System.clearProperty("http.agent");
        assertEquals("Dalvik/2.1.0 (Linux; U; Android 15)", constants.get("userAgent"));
        assertEquals(1, constants.get("appVersionCode"));
        assertEquals("1.0", constants.get("appVersionName"));
        assertEquals(false, constants.get("hasOpenLocation"));
        assertEquals("fsdfs", constants.get("KEY_DATA"));
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // getConstants reads the provider state again on each call, so the change shows without a
        // restart.
        assertEquals(true, common.getConstants().get("hasOpenLocation"));
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, common.getConstants().get("hasOpenLocation"));
    }

    @Test
    public void getIsOpenNoticeFollowsTheNotificationSetting() {
        start();
        CommonModule common = module("CommonModule");
        NotificationManager notificationManager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks both settings in turn. The callback gets a single argument equal to the setting.
        for (boolean enabled : new boolean[]{false, true}) {
            shadowOf(notificationManager).setNotificationsEnabled(enabled);
            // A one-element holder lets the lambda keep the callback's arguments.
            final Object[][] got = new Object[1][];
            common.getIsOpenNotice(args -> got[0] = args);
            assertEquals(Arrays.asList(enabled), Arrays.asList(got[0]));
        }
    }

    @Test
    public void openNoticeOpensTheAppDetailsSettings() {
        start();
        ((CommonModule) module("CommonModule")).openNotice();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen opens on this app's own package.
        assertEquals(Uri.parse("package:com.teldaro.guesthouse"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void getLocalFilesListsOfficeAndPdfFiles() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // Every file gets the same modification time, so every expected entry carries the same
        // date.
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 0).getTimeInMillis();
        // The upper-case extension is still listed and reported in lower case, and its 1536 bytes
        // show as '1.5 KB'.
        File report = write(new File(root, "Documents/Report.DOCX"), 1536, time);
        // A file in a nested folder is found too.
        File plan = write(new File(root, "Download/2024/plan.pdf"), 10, time);
        // An empty file is listed with size '0'.
        File sheet = write(new File(root, "sheet.xlsx"), 0, time);
        // The .txt file and the .jpg under DCIM are left out of the list.
        write(new File(root, "notes.txt"), 10, time);
        write(new File(root, "DCIM/photo.jpg"), 10, time);
        start();
        final Object[][] got = new Object[1][];
        ((CommonModule) module("CommonModule")).getLocalFiles(args -> got[0] = args);
        ReadableArray files = (ReadableArray) got[0][0];
        // A set, so the order in which the module lists files does not matter.
        Set<Map<String, Object>> found = new HashSet<>();
        for (int i = 0; i < files.size(); i++) {
            HashMap<String, Object> file = files.getMap(i).toHashMap();
            // The uuid differs per call, so it is only checked as present and removed before
            // comparing.
            assertNotNull(file.remove("uuid"));
            found.add(file);
        }
        Set<Map<String, Object>> expected = new HashSet<>();
        expected.add(entry(report, ".docx", "1.5 KB"));
        expected.add(entry(plan, ".pdf", "10 B"));
        expected.add(entry(sheet, ".xlsx", "0"));
        assertEquals(expected, found);
    }

    private static Map<String, Object> entry(File file, String ext, String size) {
        // Builds the expected map in the same shape as the module's entries, so equality compares
        // every field except uuid.
        return js("fileName", file.getName(), "filePath", file.getAbsolutePath(), "fileExt", ext,
                "time", "2024-03-05", "fileSize", size).toHashMap();
    }

    private static File write(File file, int bytes, long time) throws IOException {
        // Creates missing folders such as Download/2024 first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // Set after the write, because writing would change the time again.
        file.setLastModified(time);
        return file;
    }
}
