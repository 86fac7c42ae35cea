package com.kwai.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.EmptyLayout;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import unnamed.AppUtils;
import unnamed.BaseAppUpdateContract;
import unnamed.KanasReporter;
import unnamed.LoadingErrorView;
import unnamed.StorageInitModule;

/**
 * A portrait, untitled base activity. Subclasses supply the layout, view setup and data loading,
 * and permission results are routed through EasyPermissions.
 */
public abstract class BaseActivity<T extends BaseAppUpdateContract>
  extends AppCompatActivity
  implements LoadingErrorView, EasyPermissions.PermissionCallbacks
{
  protected Context context;
  @Nullable
  @BindView(R.id.empty_layout_common)
  protected EmptyLayout mEmptyLayout;
  protected T presenter;
  private PermissionListener permissionListener;
  
  @Override
  protected void onCreate(@Nullable Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    context = this;
    // 1 is Window.FEATURE_NO_TITLE here and SCREEN_ORIENTATION_PORTRAIT on the next line. The
    // window feature must be requested before setContentView, which setupView calls.
    supportRequestWindowFeature(1);
    setRequestedOrientation(1);
    // Layout, binding, initView and loadData all run inside this call, so subclass code after
    // super.onCreate runs after loadData.
    setupView(paramBundle);
    KanasReporter.setCurrentPage2(getClassName());
  }
  
  protected void setupView(Bundle paramBundle)
  {
    setContentView(getLayoutId());
    ButterKnife.bind(this);
    initView(paramBundle);
    loadData();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    KanasReporter.resumeSession(this);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    KanasReporter.pauseSession(this);
  }
  
  @Override
  public void showLoading()
  {
    if (mEmptyLayout != null) {
      mEmptyLayout.showLoading();
    }
  }
  
  @Override
  public void showError(EmptyLayout.RetryListener paramRetryListener)
  {
    if (mEmptyLayout != null)
    {
      mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_ERROR);
      mEmptyLayout.setRetryListener(paramRetryListener);
    }
  }
  
  public void requestPermissions(PermissionListener paramPermissionListener, String paramString, String... paramVarArgs)
  {
    permissionListener = paramPermissionListener;
    // If every permission is already held, the listener is called at once. Otherwise request code
    // 123 ties the result to onPermissionCallBack.
    if (EasyPermissions.hasPermissions(this, paramVarArgs))
    {
      onPermissionCallBack();
      return;
    }
    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, paramVarArgs).setRationale(paramString).setPositiveButtonText(R.string.all_sure).setNegativeButtonText(R.string.all_cancel).setTheme(R.style.permission_dialog).build());
  }
  
  public void requestStoragePermissions(final PermissionListener paramPermissionListener)
  {
    // requestPermissions replaces this with the wrapper below. The wrapper sets up storage and
    // then forwards to paramPermissionListener.
    permissionListener = paramPermissionListener;
    requestPermissions(new PermissionListener()
    {
      @Override
      public void onGranted()
      {
        BaseActivity.this.onStorageGranted();
        BaseActivity.this.initStorageDirectories();
        if (paramPermissionListener != null) {
          paramPermissionListener.onGranted();
        }
      }
      
      @Override
      public void onDenied(List<String> paramList)
      {
        if (paramPermissionListener != null) {
          paramPermissionListener.onDenied(paramList);
        }
      }
    }, context.getString(R.string.storage_permission_tips), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
  }
  
  private void initStorageDirectories()
  {
    new StorageInitModule().initDirectories();
  }
  
  private void onStorageGranted() {}
  
  @AfterPermissionGranted(123)
  private void onPermissionCallBack()
  {
    if (permissionListener != null) {
      permissionListener.onGranted();
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int paramInt, @NonNull String[] paramArrayOfString, @NonNull int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    // Hands the result to EasyPermissions, which calls onPermissionsGranted/Denied and the method
    // annotated for code 123.
    EasyPermissions.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt, this);
  }
  
  @Override
  public void onPermissionsGranted(int paramInt, @NonNull List<String> paramList) {}
  
  @Override
  public void onPermissionsDenied(int paramInt, @NonNull List<String> paramList)
  {
    if (permissionListener != null) {
      permissionListener.onDenied(paramList);
    }
  }
  
  protected String getClassName()
  {
    return getClass().getSimpleName();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    AppUtils.fixInputMethodLeak();
    // Drops the listener so a late permission result cannot reach it after destruction.
    permissionListener = null;
  }
  
  protected abstract int getLayoutId();
  
  protected abstract void initView(Bundle paramBundle);
  
  protected abstract void loadData();
  
  public static abstract interface PermissionListener
  {
    public abstract void onDenied(List<String> paramList);
    
    public abstract void onGranted();
  }
}
