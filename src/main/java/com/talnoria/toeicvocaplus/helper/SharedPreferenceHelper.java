/*
 * Stores single primitive or String values in SharedPreferences, using the key both as the name of
 * its own preferences file and as the entry inside it, so each key lives in a separate file. Saves
 * use commit(), which writes synchronously and returns whether the write succeeded. Loads return
 * the given default when the key is absent. Two pairs of named methods wrap saveBoolean and
 * loadBoolean for the ad push agreement flags, which default to false.
 */
package com.talnoria.toeicvocaplus.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    public static boolean setShowADPushAgreement(Context context, boolean isShow) {
        return saveBoolean(context, "show_ad_push_agreement", isShow);
    }
    public static boolean getShowADPushAgreement(Context context) {
        return loadBoolean(context, "show_ad_push_agreement", false);
    }
    public static boolean setADPushAgreement(Context context, boolean isAgreement) {
        return saveBoolean(context, "ad_push_agreement", isAgreement);
    }
    public static boolean getADPushAgreement(Context context) {
        return loadBoolean(context, "ad_push_agreement", false);
    }
    /**
     * Writes on the calling thread because of commit(); a false return means the value was not
     * persisted.
     */
    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putInt(key, value);
        return e.commit();
    }
    /**
     * Reading a key with a different type than it was saved with, for example loadInt on a key
     * saved by saveBoolean, throws ClassCastException instead of returning defValue.
     */
    public static int loadInt(Context context, String key, int defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        int value = pref.getInt(key, defValue);
        return value;
    }
    public static boolean saveFloat(Context context, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putFloat(key, value);
        return e.commit();
    }
    public static float loadFloat(Context context, String key, float defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        float value = pref.getFloat(key, defValue);
        return value;
    }
    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(key, value);
        return e.commit();
    }
    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(key, defValue);
        return value;
    }
    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(key, value);
        return e.commit();
    }

    /**
     * defValue may be null, in which case an absent key yields null.
     */
    public static String loadString(Context context, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String value = pref.getString(key, defValue);
        return value;
    }
}
