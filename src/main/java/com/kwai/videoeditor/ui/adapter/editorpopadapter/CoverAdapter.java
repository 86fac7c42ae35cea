/*
 * Displays a list of cover entries as image items in a RecyclerView. Holder creation inflates the
 * item layout and records the parent's Context. Binding then uses that Context to resolve each
 * entry's drawable id and hands the drawable to Glide. Because the Context is captured only in
 * createCoverHolder, binding relies on a holder having been created first.
 */
package com.kwai.videoeditor.ui.adapter.editorpopadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.EntityCoverUI;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter {

    private List<EntityCoverUI> data;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoverHolder(parent, viewType);
    }

    /**
     * Besides inflating, this stores the parent's Context in the context field, which
     * onBindViewHolder later needs for the drawable lookup and for Glide. Inflating with
     * attachToRoot false leaves attaching the item to RecyclerView.
     */
    public CoverHolder createCoverHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_editor_cover_item, parent, false));
    }

    /**
     * position indexes data directly. The drawable comes from the entry's resource id and is
     * loaded into the holder's coverView through Glide.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoverHolder coverHolder = (CoverHolder) holder;
        Glide.with(context)
                .load(context.getDrawable(data.get(position).getResTypeDrawID()))
                .into(coverHolder.coverView);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown until data exists.
        return data == null ? 0 : data.size();
    }

    class CoverHolder extends RecyclerView.ViewHolder {

        ImageView coverView;

        CoverHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast to ImageView, so the item layout's root must be an
            // ImageView.
            coverView = (ImageView) itemView;
        }
    }
}
