/*
 * Inflates the quick-show layout and ties the inherited presenters to the fragment's view
 * lifetime: they are bound once the view exists and released before it goes away.
 */
package com.kwai.video.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.ui.fragment.BaseQuickShowFragment;

/**
 * Home quick-show tab: recommended media, shortcuts, recent projects and MV templates. The
 * presenters live as long as the view.
 */
public class QuickShowFragment extends BaseQuickShowFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quick_show, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here rather than in onCreateView means the presenters get a fully created view
        // hierarchy.
        bindPresenters();
    }

    @Override
    public void onDestroyView() {
        // Released before super, so the presenters let go of the view while it still exists.
        releasePresenters();
        super.onDestroyView();
    }
}
