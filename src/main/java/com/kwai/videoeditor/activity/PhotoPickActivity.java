/*
 * Hosts a two-tab picker, with videos at position 0 and photos at position 1. Its behaviour is set
 * by intent extras that the static launch helpers write through createIntent. initView reads those
 * extras and chooses single or multi pick from editMode, source and peakMode. It then builds the
 * pager adapter, which reuses ImageFragments the FragmentManager already holds or creates new ones
 * with either peak or expected-size arguments. loadData asks for storage permission and builds the
 * album presenter chain only when permission is granted; onDestroy tears the chain down if it
 * exists. Activity results for requests 101, 105 and 110 decide whether to pass data back and
 * finish.
 */
package com.kwai.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoAlbumPresenter;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickedPresenter;
import com.kwai.videoeditor.ui.fragment.ImageFragment;
import com.kwai.videoeditor.widget.customView.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.EditExportReporter;
import unnamed.KanasReporter;
import unnamed.FileUtil;
import unnamed.IndicatorDrawable;
import android.arch.lifecycle.ViewModelProviders;

public class PhotoPickActivity extends BaseActivity {
    @BindView(R.id.toolbar_close) ImageView mToolbar_close;
    @BindView(R.id.toolbar_camera) ImageView mToolbar_camera;
    @BindView(R.id.tabs) TabLayout mTabLayout;
    @BindView(R.id.container) NoScrollViewPager mViewPager;
    /**
     * Overwritten in initView from the videoEditMode extra, where a missing extra gives 0.
     */
    public int editMode = 6;
    public ArrayList<String> peakList;
    public int peakNum;
    /**
     * Overwritten in initView from the data_peak_mode extra, where a missing extra gives 0, which
     * is not a peak mode.
     */
    public int peakMode = 1;
    public String source;
    public PhotoPickViewModel viewModel;
    /**
     * Boxed Boolean that stays null until initView reads it, which happens after setupViewPager;
     * it is unboxed by the camera button and by request 105.
     */
    public Boolean isAppendMode;
    /**
     * Root of the presenter chain. It stays null unless storage permission was granted, which is
     * why onDestroy checks it.
     */
    private BasePresenter presenter3;

    /**
     * Read by the pager adapter when it creates fragments, so it must be final before
     * setupViewPager runs.
     */
    public PickMode pickMode = PickMode.MULTI_PICK;
    /**
     * Requested width and height from launchWithExpectSize; both are 0 when those extras are
     * absent. Fragments receive it only outside peak mode.
     */
    Point expectSize = new Point();

