/*
 * Makes the base fragment load eagerly: clearing isLazy in onCreate makes onActivityCreated call
 * lazyLoad on each run, whatever the visibility.
 */
package com.kwai.videoeditor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.BaseAppUpdateContract;

public abstract class BaseNoLazyFragment<T extends BaseAppUpdateContract> extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLazy = false;
    }
}
