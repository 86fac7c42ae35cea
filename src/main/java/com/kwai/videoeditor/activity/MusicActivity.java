/*
 * Music picker that hands the chosen track back through setResult(1, intent), with a
 * MusicUsedEntity under the music extra. loadData asks the presenter for channels. showChannels
 * takes the first channel as the hot list and starts three loads: hot pages, my music and media
 * store music. Each result callback marks one slot in loadedFlags, and once all three are in, the
 * list may scroll to the preselected item. Searching swaps the hot/my layout for a result list,
 * and back swaps it again. Picks from ChannelMusicActivity (request 100) or from a media picker
 * (request 101) are forwarded as the result with usedMusicId applied.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.ui.adapter.MusicRecyclerAdapter;
import com.kwai.videoeditor.widget.SearchEdit;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import unnamed.DataHolder;
import unnamed.EditExportReporter;
import unnamed.KanasReporter;
import unnamed.KeyboardUtils;
import unnamed.Logger;
import unnamed.MusicPickerPresenter;
import unnamed.MusicView;
import unnamed.ExtractVideoBgmEvent;
import unnamed.RxEventBus;
import io.reactivex.disposables.Disposable;

public class MusicActivity extends BaseActivity<MusicPickerPresenter> implements MusicView, MusicRecyclerAdapter.OnMusicItemClickListener {
    /**
     * Static, so it outlives this activity: it is -1 until showChannels sets it to the first
     * channel's id. Later instances use it as their default channelId and as the bound in
     * initView's channel test.
     */
    public static int currentChannelId = -1;

    /**
     * Empty placeholder until showChannels; onComplete pages using its id.
     */
    private MusicChannelEntity currentChannel = new MusicChannelEntity();
    private MusicRecyclerAdapter musicAdapter;
    private MusicRecyclerAdapter searchAdapter;
    private RxEventBus eventBus;

    @BindView(R.id.music_search)
    LinearLayout mSearchLayout;

    @BindView(R.id.music_edit)
    SearchEdit mEditText;

    @BindView(R.id.music_cancel_tv)
    TextView mCancel;

    @BindView(R.id.music_recycler)
    RecyclerView mMusicRecycler;

    @BindView(R.id.music_search_none)
    TextView mSearchNoneText;
    @BindView(R.id.music_search_result)
    RecyclerView mSearchRecycler;

    @BindView(R.id.music_hoy_my_ll)
    LinearLayout mHotAndMyLayout;
    /**
     * Paging cursor: empty for the first page, then replaced by each response's pcursor. The value
     * no_more, in any case, stops loads on scroll.
     */
    private String pageCursor = "";
    private int channelId;
    private String channelName;
    /**
     * The last positive position reported by any of the three list responses; used for the final
     * scroll.
     */
    private int position;
    private long musicId;
    /**
     * Id of the used-music entry being replaced, 0 for a fresh pick; copied onto every entity
     * returned.
     */
    private long usedMusicId;
    /**
     * Slot 0 is the hot list, 1 my music, 2 local music; each is set by checkAllLoaded.
     */
    private boolean[] loadedFlags = new boolean[3];

    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, MusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Preselects the used track's channel and music; initView reads these extras back.
     */
    public static void startWithUsedMusic(Activity activity, int requestCode, MusicUsedEntity musicUsedEntity){
        Intent intent = new Intent(activity, MusicActivity.class);
        intent.putExtra("channelId", musicUsedEntity.getChannelId());
        intent.putExtra("channelName", musicUsedEntity.getChannelName());
        intent.putExtra("musicId", musicUsedEntity.getMusicEntity().getId());
        intent.putExtra("used_music_id", musicUsedEntity.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        presenter = new MusicPickerPresenter(getBaseContext(), this);
        onGranted();

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search fires only on the IME search action with non-empty text; returning false
                // leaves the editor's default handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        && !TextUtils.isEmpty(textView.getText().toString())){
                    searchMusic(textView.getText().toString());
                    KeyboardUtils.INSTANCE.toggleKeyboard(getBaseContext());
                    mEditText.clearFocus();
                }
                return false;
            }
        });

        mMusicRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Takes currentChannelId as it stands now, possibly -1 or a previous instance's value;
        // showChannels later corrects it with setChannelId.
        musicAdapter = new MusicRecyclerAdapter(currentChannelId, null);
        musicAdapter.setOnMusicItemClickListener(this);
        mMusicRecycler.setAdapter(musicAdapter);

        mMusicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads only when scrolling stops at the last item of the hot tab in
                // the main list and the cursor is not no_more. With 20 items, a last visible index
                // of 19 triggers onComplete.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = mMusicRecycler.getLayoutManager();
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    // 可见的item位置索引是 items.size- 1时，也就是到达列表末尾时
                    boolean isReachEndOfList = lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1;
                    if (isReachEndOfList && mMusicRecycler.getAdapter() == musicAdapter && musicAdapter.getSelectFlag().equals("hot")) {  // 加载更多
                        if(!pageCursor.equalsIgnoreCase("no_more")){
                            onComplete();
                        }
                    }
                }
            }
        });

        mSearchRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        searchAdapter = new MusicRecyclerAdapter(30, null);
        searchAdapter.setOnMusicItemClickListener(this);
        mSearchRecycler.setAdapter(searchAdapter);

        // Without extras, channelId equals currentChannelId, and musicId and usedMusicId are 0.
        channelId = getIntent().getIntExtra("channelId", currentChannelId);
        channelName = getIntent().getStringExtra("channelName");
        musicId= getIntent().getLongExtra("musicId", 0);
        usedMusicId= getIntent().getLongExtra("used_music_id",0);
        presenter.setSelection(channelId, musicId);
        // Ids 10 and 20 select the my and local tabs in showChannels, so only other ids above the
        // current one open a channel page at once. For example, with currentChannelId at -1,
        // channelId 35 opens ChannelMusicActivity with request 100.
        if(channelId > currentChannelId && channelId != 10 && channelId != 20){  // 编辑配乐
            ChannelMusicActivity.start(this, 100, channelId, channelName);
        }
    }

    private void onGranted() {
        eventBus = RxEventBus.getInstance();
        // DataHolder events open a channel page with the event's index and label. Both
        // subscriptions are registered under this activity and removed in onDestroy.
        Disposable disposable = eventBus.subscribe(DataHolder.class, new Consumer<DataHolder>() {
            @Override
            public void accept(DataHolder dataHolder) throws Exception {
                startActivity(dataHolder);
            }
        }, new Consumer<Throwable>() {
                @Override
                public void accept (Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
        });
        eventBus.addDisposable(this, disposable);

        // Opens the media picker with request 101, and onActivityResult turns the result into a
        // local track. Errors on this stream are ignored.
        disposable = eventBus.subscribe(ExtractVideoBgmEvent.class, event -> {
            PhotoPickActivity.launchWithPeak(this, 101, 0, "editor_video_bgm_picker", 6, 5, 0, null);
        }, throwable -> {

        });

        eventBus.addDisposable(this, disposable);
    }

    private void startActivity(DataHolder dataHolder){
        ChannelMusicActivity.start(this, 100, dataHolder.getIndex(), dataHolder.getLabel());
    }

    @Override
    protected void loadData() {
        presenter.loadChannels();
    }

    private void onComplete(){
        // Fetches the next hot page for currentChannel from pageCursor; the result arrives in
        // showMusicList.
        presenter.loadMusic(currentChannel.getId(), pageCursor);
    }

    private void loadMyMusic(){
        presenter.loadLocalMusic();
    }

    private void loadLocalMusic(){
        presenter.loadMediaStoreMusic();
    }

    private void searchMusic(String keywords){
        presenter.searchMusic(keywords);
        // 发送打点事件
        KanasReporter.reportEventWithParams("music_search_click", EditExportReporter.createParams(Pair.create("keyword", keywords)));
    }

    @Override
    public void showChannels(MusicChannelsEntity musicChannelsEntity) {
        // get(0) requires at least one channel. When no channelId came in, channelId follows this
        // first channel.
        currentChannel = (MusicChannelEntity) musicChannelsEntity.getChannels().get(0);
        if(channelId == currentChannelId){
            channelId = currentChannel.getId();
        }

        currentChannelId = currentChannel.getId();
        musicAdapter.setChannelId(currentChannelId);
        // 移除第一个频道，剩下channels
        musicChannelsEntity.getChannels().remove(currentChannel);

        // 10 and 20 preselect the my and local tabs.
        if(channelId == 10){
            musicChannelsEntity.setSelectFlag("my");
        }else if(channelId == 20){
            musicChannelsEntity.setSelectFlag("local");
        }
        musicAdapter.setChannelEntity(musicChannelsEntity);

        if(musicChannelsEntity.isCache()){
            Logger.error("showChannel", "channel数据来自缓存");
        }else{
            Logger.error("showChannel", "channel数据来自网络");
        }

        // 开始加载数据
        onComplete();
        // The three loads start together, and checkAllLoaded does not depend on the order their
        // callbacks arrive in.
        loadMyMusic();
        loadLocalMusic();
    }

    @Override
    public void showMusicList(MusicsEntity musicsEntity) {
        // An empty or null page adds nothing, but the cursor still advances.
        if(musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0){
            musicAdapter.addHotMusics(musicsEntity);
        }
        pageCursor = musicsEntity.getPcursor();

        if(musicsEntity.isCache()){
            Logger.error("showMusic", "music数据来自缓存");
        }else{
            Logger.error("showMusic", "music数据来自网络");
        }
        // Channel ids of 30 and above select the hot tab.
        if(channelId >= 30){
            musicAdapter.selectChannel("hot", false);
        }

        if(musicsEntity.getPosition() > 0){
            position = musicsEntity.getPosition();
        }

        checkAllLoaded(0);
    }

    @Override
    public void onMusicSelected(MusicsEntity musicsEntity) {
        musicAdapter.addMyMusics(musicsEntity);
        if(channelId == 10){
            musicAdapter.selectChannel("my", false);
        }
        if(musicsEntity.getPosition() > 0){
            position = musicsEntity.getPosition();
        }
        // Fills the my list and marks slot 1.
        checkAllLoaded(1);
    }

    @Override
    public void onMusicPlay(MusicsEntity musicsEntity) {
        musicAdapter.addLocalMusics(musicsEntity);
        if(channelId == 20){
            musicAdapter.selectChannel("local", false);
        }
        if(musicsEntity.getPosition() > 0){
            position = musicsEntity.getPosition();
        }
        // Fills the local list and marks slot 2.
        checkAllLoaded(2);
    }

    @Override
    public void onMusicDownload(MusicsEntity musicsEntity) {
        // Search results replace the hot/my layout. The empty label shows when the result has no
        // music, and a null result leaves the list and label as they were.
        mHotAndMyLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        if(musicsEntity != null){
            searchAdapter.updateMusics(musicsEntity, false);
            if(musicsEntity.getMusic() != null && musicsEntity.getMusic().size() > 0){
                mSearchNoneText.setVisibility(View.GONE);
            }else{
                mSearchNoneText.setVisibility(View.VISIBLE);
            }
        }

        // If the main list is still empty, channels are requested again.
        if(musicAdapter.getItemCount() == 0){
            loadData();
        }
    }

    /**
     * Each slot flips once, so later hot pages return early and the scroll happens only when the
     * third distinct slot arrives. It is skipped for channel 30 and for any channelId above
     * currentChannelId; a position of 4 scrolls to 5.
     */
    private void checkAllLoaded(int index){
        if(loadedFlags[index]){ // 避免重复初始化
            return;
        }
        loadedFlags[index] = true;
        if(loadedFlags[0] && loadedFlags[1] && loadedFlags[2]){
            if(channelId <= currentChannelId && channelId != 30){
                mMusicRecycler.scrollToPosition(position + 1);
            }
        }
    }

    @Override
    public void onMusicUsed(MusicUsedEntity musicUsedEntity) {
        Intent intent = new Intent();
        // 保持 Id的一致
        musicUsedEntity.setId(usedMusicId);
        intent.putExtra("music", musicUsedEntity);
        // Result code 1 is used, not RESULT_OK (-1).
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode > 0 excludes RESULT_OK (-1) and RESULT_CANCELED (0), while the media picker
        // branch requires RESULT_OK.
        if(requestCode == 100 && resultCode > 0 && data != null){
            MusicUsedEntity musicUsedEntity = data.getParcelableExtra("music");

            musicUsedEntity.setId(usedMusicId);
            // 保持 Id的一致
            data.putExtra("music", musicUsedEntity);
            setResult(1, data);
            finish();
        }else if(requestCode == 101 && data != null && resultCode == Activity.RESULT_OK){
            Log.i("Test", "" + resultCode);
            ArrayList<Media> pickedMediaList = (ArrayList<Media>) data.getSerializableExtra("all_media");
            // Only the first picked item is used; an empty list or empty path returns without
            // setting a result.
            if (pickedMediaList == null || pickedMediaList.size() <= 0) {
                return;
            }

            Media resultMedia = pickedMediaList.get(0);
            String musicPath = resultMedia.getPath();
            if (TextUtils.isEmpty(musicPath)) {
                return;
            }

            MusicUsedEntity used = new MusicUsedEntity();
            used.setChannelId(20);
            used.setChannelName(null);
            // 保持 Id的一致
            used.setId(usedMusicId);

            MusicEntity musicEntity = new MusicEntity();
            musicEntity.setId(resultMedia.getId());
            // The picker's duration is divided by 1000 before it is stored.
            musicEntity.setDuration(resultMedia.getDuration() / 1000);
            if(TextUtils.isEmpty(resultMedia.getName())){
                // A missing name falls back to the path's file name, so /x/song.mp3 gives
                // song.mp3.
                resultMedia.setName(new File(musicPath).getName());
            }
            musicEntity.setName(resultMedia.getName());
            musicEntity.setPath(musicPath);
            // Both path and url hold the local path.
            musicEntity.setUrl(musicPath);
            musicEntity.setType(1);  // 1：本地音乐
            musicEntity.setStatus(3);  // 本地的默认下载完全
            used.setMusicEntity(musicEntity);
            Log.i("Test", "" + resultMedia);
            data.putExtra("music", used);
            setResult(1, data);
            finish();
        }
    }

    @OnClick(R.id.music_cancel_tv)
    public void OnClickCancel(){
        finish();
    }

    @OnTouch(R.id.music_hoy_my_ll)
    public boolean OnTouch(){
        // Focus is dropped only while the keyboard is hidden; returning false leaves the touch
        // unconsumed.
        if(!KeyboardUtils.INSTANCE.isKeyboardShowing(this)){
            mEditText.clearFocus();
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        // Back first leaves search mode by restoring the hot/my layout, resetting search playback
        // and clearing the query. Only a press outside search mode closes the screen.
        if(mHotAndMyLayout.getVisibility() == View.GONE){
            mHotAndMyLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
            mSearchNoneText.setVisibility(View.GONE);
            searchAdapter.resetPlayback();
            mEditText.setText("");
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Both adapters reset playback whenever the screen is left.
        searchAdapter.resetPlayback();
        musicAdapter.resetPlayback();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        searchAdapter.unregister();
        musicAdapter.unregister();
        mMusicRecycler.setAdapter(null);
        mSearchRecycler.setAdapter(null);

        // Removes both event subscriptions added in onGranted.
        eventBus.removeDisposable(this);

        presenter.cancelLoading();
    }
}
