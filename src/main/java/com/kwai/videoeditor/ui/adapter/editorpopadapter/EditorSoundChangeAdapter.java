/*
 * Lists sound-change options and reports a tapped option to a registered listener. Each row shows
 * a title, an optional icon and a selected state. Binding stores the row's position in a tag and
 * routes clicks on the row's parent layout to the adapter itself. The adapter reads the tag back,
 * redraws that row and forwards its entity. The constructor's list is used as given, so changed
 * selection flags show only when rows are rebound.
 */
package com.kwai.videoeditor.ui.adapter.editorpopadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.SoundChangeEntity;

import java.util.List;

public class EditorSoundChangeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<SoundChangeEntity> data;
    private SoundChangeListener listener;

    public EditorSoundChangeAdapter(List<SoundChangeEntity> data) {
        this.data = data;
    }

    public void setListener(SoundChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChangeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_sound_change_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChangeHolder changeHolder = (ChangeHolder) holder;
        changeHolder.bind(data.get(position));
        // One listener, the adapter, serves every row; the row it acts on is found from the tag
        // set next.
        changeHolder.parentLayout.setOnClickListener(this);
        // onClick reads the tag from the clicked view, so this relies on parentLayout being the
        // item's root view. The tag is reset on every bind, so a recycled holder first bound at 0
        // and later at 5 reports 5.
        changeHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // notifyItemChanged makes the row rebind, redrawing its selected state from the entity,
        // and the listener call is skipped when none is set.
        int position = (Integer)v.getTag();
        SoundChangeEntity entity = data.get(position);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSoundChanged(entity);
        }
    }

    /**
     * Receives the entity of the clicked row, after that row has been queued for rebinding.
     */
    public interface SoundChangeListener {
        void onSoundChanged(SoundChangeEntity entity);
    }

    public static class ChangeHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView iconView;
        View parentLayout;

        ChangeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sound_change_title);
            iconView = itemView.findViewById(R.id.sound_change_item_img);
            parentLayout = itemView.findViewById(R.id.sound_change_parent_layout);

        }

        void bind(SoundChangeEntity data) {
            titleView.setText(data.getTitle());
            parentLayout.setSelected(data.isSelect());
            // A resource id of 0 or less means no icon: the view is hidden with GONE, taking no
            // space, and its drawable is cleared so a recycled row can't show an earlier icon.
            if (data.getResId() > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(data.getResId());
            } else {
                iconView.setVisibility(View.GONE);
                iconView.setImageDrawable(null);
            }
        }
    }
}
