/*
 * Binds the four views that AdSplashActivity uses by resource id, and unbinds them again. The
 * constructor calls the base binding first, so the optional empty layout is bound too, then looks
 * up each required view and assigns the activity's fields. unbind clears those fields, rejects a
 * second call and lets the base clear its own field.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class AdSplashActivity_ViewBinding
  extends BaseActivity_ViewBinding
{
  private AdSplashActivity target;
  
  @UiThread
  public AdSplashActivity_ViewBinding(AdSplashActivity target, View source)
  {
    super(target, source);
    this.target = target;
    // Required lookups fail at bind time if the layout lacks the id or the view has the wrong
    // type.
    target.mAdSplashVideoView = Utils.findRequiredViewAsType(source, R.id.ad_previewer, "field 'mAdSplashVideoView'", PreviewTextureView.class);
    target.mAdSplashImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'mAdSplashImageView'", ImageView.class);
    target.mNextStepButton = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'mNextStepButton'", Button.class);
    target.mBottomLogo = Utils.findRequiredView(source, R.id.bottom_logo, "field 'mBottomLogo'");
  }
  
  @Override
  public void unbind()
  {
    AdSplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mAdSplashVideoView = null;
    target.mAdSplashImageView = null;
    target.mNextStepButton = null;
    target.mBottomLogo = null;
    super.unbind();
  }
}
