/*
 * Checks the helper classes by their results. PictureUtils.compressImage is judged by output path,
 * size and pixel size, FormatUtil and DocumentUtil by their strings and folder search, and
 * ContactsUtils.getContacts by the lines it logs. Test files are written under the emulated
 * external storage by FileManagerTest's file and image helpers. The contacts test registers the
 * nested provider, so the helper's query meets two known phone rows.
 */
package com.teldaro.guesthouse.utils;

import static com.teldaro.guesthouse.rn.FileManagerTest.T;
import static com.teldaro.guesthouse.rn.FileManagerTest.file;
import static com.teldaro.guesthouse.rn.FileManagerTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.teldaro.guesthouse.bean.AddFileInfo;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The helpers' rules (FileManager.compressBitmap is in FileManagerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        // The test files are indexed in the media store as they are written.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void compressImageOfALargeImageEndsUnder500K() throws Exception {
        // A 1500 x 1000 noise JPEG of about 3 MB: sampled by 2, then its quality lowered until <= 500 KB.
        File big = image("DCIM", "big.jpg", 1500, 1000, T);
        // The source must be over 2 MB so that both sampling and quality lowering are exercised.
        assertTrue(big.length() > 2 * 1024 * 1024);
        String out = PictureUtils.compressImage(big.getAbsolutePath(), RuntimeEnvironment.getApplication());
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aihf/cache/img");
        // The cache name is the MD5 of the source path, not of its content, so the same path
        // always maps to the same output file.
        assertEquals(new File(cache, PictureUtils.md5(big.getAbsolutePath()) + ".jpg").getAbsolutePath(), out);
        assertTrue(new File(out).length() / 1024 <= 500);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, o);
        // Sampling by 2 halves each side: 1500 x 1000 gives 750 x 500.
        assertEquals(750, o.outWidth);
        assertEquals(500, o.outHeight);
    }

    @Test
    public void formatUtilRules() {
        // Thousands are grouped and two decimals always shown: 1234.5 gives "1,234.50".
        assertEquals("1,234.50", FormatUtil.parseDouble("1234.5"));
        assertEquals("1,234,567.00", FormatUtil.parseLong("1234567"));
        assertEquals("3.0", FormatUtil.parseDouble2(3));
        // Trailing zeros are dropped, so 2.0 gives "2" with no point.
        assertEquals("2.5", FormatUtil.parseDouble3(2.50));
        assertEquals("2", FormatUtil.parseDouble3(2.0));
        assertEquals("987,654", FormatUtil.formatLong(987654));
        // Pads to two digits only; longer numbers pass unchanged.
        assertEquals("05", FormatUtil.formatDoudlePositionNumber(5));
        assertEquals("123", FormatUtil.formatDoudlePositionNumber(123));
        // 1.125 is exact in binary, so this is a true tie, and it rounds up to 1.13.
        assertEquals(1.13, FormatUtil.formatDouble_2f(1.125), 0);
        // The boolean picks the rounding: with true the tie 2.5 becomes "3", with false it becomes
        // "2".
        assertEquals("3", FormatUtil.formatDouble_2f(2.5, 0, true));
        assertEquals("2", FormatUtil.formatDouble_2f(2.5, 0, false));
        assertEquals("1.50", FormatUtil.formatDouble_2f(1.5, 2, true));
        // Grouped, with no fraction when it is zero: 1200.0 gives "1,200".
        assertEquals("1,200", FormatUtil.doubleOutPut(1200.0, 2));
        assertEquals("3.14", FormatUtil.doubleOutPut(3.14159, 3));
        assertEquals("1,234.57", FormatUtil.doubleOutPut(1234.5678, 2));
        // Scientific notation is expanded to plain digits: 1.2E+5 gives "120000".
        assertEquals("120000", FormatUtil.ScientificToGeneralNumber("1.2E+5"));
    }

    @Test
    public void readableFileSizeAndDocumentSearch() throws Exception {
        // Zero gives "0" with no unit.
        assertEquals("0", DocumentUtil.readableFileSize(0));
        // Below 1024 the size is in bytes with grouping. Above that, it is divided by powers of
        // 1024: 1536 / 1024 = 1.5 KB, and a whole result such as 5 MB shows no decimals.
        assertEquals("1,023 B", DocumentUtil.readableFileSize(1023));
        assertEquals("1.5 KB", DocumentUtil.readableFileSize(1536));
        assertEquals("5 MB", DocumentUtil.readableFileSize(5L * 1024 * 1024));
        assertEquals("1.5 GB", DocumentUtil.readableFileSize(1536L * 1024 * 1024));

        file("Docs", "a.pdf", 1536, T);
        file("Docs/sub", "B.DOCX", 1023, T);
        // c.txt is left out of the results, while B.DOCX in the subfolder is found. The search
        // descends into folders and matches extensions regardless of case.
        file("Docs", "c.txt", 2048, T);
        List<AddFileInfo> found = new ArrayList<>();
        DocumentUtil.doSearch(new File(Environment.getExternalStorageDirectory(), "Docs").getPath(), found);
        // The TreeMap makes the check independent of search order; "B" sorts before "a".
        TreeMap<String, String> sizes = new TreeMap<>();
        for (AddFileInfo f : found) {
            sizes.put(f.getName() + f.getFileExt(), f.getSize());
        }
        // Keys show that getName keeps the full name ("B.DOCX") while getFileExt is the lower-case
        // dotted extension (".docx"). Sizes are the same strings readableFileSize gives.
        assertEquals("{B.DOCX.docx=1,023 B, a.pdf.pdf=1.5 KB}", sizes.toString());
    }

    @Test
    public void getContactsReadsEveryPhoneRow() {
        // Registered under ContactsContract.AUTHORITY, so the helper's phone queries reach the
        // nested provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactsUtils.getContacts(RuntimeEnvironment.getApplication());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dd1")) {
            logged.add(item.msg);
        }
        // Each line joins display name, number, sort key, an id (both ids are equal in every row),
        // photo id and lookup key. The first row gives 张伟 + 13800000001 + "zhang wei" + 1 + 0 +
        // k1.
        assertEquals(Arrays.asList("张伟13800000001zhang wei10k1", "李娜13900000002li na27k2"), logged);
    }

    /** Stands in for the device's contacts provider: two phone rows, in the columns asked for. */
    public static class Contacts extends ContentProvider {
        /**
         * _ID and CONTACT_ID both take the same id, so the rows cannot tell the two columns apart.
         */
        private static final List<ContentValues> ROWS = Arrays.asList(
                row(1, "张伟", "13800000001", "zhang wei", 0, "k1"),
                row(2, "李娜", "13900000002", "li na", 7, "k2"));

        private static ContentValues row(int id, String name, String number, String sortKey, long photoId, String lookup) {
            ContentValues v = new ContentValues();
            v.put(Phone._ID, id);
            v.put(Phone.CONTACT_ID, id);
            v.put(Phone.DISPLAY_NAME, name);
            v.put(Phone.NUMBER, number);
            v.put(Phone.SORT_KEY_PRIMARY, sortKey);
            v.put(Phone.PHOTO_ID, photoId);
            v.put(Phone.LOOKUP_KEY, lookup);
            return v;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns asked for; a column missing from a row reads as
            // null, since ContentValues.get returns null for an absent key.
            MatrixCursor cursor = new MatrixCursor(projection);
            // URI, selection, arguments and sort order are ignored, so every query returns both
            // rows in this order.
            for (ContentValues row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only reads are served; insert, delete and update change nothing and report nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
