/*
 * Photo-picking page. A factory method packs pick settings into the fragment's arguments, and
 * onCreate unpacks them into public fields. onActivityCreated fetches the activity-scoped
 * PhotoPickViewModel and attaches a PhotoPickChoosePresenter to the bound container view and to
 * this fragment. The fragment carries configuration and manages the presenter's lifetime,
 * replacing any earlier presenter and releasing it in onDestroy. Loading is eager, so initView and
 * lazyLoad have nothing to do.
 */
package com.kwai.videoeditor.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel;
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoPickChoosePresenter;

import java.util.ArrayList;

import unnamed.FragmentLifecycleHelper;
import android.arch.lifecycle.ViewModelProviders;

public class ImageFragment extends BaseNoLazyFragment {

    private static String TAG = "ImageFragment";

    /**
     * These defaults hold only when no arguments are set; onCreate overwrites them otherwise.
     */
    public PhotoPickActivity.PickMode pickMode = PhotoPickActivity.PickMode.MULTI_PICK;
    public int type;
    public int peakNum;
    public int peakMode;
    /**
     * This stays at (0, 0) unless the size-based factory supplied a size, because missing int keys
     * read back as 0.
     */
    public Point expectSize = new Point();
    public String source;
    public ArrayList<String> peakList;
    public PhotoPickViewModel viewModel;

    @BindView(R.id.photo_pick_id)
    View mViewContainer;

    private FragmentLifecycleHelper presenter4;

    /**
     * This factory sets the peak count, mode and initial list but stores no expected size. The
     * pick mode is stored as its ordinal.
     */
    public static ImageFragment newInstance(int type, PhotoPickActivity.PickMode pickMode, String source, int peakMode, int peak, ArrayList<String> peakList) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putInt("PICK_MODE", pickMode.ordinal());
        args.putInt("peak_num", peak);
        args.putStringArrayList("peak_list", peakList);
        args.putInt("peak_mode", peakMode);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This factory stores an expected size instead of peak settings, so peakNum and peakMode read
     * back as 0 and peakList as null.
     */
    public static ImageFragment newInstance(int type, PhotoPickActivity.PickMode pickMode, String source, Point expectedSize) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putInt("PICK_MODE", pickMode.ordinal());
        args.putString("source", source);
        args.putInt("data_expect_width", expectedSize.x);
        args.putInt("data_expect_height", expectedSize.y);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Decoding by ordinal requires PickMode's constant order to be the same when written
            // and read. A missing key reads as 0, the first constant.
            pickMode = PhotoPickActivity.PickMode.values()[getArguments().getInt("PICK_MODE")];
            type = getArguments().getInt("TYPE");
            source = getArguments().getString("source");
            peakNum = getArguments().getInt("peak_num");
            peakMode = getArguments().getInt("peak_mode");
            peakList = getArguments().getStringArrayList("peak_list");
            expectSize.x = getArguments().getInt("data_expect_width");
            expectSize.y = getArguments().getInt("data_expect_height");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to the activity, so fragments of that activity share one
        // PhotoPickViewModel instance.
        viewModel = ViewModelProviders.of(getActivity()).get(PhotoPickViewModel.class);
        // onActivityCreated can run again on the same instance, so any earlier presenter is
        // destroyed and unbound first and two are never bound at once.
        if (presenter4 != null) {
            presenter4.destroy();
            presenter4.unbind();
        }
        presenter4 = new PhotoPickChoosePresenter(this);
        // mViewContainer was set by ButterKnife in onCreateView, which runs before this callback.
        presenter4.bindView(mViewContainer);
        presenter4.bindArguments(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy comes before unbind. presenter4 is null if onActivityCreated never ran.
        if (presenter4 != null) {
            presenter4.destroy();
            presenter4.unbind();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain photo_pick_id, which the binding looks up as a required view.
        return R.layout.fragment_photo_pick;
    }
}
