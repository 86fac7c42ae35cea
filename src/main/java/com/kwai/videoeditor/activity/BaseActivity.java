/*
 * Base for the app's screens. onCreate asks for a title-less portrait window, then setupView
 * inflates getLayoutId, binds views, and calls initView and loadData in that order. It reports
 * page and session changes to KanasReporter and shows loading and error states through an optional
 * EmptyLayout. It also wraps EasyPermissions so callers get a single PermissionListener callback;
 * that listener stays in a field until onDestroy clears it.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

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

public abstract class BaseActivity<T extends BaseAppUpdateContract>
  extends AppCompatActivity
  implements LoadingErrorView, EasyPermissions.PermissionCallbacks
{
  protected Context context;
  /**
   * The binding is optional, so this is null on layouts without the id, which is why showLoading
   * and showError check it first.
   */
  @Nullable
  @BindView(R.id.empty_layout_common)
  protected EmptyLayout mEmptyLayout;
  protected T presenter;
  private PermissionListener permissionListener;
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    context = this;
    // The window feature must be requested before setContentView, which setupView calls.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setupView(savedInstanceState);
    // The page name sent is the subclass's simple class name.
    KanasReporter.setCurrentPage(getClassName());
  }
  
  protected void setupView(Bundle savedInstanceState)
  {
    setContentView(getLayoutId());
    ButterKnife.bind(this);
    initView(savedInstanceState);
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
  public void showError(EmptyLayout.RetryListener retryListener)
  {
    if (mEmptyLayout != null)
    {
      mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_ERROR);
      mEmptyLayout.setRetryListener(retryListener);
    }
  }
  
  /**
   * Stores the listener first. If every permission is already held, onGranted fires at once with
   * no dialog; otherwise the system request is started and the result arrives through the
   * callbacks below.
   */
  public void requestPermissions(PermissionListener listener, String rationale, String... permissions)
  {
    permissionListener = listener;
    if (EasyPermissions.hasPermissions(this, permissions))
    {
      onPermissionCallBack();
      return;
    }
    // Request code 123 matches @AfterPermissionGranted(123) below, so EasyPermissions calls
    // onPermissionCallBack once all the permissions are granted.
    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 123, permissions).setRationale(rationale).setPositiveButtonText(R.string.all_sure).setNegativeButtonText(R.string.all_cancel).setTheme(R.style.permission_dialog).build());
  }
  
  public void requestStoragePermissions(final PermissionListener listener)
  {
    // requestPermissions replaces this with the wrapper below. The wrapper sets up storage and
    // then forwards to listener.
    permissionListener = listener;
    requestPermissions(new PermissionListener()
    {
      @Override
      public void onGranted()
      {
        // Storage folders are set up before the caller's listener runs, so the listener can use
        // them straight away.
        BaseActivity.this.onStorageGranted();
        BaseActivity.this.initStorageDirectories();
        if (listener != null) {
          listener.onGranted();
        }
      }
      
      @Override
      public void onDenied(List<String> deniedPermissions)
      {
        if (listener != null) {
          listener.onDenied(deniedPermissions);
        }
      }
    }, context.getString(R.string.storage_permission_tips), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
  }
  
  private void initStorageDirectories()
  {
    new StorageInitModule().initDirectories();
  }
  
  private void onStorageGranted() {}
  
  /**
   * Reached either directly from requestPermissions or through EasyPermissions after a grant.
   */
  @AfterPermissionGranted(123)
  private void onPermissionCallBack()
  {
    if (permissionListener != null) {
      permissionListener.onGranted();
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding the result lets EasyPermissions call onPermissionsDenied or the method annotated
    // with @AfterPermissionGranted(123).
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }
  
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {}
  
  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
  {
    if (permissionListener != null) {
      permissionListener.onDenied(perms);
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
    // Dropping the listener stops a late permission result from calling into a listener held past
    // destruction.
    permissionListener = null;
  }
  
  protected abstract int getLayoutId();
  
  protected abstract void initView(Bundle savedInstanceState);
  
  protected abstract void loadData();
  
  public static abstract interface PermissionListener
  {
    public abstract void onDenied(List<String> deniedPermissions);
    
    public abstract void onGranted();
  }
}
