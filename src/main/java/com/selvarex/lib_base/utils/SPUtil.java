package com.selvarex.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in shared preferences, each under a preference file name and a key. */
public class SPUtil {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean or Integer; null removes the key. */
    public static void save(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The stored value as text (a Boolean or Integer as its String form), or "" when missing. */
    public static String getString(Context context, String name, String key) {
        Object value = prefs(context, name).getAll().get(key);
        return value == null ? "" : value.toString();
    }

    /** A stored Boolean, or a stored "true"/"1" text; def when missing. */
    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        Object value = prefs(context, name).getAll().get(key);
        if (value == null) {
            return def;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "true".equals(value.toString()) || "1".equals(value.toString());
    }

    public static int getInt(Context context, String name, String key, int def) {
        return prefs(context, name).getInt(key, def);
    }
}
