/*
 * Checks the two native screens that the JS-facing AIHFPage module opens. Each test passes the
 * module a map of arguments, builds the activity from the intent that was started and checks what
 * it shows. The video test steers the Jzvd player through Robolectric's MediaPlayer shadow. It
 * then feeds accelerometer readings to ScreenRotateUtils so the playing video turns full screen.
 * Every test gets its own backend at Wednesday 08:30 and a MainActivity signed in as user 1, and
 * both are torn down afterwards.
 */
package com.teldaro.guesthouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.media.MediaPlayer;
import android.webkit.WebView;

import backend.BackendServer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.teldaro.guesthouse.AppStart;
import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.rn.AIHFPageModule;
import com.teldaro.guesthouse.utils.ScreenRotateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * The video screen and the web page screen, as JS opens them through AIHFPage.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private BackendServer server;
    private ActivityController<MainActivity> main;
    private AIHFPageModule page;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startBackend(AppStart.WEDNESDAY_0830);
        main = AppStart.startApp(server, 1, "张伟");
        // The module is looked up by its JS name.
        page = (AIHFPageModule) main.get().getNativeModule("AIHFPage");
    }

    @After
    public void tearDown() {
        // The activity is run down through pause, stop and destroy before the backend it talks to
        // is stopped.
        main.pause().stop().destroy();
        server.stop();
    }

    private static Intent started() {
        // Removes and returns the next started intent, so each intent is read only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The phone's accelerometer reading (m/s2 on x, y, z) as the sensor hands it to ScreenRotateUtils. */
    private static void tilt(float x, float y, float z) {
        // The singleton is reached through the application context; the readings go in as x, y and
        // z, in that order.
        ScreenRotateUtils.getInstance(RuntimeEnvironment.getApplication())
                .onSensorChanged(SensorEventBuilder.newBuilder()
                        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void videoPlaysAndTurnsFullScreenWhenThePhoneTurns() throws Exception {
        String video = server.getBaseUrl() + "h5/intro.mp4";
        // The media at that URL: 60 s, prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        WritableMap args = Arguments.createMap();
        args.putString("url", video);
        args.putString("coverImgUrl", server.getBaseUrl() + "h5/intro.jpg");
        page.openVideoView(args, null);

        ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, started()).setup();
        JzvdStd player = screen.get().findViewById(R.id.videoplayer);
        assertEquals(video, player.jzDataSource.getCurrentUrl());
        // Right after setup the player is still preparing, because no surface exists yet.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // The texture view gets its surface: the player prepares the URL, then shows its first frame.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        assertTrue(AppStart.waitFor(() -> player.state == Jzvd.STATE_PREPARED));
        // Playing begins only on the rendering-start info event, which is sent through the shadow
        // of the player's MediaPlayer.
        shadowOf(((JZMediaSystem) player.mediaInterface).mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(AppStart.waitFor(() -> player.state == Jzvd.STATE_PLAYING));

        // Upright: stays as it is.
        tilt(0, 9.8f, 0.5f);
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        // Left edge down (landscape): the playing video goes full screen.
        tilt(9.8f, 0, 0.5f);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        // This screen is closed here because tearDown only runs down main.
        screen.pause().stop().destroy();
    }

    @Test
    public void webViewShowsThePageAtUrl() {
        WritableMap args = Arguments.createMap();
        args.putString("url", server.getBaseUrl() + "h5/notice.html");
        page.openWebView(args, null);
        // The shadow WebView records the last URL it was asked to load, which should be the one
        // passed to the module.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, started()).setup().get();
        assertEquals(server.getBaseUrl() + "h5/notice.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
