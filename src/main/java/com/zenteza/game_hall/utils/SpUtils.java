package com.zenteza.game_hall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenteza.game_hall.MainApplication;

/**
 * 功能描述：存入 SP 的工具类
 */
public class SpUtils {

    /**
     * 获取Application全局变量，context
     *
     * @return
     */
    private static Context getAppContext() {
        // Needs MainApplication.onCreate to have run; before that getInstance() is null.
        return MainApplication.getInstance().getApplicationContext();
    }

    /**
     * 从 preferenceName 里面读 key 的 boolean
     *
     * @param preferenceName
     * @param key
     * @return
     */
    public static boolean getBooleanFrom(String preferenceName, String key) {
        // false both when the key is missing and when the result is not a Boolean.
        boolean defaultValue = false;
        Object result = readValue(preferenceName, key, defaultValue);
        if (result != null && result instanceof Boolean) {
            return (boolean) result;
        }
        return defaultValue;
    }

    /**
     * 从 om_prefs_cache 里面读 key 的 boolean
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        return getBooleanFrom("om_prefs_cache", key);
    }

    /**
     * 从 table_name 里面读 key 的 string
     *
     * @param table_name
     * @param key
     * @return
     */
    public static String getStringFrom(String table_name, String key) {
        // A missing key gives "", never null.
        String defaultValue = "";
        Object result = readValue(table_name, key, defaultValue);
        if (result != null && result instanceof String) {
            return (String) result;
        }
        return defaultValue;
    }

    /**
     * 从 om_prefs_cache 中读取 key 对应的 string
     *
     * @param key
     * @return
     */
    public static String getString(String key) {
        return getStringFrom("om_prefs_cache", key);
    }

    /**
     * 读 table_name 中的 key值
     *
     * @param table_name
     * @param key
     * @param defaultObject
     * @return
     */
    private static Object readValue(String table_name, String key, Object defaultObject) {
        // The type of defaultObject picks the getter. A value stored under key with another type
        // makes SharedPreferences throw ClassCastException, which is not caught here.
        SharedPreferences sp = getAppContext().getSharedPreferences(table_name,
                Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else {
            // Unsupported default types give null, which the callers turn into their defaults.
            return null;
        }
    }

    /**
     * 判断 om_prefs_cache 中是否包含 key 值
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        return containsIn("om_prefs_cache", key);
    }

    /**
     * 判断 table_name 中是否包含 key 值
     *
     * @param table_name
     * @param key
     * @return
     */
    public static boolean containsIn(String table_name, String key) {
        SharedPreferences sp = getAppContext().getSharedPreferences(table_name,
                Context.MODE_PRIVATE);
        // True whatever type is stored under key.
        return sp.contains(key);
    }

    /**
     * 从 om_prefs_cache 中删除 key 值
     *
     * @param key
     */
    public static void remove(String key) {
        removeFrom("om_prefs_cache", key);
    }

    /**
     * 从 table_name 中删除 key 值
     *
     * @param table_name
     * @param key
     */
    public static void removeFrom(String table_name, String key) {
        try {
            SharedPreferences sp = getAppContext().getSharedPreferences(
                    table_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = sp.edit();
            localEditor.remove(key);
            // commit writes synchronously on the calling thread. Its false result is ignored, and
            // exceptions are only printed.
            localEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 往 table_name 中 写入 key -> object
     *
     * @param table_name
     * @param key
     * @param object
     */
    public static void putBooleanIn(String table_name, String key, boolean object) {
        writeValue(table_name, key, object);
    }

    /**
     * 往 om_prefs_cache 中 写入 key -> object
     *
     * @param key
     */
    public static void putBoolean(String key, boolean object) {
        putBooleanIn("om_prefs_cache", key, object);
    }

    /**
     * 往 om_prefs_cache 中 写入 key -> object
     *
     * @param key
     * @param object
     */
    public static void putString(String key, String object) {
        putStringIn("om_prefs_cache", key, object);
    }

    /**
     * 往 table_name 中 写入 key -> object
     *
     * @param table_name
     * @param key
     * @param object
     */
    public static void putStringIn(String table_name, String key, String object) {
        writeValue(table_name, key, object);
    }


    /**
     * 往 table_name 中 写入 key -> object
     *
     * @param table_name
     * @param key
     * @param object
     */
    private static void writeValue(String table_name, String key, Object object) {
        try {
            SharedPreferences sp = getAppContext().getSharedPreferences(table_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = sp.edit();
            // The value's runtime type picks the putter.
            if (object instanceof Boolean) {
                localEditor.putBoolean(key, (Boolean) object);
            } else if (object instanceof String) {
                localEditor.putString(key, (String) object);
            } else if (object instanceof Long) {
                localEditor.putLong(key, (Long) object);
            } else if (object instanceof Integer) {
                localEditor.putInt(key, (Integer) object);
            } else if (object instanceof Float) {
                localEditor.putFloat(key, (Float) object);
            } else {
                // Any other type is stored as text. For example, 1.5d becomes "1.5", and a null
                // String from putString becomes "null".
                localEditor.putString(key, String.valueOf(object));
            }
            // Blocks until written. Its false result is ignored, and exceptions are only printed.
            localEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
