/*
 * Lists cover resources as icons in a RecyclerView and marks one position as selected. Each bind
 * first cancels the holder's previous Glide load, then loads the icon into a per-holder target and
 * dims the icon of the selected row. It also shows a download badge for covers whose zip has not
 * been downloaded and, on the selected row only, a filter badge when the draw type is not none.
 * Row clicks report the position stored in the row's tag, and updateSelection moves the selection
 * and redraws all rows.
 */
package com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager;

import java.util.List;

/**
 * 封面menu item列表适配器
 */
public class MenuCoverListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ResourceOnlineManager resourceManager;
    private OnItemClickListener itemClickListener;
    private List<CoverResourceBean> coverList;
    /**
     * Position of the selected cover, starting at the first row; bindItem compares every row
     * against it.
     */
    int selectedPosition = 0;
    /**
     * Draw type of the selected cover; the none value hides the filter badge.
     */
    String selectedDrawType = CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE();

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView coverIcon;
        ImageView filterIcon;
        ImageView downloadIcon;
        /**
         * Kept so the next bind of this holder can clear its pending or finished load before
         * starting another.
         */
        SimpleTarget<Drawable> coverTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverIcon = (ImageView) rootView.findViewById(R.id.cover_icon);
            filterIcon = (ImageView) rootView.findViewById(R.id.cover_fileter);
            downloadIcon = (ImageView) rootView.findViewById(R.id.download_view);


            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bindItem sets the tag to the row position, so the click reports the position
                    // from the holder's last bind.
                    int position = (Integer) v.getTag();
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }


    public MenuCoverListAdapter(Context context, List<CoverResourceBean> coverList) {
        this.context = context;
        this.coverList = coverList;
        this.resourceManager = VideoEditorApplication.getInstance().getAppComponent().getResourceOnlineManager();
        // Item ids are simply the positions, as getItemId returns.
        setHasStableIds(true);
    }

    /**
     * 更新选中的位置和draw type
     * @param position
     * @param drawType
     */
    public void updateSelection(int position, String drawType){
        // Only a change of position takes effect: a call with the current position leaves both the
        // draw type and the rows unchanged. For example, with row 2 selected, updateSelection(2,
        // X) does nothing, while updateSelection(3, X) stores 3 and X and redraws every row.
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            this.selectedDrawType = drawType;
            notifyDataSetChanged();
        }
    }

    public boolean isCustomDrawSelected(int customDrawSelection, String customDrawFilterSelection) {
        // Checks the given filter type, not the stored one: true only when the given position is
        // the selected one and that type differs from none, so with row 1 selected, (1, none)
        // gives false.
        return customDrawSelection == selectedPosition && !customDrawFilterSelection.equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return coverList == null ? 0 : coverList.size();
    }

    /**
     * 设置新的封面资源
     * @param covers
     */
    public void setCovers(List<CoverResourceBean> covers){
        // Only swaps the list reference; rows redraw on the next notify, such as the one
        // updateSelection makes when the position changes.
        this.coverList = covers;
    }



    public void setmRecyclerItemOnclickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_cover_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        CoverResourceBean cover = coverList.get(position);
        // Cancels this holder's earlier request so a load for a previous position cannot land on
        // the recycled row; Glide then calls onLoadCleared on the old target.
        Glide.with(context).clear(holder.coverTarget);
        holder.coverTarget = Glide.with(context)
                .load(coverList.get(position).getIconUrl())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.coverIcon.setImageDrawable(resource);
                        // Dims the selected row's icon to alpha 50 out of 255, about one fifth
                        // opacity, and draws every other row's icon fully opaque; the check
                        // happens when the image arrives.
                        if ( selectedPosition == position){
                            holder.coverIcon.getDrawable().setAlpha(50);
                        }else{
                            holder.coverIcon.getDrawable().setAlpha(255);
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Clearing releases the resource, so the icon must stop showing it.
                        holder.coverIcon.setImageDrawable(placeholder);
                    }
                });

        holder.rootView.setTag(position);

        // The badge shows only for a cover that has a zip the resource manager reports as not
        // downloaded; a cover without a zip never shows it.
        if (coverList.get(position).getCoverZip() != null && !resourceManager.isDownloaded(cover.getCoverZip())) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // The selected row always hides the download badge, overriding the check above, and it is
        // the only row that can show the filter badge.
        if (selectedPosition == position) {
            holder.downloadIcon.setVisibility(View.GONE);
            if (! selectedDrawType.equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE())){
                holder.filterIcon.setVisibility(View.VISIBLE);
            }else{
                holder.filterIcon.setVisibility(View.GONE);
            }

        }else{
            holder.filterIcon.setVisibility(View.GONE);
        }

    }
}
