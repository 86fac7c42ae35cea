/*
 * Loads the data behind a music picker and hands it to a MusicView on the main thread: channel
 * lists and channel music from a cache-then-server chain, saved music and device audio from local
 * sources, and keyword search from the server. Every load runs its RxJava chain on the io
 * scheduler and observes on the Android main thread. cachedChannels and cachedMusic fill the
 * channelCache and musicCache fields, and the remote mappers and error handlers reread them later
 * as fallbacks, so those fields hold data only after a cache observable has run. setSelection sets
 * channelId and selectedMusicId, which each load compares against to mark a list position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.support.greenDao.cache.ICacheUtility;
import com.kwai.videoeditor.support.greenDao.cache.MusicCacheUtility;
import com.kwai.videoeditor.support.greenDao.cache.MusicChannelCacheUtility;
import com.kwai.videoeditor.widget.EmptyLayout;
import com.yxcorp.gifmaker.R;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the music picker. Channels and channel music come from the cache and the server;
 * saved and media-store music come from the device. channelId and selectedMusicId decide which
 * list gets a highlighted position.
 */
public class MusicPickerPresenter implements BaseAppUpdateContract {

    private static final String TAG = "cls";
    /**
     * Last cache read by cachedMusic, whether expired or not; null until a browse load has
     * subscribed.
     */
    private ICacheUtility.Cache<MusicsEntity> musicCache;
    /**
     * Last cache read by cachedChannels, whether expired or not; null until loadChannels has
     * subscribed.
     */
    private ICacheUtility.Cache<MusicChannelsEntity> channelCache;
    private Context context;
    private MusicView view;
    private MusicCacheUtility musicCacheUtility;
    private MusicChannelCacheUtility channelCacheUtility;
    /**
     * Only the media-store load is held here.
     */
    private Disposable loadingDisposable = null;

    /**
     * Compared with each MusicEntity id; the index of the first match becomes the list position.
     */
    private long selectedMusicId;
    /**
     * Besides selecting which list gets a position, this value is sent with the music HTTP stats
     * reports of searchMusic and remoteMusic.
     */
    private int channelId;

    /**
     * Only stores the context and view and creates both cache utilities; nothing is loaded until a
     * load method is called.
     */
    public MusicPickerPresenter(Context context, MusicView view) {
        this.context = context;
        this.view = view;

        musicCacheUtility = new MusicCacheUtility();
        channelCacheUtility = new MusicChannelCacheUtility();
    }

    /**
     * Call this before loading. A position is marked only in a list that belongs to this channel.
     */
    public void setSelection(int channelId, long musicId) {
        this.channelId = channelId;
        this.selectedMusicId = musicId;
    }

