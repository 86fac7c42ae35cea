/*
 * Shows one music channel's tracks as a paged list and hands a chosen track back to the screen
 * that opened it. start() opens the screen for a result and passes the channel id and name as
 * extras. initView reads those extras, builds the ChannelMusicLoader presenter and the adapter,
 * and adds a scroll listener that asks for the next page through loadData. Each page comes back
 * through showMusics, which gives it to the adapter and stores the cursor for the next request.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.ui.adapter.MusicRecyclerAdapter;

import unnamed.ChannelMusicLoader;
import unnamed.MusicListView;

public class ChannelMusicActivity extends BaseActivity<ChannelMusicLoader> implements MusicListView, MusicRecyclerAdapter.OnMusicItemClickListener {

    /**
     * The extra keys "ChannelId" and "ChannelName" are read back in initView, so both sides must
     * change together.
     */
    public static void start(Activity activity, int requestCode, int channelId, String channelName) {
        Intent intent = new Intent(activity, ChannelMusicActivity.class);
        intent.putExtra("ChannelId", channelId);
        intent.putExtra("ChannelName", channelName);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.channel_back_iv)
    ImageView mChannelBack;
    @BindView(R.id.channel_title_tv)
    TextView mChannelTitle;
    @BindView(R.id.channel_recycler)
    RecyclerView mChannelRecycler;
    /**
     * Paging cursor passed to the loader. It starts empty for the first request and is replaced by
     * each response's pcursor; the value "no_more", in any case, stops further loads.
     */
    private String cursor = "";
    private MusicRecyclerAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra falls back to channel id 0.
        int channelId = getIntent().getIntExtra("ChannelId", 0);
        presenter = new ChannelMusicLoader(getBaseContext(), this, channelId);
        mChannelTitle.setText(getIntent().getStringExtra("ChannelName"));
        mChannelRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new MusicRecyclerAdapter(channelId, getIntent().getStringExtra("ChannelName"));
        mChannelRecycler.setAdapter(adapter);
        mChannelRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // newState 0 is the idle scroll state. The next page loads only after scrolling
                // stops with the last row visible, for example row 19 of 20 items, while this
                // adapter is still attached and more pages remain.
                if (newState == 0 && ((LinearLayoutManager) mChannelRecycler.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1 && mChannelRecycler.getAdapter() == adapter && !cursor.equalsIgnoreCase("no_more")) {
                    loadData();
                }
            }
        });
        adapter.setOnMusicItemClickListener(this);
    }

    @Override
    protected void loadData() {
        presenter.loadChannelMusic(cursor);
    }

    @Override
    public void showMusics(MusicsEntity musics) {
        adapter.updateMusics(musics, true);
        // The cursor is saved after the adapter update, so the next scroll-triggered load asks for
        // the page that follows this one.
        cursor = musics.getPcursor();
    }

    @Override
    public void onMusicUsed(MusicUsedEntity music) {
        Intent data = new Intent();
        data.putExtra("music", music);
        // Result code 1, with the track under "music", tells the caller which music was picked.
        setResult(1, data);
        finish();
    }

    @OnClick(R.id.channel_back_iv)
    void onBackClick() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the adapter's playback when the screen leaves the foreground.
        adapter.resetPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregister();
        // Detaching the adapter after unregistering lets the RecyclerView drop its hold on it.
        mChannelRecycler.setAdapter(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_music;
    }
}
