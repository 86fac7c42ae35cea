package com.kwai.videoeditor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.EmptyLayout;

import butterknife.internal.Utils;

public class BaseActivity_ViewBinding
  implements Unbinder
{
  private BaseActivity target;
  
  @UiThread
  public BaseActivity_ViewBinding(BaseActivity paramBaseActivity, View paramView)
  {
    target = paramBaseActivity;
    // The layout may lack this view, so mEmptyLayout can be null. showLoading and showError check
    // for that.
    paramBaseActivity.mEmptyLayout = Utils.findOptionalViewAsType(paramView, R.id.empty_layout_common, "field 'mEmptyLayout'", EmptyLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    BaseActivity localBaseActivity = target;
    // A second unbind throws instead of clearing again.
    if (localBaseActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localBaseActivity.mEmptyLayout = null;
  }
}
