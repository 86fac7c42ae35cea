/*
 * Manages two music stores through the DaoSession: a cached music list in the MusicEntity table,
 * with its page cursor and expiry key, and the user's used-music list in the MusicUsedEntity
 * table. The cached list is written by the two-argument addToCache and read by findCacheData. The
 * used list is written by saveMyData and read by findMyData. The expiry key "music_save_time" is
 * only read in this class, never written.
 */
package com.kwai.videoeditor.support.greenDao.cache;

import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.support.greenDao.DaoSession;
import com.kwai.videoeditor.support.greenDao.MusicUsedEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户音乐、音乐缓存管理
 */

public class MusicCacheUtility implements ICacheUtility {

  /**
   * 查询音乐本地缓存数据
   */
  @Override
  public <T> Cache<T> findCacheData() {
    // Loads every stored row, so all pages appended by addToCache come back as one list.
    List<MusicEntity> musicEntities = VideoEditorApplication.getDaoSession().getMusicEntityDao().loadAll();
    MusicsEntity data = new MusicsEntity();
    data.setResult(1);
    data.setCache(true);
    data.setMusic(musicEntities);
    data.setPcursor(CacheUtils.getMusicpCursor("music_pcursor"));
    boolean expired = CacheUtils.isExpired("music_save_time");
    // The cast is unchecked; the caller's T must be MusicsEntity.
    return new Cache<>((T) data, expired);
  }

  /**
   * Does nothing; music lists are stored through the overload that also takes a cursor.
   */
  @Override
  public void addToCache(Object data) {

  }

  /**
   * 保存用户音乐
   */
  public void saveMyData(MusicUsedEntity musicUsedEntity) {
    DaoSession daoSession = VideoEditorApplication.getDaoSession();
    List<MusicUsedEntity> entities = daoSession.getMusicUsedEntityDao().loadAll();
    for (MusicUsedEntity entity : entities) {
      // Only the first row with the same music id is removed, because the loop stops at that
      // match, so the song is not stored twice.
      if (entity.getMusicEntity().getId() == musicUsedEntity.getMusicEntity().getId()) {
        //如果存在就先删除
        daoSession.getMusicUsedEntityDao().delete(entity);
        break;
      }
    }

    //重新插入该音乐
    daoSession.getMusicUsedEntityDao().insertOrReplace(musicUsedEntity);
  }

  /**
   * 保存音乐列表缓存
   */
  public void addToCache(Object musics, String pCursor) {
    // musics must be a MusicsEntity, or the cast throws.
    MusicsEntity musicsEntity = (MusicsEntity) musics;
    DaoSession daoSession = VideoEditorApplication.getDaoSession();
    //pCursor为空时删除之前的缓存
    if (TextUtils.isEmpty(pCursor)) {
      // A null or empty pCursor clears the table first, so the new list replaces the old one;
      // otherwise rows are added to those already stored.
      daoSession.getMusicEntityDao().deleteAll();
    }
    for (MusicEntity musicEntity : musicsEntity.getMusic()) {
      //插入或替换这项
      daoSession.getMusicEntityDao().insertOrReplace(musicEntity);
    }

    //保存pCursor
    CacheUtils.saveMusicpCursor("music_pcursor", musicsEntity.getPcursor());

  }

  /**
   * 查询保存的用户音乐，按id倒序
   */
  public MusicsEntity findMyData() {
    // Rows are returned by descending id, so rows with higher ids come first.
    List<MusicUsedEntity> musicUsedEntities = VideoEditorApplication.getDaoSession()
        .getMusicUsedEntityDao().queryBuilder()
        .orderDesc(MusicUsedEntityDao.Properties.Id).list();
    List<MusicEntity> myMusics = new ArrayList<>();
    for (MusicUsedEntity entity : musicUsedEntities) {
      myMusics.add(entity.getMusicEntity());
    }
    MusicsEntity data = new MusicsEntity();
    data.setResult(1);
    data.setMusic(myMusics);
    // The cursor is the list size, so five saved songs give "5".
    data.setPcursor(String.valueOf(myMusics.size()));
    return data;
  }
}
