/*
 * Shows gallery media as square thumbnails and turns taps into selection requests sent to a
 * PickListener or an ItemClickListener. The adapter keeps no selected set of its own. Each bind
 * asks pickListener.getSelectionIndex for the item's pick number, where 0 means not picked, and
 * draws the badge, mask and preview overlay from that number, the selection mode and the lock
 * flag. setPickListener must be called before any bind or tap, because bindViewHolder and
 * toggleSelection call pickListener without a null check. Picking an unpicked item first runs an
 * Rx support check, and disposeTasks disposes all of those checks together.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.activity.PhotoPickActivity;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ImageLoaderFacade;
import unnamed.ViewClickFilter;
import unnamed.FileUtil;
import unnamed.StringUtil;
import unnamed.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PhotoPickRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Callbacks to whoever owns the selection. getSelectionIndex returns the number shown in the
     * badge, or 0 when the item is not picked.
     */
    public interface PickListener {
        void onMediaSelected(Media media);
        void onMediaUpdated(int position, Media selectedMedia);
        int getSelectionIndex(Media item);
    }

    public interface ItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onItemClick(Media media);
    }

    /**
     * Holds the item views and the bound media, so refreshHolder can redraw a holder without
     * knowing its position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemRoot;
        View repeatPreviewLayout;
        ImageView previewImage;
        TextView pickNumText;
        View pickNumArea;
        TextView durationText;
        View selectMask;
        View previewContainer;
        Media media;

        public ViewHolder(View itemView, int width) {
            super(itemView);
            itemRoot = itemView;
            repeatPreviewLayout = itemView.findViewById(R.id.video_pick_repeak_preview_layout);
            previewImage = (ImageView) itemView.findViewById(R.id.video_preview);
            pickNumText = (TextView) itemView.findViewById(R.id.video_pick_num);
            pickNumArea = itemView.findViewById(R.id.video_pick_num_area);
            durationText = (TextView) itemView.findViewById(R.id.video_duration);
            selectMask = itemView.findViewById(R.id.select_mask);
            previewContainer = itemView.findViewById(R.id.preview_container);
            // Forces the preview container to a square of itemWidth by itemWidth. Passing the same
            // params back to setLayoutParams makes the view request a new layout with the changed
            // size.
            previewContainer.getLayoutParams().width = width;
            previewContainer.getLayoutParams().height = width;
            previewContainer.setLayoutParams(previewContainer.getLayoutParams());
        }

    }

    private List<Media> mediaList;
    private Context context;
    private int itemWidth;
    private PickListener pickListener;
    private ItemClickListener itemClickListener;
    /**
     * Collects every pending support check started by toggleSelection, so disposeTasks can cancel
     * them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private PhotoPickActivity.PickMode pickMode;
    /**
     * When true, taps neither select items nor open them, and every item is drawn with the peak
     * mask.
     */
    private boolean selectionLocked;
    private int selectionLimit;
    /**
     * Read only through isMultiSelect. It is set by setSelectionConfig, which does not refresh the
     * list.
     */
    private int selectionMode;

    public PhotoPickRecyclerViewAdapter(Context context, int itemWidth, PhotoPickActivity.PickMode mode) {
        super();
        this.context = context;
        this.itemWidth = itemWidth;
        mediaList = new ArrayList<>();
        this.pickMode = mode;
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setOnItemClickListener(ItemClickListener<RecyclerView.ViewHolder> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the caller's list as given and redraws everything. Later changes the caller makes to
     * that list show up on the next bind.
     */
    public void updateMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ViewHolder) viewHolder, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View itemView =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_pick_item_layout, viewGroup, false);
        return new ViewHolder(itemView, itemWidth);
    }

    public void bindViewHolder(final ViewHolder holder, int i) {
        final Media item = mediaList.get(i);
        holder.media = item;

        // A RuntimeException from the image loader is printed and swallowed, so a failed thumbnail
        // load does not stop the rest of the bind.
        try {
            ImageLoaderFacade.newBuilder(context)
                    .setFilePath(item.path)
                    .setPlaceholder(R.color.black)
                    .loadInto(holder.previewImage);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Only items of type 1 show a duration. The formatter receives the duration plus 500 ms,
        // so 1,600 ms is passed as 2,100.
        if (item.type == 1) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(StringUtil.formatMillis(item.duration + 500L));
        } else
            holder.durationText.setVisibility(View.GONE);
        // Selection state is drawn before the single-pick check, so hiding the badge area in
        // SINGLE_PICK overrides whatever updateSelectionState made visible.
        updateSelectionState(item, holder);
        if (pickMode == PhotoPickActivity.PickMode.SINGLE_PICK) {
            holder.pickNumArea.setVisibility(View.GONE);
        }

        // The badge always goes through toggleSelection, which applies the lock, the single-pick
        // rule and the file checks.
        holder.pickNumArea.setOnClickListener((view) -> toggleSelection(item));

        // In multi-select a tap on the whole item toggles selection. Otherwise it opens the item,
        // and fast double clicks are dropped.
        holder.itemRoot.setOnClickListener((view) -> {
            if (isMultiSelect()) {
                toggleSelection(item);
            } else {
                if (!ViewClickFilter.isFastDoubleClick(view))
                    dispatchItemClick(item);
            }
        });
        // updateSelectionState makes this overlay visible only in multi-select, and there it opens
        // the item instead of toggling it.
        holder.repeatPreviewLayout.setOnClickListener((view) -> {
            if (ViewClickFilter.isFastDoubleClick(view)) {
                return;
            }
            if (isMultiSelect()) {
                dispatchItemClick(item);
            }
        });
    }

    /**
     * Nothing is sent when the selection is locked or no item listener is set.
     */
    private void dispatchItemClick(Media item) {
        if (itemClickListener != null) {
            if (!selectionLocked)
                itemClickListener.onItemClick(item);
        }
    }

    /**
     * The checks run in order: lock, then single pick (always handed to the item listener,
     * whatever the selection state), then a missing file, then the picked or unpicked branch.
     */
    private void toggleSelection(Media item) {
        if (selectionLocked) {
            return;
        }
        boolean selected = pickListener.getSelectionIndex(item) != 0;
        boolean isSingleMode = pickMode == PhotoPickActivity.PickMode.SINGLE_PICK;
        if (isSingleMode) {
            if  (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
            return;
        }

        // A file missing on disk is rejected before any listener is called. The toast reads "video
        // lost" for type 1 and "photo lost" for any other type.
        File pickedMediaFile = new File(item.getPath());
        if (!pickedMediaFile.exists()) {
            Toast.makeText(context, context.getString(1 == item.type ? R.string.video_is_lost : R.string.photo_is_lost), Toast.LENGTH_SHORT).show();
            return;
        }

        // An already picked item goes to onMediaSelected outside multi-select, and to
        // onMediaUpdated with its list position inside it. The listener decides what a second tap
        // means.
        if (selected) {
            if (!isMultiSelect()) {
                pickListener.onMediaSelected(item);
            } else {
                // indexOf compares with equals and gives -1 when the item is not in mediaList.
                int pos = mediaList.indexOf(item);
                pickListener.onMediaUpdated(pos, item);
            }
        } else {
            // An unpicked item is only passed on after FileUtil.isSupportedMedia approves it.
            disposables.add(
                    Observable.just(item).flatMap((Function<Media, ObservableSource<Boolean>>) media -> {
                        // When both width and height are nonzero, the check runs at once on the
                        // calling thread. Otherwise it runs on the io scheduler and the result
                        // comes back on the main thread.
                        boolean isImage = media.width != 0 && media.height != 0;
                        if (isImage) {
                            return Observable.just(FileUtil.isSupportedMedia(item));
                        } else {
                            return Observable.fromCallable((Callable<Boolean>) () ->
                                    FileUtil.isSupportedMedia(item)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                        }
                    })
                    .subscribe((Consumer<Boolean>) isSupported -> {
                        if (isSupported) {
                            // The lock and the mode are checked again here because an io-thread
                            // result can arrive after setSelectionLocked or setSelectionConfig
                            // have changed them.
                            if (isMultiSelect() && !selectionLocked) {
                                int pos = mediaList.indexOf(item);
                                pickListener.onMediaUpdated(pos, item);
                            } else if (!selectionLocked) {
                                pickListener.onMediaSelected(item);
                            }
                        } else {
                            // An unsupported item is never passed to the listener, and only this
                            // toast is shown.
                            ToastUtils.showToast(VideoEditorApplication.getInstance(), context.getString(R.string.not_support_resolution));
                        }
                    }, (Consumer<Throwable>) throwable -> {

                    })
            );
        }
    }

    /**
     * Three passes run in turn, each overriding the one before: picked or unpicked, then
     * multi-select, then lock. For example, a picked item in multi-select while locked ends up
     * with the badge hidden, the overlay hidden and the peak mask shown.
     */
    private void updateSelectionState(Media item, ViewHolder holder) {
        int pickNum = pickListener.getSelectionIndex(item);
        boolean selected = pickNum != 0;
        holder.repeatPreviewLayout.setVisibility(View.GONE);
        holder.pickNumText.setVisibility(View.VISIBLE);
        if (selected) {
            holder.pickNumText.setBackgroundResource(R.drawable.circle_shape_white);
            holder.pickNumText.setText(String.valueOf(pickNum));
            holder.selectMask.setVisibility(View.VISIBLE);
            holder.selectMask.setBackgroundResource(R.drawable.select_mask);
        } else {
            holder.pickNumText.setBackgroundResource(R.drawable.import_icon_circle);
            holder.pickNumText.setText("");
            holder.selectMask.setVisibility(View.GONE);
        }
        // Multi-select hides the number and the mask even for picked items and shows the preview
        // overlay in their place.
        if (isMultiSelect()) {
            holder.selectMask.setVisibility(View.GONE);
            holder.pickNumText.setText("");
            holder.pickNumText.setVisibility(View.GONE);
            holder.repeatPreviewLayout.setVisibility(View.VISIBLE);
        }
        // Locking wins over both earlier passes: the mask is always shown with the peak drawable,
        // and the overlay is hidden.
        if (selectionLocked) {
            holder.selectMask.setVisibility(View.VISIBLE);
            holder.selectMask.setBackgroundResource(R.drawable.select_mask_peak);
            holder.repeatPreviewLayout.setVisibility(View.GONE);
        }
    }
    
    // selection modes 1 and 2 are the multi-select modes
    private boolean isMultiSelect() {
        return selectionMode == 1 ||
                selectionMode == 2;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of throwing.
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Once disposed, a CompositeDisposable also disposes any task added later, so support checks
     * started after this call never deliver a result.
     */
    public void disposeTasks() {
        disposables.dispose();
    }

    /**
     * Redraws only the selection state of the holder's stored media. The image and the click
     * handlers stay as they were.
     */
    public void refreshHolder(ViewHolder holder) {
        updateSelectionState(holder.media, holder);
    }

    /**
     * The lock changes the look of every item, so the whole list is redrawn.
     */
    public void setSelectionLocked(boolean locked) {
        selectionLocked = locked;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so a mode change shows only after the caller refreshes the
     * list.
     */
    public void setSelectionConfig(int selectionMode, int selectionLimit) {
        this.selectionLimit = selectionLimit;
        this.selectionMode = selectionMode;
    }
}
