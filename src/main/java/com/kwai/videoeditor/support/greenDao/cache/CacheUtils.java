/*
 * Keeps small cache values in a PreferenceStore built from the application context, with a new
 * store created on every call. One set of keys holds a time in seconds used for expiry checks, and
 * another holds the page cursor of the music list.
 */
package com.kwai.videoeditor.support.greenDao.cache;

import android.util.Log;

import com.kwai.videoeditor.VideoEditorApplication;

import unnamed.PreferenceStore;

public class CacheUtils {

  /**
   * isExpired treats the saved value as a deadline in epoch seconds, so callers should pass the
   * time at which the cache stops being valid.
   */
  public static void saveTime(String key, long saveTime) {
    new PreferenceStore(VideoEditorApplication.getContext()).saveLong(key, saveTime);
    Log.d("CacheTimeUtils", String.format("保存缓存 %s, saveTime = %s", key, saveTime));

  }

  public static boolean isExpired(String key) {
    //保存本地存入时的时间值
    long saveTime = new PreferenceStore(VideoEditorApplication.getContext()).getLong(key, 0L);
    //当前时间（秒）
    long serverTime = System.currentTimeMillis() / 1000;
    //当前时间已超过保存的时间，要重新加载服务器数据
    boolean expired = serverTime > saveTime;

    Log.d("CacheTimeUtils", String.format("缓存有效性 %s, expired = %s", key, String.valueOf(expired)));

    return expired;
  }

  /**
   * 保存音乐更多pCursor
   */
  public static void saveMusicpCursor(String title, String pCursor) {

    new PreferenceStore(VideoEditorApplication.getContext()).saveString(title, pCursor);
    Log.d("CacheUtils", String.format("保存音乐pCursor %s, pCursor = %s", title, pCursor));
  }

  /**
   * 获取音乐更多pCursor
   *
   * @return 保存的pCursor，没有时为空字符串
   */
  public static String getMusicpCursor(String title) {
    // Returns "" when nothing is saved, which addToCache in MusicCacheUtility treats as the start
    // of a fresh list.
    String pCursor = new PreferenceStore(VideoEditorApplication.getContext()).getString(title, "");
    Log.d("CacheUtils", String.format("获取音乐pCursor %s, pCursor = %s", title, pCursor));
    return pCursor;
  }
}
