/*
 * Lazily created singleton over one private SharedPreferences file, with typed get and set helpers
 * and a clear-all method. init has to run once before any read or write, because the preferences
 * field is assigned only there.
 */
package com.zentafen.tqlm.manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储管理
 */
public class SharePerferceManager extends BaseManager {
    /**
     * Every key read or written through this class lives in this one file, so clearAll wipes them
     * all together.
     */
    private static final String FILE_NAME = "tqlm";
    private static SharePerferceManager instance;
    private SharedPreferences preferences;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SharePerferceManager getInstance() {
        if (instance == null) {
            instance = new SharePerferceManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Until this line runs, every getter and setter would dereference a null preferences
        // field.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in the file, including any flags other screens rely on.
     */
    public void clearAll() {
        preferences.edit().clear().apply();
    }
}
