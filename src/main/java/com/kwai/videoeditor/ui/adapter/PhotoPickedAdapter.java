/*
 * Shows the strip of picked media, where an item with a null path is an empty slot drawn as an add
 * tile and the first such slot is highlighted. In multi-select modes each item shows its position,
 * the button deletes through onItemDeleted using the index parsed from that label, and drags swap
 * items. Otherwise items show a duration or a flag icon, and the button calls onEditClick.
 * SimpleItemTouchHelperCallback drives drags through onItemSelected, onItemMoved and onItemClear.
 * setMediaList keeps the caller's list without notifying, and swaps change that same list in
 * place.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;

import java.util.Collections;
import java.util.List;

import unnamed.ImageLoaderFacade;
import unnamed.ItemTouchListener;
import unnamed.StringUtil;

public class PhotoPickedAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    /**
     * Callbacks to the screen that owns the picked list. Positions passed here are adapter
     * positions, which are also indices into mediaList.
     */
    public interface PickedListener {
        void onItemsSwapped(int fromPosition, int toPosition);

        void onItemDeleted(int pos);

        void onEditClick(Media item);

        void onPreviewClick(Media item);

        void onSelectionCleared();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        TextView positionText;
        ImageView previewImage;
        TextView durationText;
        Button deleteButton;
        ImageView defaultBg;
        ImageView flagIcon;
        Media media;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            defaultBg = (ImageView) itemView.findViewById(R.id.peak_default_bg);
            positionText = (TextView) itemView.findViewById(R.id.tv_position);
            previewImage = (ImageView) itemView.findViewById(R.id.video_preview);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            flagIcon = (ImageView) itemView.findViewById(R.id.image_flag_icon);
        }
    }

    /**
     * The caller's list, shared rather than copied. It stays null until setMediaList is called,
     * and getItemCount treats that as empty.
     */
    private List<Media> mediaList;
    private Context context;
    private PickedListener listener;
    private int selectionMode;

    public PhotoPickedAdapter(Context context, int selectionMode) {
        this.context = context;
        this.selectionMode = selectionMode;
    }

    public void setListener(PickedListener pickedListener) {
        this.listener = pickedListener;
    }

    /**
     * Does not redraw. Bound items keep their old mode until they are rebound.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setMediaList(List<Media> list) {
        this.mediaList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_picked_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, int i) {
        Media item;
        item = mediaList.get(i);
        holder.media = item;

        final boolean multiSelect = isMultiSelect();
        if (multiSelect) {
            // The label is the 1-based position, so position 0 shows "1". The delete button parses
            // the label back into an index.
            String position = i + 1 + "";
            holder.positionText.setText(position);
        } else {
            // INVISIBLE keeps the label's space in the layout, so items keep the same size in both
            // modes.
            holder.positionText.setVisibility(View.INVISIBLE);
        }

        // A null path marks an empty slot. It gets the cover border, the add icon and no delete
        // button.
        if (item.path == null) {
            int borderDrawable = R.drawable.bg_mv_photo_picked_cover;
            int addIconDrawable = R.drawable.mv_photo_picked;
            // The scan runs on each bind, and only the first empty slot is highlighted. For [a,
            // null, null], slot 1 is highlighted and slot 2 is not.
            if (findPlaceholderIndex() == i) {
                borderDrawable = R.drawable.bg_mv_photo_picked_cover_high_light;
                addIconDrawable = R.drawable.mv_photo_picked_high_light;
            }
            holder.defaultBg.setVisibility(View.VISIBLE);
            holder.previewImage.setBackgroundResource(borderDrawable);

            try {
                ImageLoaderFacade.newBuilder(context)
                        .setBitmap((Bitmap) null)
                        .loadInto(holder.previewImage);
                ImageLoaderFacade.newBuilder(context)
                        .setResId(addIconDrawable)
                        .setPlaceholderSize(4)
                        .setPlaceholder(R.color.black)
                        .loadInto(holder.defaultBg);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.defaultBg.setVisibility(View.GONE);
            // Holders are recycled, so the border background a placeholder may have set is cleared
            // before a real thumbnail is shown.
            holder.previewImage.setBackground(null);
            holder.deleteButton.setVisibility(View.VISIBLE);

            try {
                ImageLoaderFacade.newBuilder(context)
                        .setFilePath(item.path)
                        .setPlaceholderSize(4)
                        .setPlaceholder(R.color.black)
                        .loadInto(holder.previewImage);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // In multi-select neither the duration nor the flag is shown. Otherwise type 1 shows the
        // duration plus 500 ms, and any other type shows the flag icon.
        if (multiSelect) {
            holder.durationText.setVisibility(View.GONE);
            holder.flagIcon.setVisibility(View.GONE);
        } else {
            if (item.type == 1) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.flagIcon.setVisibility(View.GONE);
                holder.durationText.setText(StringUtil.formatMillis(item.duration + 500L));
            } else {
                holder.durationText.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.VISIBLE);
            }
        }

        // The delete index is read from the label at tap time, so it follows the labels
        // onItemMoved rewrites without a rebind. An unparsable label falls back to index 0.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    int pos = 0;
                    try {
                        pos = Integer.parseInt(holder.positionText.getText().toString()) - 1;
                    } catch (NumberFormatException e) {

                    }
                    if (listener != null) {
                        listener.onItemDeleted(pos);
                    }
                } else {
                    if (listener != null) {
                        listener.onEditClick(item);
                    }
                }
            }
        });

        // In multi-select, taps on empty slots are ignored. In the other modes any item is
        // previewed, including one with a null path.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelect) {
                    if (item.path != null) {
                        if (listener != null) {
                            listener.onPreviewClick(item);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPreviewClick(item);
                    }
                }
            }
        });
    }

    // selection modes 1 and 2 are the multi-select modes
    private boolean isMultiSelect() {
        return selectionMode == 1 ||
                selectionMode == 2;
    }

    /**
     * Returns the index of the first item whose path is null, or -1 when the list is empty or has
     * no such item.
     */
    private int findPlaceholderIndex() {
        if (mediaList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mediaList.size(); ++i) {
            Media item = mediaList.get(i);
            if (item.path == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder) {
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = dstHolder.getAdapterPosition();

        if (isMultiSelect()) {
            Media srcItem = mediaList.get(fromPosition);
            Media dstItem = mediaList.get(toPosition);
            boolean srcPlaceHolder = srcItem.path == null;
            boolean dstPlaceHolder = dstItem.path == null;
            if (srcPlaceHolder || dstPlaceHolder) {
                return;
            }
            // The target's view moves into the source's old place, so it takes the source's
            // number. Dragging from 0 to 2 gives the target "1" and the dragged item "3".
            TextView fromTextView = (TextView) dstHolder.itemView.findViewById(R.id.tv_position);
            fromTextView.setText(fromPosition + 1 + "");
            TextView toTextView = (TextView) srcHolder.itemView.findViewById(R.id.tv_position);
            toTextView.setText(toPosition + 1 + "");

            listener.onItemsSwapped(fromPosition, toPosition);
        }
        // The swap and the animation happen only when both positions are within the list. Outside
        // multi-select, every move also clears the selection through the listener.
        if (fromPosition < mediaList.size() && toPosition < mediaList.size()) {
            Collections.swap(mediaList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            if (!isMultiSelect()) {
                listener.onSelectionCleared();
            }
        }
        // The dragged item is shrunk back after every move step, so it stays enlarged only until
        // its first move.
        onItemClear(srcHolder);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Enlarges the item by a fifth while it is being dragged. onItemClear sets the scale back
        // to 1.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }
}
