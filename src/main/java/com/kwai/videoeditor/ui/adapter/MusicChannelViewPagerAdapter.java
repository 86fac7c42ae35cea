/*
 * Pages are GridViews built by the caller. instantiateItem adds the page itself to the container
 * and returns it as its key, isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.kwai.videoeditor.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the music channel header, one GridView per page.
 */
public class MusicChannelViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridViews = new ArrayList<>();

    /**
     * The list is kept by reference, not copied; notifyDataSetChanged makes the pager recount its
     * pages.
     */
    public void setGridViews(List<GridView> gridViews) {
        this.gridViews = gridViews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same GridView instance is added each time its page is created, so destroyItem must
        // remove it first, or the second addView fails because the view already has a parent.
        GridView page = gridViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
