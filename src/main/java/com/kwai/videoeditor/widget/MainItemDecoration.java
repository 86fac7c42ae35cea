/*
 * Adds spacing around RecyclerView items, with offsets chosen by the layout manager in use.
 */
package com.kwai.videoeditor.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class MainItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public MainItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Staggered grids get spacing on all four sides, so two neighbouring items sit twice the
        // spacing apart; for example, a spacing of 8 gives a 16 px gap.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else if (layoutManager instanceof LinearLayoutManager) {
            outRect.left = spacing;
        }
    }
}
