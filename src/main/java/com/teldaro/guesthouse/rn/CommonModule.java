/*
 * Bridges device information, settings shortcuts, local file listing and app lifecycle to React
 * Native under the name CommonModule. Constants are computed when the bridge requests them, using
 * the foreground activity's context when one exists. The module registers on EventBus in
 * initialize and unregisters when the bridge is torn down; its two subscribers turn
 * ShortcutClickInfo and OtherAPPShareFileInfo events into JS device events. setAppOpen replays
 * push, shortcut and shared-file payloads that were saved to SharedPreferences while JS was not
 * running, posting each one and then deleting it.
 */
package com.teldaro.guesthouse.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import cn.jiguang.plugins.push.JPushModule;
import cn.jiguang.plugins.push.common.JMessageData;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.teldaro.guesthouse.MainApplication;
import com.teldaro.guesthouse.bean.AddFileInfo;
import com.teldaro.guesthouse.bean.JPushMessageData;
import com.teldaro.guesthouse.bean.OtherAPPShareFileInfo;
import com.teldaro.guesthouse.bean.ShortcutClickInfo;
import com.teldaro.guesthouse.utils.DocumentUtil;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonModule extends ReactContextBaseJavaModule {
    /**
     * Kept so that getCurrentContext and exitApp can look up the current activity.
     */
    ReactApplicationContext reactContext;

    public CommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CommonModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // These values are snapshots taken when the bridge reads the constants, so hasOpenLocation
        // does not follow later changes to location settings.
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("userAgent", System.getProperty("http.agent"));
        constants.put("appVersionCode", getVersionCode(getCurrentContext()));
        constants.put("appVersionName", getVersionName(getCurrentContext()));
        constants.put("hasOpenLocation", isLocServiceEnable(getCurrentContext()));
        // KEY_DATA is a fixed literal string that is passed through unchanged.
        constants.put("KEY_DATA", "fsdfs");
        return constants;
    }

    /**
     * 判断定位服务是否开启
     *
     * @return GPS或网络定位任一开启时为true
     */
    public static boolean isLocServiceEnable(Context context) {
        // Returns true when either provider is on: with GPS off but network location on the result
        // is still true, and it is false only when both are off.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersionName(Context context) {
        // Reads from getPackageInfo, which returns null if the lookup threw, so this call depends
        // on that lookup succeeding.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode(Context context) {
        // Depends on getPackageInfo in the same way as getVersionName.
        return getPackageInfo(context).versionCode;
    }

    /**
     * @Description 获取安装包信息
     */
    private PackageInfo getPackageInfo(Context context) {
        // Any exception from the package manager is printed and swallowed, which leaves the result
        // null.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private Context getCurrentContext() {
        Context context;
        // Prefers the foreground activity's base context and falls back to the application context
        // when no activity is attached, such as while the app is in the background.
        if (reactContext != null && reactContext.getCurrentActivity() != null && reactContext.getCurrentActivity().getBaseContext() != null) {
            context = reactContext.getCurrentActivity().getBaseContext();
        } else {
            context = MainApplication.getAppContext();
        }
        return context;
    }

    @ReactMethod
    public void getIsOpenNotice(Callback callback) {
        // Answers JS through the callback with a single boolean saying whether notifications are
        // enabled for this app.
        callback.invoke(NotificationManagerCompat.from(getCurrentContext()).areNotificationsEnabled());
    }

    @ReactMethod
    public void openNotice() {
        Intent intent = new Intent();
        // Needed because the intent is launched from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later this opens the system app-details page for this package, and the
        // FROYO branch covers API 8 and below, so every API level gets an action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getCurrentContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getCurrentContext().getPackageName());
        }
        MainApplication.getAppContext().startActivity(intent);
    }


    /*
     * 退出应用程序
     * */
    @ReactMethod
    public void exitApp() {
        // Nothing happens when no activity is in the foreground.
        final Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish closes the visible screen first, then System.exit(0) ends the whole
                    // process, both on the UI thread.
                    currentActivity.finish();
                    System.exit(0);
                }
            });
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // The isRegistered guard stops a repeated initialize from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregistering on bridge teardown stops the bus from delivering events to a module whose
        // JS side is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(ShortcutClickInfo event) {
        Log.e("MainApplication", "接收长按图标进入app ");
        WritableMap params = Arguments.createMap();
        String shortcutItemType = event.getShortcutItemType();
        params.putString("shortcutItemType", shortcutItemType);
        sendEvent(JPushModule.reactContext, "ApplicationShortcutItem", params);
    }

    /**
     * Emits a named event to JS listeners on RCTDeviceEventEmitter; params may be null.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * RN调用，打开app
     */
    @ReactMethod
    public void setAppOpen() {
        // Records under appOpenStatus that the JS side is open; setAppClose writes false to the
        // same key.
        SharedPreferencesUtil.saveBoolean(MainApplication.getAppContext(), "appOpenStatus", true);
        //如果用户在后台点击推送，先保存起来，再通知RN
        JPushMessageData jPushMessageData = SharedPreferencesUtil.getJPushMessageData(MainApplication.getAppContext(), "JPushMessageData");
        // A saved notification is rebuilt as a JMessageData with notificationEventType
        // notificationOpened and nativeClickNotification true, posted on EventBus, then deleted so
        // it is replayed only once.
        if (jPushMessageData != null) {
            JMessageData data = new JMessageData();
            data.setMsgId(jPushMessageData.getMsgId());
            data.setWhichPushSDK(jPushMessageData.getWhichPushSDK());
            WritableMap params = Arguments.createMap();
            params.putString("messageID", jPushMessageData.getMsgId());
            params.putString("title", jPushMessageData.getTitle());
            params.putString("content", jPushMessageData.getContent());
            params.putString("extras", jPushMessageData.getExtras());
            params.putString("notificationEventType", "notificationOpened");
            params.putBoolean("nativeClickNotification", true);
            data.setParams(params);
            EventBus.getDefault().post(data);
            SharedPreferencesUtil.cleanData(MainApplication.getAppContext(), "JPushMessageData");
        }
        //当RN未打开的时候，在后台点击图标长按，先保存起来，再通知RN
        ShortcutClickInfo shortcutClickInfo = SharedPreferencesUtil.getShortcutClickInfo(MainApplication.getAppContext(), "ShortcutClickInfo");
        // The post reaches this module's own ShortcutClickInfo subscriber, which forwards it to
        // JS; the stored copy is then deleted.
        if (shortcutClickInfo != null) {
            EventBus.getDefault().post(shortcutClickInfo);
            SharedPreferencesUtil.cleanData(MainApplication.getAppContext(), "ShortcutClickInfo");
        }
        //当RN未打开的时候，通过其他app打开，先保存起来，再通知RN
        OtherAPPShareFileInfo otherAPPShareFileInfo = SharedPreferencesUtil.getOtherAPPShareFileInfo(MainApplication.getAppContext(), "OtherAPPShareFileInfo");
        // A file shared from another app follows the same pattern and reaches JS through the
        // OtherAPPShareFileInfo subscriber below.
        if (otherAPPShareFileInfo != null) {
            EventBus.getDefault().post(otherAPPShareFileInfo);
            SharedPreferencesUtil.cleanData(MainApplication.getAppContext(), "OtherAPPShareFileInfo");
        }
    }

    /**
     * RN调用，关闭app
     */
    @ReactMethod
    public void setAppClose() {
        SharedPreferencesUtil.saveBoolean(MainApplication.getAppContext(), "appOpenStatus", false);
    }

    /**
     * 获取本地的文件
     *
     * @param callback
     */
    @ReactMethod
    public void getLocalFiles(final Callback callback) {
        // Starts at the root of external storage and passes addFileInfos to DocumentUtil.doSearch
        // to be filled.
        String path = Environment.getExternalStorageDirectory().getPath();
        List<AddFileInfo> addFileInfos = new ArrayList<>();
        DocumentUtil.doSearch(path, addFileInfos);
        WritableArray array = new WritableNativeArray();
        WritableMap map;
        for (AddFileInfo info : addFileInfos) {
            map = Arguments.createMap();
            // Each entry gets a fresh random UUID, so the same file receives a different uuid on
            // each call.
            map.putString("uuid", UUID.randomUUID().toString());
            map.putString("fileName", info.getName());
            map.putString("filePath", info.getPath());
            map.putString("fileExt", info.getFileExt());
            map.putString("time", info.getTime());
            map.putString("fileSize", info.getSize());
            array.pushMap(map);
        }
        // The callback always receives an array, which is empty when the search added nothing.
        callback.invoke(array);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(OtherAPPShareFileInfo info) {
        Log.e("MainApplication", "获取从其他应用打开过的文件信息 ");
        WritableMap params = Arguments.createMap();
        params.putString("fileUrl", info.getFileUrl());
        params.putString("fileName", info.getFileName());
        sendEvent(JPushModule.reactContext, "OtherAPPShareFile", params);
    }
}
