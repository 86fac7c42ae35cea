/*
 * Shows the photos or videos of the album chosen in a shared view model as a four-column grid
 * inside a fragment, and turns taps on that grid into picks, a returned result, a crop or a
 * preview. onArgumentsBound must run first: it sets up the grid, builds the adapter, applies the
 * multi-pick limits and then observes the view model, so that later album changes and picked-list
 * changes reach the adapter. Media lists are loaded on an IO thread and applied on the main
 * thread, with one subscription alive at a time. The picked list itself lives in the view model,
 * and this presenter only reads it, adds to it or removes from it.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.PhotoCropActivity
import com.kwai.videoeditor.activity.PhotoPickActivity
import com.kwai.videoeditor.activity.PhotoPickPreviewActivity
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.ui.adapter.PhotoPickRecyclerViewAdapter
import com.kwai.videoeditor.widget.customView.recyclerviewdivider.GridDividerItemDecoration

import java.util.ArrayList

import unnamed.AppUtils
import unnamed.DisplayUtils
import unnamed.FragmentLifecycleHelper
import unnamed.ImageLoaderFacade
import android.arch.lifecycle.LifecycleOwner
import unnamed.ImageLoader
import unnamed.VideoLoader
import android.arch.lifecycle.Observer
import unnamed.ScreenUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The BindView fields and the public JvmField fields are expected to be filled in before
 * onArgumentsBound runs, since that method reads them at once.
 */
class PhotoPickChoosePresenter(fragment: Fragment) : FragmentLifecycleHelper(fragment) {
    @JvmField
    var viewModel: PhotoPickViewModel? = null
    /**
     * Checked only with substring contains in onItemClick, so any value holding one of the two
     * markers selects that route.
     */
    @JvmField
    var pickFrom: String? = null
    // 0：图片，其他：视频
    @JvmField
    var mediaType: Int = 0

    @BindView(R.id.recyclerview)
    @JvmField
    var mRecyclerView: RecyclerView? = null

    @BindView(R.id.tv_no_file)
    @JvmField
    var mNoFileTV: TextView? = null

    @BindView(R.id.fl_no_file)
    @JvmField
    var mNoFileLayout: View? = null

    /**
     * Acts both as the add cap in onMediaUpdated and as the lock threshold. With 0, an empty
     * picked list already equals the cap, so nothing can be added through onMediaUpdated.
     */
    @JvmField
    var maxSelectCount: Int = 0

    //支持多选时，如果进来时是从上一个页面带来的择选数据，就重新填充一下
    @JvmField
    var pendingPeakPaths: ArrayList<String>? = null
    /**
     * Built in setupAdapter; calls made before that do nothing because of the null-safe access.
     */
    private var adapter: PhotoPickRecyclerViewAdapter? = null
    // 1、2：多选，3：选视频
    @JvmField
    var pickType: Int = 0
    /**
     * Overlay image taken from the activity layout. When it is missing, onMediaUpdated returns
     * right after adding the media and runs no fly animation.
     */
    var animView: ImageView? = null
        private set
    var pickedRecyclerView: RecyclerView? = null
        private set
    /**
     * The current load subscription. It is disposed before each new load so that only the latest
     * album's result reaches the grid.
     */
    private var disposable: Disposable? = null
    /**
     * When this is null, startCrop returns without launching anything.
     */
    @JvmField
    var cropSize: Point? = null

    @JvmField
    var pickMode: PhotoPickActivity.PickMode = PhotoPickActivity.PickMode.MULTI_PICK

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        initViews()

        setupAdapter()

        updateAdapterSelection()

        // In multi-pick, the lock switches only when the count crosses the limit. With a max of 9,
        // a size of 9 locks, 8 unlocks and 7 changes nothing. In other modes, every visible holder
        // is redrawn so that its selection mark matches the list.
        viewModel?.getPickedChangedLiveData()?.observe(fragment as LifecycleOwner, Observer { t ->
            if (isMultiPick()) {
                val maxSize = maxSelectCount
                if (maxSize == viewModel?.getPickedList()?.value?.size) {
                    //如果已经选够了
                    adapter?.setSelectionLocked(true)
                } else if (maxSize - 1 == viewModel?.getPickedList()?.value?.size) {
                    //如果选择少了
                    adapter?.setSelectionLocked(false)
                }
            } else {
                //刷新所有可见条目
                val layoutManager = mRecyclerView?.layoutManager
                // childCount covers only the attached children, so off-screen rows are not
                // refreshed here.
                val itemCount = layoutManager?.childCount ?: 0
                for (i in 0 until itemCount) {
                    // A null child skips to the next index. The cast assumes that every attached
                    // holder is the adapter's ViewHolder type.
                    val child = mRecyclerView?.getChildViewHolder(layoutManager?.getChildAt(i) ?: continue) as PhotoPickRecyclerViewAdapter.ViewHolder
                    adapter?.refreshHolder(child)
                }
            }
        })

