/*
 * Drives the FileManager native module's media queries the way JS calls them, against a media
 * store content provider registered under the 'media' authority, and checks the JSON strings its
 * promises resolve with. The static image and file helpers write files under external storage, set
 * their modification time in seconds and index them, so each listing's order follows those times.
 * setUp registers the provider before the main screen starts and then takes the module from that
 * screen. call blocks on each promise because getPictures2 resolves on another thread.
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldaro.guesthouse.MainActivity;

import cn.hj.albumlib.photo.utils.AppUtils;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * FileManager's media store queries as JS calls them, over the stand-in media store.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /** Modification times (seconds) of the test files count up from here. */
    public static final long T = 1700000000L;

    /**
     * Built in setUp and ended in tearDown.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The module instance taken by its JS name from the running screen.
     */
    private FileManager fm;

    /** Writes random opaque pixels (they hardly compress) as a PNG, or a JPEG for a ".jpg" name, and indexes it. */
    public static File image(String dir, String name, int w, int h, long seconds) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Seeded from the name's hash, so the same name always gives the same pixels and the same
        // file size.
        Random r = new Random(name.hashCode());
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // The 0xff top byte makes every pixel opaque whatever nextInt returns.
            pixels[i] = 0xff000000 | r.nextInt();
        }
        b.setPixels(pixels, 0, w, 0, 0, w, h);
        File f = newFile(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return index(f, seconds);
    }

    public static File file(String dir, String name, int bytes, long seconds) throws Exception {
        File f = newFile(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // Only the size, name and time matter, so the content is all zero bytes.
        out.write(new byte[bytes]);
        out.close();
        return index(f, seconds);
    }

    private static File newFile(String dir, String name) {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        // Creates the folder under external storage if it is missing.
        d.mkdirs();
        return new File(d, name);
    }

    private static File index(File f, long seconds) {
        // setLastModified takes milliseconds, so T becomes 1700000000000.
        f.setLastModified(seconds * 1000);
        // Adds the file to the media store so the module's queries find it.
        MediaStoreProvider.scan(RuntimeEnvironment.getApplication(), f);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the screen starts so the module's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fm = (FileManager) ((ReactActivity) controller.get()).getNativeModule("FileManager");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void picturesPagesSkipSmallAndCompressLarge() throws Exception {
        File a = image("DCIM/Camera", "a.png", 60, 60, T);
        File big = image("DCIM/Camera", "big.png", 300, 300, T + 3);
        image("DCIM/Camera", "b.png", 60, 60, T + 4);
        image("DCIM/Camera", "tiny.png", 2, 2, T + 5);

        // getPictures lists every image, small ones included, newest first, so tiny.png at T+5
        // leads.
        JsonObject all = json(call(p -> fm.getPictures(p)));
        assertEquals("10000", all.get("result").getAsString());
        assertEquals("img", all.get("type").getAsString());
        assertEquals(Arrays.asList("tiny.png", "b.png", "big.png", "a.png"), names(all));
        JsonObject first = items(all).get(3).getAsJsonObject();
        assertEquals(a.getAbsolutePath(), first.get("path").getAsString());
        assertEquals("image/png", first.get("type").getAsString());
        // The size text comes from the module's own getDataSize of the byte length.
        assertEquals(FileManager.getDataSize("" + a.length()), first.get("size").getAsString());
        // The modification time is formatted to the minute in the default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(T * 1000), first.get("modifiedDate").getAsString());

        // Newest first, only images over 5 KB; the large second row points at a compressed copy.
        JsonArray page0 = items(json(call(p -> fm.getPictures2(page(0, 2), p))));
        assertEquals(2, page0.size());
        assertEquals("b.png", page0.get(0).getAsJsonObject().get("name").getAsString());
        JsonObject large = page0.get(1).getAsJsonObject();
        assertEquals("big.png", large.get("name").getAsString());
        assertEquals(big.getAbsolutePath(), large.get("originalPath").getAsString());
        // The compressed copy sits in cacheDir, named by the md5 of the original path with a .jpg
        // ending.
        File copy = new File(fm.cacheDir, fm.md5(big.getAbsolutePath()) + ".jpg");
        assertEquals(copy.getAbsolutePath(), large.get("path").getAsString());
        assertTrue(copy.length() > 0 && copy.length() < big.length());
        // Page 1 holds only a.png, the last of the three images over 5 KB.
        assertEquals(Arrays.asList("a.png"), names(json(call(p -> fm.getPictures2(page(1, 2), p)))));
        // With no page or pageSize given, all three large-enough images come back in one list.
        assertEquals(3, items(json(call(p -> fm.getPictures2(Arguments.createMap(), p)))).size());
    }

    @Test
    public void filesFilteredByNameAndMimeType() throws Exception {
        File pdf = file("Documents", "r.pdf", 9000, T + 1);
        File txt = file("Documents", "n.txt", 7000, T + 2);
        file("Movies", "v.mp4", 20000, T + 6);
        file("Movies", "w.3gp", 3000, T + 7);
        image("DCIM", "a.png", 60, 60, T);

        // Only the two video files are listed, newest first: w.3gp at T+7, then v.mp4 at T+6.
        assertEquals(Arrays.asList("w.3gp", "v.mp4"), names(json(call(p -> fm.getVideos(p)))));
        // Names are matched by extension, the empty mime list adds nothing, and the type argument
        // is echoed back.
        JsonObject docs = json(call(p -> fm.getFiles(".pdf,.txt", "", "doc", p)));
        assertEquals("doc", docs.get("type").getAsString());
        assertEquals(Arrays.asList("n.txt", "r.pdf"), names(docs));
        JsonObject row = items(docs).get(1).getAsJsonObject();
        assertEquals(pdf.getAbsolutePath(), row.get("path").getAsString());
        assertEquals("application/pdf", row.get("type").getAsString());
        // 9000 bytes / 1024 = 8.789..., shown as 8.79KB.
        assertEquals("8.79KB", row.get("size").getAsString());
        // With no names and 'all', all five indexed files come back, the image included.
        assertEquals(5, items(json(call(p -> fm.getFiles("", "", "all", p)))).size());
        // Name group OR mime group.
        assertEquals(Arrays.asList("v.mp4", "r.pdf"), names(json(call(p -> fm.getVideoBy(".mp4", "application/pdf", p)))));
        // No names: the mime group alone.
        assertEquals(Arrays.asList("v.mp4"), names(json(call(p -> fm.getVideoBy("", "video/mp4", p)))));

        // Pages run newest first, as the unpaged listing does. Files gone from disk are left out.
        String names = ".pdf,.txt,.mp4,.3gp";
        // Page 0 of size 3 takes the three newest matches: w.3gp at T+7, v.mp4 at T+6, n.txt at
        // T+2.
        assertEquals(Arrays.asList("w.3gp", "v.mp4", "n.txt"), names(json(call(p -> fm.getFilesByPaging(names, "", "f", 0, 3, p)))));
        // Page 1 holds the one left over.
        assertEquals(Arrays.asList("r.pdf"), names(json(call(p -> fm.getFilesByPaging(names, "", "f", 1, 3, p)))));
        assertTrue(txt.delete());
        // The index still holds n.txt. The page drops it because the file is gone, leaving two
        // rows instead of pulling r.pdf forward from page 1.
        assertEquals(Arrays.asList("w.3gp", "v.mp4"), names(json(call(p -> fm.getFilesByPaging(names, "", "f", 0, 3, p)))));
    }

    /** A large file that does not decode stays as it is, and leaves no cache file behind. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableLargeFileStaysAsItIs() throws Exception {
        // 400 KB of zero bytes under a .jpg name: over the size cut, but not an image that
        // decodes.
        String broken = file("DCIM", "broken.jpg", 400 * 1024, T).getAbsolutePath();
        // Asked twice, to show that the first failed attempt leaves nothing that changes the
        // second.
        for (int i = 0; i < 2; i++) {
            assertEquals(broken, items(json(call(p -> fm.getPictures2(Arguments.createMap(), p)))).get(0).getAsJsonObject().get("path").getAsString());
        }
        assertFalse(new File(fm.cacheDir, fm.md5(broken) + ".jpg").exists());
        // AppUtils.revitionImageSize also hands back the original path, and writes nothing under
        // its own cache folder.
        assertEquals(broken, AppUtils.revitionImageSize(broken));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "aihf/cache/img/" + AppUtils.md5(broken) + ".jpg").exists());
    }

    /** compressBitmap samples wide images to 640 wide and tall ones to 1280 high. */
    @Test
    public void compressBitmapSamplesDown() throws Exception {
        // 1900 wide comes out at 950 by 50, a sample factor of 2.
        assertSampled(image("DCIM", "wide.png", 1900, 100, T), 950, 50);
        // 2600 high comes out at 1300, also halved.
        assertSampled(image("DCIM", "tall.png", 100, 2600, T), 50, 1300);
        // 600 by 400 is within both limits and comes out unchanged.
        assertSampled(image("DCIM", "small.png", 600, 400, T), 600, 400);
    }

    private void assertSampled(File source, int w, int h) {
        String out = fm.compressBitmap(source.getAbsolutePath());
        assertEquals(new File(fm.cacheDir, fm.md5(source.getAbsolutePath()) + ".jpg").getAbsolutePath(), out);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the output's dimensions, without decoding its pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, o);
        assertEquals(w, o.outWidth);
        assertEquals(h, o.outHeight);
    }

    /**
     * A module method reduced to taking just the promise, so each test passes a lambda with the
     * other arguments already bound.
     */
    interface Call {
        void run(Promise promise);
    }

    /** Calls a module method and waits (up to 5 s, getPictures2 resolves on its own thread) for its promise. */
    static String call(Call call) throws InterruptedException {
        final String[] value = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.run(new Promise() {
            @Override
            public void resolve(Object v) {
                // Module results arrive as JSON strings, which the tests parse with json().
                value[0] = (String) v;
                done.countDown();
            }

            @Override
            public void reject(String code, String message) {
                // A rejection also releases the wait, leaving the value null.
                done.countDown();
            }
        });
        // Fails the test if the promise is not settled within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return value[0];
    }

    private static WritableMap page(int page, int size) {
        WritableMap map = Arguments.createMap();
        map.putInt("page", page);
        // getPictures2 reads these keys for paging, and pages count from 0.
        map.putInt("pageSize", size);
        return map;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static JsonArray items(JsonObject info) {
        return info.getAsJsonArray("fileItems");
    }

    private static List<String> names(JsonObject info) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items(info).size(); i++) {
            names.add(items(info).get(i).getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}
