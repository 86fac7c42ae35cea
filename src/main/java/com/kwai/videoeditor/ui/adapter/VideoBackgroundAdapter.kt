/*
 * Lists video background choices. Position 0 is a header row holding a horizontal strip of pure
 * colours served by BackgroundPureColorAdapter, and each later position shows one pattern from
 * contentData. A colour choice and a pattern choice exclude each other: picking one sets the other
 * index to -1, and OnTypeSelectedListener is told the kind and index of each new choice. Tapping a
 * pattern that is not yet downloaded starts a download through ResourceOnlineManager, and that row
 * draws its progress. The subscriptions are kept in compositeDisposable and disposed when the
 * adapter is detached.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.customView.customeditorview.TasksCompletedView

import unnamed.ColorSelectListener
import unnamed.CompleteStatus
import unnamed.ErrorStatus
import unnamed.ImageLoaderFacade
import unnamed.Logger
import unnamed.NetworkUtils
import unnamed.PatternResourceHelper
import unnamed.ProgressStatus
import unnamed.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoBackgroundAdapter constructor(private val context: Context, headData: List<Int>,
                                         specialColor: List<Int>,
                                         private val contentData: List<PatternResourceBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnTypeSelectedListener? = null
    private var compositeDisposable = CompositeDisposable()
    private val resourceChecker = PatternResourceHelper()
    private val resourceManager: ResourceOnlineManager
    /**
     * Index into contentData of the chosen pattern, or -1; its adapter position is one higher
     * because of the header row.
     */
    private var selectedIndex: Int = -1
    /**
     * Index of the chosen pure colour in the header strip, or -1.
     */
    private var selectedHeadIndex: Int = -1

    /**
     * Runs when a colour is picked in the strip. It clears the pattern choice and redraws the row
     * of the previous pattern: if pattern 2 was selected, position 3 is rebound so its check mark
     * is hidden.
     */
    private var pureColorListener: ColorSelectListener = object : ColorSelectListener {
        override fun onColorSelected(index: Int) {
            val lastIndex = selectedIndex
            selectedIndex = -1
            selectedHeadIndex = index
            if (lastIndex != -1) {
                // 因为是含有一个头的容器，需要加1
                notifyItemChanged(lastIndex + 1)
            }
            listener?.onTypeSelected(DEFAULT_TYPE.PURE_COLOR, index)
        }
    }
    /**
     * Declared after pureColorListener because property initializers run in order; if it came
     * first, it would receive an uninitialized listener.
     */
    private var pureColorAdapter: BackgroundPureColorAdapter = BackgroundPureColorAdapter(context, headData, specialColor, pureColorListener)

    /**
     * Tells the listener whether the reported index refers to the colour strip or to contentData.
     */
    enum class DEFAULT_TYPE {
        PURE_COLOR,
        TEXTURED_PATTERN
    }

    init {
        val application = VideoEditorApplication.getInstance()
        val managerProvider = application.appComponent
        resourceManager = managerProvider.resourceOnlineManager
    }


    // 带有一项头内容
    override fun getItemViewType(position: Int): Int {
        // Type 1 is the header and type 2 is every pattern row; onCreateViewHolder treats anything
        // other than 1 as a pattern.
        return if (position == 0)
            1
        else
            2
    }

    /**
     * Sets the selection from outside, with -1 meaning none. select(-1, 3) picks pattern 3,
     * select(2, -1) picks colour 2 and select(-1, -1) clears both; passing two indices is logged
     * and changes nothing.
     */
    fun select(headIndex: Int, contentIndex: Int) {

        if (headIndex != -1 && contentIndex != -1) {
            Logger.error("VideoBackgroundAdapter", "IllegalArgumentException, headIndex = $headIndex, contentIndex = $contentIndex")
            return
        }

        selectedIndex = contentIndex
        selectedHeadIndex = headIndex
        pureColorAdapter.updateSelection(selectedHeadIndex)
        // Redraws all rows so the old and new check marks and the header strip are refreshed.
        notifyDataSetChanged()
    }

    fun setListener(listener: OnTypeSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val layout = LayoutInflater
                        .from(context)
                        .inflate(R.layout.pop_editor_default_style_background_head, parent, false)
                HeadViewHolder(layout)
            }
            else -> {
                val layout = LayoutInflater.from(context)
                        .inflate(R.layout.background_textured_pattern_layout, parent, false)
                ContentViewHolder(layout)
            }
        }
    }

    // 额外加上头部的一项
    override fun getItemCount(): Int {
        // The header row is still shown when contentData is empty.
        return contentData.size + 1
    }

    // 绑定头部 或者 填充
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                val headViewHolder = holder as HeadViewHolder
                val adapter = headViewHolder.recyclerView.adapter

                // The strip is set up only on the first bind, so its decoration is not added again
                // on later binds; those only push the current colour selection.
                if (adapter == null) {
                    setupHeadRecycler(headViewHolder.recyclerView)
                } else {
                    pureColorAdapter.updateSelection(selectedHeadIndex)
                }
            }
            else -> {
                val contentHolder = holder as ContentViewHolder
                // Position 1 maps to contentData[0], position 2 to contentData[1], and so on.
                val index = position - 1

                // 这里是填充数据显示的地方
                ImageLoaderFacade.newBuilder(context)
                        .setUrl(contentData[index].iconUrl)
                        .setPlaceholderSize(3)
                        .setCacheStrategy(1)
                        .setPlaceholder(R.color.black)
                        .loadInto((contentHolder.patternView))

                if (index == selectedIndex) {
                    contentHolder.checkedFlag.visibility = View.VISIBLE
                } else {
                    contentHolder.checkedFlag.visibility = View.GONE
                }

                // Binding always hides the progress view; the download icon is shown only while
                // the pattern is not downloaded.
                if (resourceChecker.isPatternDownloaded(contentData[index])) {
                    contentHolder.downloadingView.visibility = View.GONE
                    contentHolder.downloadView.visibility = View.GONE
                } else {
                    contentHolder.downloadingView.visibility = View.GONE
                    contentHolder.downloadView.visibility = View.VISIBLE
                }

                contentHolder.patternView.setOnClickListener(View.OnClickListener {
                    if (resourceChecker.isPatternDownloaded(contentData[index])) {
                        // Tapping the pattern that is already chosen does nothing and does not
                        // notify the listener again.
                        if (selectedIndex == index) {
                            return@OnClickListener
                        }
                        val lastIndex = selectedIndex
                        // With no previous pattern the current choice may be a colour, so the
                        // strip's selection is cleared instead.
                        if (lastIndex != -1) {
                            notifyItemChanged(lastIndex + 1)
                        } else {
                            pureColorAdapter.updateSelection(-1)
                        }
                        selectedIndex = index
                        selectedHeadIndex = -1
                        contentHolder.checkedFlag.visibility = View.VISIBLE
                        listener?.onTypeSelected(DEFAULT_TYPE.TEXTURED_PATTERN, index)
                    } else {
                        // A row that is already showing progress ignores further taps until its
                        // download finishes or fails.
                        if (contentHolder.downloadingView.visibility == View.VISIBLE) {
                            return@OnClickListener
                        }
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            downloadPattern(contentData[index], holder as ContentViewHolder)
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.network_failed_toast))
                        }
                    }
                })
            }
        }
    }


    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.video_background_pure_colors)
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val patternView = view.findViewById<View>(R.id.textured_pattern) as ImageView
        val checkedFlag = view.findViewById<View>(R.id.checked_flag) as ImageView
        val downloadingView: TasksCompletedView = view.findViewById(R.id.pattern_downloading_view)
        val downloadView: ImageView = view.findViewById(R.id.pattern_download_view)
    }


    /**
     * Lays the colours out horizontally with divide_shape_2 between them and attaches the shared
     * pureColorAdapter, which select and the colour listener update directly.
     */
    private fun setupHeadRecycler(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val divideDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        divideDecoration.setDrawable(context.getDrawable(R.drawable.divide_shape_2))
        view.addItemDecoration(divideDecoration)

        view.adapter = pureColorAdapter
    }

    private fun downloadPattern(bean: PatternResourceBean, holder: VideoBackgroundAdapter.ContentViewHolder) {
        if (holder.downloadView.visibility == View.GONE && holder.downloadingView.visibility == View.VISIBLE) {
            return
        }

        val samplingResource = bean.patternResInfo
        // patternResInfo must be non-null, since !! throws otherwise. The download runs on the IO
        // scheduler, and statuses arrive on the main thread, where the row's views can be changed.
        compositeDisposable.add(resourceManager.downloadResource(samplingResource!!, "PATTERN")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fileStatus ->
                    if (fileStatus is ProgressStatus) {
                        holder.downloadView.visibility = View.GONE
                        holder.downloadingView.visibility = View.VISIBLE
                        // Progress is drawn as a percentage, e.g. 250 of 1000 bytes gives 25; a
                        // zero total skips the update instead of dividing by zero.
                        if (fileStatus.totalBytes != 0L) {
                            val progress = fileStatus.bytesTransferred.toFloat() / fileStatus.totalBytes
                            holder.downloadingView.setProgress(progress * 100)
                        }
                    } else if (fileStatus is CompleteStatus) {
                        // After completion both download views are hidden, but the pattern is not
                        // selected until it is tapped again.
                        holder.downloadView.visibility = View.GONE
                        holder.downloadingView.visibility = View.GONE
                    } else if (fileStatus is ErrorStatus) {
                        holder.downloadView.visibility = View.VISIBLE
                        holder.downloadingView.visibility = View.GONE

                        // The network toast is shown only when the failure comes with no
                        // connection available.
                        if (!NetworkUtils.isNetworkAvailable(VideoEditorApplication.getContext()))
                            ToastUtils.showToast(VideoEditorApplication.getContext(), context.getString(R.string.network_failed_toast))
                    }
                }, { throwable -> throwable.printStackTrace() }))
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // A disposed CompositeDisposable disposes anything added later, so downloads started after
        // detaching are cancelled at once.
        compositeDisposable.dispose()
    }


    /**
     * index is a colour index for PURE_COLOR and a contentData index for TEXTURED_PATTERN.
     */
    interface OnTypeSelectedListener {
        fun onTypeSelected(type: DEFAULT_TYPE, index: Int)
    }

    companion object
}
