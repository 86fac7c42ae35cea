package com.kwai.videoeditor.ui.fragment

import android.support.v4.app.Fragment
import android.view.View

/** Fragment.requireView(), which support-fragment 28.0.0 lacks; the web and sort fragments call it. */
fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this has no view: called before onCreateView() or after onDestroyView()")