    /**
     * Starts the picker with startActivity rather than startActivityForResult, so this launch
     * returns no result to the caller. requestMode is stored under the currentDuration extra.
     */
    public static void launchForResult(Activity activity, int requestMode, String source, int editMode) {
        Intent intent = createIntent(activity, false, requestMode, source, editMode);
        if (activity != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * label becomes the source extra and peakType becomes the edit mode. In initView a peakMode of
     * 1, 2 or 3 turns on peak mode, and only 3 forces single pick.
     */
    public static void launchWithPeak(Activity activity, int requestCode, int requestMode,
                                      String label, int peakNum, int peakMode, int peakType, ArrayList<String> peakList) {
        Intent intent = createIntent(activity, true, requestMode, label, peakType);
        intent.putExtra("data_peak_num", peakNum);
        intent.putExtra("data_peak_mode", peakMode);
        if (peakList != null) {
            intent.putStringArrayListExtra("data_peak_list", peakList);
        }
        if (activity != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Append mode is true, with duration and edit mode both 0. Edit mode 0 is not 5, so single
     * pick here depends only on source.
     */
    public static void launchWithExpectSize(Activity activity, int requestCode, String source, int width, int height) {
        if (activity != null) {
            Intent intent = createIntent(activity, true, 0, source, 0);

            intent.putExtra("data_expect_width", width);
            intent.putExtra("data_expect_height", height);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * duration is stored as currentDuration. isAppendMode is later read in initView and decides
     * whether request 105 returns its data.
     */
    public static void launchAppendMode(Activity activity, boolean isAppendMode, int duration, int requesetCode, String source) {
        Intent intent = createIntent(activity, isAppendMode, duration, source, 0);
        if (activity != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, requesetCode);
        }
    }

    /**
     * Every launcher goes through here, so the source, videoEditMode and isAppendMode extras that
     * initView reads are always present.
     */
    public static Intent createIntent(Activity activity, boolean isAppendMode, int totalDuration, String source, int editMode) {
        Intent intent = new Intent(activity, PhotoPickActivity.class);
        intent.putExtra("isAppendMode", isAppendMode);
        intent.putExtra("currentDuration", totalDuration);
        intent.putExtra("source", source);
        intent.putExtra("videoEditMode", editMode);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        source = getIntent().getStringExtra("source");
        // A missing source becomes source_default, so later source.equals calls never run on null.
        source = source == null ? "source_default" : source;

        editMode = getIntent().getIntExtra("videoEditMode", 0);
        expectSize.x = getIntent().getIntExtra("data_expect_width", 0);
        expectSize.y = getIntent().getIntExtra("data_expect_height", 0);

        // Edit mode 5 or any of these four sources forces single pick and hides the tabs. The
        // pager then stays on whichever page setupViewPager selects.
        if (editMode == 5 || "text_video_video_picker".equals(source) || "text_video_photo_picker".equals(source) || "editor_video_bgm_picker".equals(source)
                || "video_background_picture_picker".equals(source)) {
            pickMode = PickMode.SINGLE_PICK;
            mTabLayout.setVisibility(View.GONE);
        } else {
            pickMode = PickMode.MULTI_PICK;
        }
        mToolbar_camera.setVisibility(View.VISIBLE);

        // Obtained through ViewModelProviders so it outlives configuration changes; request 101
        // hands it result data.
        viewModel = ViewModelProviders.of(this).get(PhotoPickViewModel.class);

        // Peak mode overrides the choice made above. For example, peakMode 3 gives SINGLE_PICK
        // even when editMode is 6, and peakMode 1 gives MULTI_PICK even for a single-pick source,
        // whose tabs are still hidden.
        peakMode = getIntent().getIntExtra("data_peak_mode", 0);
        if (isPeakMode()) {
            peakList = getIntent().getStringArrayListExtra("data_peak_list");
            peakNum = getIntent().getIntExtra("data_peak_num", 0);

            pickMode = isSinglePick() ? PickMode.SINGLE_PICK : PickMode.MULTI_PICK;
            mToolbar_camera.setVisibility(View.GONE);
        }
        // Must come after the pick-mode and peak decisions above, because the adapter constructor
        // reads pickMode, peakMode, peakNum, peakList and expectSize.
        setupViewPager();
        isAppendMode = getIntent().getBooleanExtra("isAppendMode", false);
        setupToolbarListeners();

        // Runs last so that these sources hide the camera button even though it was made visible
        // earlier.
        if ("text_video_video_picker".equals(source)
                || "text_video_photo_picker".equals(source)
                || "video_background_picture_picker".equals(source)
                || "editor_video_bgm_picker".equals(source)) {
            mToolbar_camera.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 1, 2 and 3 count as peak; 0, the default when the extra is missing, does not.
     */
    private boolean isPeakMode() {
        return peakMode == 1
                || peakMode == 2
                || peakMode == 3;
    }

    private boolean isSinglePick() {
        return peakMode == 3;
    }

    /**
     * The album presenter is the parent and the picked presenter its child. The views are bound
     * before the arguments, and the activity itself is passed as the arguments.
     */
    private void initPresenter() {
        presenter3 = new PhotoAlbumPresenter();
        presenter3.addPresenter(new PhotoPickedPresenter());
        presenter3.bindView(findViewById(R.id.main_content));
        presenter3.bindArguments(this);
    }

    private void setupToolbarListeners() {
        // finish() comes before overridePendingTransition, so the camera_video_picker source exits
        // with the slide animation instead of the default one.
        mToolbar_close.setOnClickListener(v -> {
            finish();
            if (source.equals("camera_video_picker")) {
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.bottom_view_anim_exit);
            }
            KanasReporter.reportEventWithParams("import_cancel_click", EditExportReporter.createParams(new Pair<String, String>("source", source)));
        });

        // For camera_video_picker the button just finishes with the slide animation. Otherwise it
        // opens the camera with request code 105, whose result onActivityResult handles.
        mToolbar_camera.setOnClickListener(v -> {
            if (source.equals("camera_video_picker")) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_top, R.anim.bottom_view_anim_exit);
            } else {
                CameraActivity.Companion.launch(this, 105, true, isAppendMode, editMode);
            }
            KanasReporter.reportEvent("album_click_camera");
        });
    }

    private void setupViewPager() {
        MyPhotoPickPagerAdapter adapter = new MyPhotoPickPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the video tab and any other position is the photo tab, matching
                // getItem.
                if (tab.getPosition() == 0) {
                    KanasReporter.reportEventWithParams("import_video_click", EditExportReporter.createParams(new Pair<String, String>("source", source)));
                } else {
                    KanasReporter.reportEventWithParams("import_photo_click", EditExportReporter.createParams(new Pair<String, String>("source", source)));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab strip is the TabLayout's first child; its background becomes an indicator
        // drawable sized by the dp_3 dimension.
        View childAt = mTabLayout.getChildAt(0);
        childAt.setBackground(new IndicatorDrawable(childAt, getResources().getColor(R.color.white), getResources().getDimensionPixelOffset(R.dimen.dp_3)));

        // Photo-only sources and peak mode open on the photo page at index 1; every other case
        // starts on videos.
        if ("text_video_photo_picker".equals(source) || "video_background_picture_picker".equals(source)) {
            mViewPager.setCurrentItem(1);
        }

        if (isPeakMode()) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is dispatched by request code. Result code 107 finishes without setting a
        // result, and any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:

                    // A close flag in the returned data ends this picker too, forwarding the data
                    // with result code 0, the value of RESULT_CANCELED.
                    if (data != null && data.getBooleanExtra(TextVideoPickerActivity.Companion.getCloseAction(), false)) {
                        setResult(0, data);
                        finish();
                        return;
                    }

                    if (data != null) {
                        // Without the close flag, the data goes to the shared view model and the
                        // picker stays open.
                        viewModel.setIntentData(data);
                    }
                    break;
                case 110:
                    // Finishes with the data only when the image_path extra names an existing
                    // file; otherwise the picker stays open.
                    if (FileUtil.fileExists(data.getStringExtra("image_path"))) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    break;
                case 105:
                    // For the camera result the activity finishes either way, but it passes the
                    // data back only when all_media holds at least one item and append mode is on.
                    List medias = (List) data.getSerializableExtra("all_media");
                    if (medias != null && medias.size() > 0 && isAppendMode) {
                        setResult(Activity.RESULT_OK, data);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        } else if (resultCode == 107) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when permission was never granted, because initPresenter runs only from onGranted.
        if (presenter3 != null) {
            presenter3.destroy();
            presenter3.unbind();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the close button, so leaving the camera_video_picker flow always uses the same
        // slide animation.
        if (source.equals("camera_video_picker")) {
            overridePendingTransition(R.anim.slide_in_from_top, R.anim.bottom_view_anim_exit);
        }
    }

    @Override
    protected void loadData() {
        // Presenter setup waits for storage permission; on denial nothing is built.
        requestStoragePermissions(new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                initPresenter();
            }

            @Override
            public void onDenied(List<String> list) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_pick;
    }

    /**
     * The preview screen receives this as an ordinal and decodes it with values(), so reordering
     * the constants changes what gets sent.
     */
    public enum PickMode {
        MULTI_PICK,
        SINGLE_PICK
    }

    /**
     * Supplies the video fragment at position 0 and the photo fragment at position 1, two pages in
     * all.
     */
    public class MyPhotoPickPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private ImageFragment photoFragment;
        private ImageFragment videoFragment;

        MyPhotoPickPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            // After recreation the FragmentManager may already hold restored ImageFragments.
            // Reusing them by their TYPE argument (1 for video, 0 for photo) avoids creating a
            // second pair. Fragments with no arguments, or of another type, are skipped.
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment.getArguments() != null && fragment instanceof ImageFragment) {
                        int tag = fragment.getArguments().getInt("TYPE");
                        if (tag == 1) {
                            videoFragment = (ImageFragment) fragment;
                        } else if (tag == 0) {
                            photoFragment = (ImageFragment) fragment;
                        }
                    }
                }
            }

            // Only missing fragments are created, with peak arguments in peak mode and the
            // expected size otherwise. Restored fragments keep their earlier arguments.
            if (PhotoPickActivity.this.isPeakMode()) {
                if (videoFragment == null) {
                    videoFragment = ImageFragment.newInstance(1, pickMode, source, peakMode, peakNum, peakList);
                }
                if (photoFragment == null) {
                    photoFragment = ImageFragment.newInstance(0, pickMode, source, peakMode, peakNum, peakList);
                }
            } else {
                if (videoFragment == null) {
                    videoFragment = ImageFragment.newInstance(1, pickMode, source, expectSize);
                }
                if (photoFragment == null) {
                    photoFragment = ImageFragment.newInstance(0, pickMode, source, expectSize);
                }
            }


        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls back to the video fragment, although getCount
            // limits positions to 0 and 1.
            switch (position) {
                case 0:
                    return videoFragment;
                case 1:
                    return photoFragment;
            }

            return videoFragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem; an unknown position gets an empty title.
            switch (position) {
                case 0:
                    return context.getString(R.string.photopick_video);
                case 1:
                    return context.getString(R.string.photopick_pic);
            }
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