    /**
     * Because remoteChannels turns request errors into a default entity, a failed request usually
     * reaches onNext rather than onError. There it either shows cached channels that the mapper
     * swapped in or falls through to showError. onError is left for failures outside that
     * conversion, such as reading the cache.
     */
    public void loadChannels() {
        // The stream ends at the first list with at least one channel, so the server is asked
        // only when there is no fresh cache.
        Observable.concat(cachedChannels(), remoteChannels())
                .takeUntil((Predicate<MusicChannelsEntity>) musicChannelsEntity ->
                        musicChannelsEntity != null && musicChannelsEntity.getChannels() != null && musicChannelsEntity.getChannels().size() > 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicChannelsEntity>() {
                    // The Disposable is not kept, so cancelLoading cannot stop this load.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MusicChannelsEntity musicChannelsEntity) {
                        // Result 1 alone is not enough; the list must also be non-empty.
                        if (musicChannelsEntity.getResult() == 1 && musicChannelsEntity.getChannels().size() > 0) {
                            view.showChannels(musicChannelsEntity);
                        } else {
                            // Retry rebuilds the whole chain, so the cache is read again before
                            // any request.
                            view.showError(new EmptyLayout.RetryListener() {
                                @Override
                                public void onRetry() {
                                    loadChannels();
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs once the stream completes, after showChannels and after showError
                        // alike.
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On error, the channels read by cachedChannels are shown even if expired,
                        // provided there is at least one.
                        if (channelCache != null && channelCache.getT() != null && channelCache.getT().getChannels().size() > 0) {
                            view.showChannels(channelCache.getT());
                            view.showLoading();
                        } else {
                            view.showError(new EmptyLayout.RetryListener() {
                                @Override
                                public void onRetry() {
                                    loadChannels();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * An empty keyword means browsing, from cache and server. A non-empty keyword means searching,
     * from the server only.
     */
    public void loadMusic(final int channel, final String keyword) {
        // Order of the chain: cache-or-server source, then LocalMusicMatcher, then position
        // marking, then delivery on the main thread.
        getMusicObservable(channel, keyword)
                .compose(new LocalMusicMatcher())
                .map(new Function<MusicsEntity, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(MusicsEntity music) throws Exception {
                        // Mark the position of the selected track in the selected channel
                        if (channelId == channel && TextUtils.isEmpty(keyword)) {
                            if (music != null && music.getMusic() != null && music.getMusic().size() > 0) {
                                for (MusicEntity entity : music.getMusic()) {
                                    if (entity.getId() == selectedMusicId) {
                                        music.setPosition(music.getMusic().indexOf(entity));
                                        break;
                                    }
                                }
                            }
                        }
                        return music;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicsEntity>() {
                    // No Disposable is kept for this load either.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MusicsEntity musicsEntity) {
                        // For a search, a result other than 1 leads to no view call at all: no
                        // list and no error screen.
                        if (musicsEntity.getResult() == 1) {
                            view.showMusicList(musicsEntity);
                        } else if (TextUtils.isEmpty(keyword)) {
                            view.showError(new EmptyLayout.RetryListener() {
                                @Override
                                public void onRetry() {
                                    loadMusic(channel, keyword);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Called after each completed stream, whether a list or an error screen
                        // was shown.
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A search failure never reads musicCache; it only shows the network
                        // toast.
                        if (TextUtils.isEmpty(keyword)) {
                            // An expired cache still serves as the fallback here.
                            if (musicCache != null && musicCache.getT() != null && musicCache.getT().getMusic().size() > 0) {
                                view.showMusicList(musicCache.getT());
                                view.showLoading();
                            } else {
                                view.showError(new EmptyLayout.RetryListener() {
                                    @Override
                                    public void onRetry() {
                                        loadMusic(channel, keyword);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(context, context.getText(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reads saved music from musicCacheUtility.findMyData and marks files already on disk. The
     * position is marked only when the selected channel is 10.
     */
    public void loadLocalMusic() {
        // The saved-music read happens inside create, so it runs on the io scheduler chosen by
        // subscribeOn and not on the calling thread.
        Observable.create((ObservableOnSubscribe<MusicsEntity>) e -> {
            e.onNext(musicCacheUtility.findMyData());
            e.onComplete();
        })
                .compose(new LocalMusicMatcher())
                .map(new Function<MusicsEntity, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(MusicsEntity music) throws Exception {
                        // Example: after setSelection(10, 7), a saved list whose track with id 7
                        // sits at index 2 gets position 2; any other selected channel leaves the
                        // position unset.
                        if (channelId == 10) {
                            if (music != null && music.getMusic() != null && music.getMusic().size() > 0) {
                                for (MusicEntity entity : music.getMusic()) {
                                    if (entity.getId() == selectedMusicId) {
                                        music.setPosition(music.getMusic().indexOf(entity));
                                        break;
                                    }
                                }
                            }
                        }
                        return music;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicsEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MusicsEntity musicsEntity) {
                        // Results other than 1 and errors are dropped without telling the view.
                        if (musicsEntity.getResult() == 1) {
                            view.onMusicSelected(musicsEntity);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Converts each device Media into a MusicEntity. The position is marked only when the selected
     * channel is 20. Only this load can be stopped through cancelLoading.
     */
    public void loadMediaStoreMusic() {
        // Disposing the previous media-store load first means a superseded call can no longer
        // deliver to onMusicPlay once a newer one has started.
        cancelLoading();
        this.loadingDisposable = AudioLoader.Companion.getInstance()
                .mediaFor("")
                .map(new Function<List<Media>, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(List<Media> medias) throws Exception {
                        List<MusicEntity> musics = new ArrayList<>();
                        // Each Media is copied field by field. An empty media list still yields a
                        // MusicsEntity with result 1 and an empty music list.
                        for (Media media : medias) {
                            MusicEntity entity = new MusicEntity();
                            entity.setId(media.getId());
                            entity.setName(media.getName());
                            entity.setArtist(media.getArtist());
                            entity.setPath(media.getPath());
                            entity.setUrl(media.getMediaUrl());
                            entity.setDuration(media.getDuration());
                            entity.setStatus(media.getMediaStatus());
                            entity.setAvatarUrl(media.getAlbumArtUrl());
                            musics.add(entity);
                        }
                        MusicsEntity musicList = new MusicsEntity();
                        musicList.setMusic(musics);
                        // Set explicitly, because the consumer below passes on only entities with
                        // result 1.
                        musicList.setResult(1);
                        return musicList;
                    }
                })
                .map(new Function<MusicsEntity, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(MusicsEntity musicsEntity) throws Exception {
                        // Example: after setSelection(20, 99), device tracks with ids 5, 99 and 12
                        // give position 1.
                        if (channelId == 20) {
                            if (musicsEntity != null && musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0) {
                                for (MusicEntity entity : musicsEntity.getMusic()) {
                                    if (entity.getId() == selectedMusicId) {
                                        musicsEntity.setPosition(musicsEntity.getMusic().indexOf(entity));
                                        break;
                                    }
                                }
                            }
                        }
                        return musicsEntity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<MusicsEntity>) entity -> {
                    if (entity.getResult() == 1) {
                        view.onMusicPlay(entity);
                    }
                }, (Consumer<Throwable>) throwable -> throwable.printStackTrace());
    }

    /**
     * Results pass through LocalMusicMatcher, so tracks already downloaded show their local path.
     */
    public void searchMusic(final String keyword) {
        // Start time for the HTTP stats report, taken when the request is built.
        final long start = System.currentTimeMillis();

        ApiClientFactory.getApiService()
                .searchMusics(keyword, 1)
                .compose(new LocalMusicMatcher())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicsEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MusicsEntity entity) {
                        // Reported as success whenever a response arrives, whatever its result
                        // value turns out to be.
                        HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                                "/rest/n/kmovie/app/search/music/v2", "success", start, channelId);

                        if (entity.getResult() == 1) {
                            view.onMusicDownload(entity);
                        } else {
                            view.showError(new EmptyLayout.RetryListener() {
                                @Override
                                public void onRetry() {
                                    searchMusic(keyword);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onMusicDownload or showError once the response stream
                        // completes.
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike remoteMusic and remoteChannels, this chain has no onErrorReturn,
                        // so request failures arrive here and are reported as failed.
                        HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                                "/rest/n/kmovie/app/search/music/v2", "failed", start, channelId);

                        e.printStackTrace();
                        view.showError(new EmptyLayout.RetryListener() {
                            @Override
                            public void onRetry() {
                                searchMusic(keyword);
                            }
                        });
                        // The view receives null after the retry screen, so onMusicDownload must
                        // accept null.
                        view.onMusicDownload(null);
                    }
                });
    }

    /**
     * Emits only a cache that has not expired and has at least one channel; otherwise it completes
     * with nothing. channelCache is kept even when expired, as the fallback for remoteChannels and
     * loadChannels.
     */
    private Observable<MusicChannelsEntity> cachedChannels() {
        // The body runs on subscription, on the io thread chosen in loadChannels, not when
        // cachedChannels is called.
        return Observable.create((ObservableOnSubscribe<MusicChannelsEntity>) emitter -> {
            // Stored before the check, which decides only whether to emit. Example: an expired
            // cache with three channels emits nothing, so concat moves on to remoteChannels, while
            // channelCache still holds those three channels for the fallbacks.
            channelCache = channelCacheUtility.findCacheData();
            if (!channelCache.expired() && channelCache.getT() != null && channelCache.getT().getChannels() != null && channelCache.getT().getChannels().size() > 0) {
                emitter.onNext(channelCache.getT());
            }
            emitter.onComplete();
        });
    }

    private Observable<MusicChannelsEntity> remoteChannels() {
        // Taken when concat is assembled, before subscription, so the reported duration also
        // covers the cache read that runs first.
        final long start = System.currentTimeMillis();

        return ApiClientFactory.getApiService()
                .fetchMusicChannels(1)
                .doOnNext(entity -> HttpStatsReporter.INSTANCE.reportHttpRequest("MUSIC",
                        "/rest/n/kmovie/app/music/channel", "success", start))
                .onErrorReturn(new Function<Throwable, MusicChannelsEntity>() {
                    @Override
                    public MusicChannelsEntity apply(Throwable throwable) throws Exception {
                        HttpStatsReporter.INSTANCE.reportHttpRequest("MUSIC",
                                "/rest/n/kmovie/app/music/channel", "failed", start);

                        Logger.info(TAG, "channel网络请求发生错误throwable=" + throwable);
                        return new MusicChannelsEntity();
                    }
                })
                .map(new Function<MusicChannelsEntity, MusicChannelsEntity>() {
                    @Override
                    public MusicChannelsEntity apply(MusicChannelsEntity musicChannelsEntity) throws Exception {
                        // Fall back to the cached channels when the server reports a failure
                        if (musicChannelsEntity.getResult() == 1) {
                            // Only successful results are cached. On a server failure, the cache
                            // read earlier is returned even if expired, so the view keeps the old
                            // channels.
                            channelCacheUtility.addToCache(musicChannelsEntity);
                        } else if (channelCache != null && channelCache.getT() != null && channelCache.getT().getChannels() != null && channelCache.getT().getChannels().size() > 0) {
                            // Example: the server answers with a result other than 1 while
                            // channelCache holds four expired channels. Those four are returned,
                            // satisfy takeUntil, and reach loadChannels' onNext, which shows them
                            // if their own result is 1.
                            return channelCache.getT();

                        }
                        return musicChannelsEntity;
                    }
                });
    }

    /**
     * Browsing ends at the first non-empty list, so the server is asked only when there is no
     * fresh cache. A search asks the server only.
     */
    private Observable<MusicsEntity> getMusicObservable(int channel, String keyword) {
        // A null keyword counts as empty, so it also means browsing.
        if (TextUtils.isEmpty(keyword)) {
            // Example: a fresh cache of 20 tracks is emitted, takeUntil then completes the stream,
            // and remoteMusic is never subscribed, so no request is made.
            return Observable.concat(cachedMusic(), remoteMusic(channel, keyword)).takeUntil((Predicate<MusicsEntity>) musicsEntity ->
                    musicsEntity != null && musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0);

        } else {
            return remoteMusic(channel, keyword);
        }
    }

    /**
     * Same rules as cachedChannels. musicCache is kept even when expired, as the fallback for
     * remoteMusic and loadMusic.
     */
    private Observable<MusicsEntity> cachedMusic() {
        return Observable.create((ObservableOnSubscribe<MusicsEntity>) emitter -> {
            musicCache = musicCacheUtility.findCacheData();
            // An expired or empty cache is stored but not emitted, which sends concat on to
            // remoteMusic.
            if (!musicCache.expired() && musicCache.getT() != null && musicCache.getT().getMusic() != null && musicCache.getT().getMusic().size() > 0) {
                emitter.onNext(musicCache.getT());
            }
            emitter.onComplete();
        });
    }

    private Observable<MusicsEntity> remoteMusic(int channel, final String keyword) {
        // As in remoteChannels, the time is taken at assembly, so for browsing it includes the
        // cache read.
        final long start = System.currentTimeMillis();

        return ApiClientFactory.getApiService()
                .fetchChannelMusics(channel, 1, keyword)
                .doOnNext(entity -> HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                        "/rest/n/kmovie/app/channel/music", "success", start, channelId))
                .onErrorReturn(new Function<Throwable, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(Throwable throwable) throws Exception {
                        // A request failure becomes a default MusicsEntity instead of an error.
                        HttpStatsReporter.INSTANCE.reportHttpRequestWithId("MUSIC",
                                "/rest/n/kmovie/app/channel/music", "failed", start, channelId);
                        return new MusicsEntity();
                    }
                })
                .map(new Function<MusicsEntity, MusicsEntity>() {
                    @Override
                    public MusicsEntity apply(MusicsEntity musicsEntity) throws Exception {
                        // Only results equal to 1 are written to the cache; a failure never
                        // overwrites a stored cache.
                        if (musicsEntity.getResult() == 1) {
                            // Results are cached together with their keyword. The cache is used as
                            // a fallback only when browsing, never for a search.
                            musicCacheUtility.addToCache(musicsEntity, keyword);
                        } else if (TextUtils.isEmpty(keyword) && musicCache.getT() != null && musicCache.getT().getMusic() != null && musicCache.getT().getMusic().size() > 0) {
                            // Example: while browsing, the server answers with a result other than
                            // 1 and the stored cache holds 15 tracks; those 15 are returned, and
                            // loadMusic shows them if their result is 1.
                            return musicCache.getT();
                        }
                        return musicsEntity;
                    }
                });

    }

    /**
     * Leaves every other load running.
     */
    public void cancelLoading() {
        // The field is not cleared, so a later call disposes the same Disposable again, which
        // RxJava treats as a no-op.
        if (this.loadingDisposable != null) {
            loadingDisposable.dispose();
        }
    }
}
