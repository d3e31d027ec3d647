/*
 * Wraps one SharedPreferences file per instance with typed put, get and remove, and each put
 * commits synchronously. getInstance uses the "gtyy_cache" file, and getImInstance or the public
 * constructor use "gtyy_cache_im". On top of this it keeps a search history and a thank-bag list,
 * each stored as a Gson JSON string under one key. The history is stored oldest first and returned
 * newest first.
 */
package com.valnetix.guotaiyayi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.mybeans.SearchChineseMedBean;
import com.valnetix.guotaiyayi.mybeans.ThankBagLocalBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpfUtil {
    
    private static final String DEFAULT_NAME = "gtyy_cache";

    private static final String IM_NAME = "gtyy_cache_im";

    public static final String IM_VOICE = "gtyy_cache_im_voice";

    public static final String IM_VIDEO = "gtyy_cache_im_video";

    private static SpfUtil sInstance = null;

    private static SpfUtil sImInstance = null;

    private SharedPreferences spf = null;

    private SpfUtil(Context context) {
        spf = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_APPEND);
    }

    /**
     * The int argument is not read; it only selects this constructor and with it the IM file.
     */
    public SpfUtil(Context context, int num) {
        spf = context.getSharedPreferences(IM_NAME, Context.MODE_APPEND);
    }

    public static synchronized SpfUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpfUtil(context);
        }
        return sInstance;
    }

    /**
     * getInstance and getImInstance keep separate instances, each on its own preference file.
     */
    public static synchronized SpfUtil getImInstance(Context context) {
        if (sImInstance == null) {
            sImInstance = new SpfUtil(context,1);
        }
        return sImInstance;
    }

    /**
     * Each put opens its own editor and commits at once, so a sequence of puts makes one disk
     * write each.
     */
    public void put(String key, int value) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(String key, long value) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String get(String key, String defValue) {
        return spf.getString(key, defValue);
    }

    public long get(String key, long defValue) {
        return spf.getLong(key, defValue);
    }

    /**
     * The second argument is the default returned when the key is absent.
     */
    public int get(String key, int value) {
        return spf.getInt(key, value);
    }

    public boolean get(String key, boolean defValue) {
        return spf.getBoolean(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Appends obj to the history unless an entry with the same type and keyword exists. Because
     * getList returns the list reversed, it is reversed back before appending. For example, stored
     * [A,B] comes back as [B,A], is turned into [A,B], becomes [A,B,C], and later reads return
     * [C,B,A].
     */
    public void putHistory(String key, SearchChineseMedBean obj) {
        List<SearchChineseMedBean> list = getList(key);

        if (list != null) {
            // obj must be non-null, because its fields are read here.
            int type = obj.type;
            String keyword = obj.keyword;
            // Skip entries already in the history
            for (SearchChineseMedBean item : list) {
                // A match needs the same type and an equal keyword; the same keyword with a
                // different type is stored as a new entry.
                if (item != null && item.type == type && item.keyword.equals(keyword)) {
                    return;
                }
            }

            Collections.reverse(list);
            list.add(obj);

            put(key, list);
        } else {
            list = new ArrayList<SearchChineseMedBean>();
            Collections.reverse(list);
            list.add(obj);

            put(key, list);
        }
    }

    /**
     * Private List overload; it serializes the list and stores it through the String put.
     */
    private void put(String key, List<SearchChineseMedBean> list) {
        String value = new Gson().toJson(list);
        put(key, value);
    }

    public List<SearchChineseMedBean> getList(String key) {
        // The cast selects the String overload; a missing key gives null, so the method returns
        // null rather than an empty list.
        String value = get(key, (String) null);
        List<SearchChineseMedBean> list = null;
        if (!TextUtils.isEmpty(value)) {
            Type type = new TypeToken<List<SearchChineseMedBean>>() {
            }.getType();
            list = new Gson().fromJson(value, type);
            // Reverses the stored oldest-first order so callers see the newest entry first.
            Collections.reverse(list);
        }
        return list;
    }
    

    private String THANKNAME = "thank_name";

    /**
     * Appends without checking for duplicates and keeps insertion order, with no reversing as in
     * the history list.
     */
    public void putThank(ThankBagLocalBean bean) {
        List<ThankBagLocalBean> list = getThankList();
        if (list == null) {
            list = new ArrayList<ThankBagLocalBean>();
        }

        list.add(bean);
        String value = new Gson().toJson(list);
        put(THANKNAME, value);
    }

    /**
     * Overwrites the whole stored list with data.
     */
    public void putAllThank(List<ThankBagLocalBean> data) {
        String value = new Gson().toJson(data);
        put(THANKNAME, value);
    }

    public List<ThankBagLocalBean> getThankList() {
        // Returns null when nothing has been stored.
        String value = get(THANKNAME, "");
        List<ThankBagLocalBean> list = null;
        if (!TextUtils.isEmpty(value)) {
            Type type = new TypeToken<List<ThankBagLocalBean>>() {
            }.getType();
            list = new Gson().fromJson(value, type);
        }
        return list;
    }
}
