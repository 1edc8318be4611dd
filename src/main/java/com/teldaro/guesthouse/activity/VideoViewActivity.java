/*
 * Plays the video at the "url" extra in a JzvdStd player, loads the optional "coverImgUrl" into
 * its thumbnail with Glide, and toggles fullscreen from device orientation reported by
 * ScreenRotateUtils. The listener is registered in onCreate and cleared in onDestroy, and the
 * sensor runs from onResume until onPause, which also releases all videos. The player in onCreate
 * is a local variable, so the jzvdStd field stays null until the first orientation callback looks
 * the view up.
 */
package com.teldaro.guesthouse.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.utils.ScreenRotateUtils;

public class VideoViewActivity extends AppCompatActivity implements ScreenRotateUtils.OrientationChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);


        String requestURL = getIntent().getStringExtra("url");
        String coverImgUrl = getIntent().getStringExtra("coverImgUrl");

        JzvdStd jzvdStd = findViewById(R.id.videoplayer);
        jzvdStd.setUp(requestURL
                , ""
                , Jzvd.SCREEN_NORMAL);

        // The cover is loaded only when a non-empty URL was passed.
        if (coverImgUrl != null && !coverImgUrl.isEmpty()) {
            Glide.with(this).load(coverImgUrl).into(jzvdStd.thumbImageView);
        }
        jzvdStd.startVideo();

        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(this);
    }

    // ---------------------------- 方向传感器
    JzvdStd jzvdStd;
    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenRotateUtils.getInstance(this).start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenRotateUtils.getInstance(this).stop();
        // Pausing stops playback by releasing every Jzvd player along with the sensor.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the shared rotate instance from keeping a reference to this
        // destroyed activity.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
    }

    /**
     * 重力感应的回调
     *
     * @param orientation 手机方向
     */
    @Override
    public void orientationChange(int orientation) {
        if (jzvdStd == null) {
            jzvdStd = findViewById(R.id.videoplayer);
        }
        // Angles from 45 to 315 inclusive count as landscape and those below 45 or above 315 as
        // portrait: 90 enters fullscreen from normal, 10 leaves fullscreen, and a negative value
        // does neither.
        boolean isLand = orientation >= 45 && orientation <= 315;
        if (isLand && jzvdStd.screen == Jzvd.SCREEN_NORMAL) {
            changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
        }
        boolean isProt = orientation >= 0 && orientation < 45 || orientation > 315;
        if (isProt && jzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
            changeScrenNormal();
        }

    }

    private void changeScrenNormal() {
        if (jzvdStd == null) return;
        if (jzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
            jzvdStd.autoQuitFullscreen();
        }
    }

    private void changeScreenFullLandscape(float orientation) {
        if (jzvdStd == null) return;
        if (jzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        int autoFullDelyay = 2000;
        // Auto fullscreen fires at most once per 2000 ms, timed by the static
        // Jzvd.lastAutoFullscreenTime: a callback 1500 ms after the last switch is ignored.
        if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > autoFullDelyay) {
            jzvdStd.autoFullscreen(orientation);
            Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
        }
    }
}
