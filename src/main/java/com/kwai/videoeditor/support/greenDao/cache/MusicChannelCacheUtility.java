/*
 * Caches the music channel list in the MusicChannelEntity table. Each addToCache call replaces
 * every stored channel. findCacheData reads them back, marked as cached, together with the expiry
 * state of the "music_channel_save_time" key, which this class never writes.
 */
package com.kwai.videoeditor.support.greenDao.cache;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.support.greenDao.DaoSession;

import java.util.List;

public class MusicChannelCacheUtility implements ICacheUtility {

  /**
   * 查询音乐分类本地缓存数据
   */
  @Override
  public <T> Cache<T> findCacheData() {
    List<MusicChannelEntity> musicChannelEntities = VideoEditorApplication.getDaoSession().getMusicChannelEntityDao().loadAll();
    MusicChannelsEntity data = new MusicChannelsEntity();
    data.setResult(1);
    data.setCache(true);
    data.setChannels(musicChannelEntities);
    boolean expired = CacheUtils.isExpired("music_channel_save_time");
    // The cast is unchecked; the caller's T must be MusicChannelsEntity.
    return new Cache<>((T) data, expired);
  }

  //保存音乐分类
  @Override
  public void addToCache(Object musicChannels) {
    // musicChannels must be a MusicChannelsEntity, or the cast throws.
    MusicChannelsEntity musicsEntity = (MusicChannelsEntity) musicChannels;
    DaoSession daoSession = VideoEditorApplication.getDaoSession();
    //删除之前的分类缓存
    daoSession.getMusicChannelEntityDao().deleteAll();

    // The table was emptied just above, so if the list holds duplicate keys, the last one inserted
    // is kept.
    for (MusicChannelEntity musicEntity : musicsEntity.getChannels()) {
      //插入或替换这项
      daoSession.getMusicChannelEntityDao().insertOrReplace(musicEntity);
    }
  }

}
