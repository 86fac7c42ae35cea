/*
 * Wraps one SharedPreferences file with typed save, read and remove methods, plus Gson-based
 * storage of objects and lists. Writes go through an editor and apply(), so the values in memory
 * change at once while the disk write happens in the background. An object is stored as one JSON
 * string. A list is stored as a JSON array of per-element JSON strings, so a key must be written
 * with saveList and read with getList. The object and list readers return null when nothing is
 * stored or parsing fails.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装sharedPreference
 * 1.保存
 * 2.获取
 * 3.删除
 */
public class PreferenceStore {
    /**
     * The file chosen in the constructor; every method reads or writes only this file.
     */
    private SharedPreferences prefs;

    public PreferenceStore(Context context, int mode, String prefName) {
        prefs = context.getSharedPreferences(prefName, mode);
    }
    public PreferenceStore(Context context) {
        // The default file is "VideoEdit" in private mode. FontSettings, SystemInfo and
        // TrailerUtils also use it, so their keys share one namespace.
        prefs = context.getSharedPreferences("VideoEdit", Context.MODE_PRIVATE);
    }
    public PreferenceStore(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 一、保存
     */

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void saveFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * 二、获取
     */

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 三、删除
     */

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * 四、保存对象
     */
    public void saveObject(String key, Object object){
        // A null object is written as the JSON text "null", which getObject parses back to null.
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,gson.toJson(object));
        editor.apply();
    }

    public <T> T getObject(String key, Class<T> tClass){
        String value = "";
        try{
            value = prefs.getString(key,"");
            // A missing or empty value returns null without parsing; a parse error is printed and
            // also yields null.
            if(TextUtils.isEmpty(value)) return null;
            Gson gson = new Gson();
            T obj = gson.fromJson(value,tClass);
            return  obj;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 五、保存集合List
     */
    public <T>void saveList(String key, List<T> objectList){
        // Each element is serialized on its own, so two points become a JSON array of two strings
        // such as ["{\"x\":1}","{\"x\":2}"]. A null list leaves the stored value unchanged.
        if(objectList == null) return;
        Gson gson = new Gson();
        List<String> strings = new ArrayList<>();
        for(int i = 0; i < objectList.size(); i++){
            strings.add(gson.toJson(objectList.get(i)));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,gson.toJson(strings));
        editor.apply();
    }

    public <T>List<T> getList(String key, Class<T> clazz){
        String value = "";
        try{
            value = prefs.getString(key,"");
            if(TextUtils.isEmpty(value)) return null;
            Gson gson = new Gson();
            // The outer array is read as strings first and each string is then parsed as clazz.
            // The anonymous TypeToken subclass keeps the ArrayList<String> type available at
            // runtime.
            List<String> list = gson.fromJson(value, new TypeToken<ArrayList<String>>()
            {}.getType());
            if(list == null ) return null;
            List <T> tList = new ArrayList<>();
            for(int i = 0; i < list.size(); i++){
                T t = gson.fromJson(list.get(i),clazz);
                tList.add(t);
            }
            return tList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


}
