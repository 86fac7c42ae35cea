/*
 * Routes external launches into the app: single or multiple file shares and deep links whose
 * scheme is "kwaiying". onCreate can stop early when the app must first go to another screen;
 * otherwise it dispatches on the intent. Share URIs are resolved to file paths asynchronously and
 * fed into openEditorWithPaths, which asks for storage permission before opening the editor. The
 * routing paths here end in finish().
 */
package com.kwai.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FileUtil;
import unnamed.KanasReporter;
import unnamed.MediaListBuilder;
import unnamed.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 用于处理外部导入
 */
public class RouterActivity extends BaseActivity {

    /**
     * Created in onCreate only after both early-return checks pass, so it can still be null in
     * onDestroy; the subscription from processShareUris is disposed there.
     */
    private CompositeDisposable disposables;

    @Override
    protected int getLayoutId() {
        // Returns 0 as the layout id; the activity shows no content of its own.
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppUtils.launchWithFallback reports true, nothing further runs, so disposables
        // stays null.
        if (AppUtils.launchWithFallback(this, MainActivity.class)) {
            return;
        }

        disposables = new CompositeDisposable();

        AdSplashActivity.setDismissed();

        // If SplashActivity.redirectIfReady takes over the launch, the intent is left unprocessed.
        if (SplashActivity.redirectIfReady(this)) {
            return;
        }

        onGranted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void onGranted() {
        Intent intent = getIntent();
        // Share actions are checked first and require a non-null MIME type; a deep link is only
        // considered when neither share case matches.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            //单个文件分享
            handleSingleShare();
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getType() != null) {
            //多个文件分享
            handleMultiShare();
        } else if (intent.getData() != null && "kwaiying".equals(intent.getData().getScheme())) {
            //外部跳转
            if (intent.getData().getHost() != null) {
                // Dispatches on the link host; for example a link with host "mv" passes its "json"
                // and "from" query parameters to MvFlutterActivity, and an unknown host just
                // finishes.
                switch (intent.getData().getHost()) {
                    case "pick":
                        openPhotoPick();
                        break;
                    case "edit":
                        onComplete();
                        break;
                    case "web":
                        openWeb(intent.getData());
                        break;
                    case "main":
                        openMain();
                        break;
                    case "mv":
                        String json = intent.getData().getQueryParameter("json");
                        String from = intent.getData().getQueryParameter("from");
                        MvFlutterActivity.Companion.launch(context, null, json, from);
                        finish();
                        break;
                    case "textvideo":
                        openTextVideo();
                        break;
                    default:
                        finish();
                        break;
                }
                // Runs after the switch, so every link with a host is reported, including unknown
                // hosts.
                KanasReporter.reportEventWithLabel("route_jump_uri", intent.getData().toString());
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void onComplete() {

        // 使用传入的素材路径打开剪辑页面
        ArrayList<String> pathList = getIntent().getStringArrayListExtra("media_paths");
        // The "media_paths" extra may be missing; openEditorWithPaths handles a null or empty
        // list.
        openEditorWithPaths(pathList);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setupView(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    private void openTextVideo() {
        TextVideoPickerActivity.Companion.launch(this);
        finish();
    }

    private void openMain() {
        MainActivity.start(context);
        finish();
    }

    /**
     * 从外部导入单个文件
     */
    private void handleSingleShare() {
        Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        ArrayList<Uri> pathList = new ArrayList<>();
        // The list always holds one element, the EXTRA_STREAM value as read.
        pathList.add(uri);
        processShareUris(pathList);
    }

    private void processShareUris(ArrayList<Uri> uris) {
        // Path lookup results are delivered on the main thread; a failure falls back to the main
        // screen. Adding to disposables ties the subscription to the activity's lifetime.
        disposables.add(FileUtil.getFileRealPaths(this, uris)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pathList -> {
                            openEditorWithPaths(pathList);
                        },
                        e -> {
                            openMain();
                        }
                ));
    }

    /**
     * 从外部导入多个文件
     */
    private void handleMultiShare() {
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        processShareUris(uris);
    }

    /**
     * Once storage permission is granted, paths are checked, turned into Media, and checked for
     * free space before the editor opens. A denial just closes the activity.
     */
    private void openEditorWithPaths(ArrayList<String> paths) {
        requestStoragePermissions(new PermissionListener() {
            @Override
            public void onGranted() {
                if (paths == null || paths.isEmpty()) {
                    // An absent or empty path list is sent to the crash reporter as a caught
                    // exception and the activity closes without opening another screen.
                    CrashReport.postCatchedException(new Exception("exception on RouterActivity, listPath = null or empty"));
                    finish();
                    return;
                }
                List<Media> mediaList = MediaListBuilder.buildMediaList(paths);
                if (mediaList == null || mediaList.isEmpty()) {
                    openMain();
                } else {

                    //外置SD卡容量不足100MB 给予提示
                    if (FileUtil.hasEnoughSpace(104857600L)) {
                        EditorActivity.startWithMedia(RouterActivity.this, mediaList, 6);
                    } else {
                        ToastUtils.showToastSafely(RouterActivity.this, getString(R.string.sd_storage_not_enough));
                        openMain();
                    }
                }
                // Reached on every granted branch, after whichever screen was started.
                finish();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                finish();
            }
        });
    }

    private void openWeb(Uri uri) {
        // The web page opens only after storage permission is granted; both outcomes close this
        // activity.
        requestStoragePermissions(new PermissionListener() {
            @Override
            public void onGranted() {
                WebActivity.start(uri, context);
                finish();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                finish();
            }
        });

    }

    private void openPhotoPick() {
        requestStoragePermissions(new PermissionListener() {
            @Override
            public void onGranted() {
                // Launches the picker with request code 0; since finish() follows immediately,
                // this activity does not stay to receive the result.
                PhotoPickActivity.launchForResult(RouterActivity.this, 0, "source_default", 6);
                finish();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                finish();
            }
        });
    }
}
