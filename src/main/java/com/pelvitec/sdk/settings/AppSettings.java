/*
 * Stores a handful of app preferences in one private SharedPreferences file named after this
 * class's simple name. Each typed pair of methods shares one key. The vSave method opens the file,
 * writes through an editor and calls commit(). The matching getter reads the same key with a fixed
 * default, so a value read before any save is that default. vSaveSetting and getSetting do the
 * same for arbitrary string keys, and every call reopens the file by name, so this class holds no
 * state of its own.
 */
package com.pelvitec.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    /**
     * Names the preferences file; every method must use this same name, or it would read and write
     * a different file.
     */
    private static String TAG = AppSettings.class.getSimpleName();
    private static String isEnableSocialNetwork = "isEnableSocialNetwork";
    private static String isEnableRotateScreen = "isEnableRotateScreen";
    private static String isEnableFullScreen = "isEnableFullScreen";
    private static String keyNoAds = "keyNoAds";
    private static String appColor = "appColor";

    /**
     * Keys passed here share the file with the typed keys below, and SharedPreferences does not
     * convert types, so saving a string under "keyNoAds" makes isNoAds throw ClassCastException.
     */
    public static void vSaveSetting(Context mContext, String key,
                                    String mValue) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, mValue);
        // commit() writes to disk on the calling thread before returning; the success flag it
        // returns is ignored here.
        editor.commit();
    }

    public static String getSetting(Context mContext, String key,
                                    String defaultValue) {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void vSaveNoAds(Context mContext, boolean mIsEnable) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(keyNoAds, mIsEnable);
        editor.commit();
    }

    public static boolean isNoAds(Context mContext) {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(keyNoAds, false);
    }

    public static void vSaveEnableSocialNetwork(Context mContext,
                                                boolean mIsEnable) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(isEnableSocialNetwork, mIsEnable);
        editor.commit();
    }

    public static boolean isEnableSocialNetwork(Context mContext) {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(isEnableSocialNetwork, true);
    }

    public static void vSaveEnableRotateScreen(Context mContext,
                                               boolean mIsEnable) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(isEnableRotateScreen, mIsEnable);
        editor.commit();
    }

    public static boolean isEnableRotateScreen(Context mContext) {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(isEnableRotateScreen, true);
    }

    public static void vSaveEnableFullScreen(Context mContext,
                                             boolean mIsEnable) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(isEnableFullScreen, mIsEnable);
        editor.commit();
    }

    public static boolean isEnableFullScreen(Context mContext) {
        // Defaults to false, while the social network and screen rotation flags default to true.
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .getBoolean(isEnableFullScreen, false);
    }

    public static void vSaveAppColor(Context mContext, int mColor) {
        SharedPreferences sp = mContext.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(appColor, mColor);
        editor.commit();
    }

    public static int getAppColor(Context mContext) {
        // Stored with putInt; 0xFF0070FF is returned until vSaveAppColor has written a value, and
        // again after the key is removed.
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).getInt(
                appColor, 0xFF0070FF);
    }
}
