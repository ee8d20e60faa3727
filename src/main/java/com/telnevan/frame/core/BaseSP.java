package com.telnevan.frame.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevan.frame.BaseInitData;

/**
 * SharedPreferences 单例
 */
public class BaseSP {

    private static final String NAME = "BaseSP";

    private static BaseSP instance;

    private final Context context;
    private final SharedPreferences sp;

    private BaseSP(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 绑定当前的 applicationContext；它换了（应用重新创建）就重新取
     */
    public static synchronized BaseSP getInstance() {
        if (instance == null || instance.context != BaseInitData.applicationContext) {
            instance = new BaseSP(BaseInitData.applicationContext);
        }
        return instance;
    }

    /**
     * 保存：String、Boolean、Integer、Long、Float 按类型存，其余存 String.valueOf，null 则删除
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * 没有这个 key 时返回 null
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object value = sp.getAll().get(key);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = sp.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(String.valueOf(value));
    }

    public void clear() {
        sp.edit().clear().commit();
    }

}
