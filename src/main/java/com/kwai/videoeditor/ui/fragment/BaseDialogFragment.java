/*
 * Base for dialog fragments anchored to the bottom of the screen. It drops the title and makes the
 * window full width, content height and transparent. It inflates the subclass's layout once and
 * binds views with ButterKnife before calling initView. The cached view is detached from any old
 * parent before reuse. onDestroyView clears the cache and unbinds, and onDestroy clears the
 * Context taken in onCreate.
 */
package com.kwai.videoeditor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends android.support.v4.app.BaseDialogFragment {

    protected Context context;
    Unbinder unbinder;
    private View rootView;//缓存Fragment view

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        // Color 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Inflating with a null parent drops the XML root's layout params; caching makes binding
        // and initView run once per cached view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(),null);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
        }
        // A view can have only one parent, so a cached view still inside an earlier container is
        // removed before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window size is applied again as the dialog starts: full width, content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache makes the next onCreateView inflate and bind afresh. An exception
        // from unbind is swallowed, such as the IllegalStateException a binding throws when
        // cleared twice.
        rootView = null;
        if (unbinder == null) {
            return;
        }
        try {
            unbinder.unbind();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }

    protected abstract void initView();

    protected abstract int getLayoutId();
}
