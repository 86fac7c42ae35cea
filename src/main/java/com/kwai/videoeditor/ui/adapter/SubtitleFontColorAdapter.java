/*
 * Shows a row of font color swatches, checks the swatch at selectedIndex and reports taps by
 * position to a ColorSelectListener.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor;
import com.kwai.videoeditor.widget.customView.KwaiFontColor;

import java.util.List;

import unnamed.ColorSelectListener;

public class SubtitleFontColorAdapter extends RecyclerView.Adapter {
    private List<EntityFontColor> colors;
    private Context context;
    /**
     * Starts at 0, so the first swatch is checked until updateColors sets another index.
     */
    private int selectedIndex;
    private ColorSelectListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public KwaiFontColor colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = (KwaiFontColor) itemView.findViewById(R.id.font_color);
        }
    }

    public SubtitleFontColorAdapter(Context context, List<EntityFontColor> colors, ColorSelectListener listener) {
        super();
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    /**
     * Does not notify the RecyclerView. The caller must refresh the list for the new colors or
     * check mark to appear.
     */
    public void updateColors(List<EntityFontColor> colors, int selectedIndex) {
        this.colors = colors;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ViewHolder) viewHolder, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_color_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public void bindViewHolder(ViewHolder holder, int i) {
        final int position = i;
        EntityFontColor item = colors.get(position);
        ((ViewHolder)holder).colorView.setInnerCircleColor(item.getFontColor());
        // Every bind sets the checked state explicitly, so recycled holders never keep an old
        // check mark.
        if (position == selectedIndex) {
            ((ViewHolder) holder).colorView.setIsChecked(true);
        } else {
            ((ViewHolder) holder).colorView.setIsChecked(false);
        }
        // The tap only reports the position captured at bind time. The adapter never changes
        // selectedIndex itself, so the check mark moves only after updateColors and a refresh.
        holder.itemView.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onColorSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
