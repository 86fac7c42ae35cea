/*
 * Supplies filter items for a RecyclerView. Each item is inflated and resized to a fixed share of
 * the screen width when its holder is created, and binding leaves the item as inflated. The item
 * count follows the data list, with null treated as empty.
 */
package com.kwai.videoeditor.ui.adapter.editorpopadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.EntityFilter;

import java.util.List;

import unnamed.AppUtils;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<EntityFilter> data;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    public FilterHolder createFilterHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_ac_fileter_item, parent, false);
        // The width is set once per holder, at creation, not on each bind.
        adjustItemWidth((ViewGroup) itemView);
        return new FilterHolder(itemView);
    }


    class FilterHolder extends RecyclerView.ViewHolder {
        ImageView bgView;

        FilterHolder(View itemView) {
            super(itemView);
            bgView= itemView.findViewById(R.id.pop_editor_recycle_fileter_bg);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private void adjustItemWidth(ViewGroup itemView) {
        // Layout params exist here because inflating with the parent as root generates them even
        // without attaching.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The width is 15.2% of the screen width, truncated: on a 1080 px screen, 1080 * 0.152 =
        // 164.16, giving 164 px. The height fills the parent.
        layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.152f);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
