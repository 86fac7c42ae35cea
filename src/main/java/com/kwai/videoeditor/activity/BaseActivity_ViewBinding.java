/*
 * Binds the shared empty layout for every activity binding that extends it. The lookup is
 * optional, so the field stays null when the layout has no such id. unbind clears the field and
 * throws if it is called twice; subclasses call it last.
 */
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
  public BaseActivity_ViewBinding(BaseActivity target, View source)
  {
    this.target = target;
    target.mEmptyLayout = Utils.findOptionalViewAsType(source, R.id.empty_layout_common, "field 'mEmptyLayout'", EmptyLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    BaseActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mEmptyLayout = null;
  }
}
