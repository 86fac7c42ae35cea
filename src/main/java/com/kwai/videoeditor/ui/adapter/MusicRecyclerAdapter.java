/*
 * Drives a music list: an optional header row with a channel pager and three tab labels, followed
 * by one row per entry of whichever list is current. Three backing lists are filled through the
 * add methods, and selectChannel points currentMusics at one of them, so a status change on a row
 * also changes that backing list's entry. A row plays downloaded audio through the shared
 * AudioPlayerManager and posts a TimeHolder on the event bus. Each adapter subscribes to that
 * event in its constructor and resets its other playing entries in clearLastPlayingMusic. Download
 * progress is observed only while a row is attached to the window.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.MusicActivity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView;
import com.kwai.videoeditor.widget.customView.customeditorview.TasksCompletedView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioFile;
import unnamed.AudioPlayerManager;
import unnamed.KanasReporter;
import unnamed.LyricFile;
import unnamed.ImageLoaderFacade;
import unnamed.TimeHolder;
import unnamed.ExtractVideoBgmEvent;
import unnamed.RxEventBus;
import unnamed.ViewClickFilter;
import unnamed.DisplayUtils;
import unnamed.NetworkUtils;
import unnamed.StringUtil;
import unnamed.HttpStatsReporter;
import unnamed.ProgressListener;
import unnamed.ResDownloader;
import unnamed.TransferStart;
import unnamed.TransferFailed;
import unnamed.TransferStatus;
import unnamed.TransferComplete;
import unnamed.TransferProgress;
import unnamed.DisposableUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Position 0 is the header only while channelEntity is set, and every mapping between position and
 * list index in this class shifts by one in that case.
 */
