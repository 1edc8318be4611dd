/*
 * Receives the intents that start or reach the React Native host and turns the two kinds it
 * recognises into info beans. onCreate and onNewIntent both pass their intent to handleIntent. A
 * shortcut or a file is therefore caught whether it starts the activity or arrives while the
 * activity runs. Each bean then goes through postOrSave, whose choice rests on a flag kept in
 * shared preferences.
 */
package com.teldaro.guesthouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.teldaro.guesthouse.bean.OtherAPPShareFileInfo;
import com.teldaro.guesthouse.bean.ShortcutClickInfo;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Hosts the JS app. A launcher shortcut (extra shortcutItemType) or a file opened from another
 * app (a VIEW intent with a file Uri) goes to JS through EventBus and CommonModule when JS is
 * open (appOpenStatus), else it is stored until CommonModule.setAppOpen replays it.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "guesthouse";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 长按图标的快捷方式
        String shortcutItemType = intent.getStringExtra("shortcutItemType");
        // The two checks are independent, so one intent can yield both a shortcut bean and a file
        // bean.
        if (shortcutItemType != null) {
            ShortcutClickInfo shortcutClickInfo = new ShortcutClickInfo();
            shortcutClickInfo.setShortcutItemType(shortcutItemType);
            postOrSave(shortcutClickInfo, "ShortcutClickInfo");
        }
        // 通过其他app打开的文件
        Uri uri = intent.getData();
        // Only file Uris are taken; content Uris and other actions are ignored. For a path
        // /sdcard/a.pdf, fileUrl is /sdcard/a.pdf and fileName is a.pdf.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null && "file".equals(uri.getScheme())) {
            OtherAPPShareFileInfo otherAPPShareFileInfo = new OtherAPPShareFileInfo();
            otherAPPShareFileInfo.setFileUrl(uri.getPath());
            otherAPPShareFileInfo.setFileName(new File(uri.getPath()).getName());
            postOrSave(otherAPPShareFileInfo, "OtherAPPShareFileInfo");
        }
    }

    /**
     * key is the one CommonModule.setAppOpen reads the stored item from.
     */
    private void postOrSave(Object info, String key) {
        if (SharedPreferencesUtil.getBoolean(this, "appOpenStatus")) {
            EventBus.getDefault().post(info);
        } else {
            SharedPreferencesUtil.saveObject(this, key, info);
        }
    }
}
