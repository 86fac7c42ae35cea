/*
 * Builds a horizontal filter strip in filter_item_container, with one inflated view per
 * EntityUIFilter and index 0 as the no-filter item, and tracks the highlighted item in
 * selectedIndex. Tapping a filter applies it through the presenter, and tapping the already
 * selected filter opens FilterValuePopup, whose value callbacks forward to presenter.applyFilter.
 * FilterNameArg events from RxEventBus move the highlight without touching the presenter, and
 * thumbnails from FilterIconLoader arrive through onThumbnailsReady. videoEditor is set from
 * outside and must be present before a filter item is tapped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;
import com.kwai.videoeditor.mvpModel.entity.VideoFilter;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class EditorFilterController extends BaseViewController implements ThumbnailListener, FilterValueCallback {

    private EditorActivity activity;
    private EditorPresenter presenter;
    /**
     * Public so the members injector can assign it. It is read on every filter tap.
     */
    public VideoEditor videoEditor;

    private ViewGroup filterContainer;
    private FilterIconLoader iconLoader;
    private List<EntityUIFilter> filters;
    private HorizontalScrollView scrollView;

    /**
     * Index into filters and into filterContainer's children, which share the same order. It
     * starts at 0, the no-filter item.
     */
    private int selectedIndex;
    private FilterValuePopup filterPopup;

    @SuppressLint("WrongConstant")
    public EditorFilterController(EditorActivity activity, List<EntityUIFilter> filters, EditorPresenter presenter) {
        this.activity = activity;
        this.filters = filters;
        this.presenter = presenter;

        this.iconLoader = new FilterIconLoader(activity, this);
        this.filterContainer = activity.findViewById(R.id.filter_item_container);
        // The layout must place the container directly inside a HorizontalScrollView, which
        // scrollToFilter scrolls.
        this.scrollView = (HorizontalScrollView) filterContainer.getParent();

        setupFilterItems();
        ((EditorComponent) activity.getSystemService("VideoEditorComponent")).attachFilterController(this);
    }

    private void setupFilterItems() {
        // Views are inflated before the loop because the loop reads child i for filter i.
        addFilterItemViews();
        registerEventListeners();
        for (int i = 0; i < this.filters.size(); ++i) {
            final ViewGroup item = (ViewGroup) filterContainer.getChildAt(i);
            TextView tvFilterName = item.findViewById(R.id.pop_editor_recycle_fileter_tv_type);
            tvFilterName.setText(this.filters.get(i).getFilterName());
            // The no-filter item uses a different layout, so its click target has its own id and
            // it gets no value logic.
            if (i == 0) {
                View clickLayout =  item.findViewById(R.id.editor_ac_fileter_click_img);
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectNoneFilter();
                    }
                });
                continue;
            }

            final int filterIndex = i;
            item.findViewById(R.id.pop_editor_recycle_fileter_img_bg).setOnClickListener((view) -> {
                // The tapped filter targets the presenter's current track. A missing asset is
                // reported to crash reporting and the tap is dropped.
                VideoTrackAsset asset = videoEditor.getVideoProject().getTrackAssetById(presenter.trackId);
                if (asset == null) {
                    CrashReport.postCatchedException(new Exception("exception on EditorFilterViewController, asset = null,mCurrentTrackId = " + presenter.trackId));
                    return;
                }
                // Tracks of type 2 refuse filters and show a toast instead.
                if (asset.getTrackType() == 2) {
                    ToastUtils.showToast(activity, activity.getResources().getString(com.yxcorp.gifmaker.R.string.trailer_do_not_set_fliter));
                    return;
                }
                VideoFilter videoFilter = asset.getFilter();
                EntityUIFilter filter = filters.get(filterIndex);
                // Example: if the track's filter has this filter's PNG name and value 35, then 35
                // is passed. Any other filter, or none, gives the default 80.
                float value = videoFilter == null || videoFilter.getName() == null || !videoFilter.getName().equals(filter.getFilterTypePNGName()) ? 80.0f : videoFilter.getValue();

                applyFilter(filter, value);
            });
        }
        // Icons load asynchronously and land in onThumbnailsReady, while the highlight is set to
        // the starting index right away.
        iconLoader.loadFilterIcons(this.filters);
        refreshSelectionState();
    }

    private void registerEventListeners() {
        // The subscription is stored under this controller so release can remove it.
        RxEventBus.getInstance().addDisposable(this, RxEventBus.getInstance().subscribe(FilterNameArg.class,
                (arg) -> {
                    selectFilterByName(arg);
                },
                (error) -> {
                    error.printStackTrace();
                }));
    }

    private void addFilterItemViews() {
        for (int i = 0; i < filters.size(); ++i) {
            View view ;
            if (i == 0) {
                view = activity.getLayoutInflater().inflate(R.layout.editor_ac_fileter_item_none, filterContainer, false);
            } else {
                view = activity.getLayoutInflater().inflate(R.layout.editor_ac_fileter_item, filterContainer, false);
            }
            filterContainer.addView(view);
        }
    }

    /**
     * Clears the presenter's filter and moves the highlight to item 0.
     */
    private void selectNoneFilter() {
        selectedIndex = 0;
        presenter.clearFilter();
        refreshSelectionState();
    }

    private void applyFilter(EntityUIFilter filter, float value) {
        // Tapping the selected filter again only opens the value popup with the value from the
        // tap. Otherwise the filter is applied with its value truncated to int and becomes the
        // selection.
        int index = filters.indexOf(filter);
        if (index == selectedIndex) {
            showValuePopup(value);
            return;
        }

        presenter.applyFilter(false, true, filter.getFilterTypePNGName(), (int) value, filter.getFilterSDKType());
        selectedIndex = index;
        refreshSelectionState();
    }

    private void selectFilterByName(FilterNameArg arg) {
        for (int i = 0; i < filters.size(); ++i) {
            // A null name matches at i = 0 and selects the no-filter item, and an unknown name
            // leaves the selection unchanged. Only the highlight and the scroll change, not the
            // presenter.
            if (filters.get(i).getFilterName().equals(arg.filterName) || arg.filterName == null) {
                if (selectedIndex != i) {
                    selectedIndex = i;
                    refreshSelectionState();
                    scrollToFilter(selectedIndex);
                }
                break;
            }
        }
    }

    private void scrollToFilter(int index) {
        // Example: index 5 gives (5 - 3) × 56 dp = 112 dp, and any index up to 3 scrolls to 0.
        int scrollX = Math.max((index - 3) * AppUtils.dpToPx(activity, 56.0f), 0);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, 0);
            }
        });
    }

    private void showValuePopup(float value) {
        // The popup is created once and reused for later taps.
        if (filterPopup == null) {
            filterPopup = new FilterValuePopup(activity, this);
        }
        filterPopup.setFilter(filters.get(selectedIndex));
        filterPopup.setOriginalValue(value);
        filterPopup.showAtLocation(activity.findViewById(R.id.activity_editor_child_scrollview));
        // The top edit menu is hidden while the popup shows and is restored in onPopupDismissed.
        activity.findViewById(R.id.activity_editor_child_editmenu_top).setVisibility(View.INVISIBLE);
    }

    private void refreshSelectionState() {
        // Hides the cover overlay and the value icon on every item, then shows them on the
        // selectedIndex item. The value icon may be absent from an item's layout.
        for (int i = 0; i < filters.size(); ++i) {
            View item = filterContainer.getChildAt(i);
            View cover = item.findViewById(R.id.pop_editor_recycle_img_fileter_cover);
            cover.setVisibility(View.GONE);

            View setValueView = item.findViewById(R.id.pop_editor_recycle_fileter_img_setvalue);
            if (setValueView != null) {
                setValueView.setVisibility(View.GONE);
            }
        }

        View item = filterContainer.getChildAt(selectedIndex);
        View cover = item.findViewById(R.id.pop_editor_recycle_img_fileter_cover);
        cover.setVisibility(View.VISIBLE);

        View setValueView = item.findViewById(R.id.pop_editor_recycle_fileter_img_setvalue);
        if (setValueView != null) {
            setValueView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThumbnailsReady(ArrayList<Bitmap> thumbnails) {
        ImageRequest.Builder imageRequestBuilder = ImageLoaderFacade.newBuilder(activity);

        // Thumbnail i is drawn into the background image of child i, so there must not be more
        // thumbnails than inflated items.
        for (int i = 0; i < thumbnails.size(); ++i) {
            if (activity == null || thumbnails.size() == 0 || filters.size() == 0) {
                continue;
            }
            imageRequestBuilder.setBitmap(thumbnails.get(i)).
                    setPlaceholderSize(2).
                    loadInto(filterContainer.getChildAt(i)
                            .findViewById(R.id.pop_editor_recycle_fileter_img_bg));
        }
    }

    @Override
    public void onValueChanged(float value, boolean isEnd) {
        // Live updates from the popup: isEnd goes as the first argument and true as the second.
        presenter.applyFilter(isEnd, true, filters.get(selectedIndex).getFilterTypePNGName(), value, filters.get(selectedIndex).getFilterSDKType());
    }

    @Override
    public void onPopupDismissed() {
        activity.findViewById(R.id.activity_editor_child_editmenu_top).setVisibility(View.VISIBLE);
    }

    @Override
    public void onValueChanged(int intValue, boolean isCancelled) {
        // Integer variant: true is passed first and isCancelled second.
        presenter.applyFilter(true, isCancelled, filters.get(selectedIndex).getFilterTypePNGName(), intValue, filters.get(selectedIndex).getFilterSDKType());
    }

    public boolean isValuePopupShowing() {
        return filterPopup != null && filterPopup.isShowing();
    }

    public void dismissValuePopup() {
        // Closes the popup through its cancel handler rather than through dismiss.
        if (filterPopup != null) {
            filterPopup.onCancelClick();
        }
    }

    public void release() {
        // Stops icon loading, removes the event-bus subscription and dismisses an open popup.
        iconLoader.release();
        RxEventBus.getInstance().removeDisposable(this);
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

    /**
     * Event payload for selectFilterByName. A null name selects item 0.
     */
    public static class FilterNameArg {
        String filterName;

        public FilterNameArg(String filterName) {
            this.filterName = filterName;
        }
    }
}
