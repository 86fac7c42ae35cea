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
  public AdSplashActivity_ViewBinding(AdSplashActivity paramAdSplashActivity, View paramView)
  {
    super(paramAdSplashActivity, paramView);
    this.target = paramAdSplashActivity;
    paramAdSplashActivity.mAdSplashVideoView = Utils.findRequiredViewAsType(paramView, R.id.ad_previewer, "field 'mAdSplashVideoView'", PreviewTextureView.class);
    paramAdSplashActivity.mAdSplashImageView = Utils.findRequiredViewAsType(paramView, R.id.ad_image_view, "field 'mAdSplashImageView'", ImageView.class);
    paramAdSplashActivity.mNextStepButton = Utils.findRequiredViewAsType(paramView, R.id.next_step, "field 'mNextStepButton'", Button.class);
    paramAdSplashActivity.mBottomLogo = Utils.findRequiredView(paramView, R.id.bottom_logo, "field 'mBottomLogo'");
  }
  
  @Override
  public void unbind()
  {
    // A second unbind throws. Fields are nulled here, and super.unbind then clears the base
    // binding.
    AdSplashActivity localAdSplashActivity = target;
    if (localAdSplashActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localAdSplashActivity.mAdSplashVideoView = null;
    localAdSplashActivity.mAdSplashImageView = null;
    localAdSplashActivity.mNextStepButton = null;
    localAdSplashActivity.mBottomLogo = null;
    super.unbind();
  }
}
