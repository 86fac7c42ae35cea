/*
 * Connects ChannelMusicActivity's view fields to the views in its layout and sends back-button
 * clicks to onBackClick. unbind undoes the work of the constructor and may run only once.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ChannelMusicActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChannelMusicActivity activity;
    private View backView;

    @UiThread
    public ChannelMusicActivity_ViewBinding(final ChannelMusicActivity target, View source) {
        super(target, source);
        this.activity = target;
        // Each lookup fails with a message that names the field when the id is missing from the
        // layout. The back view is kept so that unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.channel_back_iv, "field 'mChannelBack' and method 'onBackClick'");
        target.mChannelBack = Utils.castView(view, R.id.channel_back_iv, "field 'mChannelBack'", ImageView.class);
        this.backView = view;
        // ButterKnife's debouncing listener filters rapid repeated taps, so a double tap calls
        // onBackClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        target.mChannelTitle = Utils.findRequiredViewAsType(source, R.id.channel_title_tv, "field 'mChannelTitle'", TextView.class);
        target.mChannelRecycler = Utils.findRequiredViewAsType(source, R.id.channel_recycler, "field 'mChannelRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelMusicActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first means a second unbind call fails at the null check above.
        this.activity = null;
        target.mChannelBack = null;
        target.mChannelTitle = null;
        target.mChannelRecycler = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        super.unbind();
    }
}