public class MusicRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = "MusicRecyclerAdapter";

    /**
     * Passed to each row and compared with TimeHolder flags; selectChannel sets it to 10 for "my",
     * 20 for "local", or MusicActivity.currentChannelId for "hot".
     */
    private int channelId;
    private String channelName;
    /**
     * The list the rows show; after selectChannel it is the same list object as one of the three
     * below, not a copy.
     */
    private List<MusicEntity> currentMusics;
    private List<MusicEntity> hotMusics;
    private List<MusicEntity> myMusics;
    private List<MusicEntity> localMusics;
    private MusicChannelsEntity channelEntity;
    private OnMusicItemClickListener musicItemClickListener = null;

    public boolean hasMore = false;
    /**
     * Starts empty, so the first selectChannel call passes the same-flag check for any flag.
     */
    private String selectFlag = "";
    private RxEventBus eventBus;

    public MusicRecyclerAdapter(int id, String name) {
        channelId = id;
        channelName = name;
        currentMusics = new ArrayList<>();
        hotMusics = new ArrayList<>();
        myMusics = new ArrayList<>();
        localMusics = new ArrayList<>();

        eventBus = RxEventBus.getInstance();
        // The subscription is stored under this adapter as key, which is what unregister removes;
        // errors from the stream are only printed.
        eventBus.addDisposable(this, eventBus.subscribe(TimeHolder.class, new Consumer<TimeHolder>() {
            @Override
            public void accept(TimeHolder timeHolder) throws Exception {
                clearLastPlayingMusic(timeHolder);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }));
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void updateMusics(MusicsEntity musicsEntity, boolean toAppend) {
        if (toAppend) {
            // Skips the header slot: with a header and 20 entries, 10 new entries are reported as
            // inserted at positions 21 to 30.
            int notifyItem = channelEntity != null ? currentMusics.size() + 1 : currentMusics.size();
            currentMusics.addAll(musicsEntity.getMusic());
            notifyItemRangeInserted(notifyItem, musicsEntity.getMusic().size());
        } else {
            // Playback is released and status 4 entries are reset before the clear, so no entry in
            // the lists keeps a playing status once its sound has stopped.
            AudioPlayerManager.getInstance().release();
            clearLastPlayingMusic(null);
            currentMusics.clear();
            currentMusics.addAll(musicsEntity.getMusic());
            notifyDataSetChanged();
        }
    }

    public void addHotMusics(MusicsEntity musicsEntity) {
        hotMusics.addAll(musicsEntity.getMusic());
    }

    public void addMyMusics(MusicsEntity musicsEntity) {
        myMusics.addAll(musicsEntity.getMusic());
    }

    public void addLocalMusics(MusicsEntity musicsEntity) {
        // Unlike the hot and my variants, this redraws the list; those only fill their backing
        // list and wait for selectChannel to show it.
        localMusics.addAll(musicsEntity.getMusic());
        this.notifyDataSetChanged();
    }

    /**
     * The entity must be non-null, because its select flag is read at once. An empty flag defaults
     * to "hot" so bindSelectFlag has a tab to highlight. Only position 0 is redrawn.
     */
    public void setChannelEntity(MusicChannelsEntity channelEntity) {
        this.channelEntity = channelEntity;
        if (TextUtils.isEmpty(this.channelEntity.getSelectFlag())) {
            this.channelEntity.setSelectFlag("hot");
        }
        notifyItemChanged(0);
    }

    public void selectChannel(String flag, boolean toScroll) {
        // With toScroll false the switch always runs; with true it is skipped when the flag equals
        // selectFlag, so tapping the active tab does nothing. An unknown flag leaves the list and
        // id unchanged but still redraws and stores the flag.
        if (!toScroll || !selectFlag.equals(flag)) {
            switch (flag) {
                case "my":
                    currentMusics = myMusics;
                    // 10 and 20 are the flags that clearLastPlayingMusic compares against when
                    // deciding whether a my or local entry stays playing.
                    channelId = 10;
                    break;
                case "local":
                    currentMusics = localMusics;
                    channelId = 20;
                    break;
                case "hot":
                    currentMusics = hotMusics;
                    // Read from the activity at call time, not stored when the adapter was built.
                    channelId = MusicActivity.currentChannelId;
                    break;
                default:
                    break;
            }

            notifyDataSetChanged();

            selectFlag = flag;
        }
    }

    public String getSelectFlag() {
        return selectFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                View firstView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_music_head_item, parent, false);
                // The header builds its pager pages once, here, from the channel list as it is at
                // this moment.
                viewHolder = new HeaderViewPagerHolder(firstView, channelEntity);
                break;
            case 1:
                View secondView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_music_item, parent, false);
                viewHolder = new MusicHolder(secondView);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewPagerHolder firstHolder = (HeaderViewPagerHolder) holder;
                firstHolder.bindSelectFlag(channelEntity);
                // Tab labels route to this adapter's onClick, which tells them apart by view id.
                firstHolder.mRecommend.setOnClickListener(this);
                firstHolder.mDownloaded.setOnClickListener(this);
                firstHolder.mLocal.setOnClickListener(this);
                firstHolder.mExtraVideoBGM.setOnClickListener(this);
                break;
            case 1:
                // Maps an adapter position to a list index: with a header, position 5 reads entry
                // 4.
                int musicIndex = channelEntity != null ? position - 1 : position;
                MusicHolder secondHolder = (MusicHolder) holder;
                secondHolder.bind(currentMusics.get(musicIndex), channelId);
                secondHolder.mUse.setOnClickListener(this);
                // The corrected index is stored on the Use button, so onClick can find the entry
                // without the holder.
                secondHolder.mUse.setTag(musicIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header while channelEntity is set; an empty list with a header
        // still gives a count of 1.
        return channelEntity != null ? currentMusics.size() + 1 : currentMusics.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (channelEntity != null) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    public void setOnMusicItemClickListener(OnMusicItemClickListener musicItemClickListener) {
        this.musicItemClickListener = musicItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only come from the header, which exists only while channelEntity is set, so
        // the setSelectFlag calls below have an entity to write to.
        switch (v.getId()) {
            case R.id.music_recommend_tv:
                selectChannel("hot", true);
                // Copying the flag into channelEntity lets the header's next bind, triggered by
                // selectChannel's redraw, highlight the chosen tab.
                channelEntity.setSelectFlag("hot");
                break;
            case R.id.music_downloaded_tv:
                selectChannel("my", true);
                channelEntity.setSelectFlag("my");
                break;
            case R.id.music_local_tv:
                selectChannel("local", true);
                channelEntity.setSelectFlag("local");
                break;
            case R.id.music_use_tv:
                // The tag holds the list index set in onBindViewHolder, already corrected for the
                // header.
                int position = (int) v.getTag();
                if (musicItemClickListener != null) {
                    MusicUsedEntity musicUsedEntity = new MusicUsedEntity();
                    musicUsedEntity.setMusicEntity(currentMusics.get(position));
                    // Sends the entry with the channel id and name current at click time; nothing
                    // is sent when no listener is set.
                    musicUsedEntity.setChannelId(channelId);
                    musicUsedEntity.setChannelName(channelName);
                    musicItemClickListener.onMusicUsed(musicUsedEntity);
                }
                break;
            case R.id.tv_extract_video_bgm:
                // A fast second tap is dropped; otherwise an ExtractVideoBgmEvent is posted and
                // two report events are sent.
                if (!ViewClickFilter.isFastDoubleClick(v)) {
                    RxEventBus.getInstance().post(new ExtractVideoBgmEvent());
                    KanasReporter.reportEvent("music_extract_video_select");
                    KanasReporter.reportEvent("music_extract_start_click");
                }

                break;
        }
    }

    /**
     * Turns status 4 back to 3 on entries in all four lists, except the entry whose id equals the
     * TimeHolder timestamp while the flag equals the channel id tied to that list. Example: a my
     * row plays entry 7 and posts flag 10 and id 7; myMusics entry 7 stays at 4, and a playing hot
     * entry drops to 3. With null, id and flag are both -1, so an entry stays at 4 only if its id
     * and its list's channel id are both -1.
     */
    public void clearLastPlayingMusic(TimeHolder timeHolder) {
        // playMusic stores the music id in the timestamp field and the channel id in the flag.
        long id = timeHolder == null ? -1 : timeHolder.getTimestamp();
        int flag = timeHolder == null ? -1 : timeHolder.getFlag();
        int position = -1;
        for (MusicEntity entity : currentMusics) {
            if (entity.getStatus() == 4) {
                if (flag != channelId || entity.getId() != id) {
                    entity.setStatus(3);
                    // Only the position of the last reset entry in currentMusics is kept for
                    // redrawing.
                    position = currentMusics.indexOf(entity);
                }
            }
        }

        for (MusicEntity entity : hotMusics) {
            if (entity.getStatus() == 4) {
                if (flag != MusicActivity.currentChannelId || entity.getId() != id) {
                    entity.setStatus(3);
                }
            }
        }

        for (MusicEntity entity : myMusics) {
            if (entity.getStatus() == 4) {
                if (flag != 10 || entity.getId() != id) {
                    entity.setStatus(3);
                }
            }
        }

        for (MusicEntity entity : localMusics) {
            if (entity.getStatus() == 4) {
                if (flag != 20 || entity.getId() != id) {
                    entity.setStatus(3);
                }
            }
        }

        if (position >= 0) {
            // Adds the header offset. Only this one row is redrawn, so other reset rows show their
            // new status when they are next bound.
            int notifyItem = channelEntity != null ? position + 1 : position;
            notifyItemChanged(notifyItem);
        }
    }

    /**
     * Also clears the shared waitingDownload, so a download that finishes later does not start
     * playback.
     */
    public void resetPlayback() {
        AudioPlayerManager.getInstance().release();
        clearLastPlayingMusic(null);
        MusicHolder.waitingDownload = false;
    }

    public void unregister() {
        // Counterpart of the addDisposable call in the constructor, using the same key.
        eventBus.removeDisposable(this);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Only music rows observe downloads, and only while attached, so each attach makes a fresh
        // subscription for the request set by the latest bind.
        if (holder instanceof MusicHolder) {
            ((MusicHolder) holder).observeDownload();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Ends the subscription made on attach; without this, each new attach would add another
        // observer for the row.
        if (holder instanceof MusicHolder) {
            ((MusicHolder) holder).disposeDownloads();
        }
    }

    /**
     * One music row. waitingDownload is shared by all rows: a tap that starts a download sets it,
     * and the first TransferComplete seen by any observing row plays music and clears it.
     */
    public static class MusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ProgressListener {
        /**
         * Static, so there is one flag for all rows of all adapters, not one per holder.
         */
        public static boolean waitingDownload = false;
        @BindView(R.id.music_avatar_iv)
        ImageView mAvatar;
        @BindView(R.id.music_effected_view)
        CustomEditorMusicEffectedView mEffectedView;
        @BindView(R.id.music_name_tv)
        TextView mName;
        @BindView(R.id.music_author_tv)
        TextView mAuthor;
        @BindView(R.id.music_duration_tv)
        TextView mDuration;
        @BindView(R.id.music_download_iv)
        ImageView mDownload;
        @BindView(R.id.music_downloading_pb)
        TasksCompletedView mDownloading;
        @BindView(R.id.music_use_tv)
        TextView mUse;

        private MusicEntity musicEntity;
        private LyricFile downloadInfo;
        private AudioFile downloadRequest;
        private Disposable downloadDisposable;
        private Disposable pendingDisposable;
        private int channelId;
        Context context;

        public MusicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            context = view.getContext();

            view.setOnClickListener(this);
        }

        /**
         * Rebuilds both download descriptors on each bind, so a reused holder works with the new
         * entry's url and id rather than the old ones.
         */
        public void bind(MusicEntity musicEntity, int id) {
            this.musicEntity = musicEntity;
            this.channelId = id;
            downloadRequest = new AudioFile(musicEntity.getUrl(), String.valueOf(musicEntity.getId()));
            downloadInfo = new LyricFile(musicEntity.getUrl(), musicEntity.getName());

            // Without an avatar url, the default drawable is loaded directly; with a url, the same
            // drawable serves as placeholder and error image.
            if (musicEntity.getAvatarUrl() != null) {
                ImageLoaderFacade.newBuilder(context).
                        setUrl(musicEntity.getAvatarUrl()).
                        setPlaceholder(R.drawable.music_avatar_default).
                        setErrorResId(R.drawable.music_avatar_default).
                        loadInto(mAvatar);
            } else {
                ImageLoaderFacade.newBuilder(context).
                        setResId(R.drawable.music_avatar_default).
                        loadInto(mAvatar);
            }
            mName.setText(musicEntity.getName());
            mAuthor.setText(musicEntity.getArtist());
            mDuration.setText(StringUtil.formatSeconds(musicEntity.getDuration()));

            // Status 1 shows the download icon, 2 the progress ring, 3 and 4 the Use label, and
            // only status 4 can start the playing animation.
            switch (musicEntity.getStatus()) {
                case 1: //没有下载
                    mDownload.setVisibility(View.VISIBLE);
                    mUse.setVisibility(View.GONE);
                    mDownloading.setVisibility(View.GONE);
                    mEffectedView.setVisibility(View.GONE);
                    mEffectedView.setStopDraw(true);
                    break;
                case 2: //正在下载
                    mDownload.setVisibility(View.GONE);
                    mUse.setVisibility(View.GONE);
                    mDownloading.setVisibility(View.VISIBLE);
                    mEffectedView.setVisibility(View.GONE);
                    mEffectedView.setStopDraw(true);
                    break;
                case 3: //下载好了
                    mDownload.setVisibility(View.GONE);
                    mUse.setVisibility(View.VISIBLE);
                    mDownloading.setVisibility(View.GONE);
                    mEffectedView.setVisibility(View.GONE);
                    mEffectedView.setStopDraw(true);
                    break;
                case 4: //正在播放
                    mDownload.setVisibility(View.GONE);
                    mUse.setVisibility(View.VISIBLE);
                    mDownloading.setVisibility(View.GONE);

                    // Resumes the animation where playback should be now: a 30 s entry started
                    // 12000 ms ago gets 30000 - 12000 = 18000 ms. Once that time has run out, the
                    // animation is not restarted.
                    long durationTime = musicEntity.getDuration() * 1000L - (System.currentTimeMillis() - musicEntity.getLastPlayTime());
                    if (durationTime > 0) {
                        mEffectedView.setVisibility(View.VISIBLE);
                        mEffectedView.clearListener();
                        mEffectedView.setmListener(this);
                        mEffectedView.startAnimation(durationTime);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            File file = new File(getMusicPath());
            if (file.exists()) {
                if (musicEntity.getStatus() == 4) {
                    stopPlaying();
                } else {
                    playMusic();
                }
            } else {
                //没有下载
                if (NetworkUtils.isNetworkConnected(context)) {
                    // The start call's result is not observed here; progress and completion reach
                    // the row through the DownloadObserver made in observeDownload.
                    ResDownloader.start(downloadRequest).subscribe();
                    waitingDownload = true;
                } else {
                    Toast.makeText(context, context.getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                }
            }
        }

        private void observeDownload() {
            // Events are moved to the main thread because DownloadObserver changes views.
            downloadDisposable = ResDownloader.download(downloadRequest, false).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(new DownloadObserver(this));
        }

        /**
         * Marks the entry as 4 and records its start time, so a later bind can resume the
         * animation from the elapsed time. The posted TimeHolder makes each subscribed adapter
         * reset every other playing entry.
         */
        private void playMusic() {
            AudioPlayerManager.getInstance().play(getMusicPath());
            musicEntity.setStatus(4);
            musicEntity.setLastPlayTime(System.currentTimeMillis());
            mEffectedView.setVisibility(View.VISIBLE);
            mEffectedView.clearListener();
            // The row itself is registered as the view's ProgressListener; clearListener first
            // drops any listener set by an earlier bind.
            mEffectedView.setmListener(this);
            mEffectedView.startAnimation(musicEntity.getDuration() * 1000L);

            TimeHolder timeHolder = new TimeHolder();
            timeHolder.setTimestamp(musicEntity.getId());
            timeHolder.setFlag(channelId);
            RxEventBus.getInstance().post(timeHolder);
        }

        /**
         * Returns the entry to 3 without posting a TimeHolder, because nothing else is marked as
         * playing by this stop.
         */
        private void stopPlaying() {
            AudioPlayerManager.getInstance().release();
            musicEntity.setStatus(3);
            mEffectedView.clearListener();
            mEffectedView.setVisibility(View.GONE);
        }

        @Override
        public void onProgressComplete() {
            mEffectedView.clearListener();
            mEffectedView.setVisibility(View.GONE);
            musicEntity.setStatus(3);
        }

        /**
         * Holds the row weakly, so a pending download does not keep a discarded holder reachable;
         * events that arrive after the holder is collected are ignored.
         */
        static class DownloadObserver implements Consumer<TransferStatus> {
            private WeakReference<MusicHolder> holderRef;

            DownloadObserver(MusicHolder holder) {
                holderRef = new WeakReference<>(holder);
            }

            @Override
            public void accept(TransferStatus status) throws Exception {
                // Event time, passed to the download stats report below.
                long time = System.currentTimeMillis();
                MusicHolder holder = holderRef.get();

                if (holder == null) {
                    return;
                }

                if (status instanceof TransferStart || status instanceof TransferProgress) {
                    holder.mDownload.setVisibility(View.GONE);
                    holder.mUse.setVisibility(View.GONE);
                    holder.mDownloading.setVisibility(View.VISIBLE);
                    // Guarded against a zero total; for example, 250 of 1000 bytes gives 25.0.
                    if (status.getTotalBytes() != 0) {
                        double progress = (status.getBytesTransferred() * 1.0 / status.getTotalBytes()) * 100;
                        holder.mDownloading.setProgress((float) progress);
                    }
                } else if (status instanceof TransferComplete) {
                    holder.mDownload.setVisibility(View.GONE);
                    holder.mUse.setVisibility(View.VISIBLE);
                    holder.mDownloading.setVisibility(View.GONE);
                    if (waitingDownload) {
                        holder.playMusic();
                        waitingDownload = false;
                    }
                    // Stores the downloaded path on the entry, so getMusicPath prefers it from
                    // then on.
                    holder.musicEntity.setPath(holder.getMusicPath());

                    // Completed and failed transfers are both removed from the downloader before
                    // the result is reported.
                    ResDownloader.remove(holder.downloadRequest).subscribe();
                    HttpStatsReporter.INSTANCE.reportFileDownload("MUSIC", time, holder.musicEntity.getId(), holder.musicEntity.getUrl(), "success");
                } else if (status instanceof TransferFailed) {
                    // The toast appears only when the failure happens while there is no network
                    // connection.
                    if (!NetworkUtils.isNetworkConnected(holder.context)) {
                        Toast.makeText(holder.context, holder.context.getString(R.string.network_failed_toast), Toast.LENGTH_SHORT).show();
                    }

                    ResDownloader.remove(holder.downloadRequest).subscribe();
                    HttpStatsReporter.INSTANCE.reportFileDownload("MUSIC", time, holder.musicEntity.getId(), holder.musicEntity.getUrl(), "failed");
                }
            }
        }

        private void disposeDownloads() {
            DisposableUtils.dispose(downloadDisposable);
            DisposableUtils.dispose(pendingDisposable);
        }

        private String getMusicPath() {
            // An empty or null path on the entry counts as unset, and the download request's file
            // path is used instead.
            return !TextUtils.isEmpty(musicEntity.getPath()) ? musicEntity.getPath() : downloadRequest.getFilePath();
        }
    }

    /**
     * Header row: a pager of channel grids, plus tab labels whose highlight follows the entity's
     * select flag.
     */
    public static class HeaderViewPagerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.music_channel_viewpager)
        ViewPager mViewPager;
        @BindView(R.id.music_channel_indicator)
        CirclePageIndicator mIndicator;
        @BindView(R.id.music_recommend_tv)
        TextView mRecommend;
        @BindView(R.id.music_downloaded_tv)
        TextView mDownloaded;
        @BindView(R.id.music_local_tv)
        TextView mLocal;
        @BindView(R.id.tv_extract_video_bgm)
        TextView mExtraVideoBGM;
        private List<GridView> gridViews = new ArrayList<>();
        private MusicChannelViewPagerAdapter pagerAdapter;
        private Context context;
        /**
         * Each page holds up to six channels in three columns, which is two rows.
         */
        private static int channelsPerPage = 6;
        private static int columnCount = 3;

        public HeaderViewPagerHolder(View view, MusicChannelsEntity channelsEntity) {
            super(view);
            ButterKnife.bind(this, view);
            context = view.getContext();
            pagerAdapter = new MusicChannelViewPagerAdapter();

            int channelSize = channelsEntity.getChannels().size();
            // Rounds up: 14 channels give 14 / 6 = 2 full pages plus 1 for the last 2 channels, so
            // 3 pages; 0 channels give no pages.
            int pageCount = channelSize % channelsPerPage == 0 ?
                    channelSize / channelsPerPage : channelSize / channelsPerPage + 1;
            for (int i = 0; i < pageCount; i++) {
                // Inflated against the pager for layout params but not attached; the pager adapter
                // receives the views through setGridViews.
                GridView itemGridView = (GridView) LayoutInflater.from(context).
                        inflate(R.layout.fragment_music_grid, mViewPager, false);
                MusicChannelGridViewAdapter gridViewAdapter = new MusicChannelGridViewAdapter(channelsEntity, i);

                itemGridView.setNumColumns(columnCount);
                itemGridView.setAdapter(gridViewAdapter);
                gridViews.add(itemGridView);
            }
            pagerAdapter.setGridViews(gridViews);
        }

        /**
         * The first bind installs the pager adapter and links the indicator; later binds only
         * refresh the pages. The tab that matches the flag is drawn white and large, the other two
         * plain and small. A flag other than the three names leaves the styles unchanged, and a
         * null flag throws in the string switch.
         */
        public void bindSelectFlag(MusicChannelsEntity channelsEntity) {
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(pagerAdapter);
                mIndicator.setViewPager(mViewPager);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }

            switch (channelsEntity.getSelectFlag()) {
                case "hot":
                    mRecommend.setTextColor(context.getResources().getColor(R.color.white));
                    // getDimension returns pixels, which are converted back to sp because the
                    // one-argument setTextSize takes sp.
                    mRecommend.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_19)));
                    mDownloaded.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mDownloaded.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    mLocal.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mLocal.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    break;
                case "my":
                    mRecommend.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mRecommend.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    mDownloaded.setTextColor(context.getResources().getColor(R.color.white));
                    mDownloaded.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_19)));
                    mLocal.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mLocal.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    break;
                case "local":
                    mRecommend.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mRecommend.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    mDownloaded.setTextColor(context.getResources().getColor(R.color.music_local_text));
                    mDownloaded.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_13)));
                    mLocal.setTextColor(context.getResources().getColor(R.color.white));
                    mLocal.setTextSize(DisplayUtils.pxToSp(context, context.getResources().getDimension(R.dimen.sp_19)));
                    break;
            }
        }
    }

    /**
     * Receives the tapped entry, together with the adapter's channel id and name, when a row's Use
     * label is clicked.
     */
    public interface OnMusicItemClickListener {
        void onMusicUsed(MusicUsedEntity musicUsedEntity);
    }
}