        // Any album change reloads the grid for the new path.
        viewModel?.getAlbum()?.observe(fragment as LifecycleOwner, Observer { t ->
            loadMedia()
        })
    }

    private fun updateAdapterSelection() {
        if (!isMultiPick()) {
            return
        }

        adapter?.setSelectionConfig(pickType, maxSelectCount)
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        loadMedia()
    }

    private fun loadMedia() {
        // Disposing first stops a slower earlier load from overwriting the list of a newer album.
        disposable?.dispose()
        val state = viewModel?.getAlbum()?.value
        val albumPath = state?.path ?: ""
        if (mediaType == 0) {
            disposable = ImageLoader.instance.mediaFor(albumPath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        applyMediaList(it)
                        // Runs after the new list is applied, in both the photo and the video
                        // branches. A load error only prints the stack trace and leaves the grid
                        // as it was.
                        viewModel?.removeMissingFiles()
                    }, PhotoLoadErrorConsumer)
        } else {
            disposable = VideoLoader.instance.mediaFor(albumPath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        applyMediaList(it)
                        viewModel?.removeMissingFiles()
                    }, VideoLoadErrorConsumer)
        }
    }

    override fun onUnbound() {
        super.onUnbound()
        disposable?.dispose()
    }

    private fun setupAdapter() {
        val videoEdgePading = getResources().getDimensionPixelSize(R.dimen.photo_item_space_size)
        // Four cells share the width left after three gaps. With a 1080 px screen and a 12 px gap,
        // each cell is (1080 - 36) / 4 = 261 px.
        val videoWidth = (ScreenUtils.getScreenWidth(VideoEditorApplication.getInstance()) - videoEdgePading * 3) / 4

        adapter = PhotoPickRecyclerViewAdapter(VideoEditorApplication.getInstance(), videoWidth, pickMode)
        mRecyclerView?.run {
            // Inside run, a bare "adapter" would mean the RecyclerView's own property, so the
            // presenter's field is named explicitly.
            adapter = this@PhotoPickChoosePresenter.adapter
        }

        setupItemClick()
    }

    /**
     * Maps an adapter position to a child index, assuming the children are laid out in order from
     * the first visible item. With the first item at 5 and 8 children, positions 5..12 are
     * visible, and position 7 gives child 2. Any other position gives null.
     */
    private fun findItemViewAt(position: Int, recyclerView: RecyclerView, manager: LinearLayoutManager): View? {
        val firstItem = manager.findFirstVisibleItemPosition()
        val lastItem = firstItem + recyclerView.childCount - 1
        if (position in firstItem..lastItem) {
            return recyclerView.getChildAt(position - firstItem)
        }
        return null
    }

    private fun setupItemClick() {
        adapter?.setPickListener(object : PhotoPickRecyclerViewAdapter.PickListener {
            override fun onMediaUpdated(position: Int, media: Media) {
                // Once the picked list has reached maxSelectCount, the tap is ignored and nothing
                // is added or animated.
                if (viewModel?.getPickedList()?.value?.size == maxSelectCount) {
                    //已选满，无法继续添加
                    return
                }

                // The media is added without a change notice. The notice is sent when the fly
                // animation ends, or at once if either end view is not on screen.
                viewModel?.addMediaSilently(media)

                val imageView = this@PhotoPickChoosePresenter.animView ?: return

                val rvPick = pickedRecyclerView ?: return

                val animation = imageView.animation
                // A flight still running is cut off so that the shared overlay can start again
                // from the new source.
                if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                    animation.cancel()
                    imageView.clearAnimation()
                }

                val pickedSize = viewModel?.getPickedList()?.value?.size ?: 0
                // The new media is the last entry, so the destination is the last item of the
                // picked strip.
                val index = pickedSize - 1
                val answer = rvPick.layoutManager as LinearLayoutManager
                val preseview = findItemViewAt(index, rvPick, answer)
                val mkitten = mRecyclerView!!
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set in initViews.
                val wombat = findItemViewAt(position, mkitten, mRecyclerView!!.layoutManager as LinearLayoutManager)
                if (preseview != null && wombat != null) {
                    val destView = preseview.findViewById<View>(R.id.video_preview)
                    val sourceView = wombat.findViewById<View>(R.id.video_preview)

                    ImageLoaderFacade
                            .newBuilder(activity)
                            .setFilePath(media.path)
                            .setRoundRadius(10f)
                            .setPlaceholder(R.color.black)
                            .loadInto(imageView)

                    // The overlay starts at the source thumbnail's size. The scale in
                    // createFlyAnimation then shrinks it toward the strip.
                    val layoutParams = imageView.layoutParams
                    layoutParams?.width = sourceView.width
                    layoutParams?.height = sourceView.height
                    imageView.layoutParams = layoutParams
                    val set = createFlyAnimation(sourceView, destView)

                    imageView.visibility = View.VISIBLE
                    imageView.startAnimation(set)
                    set.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation) {
                            imageView.visibility = View.GONE
                            viewModel?.notifyPickedListChanged()
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        override fun onAnimationStart(animation: Animation) {

                        }
                    })
                } else {
                    viewModel?.notifyPickedListChanged()
                }
            }

            override fun onMediaSelected(media: Media) {
                if (isMultiPick()) {
                    viewModel?.forceAddMedia(media)
                } else {
                    //用户点击了单个图片，如果有则删掉
                    if (viewModel?.getMediaPosition(media) == 0) {
                        viewModel?.addMedia(media)
                    } else {
                        viewModel?.removeMediaByPath(media)
                    }
                }
            }

            override fun getSelectionIndex(media: Media): Int {
                // Reports 0 when there is no view model, which is the same value used for "not
                // picked".
                return viewModel?.getMediaPosition(media) ?: 0
            }
        })

        adapter?.setOnItemClickListener(object : PhotoPickRecyclerViewAdapter.ItemClickListener<RecyclerView.ViewHolder> {
            // The order of the checks decides the route: the text-video marker wins over video
            // pick, which wins over the background marker, and preview is the fallback. The two !!
            // routes throw if media is null.
            override fun onItemClick(media: Media?) {
                //单选模式
                val singlePick = pickFrom?.contains("text_video_photo_picker") ?: false
                val backgroundPicker = pickFrom?.contains("video_background_picture_picker") ?: false
                if (singlePick) {
                    setSingleResult(media!!)
                } else if (isVideoPick()) {
                    returnMediaPaths(media)
                } else if (backgroundPicker) {
                    startCrop(media)
                } else {
                    launchPreview(media!!)
                }
            }
        })
    }

    private fun createFlyAnimation(sourceView: View, destView: View): AnimationSet {
        val statusHeight = AppUtils.getStatusBarHeight(activity)

        val sPt = IntArray(2)
        // Screen coordinates minus the status bar height give the start and end points used by the
        // translation.
        sourceView.getLocationOnScreen(sPt)
        val startX = sPt[0]
        val startY = sPt[1] - statusHeight

        val dPt = IntArray(2)
        destView.getLocationOnScreen(dPt)
        val endX = dPt[0].toFloat()
        val endY = (dPt[1] - statusHeight).toFloat()

        val padding = ScreenUtils.dpToPx(15f)
        val result =
                ((ScreenUtils.getScreenWidth(activity) - padding) / 4f)
        // The target size of 48dp is divided by the estimated grid cell width. On a 1080 px screen
        // at density 3: (1080 - 45) / 4 = 258.75, and 144 / 258.75 is about 0.56.
        val scaleSize = ScreenUtils.dpToPx(48f) / result
        // The pivot is placed at the end point, so the shrink settles where the translation ends.
        val scaleAnimation = ScaleAnimation(1f, scaleSize, 1f, scaleSize, endX, endY)
        val translateAnimation = TranslateAnimation(startX.toFloat(), endX, startY.toFloat(), endY)

        // Passing true shares one interpolator across both parts, and setting the duration on the
        // set makes both last 300 ms.
        val set = AnimationSet(true)
        set.addAnimation(translateAnimation)
        set.addAnimation(scaleAnimation)
        set.duration = 300
        return set
    }

    private fun startCrop(media: Media?) {
        val context = activity
        val path = media?.path ?: return
        // A missing path or crop size ends the call silently, with no crop screen.
        val sizeX = cropSize?.x ?: return
        val sizeY = cropSize?.y ?: return
        PhotoCropActivity.launch(context, path, sizeX, sizeY, 110)
    }

    private fun isMultiPick(): Boolean {
        return pickType == 1 ||
                pickType == 2
    }

    private fun isVideoPick(): Boolean {
        return pickType == 3
    }

    /**
     * Returns one path under "image_path" and closes the activity at once.
     */
    private fun setSingleResult(media: Media) {
        val data = Intent()
        data.putExtra("image_path", media.path)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    private fun launchPreview(media: Media) {
        // Sends the tapped item's pick position and the current picked count. Both fall back to 0
        // when there is no view model.
        val selectedPosition = viewModel?.getMediaPosition(media) ?: 0
        val totalCount = viewModel?.getPickedList()?.value?.size ?: 0
        PhotoPickPreviewActivity.launchForResult(activity,
                101, media,
                selectedPosition, totalCount,
                pickMode,
                pickFrom, maxSelectCount, pickType)
    }

    private fun applyMediaList(it: List<Media>?) {
        // A null or empty list shows the empty-state layout with a photo or video message that
        // matches mediaType. Any other list hides it.
        if (it.isNullOrEmpty() && mNoFileLayout != null) {
            mNoFileLayout?.visibility = View.VISIBLE
            if (mediaType == 0) {
                mNoFileTV?.setText(R.string.photopick_no_pic)
            } else {
                mNoFileTV?.setText(R.string.photopick_no_video)
            }
        } else {
            mNoFileLayout?.visibility = View.GONE
        }

        if (adapter != null) {
            adapter?.updateMediaList(it)

            //加载完后，修改选中状态
            updatePickedPaths(it)
        }
    }

    private fun updatePickedPaths(it: List<Media>?) {
        val paths = pendingPeakPaths
        // Pending paths are cleared after the first load that applies them, whether or not each
        // path is found in the loaded list.
        if (paths != null && it != null) {
            // Outside multi-pick, the pending paths are dropped without being applied, because the
            // clear below still runs.
            if (isMultiPick()) {
                for (path in paths) {
                    // A path missing from this list is skipped.
                    val result = findMediaByPath(path, it) ?: continue
                    viewModel?.forceAddMedia(result)
                }
            }

            paths.clear()
        }
    }

    /**
     * A linear scan by exact path string. When paths repeat, the first match wins.
     */
    private fun findMediaByPath(path: String, it: List<Media>): Media? {
        for (item in it) {
            if (path == item.path) {
                return item
            }
        }

        return null
    }

    private fun returnMediaPaths(media: Media?) {
        val data = Intent()
        val bundle = Bundle()

        // A null media or path returns before any result is set, so the activity stays open.
        val path = media?.path ?: return
        val mediaPaths = ArrayList<String>()
        mediaPaths.add(path)

        // The result is always a one-item list, even though the key name suggests many.
        bundle.putStringArrayList("all_media", mediaPaths)
        data.putExtras(bundle)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    private fun initViews() {
        // These two views come from the activity's layout, not from the fragment's bound views, so
        // the activity must contain them for the fly animation to run.
        animView = activity.findViewById(R.id.anim_view)
        pickedRecyclerView = activity.findViewById(R.id.picked_recycleview)

        // Four columns, which matches the divide by 4 in setupAdapter and createFlyAnimation.
        mRecyclerView?.layoutManager = GridLayoutManager(activity, 4)
        mRecyclerView?.addItemDecoration(GridDividerItemDecoration(
                AppUtils.dpToPx(activity, 4.8f),
                activity.getResources().getColor(R.color.transparent)))

        // The empty state stays visible until the first loaded list hides it in applyMediaList.
        mNoFileLayout?.visibility = View.VISIBLE

        if (mediaType == 0) {
            mNoFileTV?.setText(R.string.photopick_no_pic)
        } else {
            mNoFileTV?.setText(R.string.photopick_no_video)
        }
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        // Releases the adapter's pending work when the fragment's view is destroyed.
        adapter?.disposeTasks()
    }

    /**
     * Both error consumers only print the stack trace, so a failed load leaves the current list
     * and the empty-state view unchanged.
     */
    private object PhotoLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object VideoLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
    }
}
