/*
 * Registers a React Native module named CalendarPage whose one action opens AttendanceActivity
 * when JS sends the key toAttendance.
 */
package com.teldaro.guesthouse.rn;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.teldaro.guesthouse.MainApplication;
import com.teldaro.guesthouse.activity.AttendanceActivity;

public class CalendarPageModule extends ReactContextBaseJavaModule {

    public CalendarPageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.CalendarPage.
        return "CalendarPage";
    }

    /***
     * 处理全局事件
     * @param nativeUrl JS点击事件 关键 Key
     * @param map  JS点击事件 传递的参数
     * @param promiseCallback 给JS的回调
     */
    @ReactMethod
    public void showClick(String nativeUrl, ReadableMap map, Promise promiseCallback) {
       // Any other key does nothing; the activity is started from the application context, hence
       // the new-task flag.
       if (nativeUrl.equals("toAttendance")) {
            Intent intent = new Intent(MainApplication.getAppContext(), AttendanceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(intent);
        }
    }

}
