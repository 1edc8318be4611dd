/*
 * Exposes native actions to React Native under the name AIHFPage: opening the attendance, web and
 * video screens, showing a result dialog, and writing login data and server URLs to
 * SharedPreferences. Each screen is started from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is launched from outside an
 * activity.
 */
package com.teldaro.guesthouse.rn;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.teldaro.guesthouse.MainApplication;
import com.teldaro.guesthouse.activity.AttendanceActivity;
import com.teldaro.guesthouse.activity.VideoViewActivity;
import com.teldaro.guesthouse.activity.WebViewActivity;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.ResultDialog;

public class AIHFPageModule extends ReactContextBaseJavaModule {

    /**
     * Bridge context stored at construction; the methods below use MainApplication's context
     * instead.
     */
    private Context context;


    public AIHFPageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "AIHFPage";
    }

    @ReactMethod
    public void showClick(String nativeUrl, ReadableMap map, Promise promiseCallback) {
        // Only the key toAttendance has an effect; other keys do nothing.
        if (nativeUrl.equals("toAttendance")) {
            Intent intent = new Intent(MainApplication.getAppContext(), AttendanceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(intent);
        }
    }

    @ReactMethod
    public void saveLoginInfo(ReadableMap map, Promise promiseCallback) {

        // Stays false when the key is absent or holds a non-Boolean value, so the string "true"
        // still yields false.
        boolean isShowSignUpload = false;
        if (map.hasKey("isShowSignUpload") && map.getType("isShowSignUpload").toString().equals("Boolean")) {
            isShowSignUpload = map.getBoolean("isShowSignUpload");
        }
        // userId arrives as a number and is stored as text, e.g. 42 becomes "42".
        String userId = map.getInt("userId") + "";
        // Concatenating with an empty string turns a null value into the text "null" instead of
        // storing null.
        String userName = "" + map.getString("userName");
        String projectName = "" + map.getString("projectName");
        SharedPreferencesUtil.saveString(MainApplication.getAppContext(), "userId", userId);
        SharedPreferencesUtil.saveString(MainApplication.getAppContext(), "userName", userName);
        SharedPreferencesUtil.saveString(MainApplication.getAppContext(), "projectName", projectName);
        SharedPreferencesUtil.saveBoolean(MainApplication.getAppContext(), "isShowSignUpload", isShowSignUpload);

    }

    @ReactMethod
    public void showDialog(ReadableMap map, Promise promiseCallback) {
        // Empty text is shown when the content key is missing.
        String content = "";
        if (map.hasKey("content")) {
            content = map.getString("content");
        }
        // The Promise is handed to ResultDialog, along with the current activity as the dialog's
        // host.
        new ResultDialog().getResultDialog(getCurrentActivity(), content, promiseCallback).show();
    }

    @ReactMethod
    public void openWebView(ReadableMap map, Promise promiseCallback) {
        // The intent targets WebViewActivity and carries the url as an extra; because it is
        // launched through the application context, it needs the new-task flag.
        Intent intent = new Intent(getCurrentActivity(), WebViewActivity.class);
        intent.putExtra("url", map.getString("url"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
    }

    @ReactMethod
    public void openVideoView(ReadableMap map, Promise promiseCallback) {
        // Passes both the video url and coverImgUrl to VideoViewActivity as extras.
        Intent intent = new Intent(getCurrentActivity(), VideoViewActivity.class);
        intent.putExtra("url", map.getString("url"));
        intent.putExtra("coverImgUrl", map.getString("coverImgUrl"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
    }

    @ReactMethod
    public void updateUrl(ReadableMap map, Promise promiseCallback) {
        // Each key is written only when present, so leaving one out keeps its previously stored
        // value.
        if (map.hasKey("url")) {
            SharedPreferencesUtil.saveString(MainApplication.getAppContext(), "url", map.getString("url"));
        }
        if (map.hasKey("h5Url")) {
            SharedPreferencesUtil.saveString(MainApplication.getAppContext(), "h5Url", map.getString("h5Url"));
        }

    }
}
