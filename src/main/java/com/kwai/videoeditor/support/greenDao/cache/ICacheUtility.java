package com.kwai.videoeditor.support.greenDao.cache;

/**
 * A local cache of server data: reads what is stored and stores new data.
 */
public interface ICacheUtility {

  /**
   * Returns the stored data with its expiry flag; expired data is still returned.
   */
  <T> Cache<T> findCacheData();

  void addToCache(Object data);

  /**
   * Cached data and whether it has expired.
   */
  class Cache<T> {
    private final T t;
    private final boolean expired;

    public Cache(T t, boolean expired) {
      this.t = t;
      this.expired = expired;
    }

    public T getT() {
      return t;
    }

    public boolean expired() {
      return expired;
    }
  }
}
