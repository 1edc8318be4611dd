/*
 * Keeps small app state in the private preferences file "config": plain strings, booleans, and
 * beans turned into JSON text by Gson. Objects written by saveObject are read back by the typed
 * getters, which share getObject. cleanData removes a key whatever its type. JPushReceiver uses it
 * to keep a tapped notification until it is read.
 */
package com.teldaro.guesthouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldaro.guesthouse.bean.JPushMessageData;
import com.teldaro.guesthouse.bean.OtherAPPShareFileInfo;
import com.teldaro.guesthouse.bean.ShortcutClickInfo;

/**
 * All values live in one preferences file. Objects are stored as JSON text.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Returns false when nothing is stored under key.
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    /**
     * Stores the object as JSON; read it back with the typed getters below.
     */
    public static void saveObject(Context context, String key, Object value) {
        // Gson writes null as the text "null", which getObject turns back into null.
        saveString(context, key, new Gson().toJson(value));
    }

    public static JPushMessageData getJPushMessageData(Context context, String key) {
        return getObject(context, key, JPushMessageData.class);
    }

    public static ShortcutClickInfo getShortcutClickInfo(Context context, String key) {
        return getObject(context, key, ShortcutClickInfo.class);
    }

    public static OtherAPPShareFileInfo getOtherAPPShareFileInfo(Context context, String key) {
        return getObject(context, key, OtherAPPShareFileInfo.class);
    }

    /**
     * Null when nothing is stored under key.
     */
    private static <T> T getObject(Context context, String key, Class<T> cls) {
        // A null default, unlike getString's "", keeps a missing key apart from stored text.
        String json = getSp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Fields missing from the stored JSON keep their Java defaults; text of the wrong shape
        // makes Gson throw.
        return new Gson().fromJson(json, cls);
    }

    public static void cleanData(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }
}
