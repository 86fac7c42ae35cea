/*
 * Adapts one page of a channel list that every page shares: page n shows the entries from n×6 up
 * to 6 of them. getItem offsets into the full list. getView builds each cell in code the first
 * time and reuses convertView later. A tap posts a DataHolder carrying the channel's id and name
 * on the event bus.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity;

import java.util.List;

import unnamed.AppUtils;
import unnamed.DataHolder;
import unnamed.RxEventBus;

/**
 * One page of music channels (6 per page): icon above name. Tapping a channel posts a DataHolder
 * with its id and name, which MusicActivity answers by opening that channel.
 */
public class MusicChannelGridViewAdapter extends BaseAdapter {
    private static final int CHANNELS_PER_PAGE = 6;

    /**
     * This is the whole list, not a slice, so every index is offset by pageIndex × 6.
     */
    private final List<MusicChannelEntity> channels;
    private final int pageIndex;

    public MusicChannelGridViewAdapter(MusicChannelsEntity channelsEntity, int pageIndex) {
        this.channels = channelsEntity.getChannels();
        this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        // With 14 channels, page 0 gives 6 and page 2 gives 14 − 12 = 2. Page 3 gives −4, which is
        // clamped to 0.
        int remaining = channels.size() - pageIndex * CHANNELS_PER_PAGE;
        return Math.max(0, Math.min(CHANNELS_PER_PAGE, remaining));
    }

    @Override
    public MusicChannelEntity getItem(int position) {
        // The position must be below getCount, or this reads past the page or the list.
        return channels.get(pageIndex * CHANNELS_PER_PAGE + position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The cast and the getChildAt calls below assume convertView was built here, with the icon
        // as child 0 and the name as child 1.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The icon is a 40dp square, converted to pixels.
            int iconSize = AppUtils.dpToPxAppContext(40f);
            item.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView nameView = new TextView(context);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine();
            nameView.setTextColor(context.getResources().getColor(R.color.white));
            item.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        MusicChannelEntity channel = getItem(position);
        Glide.with(context).load(channel.getIcon()).into((ImageView) item.getChildAt(0));
        ((TextView) item.getChildAt(1)).setText(channel.getName());
        // The listener is replaced on every call, so a reused cell posts the channel at its
        // current position.
        item.setOnClickListener(v -> {
            DataHolder holder = new DataHolder();
            holder.setIndex(channel.getId());
            holder.setLabel(channel.getName());
            RxEventBus.getInstance().post(holder);
        });
        return item;
    }
}
