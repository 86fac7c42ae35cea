/*
 * Base fragment that inflates its layout once, binds views with ButterKnife and calls lazyLoad. In
 * lazy mode, lazyLoad is triggered from two places: onActivityCreated when the fragment is already
 * marked visible, and setUserVisibleHint when it becomes visible after its view exists. The
 * isLoaded flag keeps these from both loading. With isLazy false, lazyLoad runs directly in
 * onActivityCreated.
 */
package com.kwai.videoeditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.BaseAppUpdateContract;

public abstract class BaseFragment<T extends BaseAppUpdateContract> extends Fragment {
    protected Context context;

    Unbinder unbinder;
    /**
     * Set once lazyLoad has run in lazy mode and never reset, so lazy loading happens once per
     * instance.
     */
    private boolean isLoaded = false;
    private View rootView;//缓存Fragment view
    /**
     * This must be decided before onActivityCreated; subclasses switch it off in onCreate.
     */
    protected boolean isLazy = true;//懒加载还是马上加载

    protected T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is never cleared here, so the same view and bindings are reused when the view
        // is recreated. initView runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(),null);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isLazy) {
            if (getUserVisibleHint()) {
                // getUserVisibleHint defaults to true, so a fragment no pager manages loads on
                // this path.
                if (rootView == null) {
                    return;
                }
                if (isLoaded) {
                    return;//如果已经加载过,则不再首次加载抽象方法,避免重复加载。
                }
                isLoaded = true;
                lazyLoad();
            }
        } else {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // In a pager the hint can arrive before the view exists; nothing loads then, and
        // onActivityCreated loads later if the hint is still true. The super call comes first so
        // lazyLoad already sees the new hint.
        if (isLazy && isVisibleToUser && isVisible() && rootView != null && !isLoaded) {
            super.setUserVisibleHint(isVisibleToUser);
            isLoaded = true;
            lazyLoad();
        } else {
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view outlives view destruction, so its bindings are released only when the
        // fragment itself is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    /**
     * 抽象方法,懒加载
     */
    protected abstract void lazyLoad();


    protected abstract int getLayoutId();

    protected abstract void initView();
}
