/*
 * Runs the cover-style picker. It shows a horizontal RecyclerView of CoverResourceBean items, and
 * a tap writes the chosen cover id, titles, font and background color into the presenter's current
 * VideoCover and renders it in the cover container. The list comes from coverResourceManager's
 * cache or, when that is null, from an online fetch parsed with Gson. Title, subtitle, font and
 * color live in fields that the constructor seeds from an existing cover and that onCoverSetResult
 * replaces after CoverSetActivity returns. Each time a cover finishes loading, the operation
 * view's center, scale and rotation are copied back into the cover.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.activity.CoverSetActivity;
import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager;
import com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller.MenuCoverListAdapter;
import com.kwai.videoeditor.widget.customView.customeditorview.CoverViewContainer;
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CoverMenuController implements MenuCoverListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private MenuCoverListAdapter adapter;
    private Activity activity;
    private CoverPresenter presenter;
    private CoverResourceManager coverResourceManager;
    private Disposable disposable;

    private CoverViewContainer coverContainer;
    private OperationView operationView;
    private GuideView guideView;
    private View parentView;

    /**
     * Position of the last tapped item. -1 matches no position, so the double-tap check in
     * onItemClick never drops the first tap.
     */
    private int selectedIndex = -1;
    /**
     * An empty main title or subtitle means there is no user text, so applyCover substitutes the
     * resource's default title.
     */
    private String mainTitle = "";
    private String subTitle = "";
    /**
     * Null or empty means no user-chosen font, and applyCover and openCoverSetActivity then fall
     * back to the selected resource's font id.
     */
    private String fontName;
    /**
     * Kept across cover switches and written into every applied cover. It defaults to the
     * font_color_ff5848 color when no existing cover is adopted.
     */
    private int backgroundColor;
    // 封面文字是否已被设置过
    private boolean customized;
    // 最近一次点击的封面资源
    private CoverResourceBean selectedBean;

    /**
     * Seeds the text state from the current cover and builds the views. It then either shows the
     * cached cover list or starts the online fetch.
     */
    public CoverMenuController(Activity activity, CoverPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        coverResourceManager = VideoEditorApplication.getInstance()
                .getAppComponent().getCacheHelper();
        VideoCover currentCover = presenter.getCurrentCover();
        // An existing cover is adopted only when JsonUtils2.parseInt turns its id into something
        // other than -1. customized is then set, so the default subtitle does not replace the
        // cover's own subtitle.
        if (currentCover != null && JsonUtils2.parseInt(currentCover.getCoverId(), -1) != -1) {
            mainTitle = currentCover.getMainTitle();
            subTitle = currentCover.getSubTitle();
            fontName = currentCover.getFontName();
            backgroundColor = currentCover.getBackgroundColor();
            customized = true;
        } else {
            backgroundColor = activity.getResources().getColor(R.color.font_color_ff5848);
        }
        // Views and the adapter must exist before either branch below, because refreshCovers
        // writes into the adapter and the recycler view.
        initViews();
        // A null cached list means no fetch has succeeded yet. A cached list is shown at once
        // without a network call.
        if (coverResourceManager.getCoverList() == null) {
            loadOnlineCovers();
        } else {
            refreshCovers();
        }
    }

    /**
     * Fetches the COVER resource on the io scheduler and handles the result on the main thread,
     * because the success path updates the adapter. The Disposable is kept so release can cancel a
     * pending fetch.
     */
    private void loadOnlineCovers() {
        disposable = VideoEditorApplication.getInstance().getAppComponent()
                .getResourceOnlineManager().fetchResource("COVER",
                        ResourceOnlineManager.PreloadControl.Normal, new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) result -> {
                    if (result != null && !TextUtils.isEmpty(result)) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Snake_case keys in the JSON bind to camelCase fields of
                        // CoverResourceBean.
                        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                        Gson gson = gsonBuilder.create();
                        Type type = new TypeToken<List<CoverResourceBean>>() {
                        }.getType();
                        List<CoverResourceBean> onlineCovers = gson.fromJson(result, type);
                        // A null or empty parsed list is not cached and the picker stays empty, so
                        // a later controller fetches again.
                        if (onlineCovers != null && onlineCovers.size() > 0) {
                            coverResourceManager.setCoverList(onlineCovers);
                            refreshCovers();
                        }
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // Failures are only printed. The cover list stays null, so the operation view
                    // click keeps doing nothing.
                    throwable.printStackTrace();
                });
    }

    private void initViews() {
        guideView = activity.findViewById(R.id.ac_editor_guide);
        recyclerView = activity.findViewById(R.id.cover_recyclerView);
        coverContainer = activity.findViewById(R.id.custom_editorplayervie_coverview_coverview);
        operationView = activity.findViewById(R.id.operation_view);
        parentView = activity.findViewById(R.id.custom_editorplayervie_coverview_parentview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.HORIZONTAL);
        // The divider drawable sets the gap between neighbouring cover items.
        itemDecoration.setDrawable(activity.getDrawable(R.drawable.divide_shape_5));
        recyclerView.addItemDecoration(itemDecoration);

        // setupAdapter must run before bindListeners, which registers this controller as the
        // adapter's click listener.
        setupAdapter();
        bindListeners();
    }

    /**
     * Fills the adapter from the cached list, then restores the current cover in the preview and
     * in the selection.
     */
    private void refreshCovers() {
        updateAdapter();
        applyCurrentCover();
    }

    private void bindListeners() {
        this.adapter.setmRecyclerItemOnclickListener(this);
        operationView.setClickListener(new OperationView.ClickListener() {
            @Override
            public void onClick() {
                // The editor opens only after the list is loaded, because openCoverSetActivity
                // looks up the current cover through findCover on that list.
                if (coverResourceManager.getCoverList() != null) {
                    openCoverSetActivity();
                }
            }
        });
    }

    private void applyCurrentCover() {
        focusCurrentCover();
    }

    private void setupAdapter() {
        // The adapter starts empty, and updateAdapter later supplies the cached list.
        List<CoverResourceBean> inData = new ArrayList<>();
        adapter = new MenuCoverListAdapter(activity, inData);
        recyclerView.setAdapter(adapter);
    }

    private void updateAdapter() {
        adapter.setCovers(coverResourceManager.getCoverList());
        adapter.notifyDataSetChanged();
        // Highlights and scrolls to the entry for the presenter's current cover, if that cover is
        // in the list.
        scrollToCover(presenter.getCurrentCover());
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // A quick repeat tap on the already selected position is ignored, while a quick tap on
        // another position still goes through.
        boolean isFastDoubleClick = ViewClickFilter.isFastDoubleClick(view);
        if (isFastDoubleClick && position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        // Positions index the cached list directly, which is the same list updateAdapter handed to
        // the adapter.
        final CoverResourceBean coverResourceBean = coverResourceManager.getCoverList().get(position);
        selectedBean = coverResourceBean;
        LottieCoverConfigParser.CoverConfig coverConfig = coverResourceManager.getConfig(coverResourceBean.getId());
        // A Lottie cover without a cached config is downloaded first. The selection is cleared
        // meanwhile, and applyCover runs from the download callback with the same view and
        // position.
        if (CoverResourceBean.Companion.getTYPE_LOTTIE().equals(coverResourceBean.getType()) && coverConfig == null) {
            this.adapter.updateSelection(-1, "");
            coverResourceManager.downloadCover(coverResourceBean, config -> {
                applyCover(view, position, coverResourceBean);
            }, view);
        } else {
            applyCover(view, position, coverResourceBean);
        }
    }

    /**
     * Writes the tapped resource into the current cover, or into a fresh default one, and pushes
     * it to the presenter. It then opens the editor, or loads and positions the cover, or skips
     * loading for the none id.
     */
    private void applyCover(View view, final int position, CoverResourceBean coverResourceBean) {
        operationView.setVisibility(View.VISIBLE);
        VideoCover videoCover = this.presenter.getCurrentCover();
        if (videoCover == null) {
            videoCover = createDefaultCover();
        }
        String coverId = coverResourceBean.getId();
        String mTitle = "";
        String sTitle = "";
        // Position 0 is the no-cover entry. The titles and the customized flag are reset, both
        // titles are written empty and the operation view is hidden.
        if (position == 0) {
            operationView.setVisibility(View.INVISIBLE);
            mainTitle = "";
            subTitle = "";
            customized = false;
        } else {
            // The main title falls back to the resource default whenever the user title is empty,
            // but the subtitle falls back only while customized is false. Example: if
            // CoverSetActivity returned an empty subtitle, customized is true and the subtitle
            // stays empty on the next cover.
            mTitle = TextUtils.isEmpty(mainTitle) && coverResourceBean.getCoverConfigInfo() != null ?
                    coverResourceBean.getCoverConfigInfo().getDefaultMaintitle() :
                    mainTitle;
            sTitle = TextUtils.isEmpty(subTitle) && !customized && coverResourceBean.getCoverConfigInfo() != null ?
                    coverResourceBean.getCoverConfigInfo().getDefaultSubtitle() : subTitle;
        }

        // A user-chosen font wins. Otherwise the resource's font id is used, and with neither, the
        // empty fontName value is written.
        if (fontName == null || fontName.isEmpty()) {
            if (coverResourceBean.getFont() != null) {
                videoCover.setFontName(coverResourceBean.getFont().getId());
            } else {
                videoCover.setFontName(fontName);
            }
        } else {
            videoCover.setFontName(fontName);
        }
        videoCover.setMainTitle(mTitle);
        videoCover.setSubTitle(sTitle);
        videoCover.setCoverId(coverId);
        videoCover.setBackgroundColor(backgroundColor);
        // This first update passes false. A second updateCover with true follows once the drawn
        // transform has been read back.
        presenter.updateCover(videoCover, false);

        // When the adapter reports the custom-draw entry as selected, the editor opens instead of
        // a preview being loaded.
        if (this.adapter.isCustomDrawSelected(position, coverId)) {
            openCoverSetActivity();
        } else if (!coverId.equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE())) {
            // videoCover may be reassigned above, so the anonymous listeners need a final copy.
            VideoCover finalVideoCover = videoCover;
            // The operation view stays hidden while the cover loads, and is shown and re-centred
            // once loading finishes.
            operationView.setVisibility(View.GONE);
            this.coverContainer.loadCover(presenter.getCurrentCover(), new CoverViewContainer.LoadListener() {
                @Override
                public void onLoadFinished() {
                    operationView.setVisibility(View.VISIBLE);
                    operationView.requestCenter();
                    operationView.setUpdateOnceOnDrawListener(new OperationView.DrawListener() {
                        @Override
                        public void onDrawOnce() {
                            //获取封面位置
                            PointF pointF = operationView.getCenter();
                            // The on-screen center is converted relative to parentView's width and
                            // height before it is stored, and scale and rotation are copied as
                            // drawn.
                            pointF = PointUtils.toPercentPointF(pointF.x, pointF.y,
                                    parentView.getWidth(), parentView.getHeight());
                            finalVideoCover.setPositionX(pointF.x);
                            finalVideoCover.setPositionY(pointF.y);
                            finalVideoCover.setCoverScale(operationView.getScale());
                            finalVideoCover.setCoverRotation(operationView.getRotate());
                            presenter.updateCover(finalVideoCover, true);
                        }
                    });
                }
            });
        }
        // The selection is updated even when the editor was opened or loading is still pending.
        this.adapter.updateSelection(position, coverResourceBean.getId());
        // The guide is anchored to the tapped item view and is never shown for the no-cover entry.
        if (position != 0) {
            showGuide(view);
        }
    }

    private void showGuide(View view) {
        // 5 dp, converted to pixels, is passed as the last offset argument under the guide key
        // key_guide_cover.
        int offset = ScreenUtils.dpToPx(5f);
        this.guideView.showGuideWithOffset("key_guide_cover", view, 0, offset);
    }

    /**
     * Fallback cover used when the presenter has none, with a clip range from 0.0 to 0.1.
     */
    private VideoCover createDefaultCover() {
        VideoCover videoCover = VideoCover.newInstance();
        videoCover.setClipRange(new TimeRange(0.0d, 0.1d));
        return videoCover;
    }

    private void openCoverSetActivity() {
        // Returns without launching when the current cover id matches no loaded resource.
        CoverResourceBean coverResourceBean = coverResourceManager.findCover(presenter.getCurrentCover().getCoverId());
        if (coverResourceBean == null) {
            return;
        }
        Intent intent = new Intent(activity, CoverSetActivity.class);
        VideoCover cover = presenter.getCurrentCover();
        intent.putExtra(CoverSetActivity.KEY_MAIN_TITLE, cover.getMainTitle());
        intent.putExtra(CoverSetActivity.KEY_SUB_TITLE, cover.getSubTitle());
        //没有选择字体时使用服务器默认字体
        if (fontName == null || fontName.isEmpty()) {
            // Without a selected resource, or when that resource has no font, the cover's own font
            // name is passed.
            if (selectedBean != null && selectedBean.getFont() != null) {
                intent.putExtra(CoverSetActivity.KEY_FONT_NAME, selectedBean.getFont().getId());
            } else {
                intent.putExtra(CoverSetActivity.KEY_FONT_NAME, cover.getFontName());
            }
        } else {
            intent.putExtra(CoverSetActivity.KEY_FONT_NAME, cover.getFontName());
        }
        intent.putExtra(CoverSetActivity.KEY_BACKGROUND_COLOR, cover.getBackgroundColor());
        intent.putExtra(CoverSetActivity.KEY_COVER_ID, cover.getCoverId());
        // Request code 1024 identifies this launch in the activity's result callback, and
        // onCoverSetResult reads the same extra keys back.
        activity.startActivityForResult(intent, 1024);
        // 上报一次 编辑封面 管道
        HashMap<String, String> params = EditExportReporter.createParams(new Pair("name", cover.getMainTitle()));
        KanasReporter.reportEventWithParams("edit_cover_style_click", params);
    }

    /**
     * Applies the text, font and color returned by CoverSetActivity to the current cover, reloads
     * it and writes the drawn transform back.
     */
    public void onCoverSetResult(Intent data) {
        coverContainer.setVisibility(View.VISIBLE);
        // Only results that carry a main-title extra are applied, but the cover container is made
        // visible in every case.
        if (data != null && data.getStringExtra(CoverSetActivity.KEY_MAIN_TITLE) != null) {
            final VideoCover cover = presenter.getCurrentCover();
            if (cover == null) {
                return;
            }
            String mainTitle = data.getStringExtra(CoverSetActivity.KEY_MAIN_TITLE);
            // An empty returned title shows the resource default but leaves the field empty. A
            // later cover switch in applyCover then picks that cover's own default.
            if (TextUtils.isEmpty(mainTitle)) {
                CoverResourceBean coverResourceBean = coverResourceManager.findCover(cover.getCoverId());
                mainTitle = (coverResourceBean != null && coverResourceBean.getCoverConfigInfo() != null) ?
                        coverResourceBean.getCoverConfigInfo().getDefaultMaintitle() : "";
                this.mainTitle = "";
            } else {
                this.mainTitle = mainTitle;
            }
            this.subTitle = data.getStringExtra(CoverSetActivity.KEY_SUB_TITLE);
            this.fontName = data.getStringExtra(CoverSetActivity.KEY_FONT_NAME);
            // A missing color extra becomes 0.
            this.backgroundColor = data.getIntExtra(CoverSetActivity.KEY_BACKGROUND_COLOR, 0);
            cover.setMainTitle(mainTitle);
            cover.setSubTitle(subTitle);
            cover.setFontName(fontName);
            cover.setBackgroundColor(backgroundColor);
            // From here on, applyCover keeps an empty subtitle instead of filling in the default.
            this.customized = true;
            presenter.updateCover(cover, false);
            coverContainer.loadCover(presenter.getCurrentCover(), new CoverViewContainer.LoadListener() {
                @Override
                public void onLoadFinished() {
                    // Listener registration is posted to the operation view's queue, so it runs
                    // after the current load callback returns.
                    operationView.post(new Runnable() {
                        @Override
                        public void run() {
                            operationView.setUpdateOnceOnDrawListener(new OperationView.DrawListener() {
                                @Override
                                public void onDrawOnce() {
                                    //获取封面位置
                                    PointF pointF = operationView.getCenter();
                                    pointF = PointUtils.toPercentPointF(pointF.x, pointF.y,
                                            parentView.getWidth(), parentView.getHeight());
                                    // Same read-back as in applyCover: the center relative to
                                    // parentView, plus rotation and scale, then updateCover with
                                    // true.
                                    cover.setPositionX(pointF.x);
                                    cover.setPositionY(pointF.y);
                                    cover.setCoverRotation(operationView.getRotate());
                                    cover.setCoverScale(operationView.getScale());
                                    presenter.updateCover(cover, true);
                                }
                            });
                        }
                    });
                }
            });

        }
    }

    /**
     * Restores the preview and the selection for the presenter's current cover. A null cover or
     * the none id selects entry 0 and hides the operation view.
     */
    public void focusCurrentCover() {
        VideoCover cover = presenter.getCurrentCover();
        if (cover == null || cover.getCoverId().equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE())) {
            operationView.setVisibility(View.INVISIBLE);
            adapter.updateSelection(0, CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE());
            recyclerView.scrollToPosition(0);
        } else {
            operationView.setVisibility(View.VISIBLE);
            // After loading, the stored position is converted back to pixels of parentView and
            // applied with the saved scale and rotation. This reverses the read-back done in
            // applyCover.
            coverContainer.loadCover(cover, new CoverViewContainer.LoadListener() {
                @Override
                public void onLoadFinished() {
                    coverContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            //将封面矫正到原位
                            Point point = PointUtils.percentToPoint(cover.getPositionX(), cover.getPositionY(),
                                    parentView.getWidth(), parentView.getHeight());
                            PointF pointF = new PointF(point.x, point.y);
                            operationView.applyTransform(pointF, cover.getCoverScale(), cover.getCoverRotation());
                        }
                    });
                }
            });
            scrollToCover(cover);
        }
    }

    private void scrollToCover(VideoCover cover) {
        if (cover != null) {
            CoverResourceBean coverResourceBean = coverResourceManager.findCover(cover.getCoverId());
            if (coverResourceBean != null) {
                // This local variable shadows the field, so the double-tap index used by
                // onItemClick is not changed here.
                int selectedIndex = coverResourceManager.getCoverList().indexOf(coverResourceBean);
                this.adapter.updateSelection(selectedIndex, coverResourceBean.getId());
                recyclerView.scrollToPosition(selectedIndex);
            }
        }
    }

    /**
     * Cancels a pending fetch and disposes the resource manager. The manager is disposed even when
     * no fetch happened.
     */
    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (coverResourceManager != null) {
            coverResourceManager.dispose();
        }
    }
}
