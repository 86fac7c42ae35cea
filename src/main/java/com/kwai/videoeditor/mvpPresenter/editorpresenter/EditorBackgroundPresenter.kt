/*
 * Drives the editor panel that chooses what fills the padding area around the video: a blurred
 * sampling of the video itself, a preset pure color or textured pattern, or a user photo with
 * Gaussian or black blur. Each action reads a copy of the first video track's padding options,
 * edits it, hands it to the video editor through setRenderListener, and usually flags the view
 * model that the background needs saving. Patterns load from cache once arguments are bound, and
 * only then are the grid adapter, seek bars and listeners set up. Two view model streams drive the
 * panel the other way: a picked photo path, and a request to refresh the tabs from the stored
 * options.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.PhotoPickActivity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.ui.adapter.VideoBackgroundAdapter
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import unnamed.AudioEffects
import unnamed.BasePresenter
import unnamed.FileUtil
import unnamed.ImageLoaderFacade
import unnamed.Logger
import unnamed.PatternResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The class also serves as the confirm dialog's listener. It adds itself to dialogListeners when
 * it shows the dialog and removes itself on either button.
 */
class EditorBackgroundPresenter : BasePresenter(), CameraCompleteDialogFragment.CameraCompleteDialogInterface {

    companion object {
        private const val TAG = "EditorBackgroundPresenter"

        private const val CONFIRM_DIALOG_TAG = "modify_picture_background_confirm_tag"
        private const val UPLOAD_PHOTO_PICKER_TAG = "video_background_picture_picker"

        /**
         * These values are stored in PaddingAreaOptions.backType, and the when blocks below branch
         * on them. A backType outside these four matches no branch in the refresh observer.
         */
        private const val BACKGROUND_TYPE_NONE = 0
        private const val BACKGROUND_TYPE_PHOTO = 1
        private const val BACKGROUND_TYPE_PATTERN = 2
        private const val BACKGROUND_TYPE_COLOR = 3

        /**
         * Both seek bars run from 0 to 100. Progress maps linearly onto 0..BLUR_BOUNDS_TYPE_1_MAX
         * for blur type 1 and onto 0..BLUR_BOUNDS_TYPE_2_MAX for type 2, so progress 50 gives
         * 0.025 or 0.5.
         */
        private const val BLUR_SEEK_BAR_MAX = 100
        private const val BLUR_BOUNDS_TYPE_1_MAX = 0.05
        private const val BLUR_BOUNDS_TYPE_2_MAX = 1.0
        /**
         * This is the type 1 midpoint: 0.025 * 100 / 0.05 = 50, so default options put the seek
         * bar at half.
         */
        private const val DEFAULT_BLUR_FACTOR = 0.025
        private const val DEFAULT_ALPHA_FACTOR = 0.5
        /**
         * Channels of 0..255 are divided by this to get the 0..1 floats in ColorSettings, so 255
         * becomes 1.0 and 128 about 0.502.
         */
        private const val COLOR_NORMALIZATION_FACTOR = 255f
    }

    /**
     * The three tabs each pair with a layout, and switchViewState keeps exactly one pair selected
     * and visible.
     */
    @BindView(R.id.tab_sampling_blur)
    @JvmField
    var tabSampling: View? = null
    @BindView(R.id.layout_sampling)
    @JvmField
    var samplingLayout: View? = null
    @BindView(R.id.tab_default_background)
    @JvmField
    var tabDefault: View? = null
    @BindView(R.id.layout_default)
    @JvmField
    var defaultLayout: View? = null
    @BindView(R.id.tab_picture_background)
    @JvmField
    var tabPhoto: View? = null
    @BindView(R.id.layout_photo)
    @JvmField
    var photoLayout: View? = null
    @BindView(R.id.list_fragment_background)
    @JvmField
    var texturedPatternList: RecyclerView? = null
    /**
     * Drives blurSettings.blurFactor of the top-level options, which is the sampling mode.
     */
    @BindView(R.id.seek_bar_sampling_blur)
    @JvmField
    var samplingBlurSeekBar: SeekBar? = null
    @BindView(R.id.image_view_custom_picture)
    @JvmField
    var customPhotoImage: ImageView? = null
    /**
     * The upload and modify layouts are shown one at a time by setPhotoLayoutState.
     */
    @BindView(R.id.layout_photo_upload)
    @JvmField
    var photoUploadLayout: View? = null
    @BindView(R.id.layout_photo_modify)
    @JvmField
    var photoModifyLayout: View? = null
    @BindView(R.id.gaussian_tab_layout)
    @JvmField
    var gaussianTabLayout: View? = null
    @BindView(R.id.black_tab_layout)
    @JvmField
    var blackTabLayout: View? = null
    @BindView(R.id.gaussian_tab)
    @JvmField
    var gaussianTab: View? = null
    @BindView(R.id.black_tab)
    @JvmField
    var blackTab: View? = null
    /**
     * Drives the photo's blurSettings: blurFactor when its type is 1, alpha when its type is 2.
     */
    @BindView(R.id.seek_bar_custom_blur)
    @JvmField
    var customBlurSeekBar: SeekBar? = null

    @JvmField
    var viewModel: EditorActivityViewModel? = null
    @JvmField
    var videoEditor: VideoEditor? = null
    @JvmField
    var videoPlayer: VideoPlayer? = null

    /**
     * onCustomPhotoClick removes this presenter before adding it again, so this class never leaves
     * more than one entry for itself here.
     */
    @JvmField
    var dialogListeners: ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>? = null

    private var resourceLoader = PatternResourceHelper()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Both lists are read from the same array resource, one through resources and one through
     * context.resources. Both go to the adapter, and pureColors is the list that selections index
     * into.
     */
    private var pureColors: List<Int>? = null
    private var contextPureColors: List<Int>? = null
    /**
     * Null until the cache load finishes, and possibly empty after a failed load.
     */
    private var patterns: List<PatternResourceBean>? = null

    private var adapter: VideoBackgroundAdapter? = null

    private var confirmDialog: CameraCompleteDialogFragment? = null

    /**
     * The background type in force before a photo was set. setPhotoPath records it, and
     * onFirstButtonClick restores it when the photo is removed.
     */
    private var previousBackgroundType =  BACKGROUND_TYPE_NONE

    /**
     * Maps a grid tap to a render change. The index goes straight into pureColors or patterns, so
     * it must be in range. If the list is still null the method returns before flagging a save,
     * while any other type still flags one.
     */
    private val adapterListener = object : VideoBackgroundAdapter.OnTypeSelectedListener {

        override fun onTypeSelected(type: VideoBackgroundAdapter.DEFAULT_TYPE, index: Int) {
            when (type) {
                VideoBackgroundAdapter.DEFAULT_TYPE.PURE_COLOR -> {
                    val pureColor = pureColors?.get(index) ?: return
                    applyPureColorBackground(pureColor)
                }
                VideoBackgroundAdapter.DEFAULT_TYPE.TEXTURED_PATTERN -> {
                    val pattern = patterns?.get(index) ?: return
                    applyTexturedPattern(pattern)
                }
                else -> {}
            }

            viewModel?.setNeedSavePictureBackground(true)
        }

    }

    /**
     * Loads patterns from cache only, on an IO thread, and delivers them on the main thread.
     * onErrorReturnItem turns a failed load into an empty list, so setPatterns and the rest of the
     * setup still run.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()

        compositeDisposable.add(
                resourceLoader.loadPatterns(ResourceOnlineManager.PreloadControl.CacheOnly)
                        .onErrorReturnItem(emptyList())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<List<PatternResourceBean>> { setPatterns(it) }, ErrorConsumer)
        )
    }

    override fun onUnbound() {
        super.onUnbound()

        // clear disposes the pending load but, unlike dispose, leaves the container usable if
        // arguments are bound again.
        compositeDisposable.clear()
    }

    /**
     * Order matters here. The lists must be set before setupRecyclerView, which returns early and
     * leaves adapter null if any list is missing. setupRecyclerView also sets seek bar progress
     * before bindListeners attaches listeners, so those first values neither re-push options nor
     * flag a save.
     */
    private fun setPatterns(patterns: List<PatternResourceBean>) {
        this.patterns = patterns
        pureColors = resources.getIntArray(R.array.video_background_pure_colors).toList()
        contextPureColors = context.resources.getIntArray(R.array.video_background_pure_colors).toList()
        setupRecyclerView()
        bindListeners()
    }

    private fun setupRecyclerView() {
        adapter = VideoBackgroundAdapter(context, pureColors ?: return, contextPureColors ?: return, patterns ?: return)

        // The grid has five columns. An item whose view type is 1 takes the full row (spanCount
        // cells), and every other item takes one cell.
        val layoutManager = GridLayoutManager(activity, 5)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return if (adapter?.getItemViewType(position) == 1) layoutManager.spanCount else 1
            }

        }
        texturedPatternList?.layoutManager = layoutManager
        texturedPatternList?.adapter = adapter

        // The starting positions come from the current options; see getSamplingBlurProgress and
        // getCustomBlurProgress.
        samplingBlurSeekBar?.max = BLUR_SEEK_BAR_MAX
        samplingBlurSeekBar?.progress = getSamplingBlurProgress()

        customBlurSeekBar?.max = BLUR_SEEK_BAR_MAX
        customBlurSeekBar?.progress = getCustomBlurProgress()
    }

    private fun bindListeners() {
        adapter?.setListener(adapterListener)

        samplingBlurSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // This also runs for programmatic changes, since fromUser is ignored, such as the
            // reset in switchCustomTab. Each call re-pushes the options and flags a save.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setSamplingBlur(progress)
                viewModel?.setNeedSavePictureBackground(true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        customBlurSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setCustomBlur(progress)
                viewModel?.setNeedSavePictureBackground(true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // A path takes effect only if its file exists. Otherwise the path is logged and the
        // options are left unchanged.
        viewModel?.videoBackgroundPicturePath?.observe(activity, Observer {
            if (it != null) {
                if (FileUtil.fileExists(it)) {
                    setPhotoPath(it)
                    viewModel?.setNeedSavePictureBackground(true)
                } else {
                    Logger.error(TAG, "videoBackgroundPicturePath is ${it}, but null exist!")
                }
            }
        })

        // Brings the tabs and selections in line with the stored options. With no options at all,
        // default sampling options are pushed to the editor first. A photo background whose file
        // is gone falls back to the sampling tab without changing the options. Pattern and color
        // types select the matching grid item, or -1 when none matches.
        viewModel?.updatePictureBackgroundView?.observe(activity, Observer {
            val options = loadPaddingOptions()

            if (options != null) {
                when (options.backType) {
                    BACKGROUND_TYPE_NONE -> switchViewState(ViewState.SAMPLING)
                    BACKGROUND_TYPE_PHOTO -> {
                        val settings = options.imageSettings

                        if (settings != null && FileUtil.fileExists(settings.fileName)) {
                            setPhotoLayoutState(true)
                            switchViewState(ViewState.PHOTO)
                            applyPhotoBackground(options)
                        } else {
                            switchViewState(ViewState.SAMPLING)
                        }
                    }
                    BACKGROUND_TYPE_PATTERN -> {
                        switchViewState(ViewState.DEFAULT)

                        adapter?.select(-1, findPatternIndex(options))
                    }
                    BACKGROUND_TYPE_COLOR -> {
                        switchViewState(ViewState.DEFAULT)

                        adapter?.select(indexOfPureColor(options), -1)
                    }
                }
            } else {
                videoEditor?.setRenderListener(createDefaultOptions())

                switchViewState(ViewState.SAMPLING)
            }
        })
    }

    /**
     * Keeps whatever blur, color, pattern and image settings the options already hold and only
     * sets backType to NONE. Switching to another tab later can therefore reuse that data.
     */
    @OnClick(R.id.tab_sampling_blur)
    fun onSamplingClick(view: View) {
        switchViewState(ViewState.SAMPLING)

        val options = (loadPaddingOptions() ?: createDefaultOptions()).also { it.backType = BACKGROUND_TYPE_NONE }

        videoEditor?.setRenderListener(options)

        viewModel?.setNeedSavePictureBackground(true)
    }

    /**
     * Without options the tab still switches, but nothing is pushed or flagged.
     */
    @OnClick(R.id.tab_default_background)
    fun onDefaultClick(view: View) {
        switchViewState(ViewState.DEFAULT)

        val options = loadPaddingOptions()

        if (options != null) {
            // The branch depends on which settings are present. Only a color selects that color,
            // only a pattern selects that pattern, and neither applies the first preset color.
            // When both are present no branch runs, and the options are pushed with backType
            // unchanged.
            when {
                options.colorSettings != null && options.patternSettings == null -> {
                    adapter?.select(indexOfPureColor(options), -1)
                    options.backType = BACKGROUND_TYPE_COLOR
                }
                options.colorSettings == null && options.patternSettings != null -> {
                    adapter?.select(-1, findPatternIndex(options))
                    options.backType = BACKGROUND_TYPE_PATTERN
                }
                options.colorSettings == null && options.patternSettings == null -> {
                    adapter?.select(0, -1)

                    // If pureColors is null or empty, this return leaves the whole method, so
                    // nothing is pushed or flagged.
                    setPureColor(options, (pureColors ?: return).firstOrNull() ?: return)
                }
            }

            videoEditor?.setRenderListener(options)

            viewModel?.setNeedSavePictureBackground(true)
        }
    }

    /**
     * Without options the tab does not switch. If a photo is set and its file still exists, the
     * photo background is applied again. Otherwise the upload layout is shown and the render is
     * left as it was.
     */
    @OnClick(R.id.tab_picture_background)
    fun onPhotoClick(view: View) {
        val options = loadPaddingOptions() ?: return

        switchViewState(ViewState.PHOTO)

        val settings = options.imageSettings

        if (settings != null && FileUtil.fileExists(settings.fileName)) {
            setPhotoLayoutState(true)

            options.backType = BACKGROUND_TYPE_PHOTO

            videoEditor?.setRenderListener(options)
            applyPhotoBackground(options)

            viewModel?.setNeedSavePictureBackground(true)
        } else {
            setPhotoLayoutState(false)
        }
    }

    @OnClick(R.id.photo_upload_button)
    fun onPhotoUploadClick(view: View) {
        // Launches the picker, sized to the project's video width and height, only when the
        // project and both dimensions are available.
        PhotoPickActivity.launchWithExpectSize(activity, 109,
                UPLOAD_PHOTO_PICKER_TAG, videoEditor?.videoProject?.getVideoWidth() ?: return,
                videoEditor?.videoProject?.videoHeight ?: return)
    }

    /**
     * Sets the photo blur type to 2. If imageSettings or blurSettings is null, the type stays as
     * it was, but the options are still pushed and the tab switched. With no options nothing
     * happens.
     */
    @OnClick(R.id.black_tab_layout)
    fun onCustomTabBlackClick(view: View) {
        val options = loadPaddingOptions()

        options?.imageSettings?.blurSettings?.type = 2

        videoEditor?.setRenderListener(options ?: return)

        switchCustomTab(CustomTabState.BLACK)

        viewModel?.setNeedSavePictureBackground(true)
    }

    /**
     * Works the same way as the black tab, but with type 1.
     */
    @OnClick(R.id.gaussian_tab_layout)
    fun onCustomTabGaussianClick(view: View) {
        val options = loadPaddingOptions()

        options?.imageSettings?.blurSettings?.type = 1

        videoEditor?.setRenderListener(options ?: return)

        switchCustomTab(CustomTabState.GAUSSIAN)

        viewModel?.setNeedSavePictureBackground(true)
    }

    /**
     * Any showing dialog is dismissed and the listener entry removed first. Repeated taps
     * therefore reuse one dialog instance and leave a single entry.
     */
    @OnClick(R.id.image_view_custom_picture)
    fun onCustomPhotoClick(view: View) {
        confirmDialog?.dismissAllowingStateLoss()
        dialogListeners?.remove(this)

        if (confirmDialog == null) {
            confirmDialog = CameraCompleteDialogFragment.newInstance(CONFIRM_DIALOG_TAG,
                    getString(R.string.choose_pic_title), getString(R.string.confirm_dialog_delete),
                    getString(R.string.change_pic))
        }

        confirmDialog?.show(activity.supportFragmentManager, CONFIRM_DIALOG_TAG)
        dialogListeners?.add(this)
    }

    /**
     * Exactly one of the three tab and layout pairs ends up selected and visible. Every switch
     * also asks the view model to update the root view.
     */
    private fun switchViewState(viewState: ViewState) {
        when (viewState) {
            ViewState.SAMPLING -> {
                setSamplingTabSelected(true)
                setDefaultTabSelected(false)
                setPhotoTabSelected(false)
            }
            ViewState.DEFAULT -> {
                setSamplingTabSelected(false)
                setDefaultTabSelected(true)
                setPhotoTabSelected(false)
            }
            ViewState.PHOTO -> {
                setSamplingTabSelected(false)
                setDefaultTabSelected(false)
                setPhotoTabSelected(true)
            }
        }

        viewModel?.setUpdateRootView(true)
    }

    private fun setSamplingTabSelected(selected: Boolean) {
        tabSampling?.isSelected = selected
        samplingLayout?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    private fun setDefaultTabSelected(selected: Boolean) {
        tabDefault?.isSelected = selected
        defaultLayout?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    private fun setPhotoTabSelected(selected: Boolean) {
        tabPhoto?.isSelected = selected
        photoLayout?.visibility = if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Resetting the progress fires the custom seek bar listener when the value changes, which
     * re-pushes the options through setCustomBlur and flags a save. For example, going from type 1
     * with factor 0.025 to type 2 with alpha 0.5 gives 50 both times, so nothing fires.
     */
    private fun switchCustomTab(tabState: CustomTabState) {
        when (tabState) {
            CustomTabState.GAUSSIAN -> {
                gaussianTabLayout?.isSelected = true
                gaussianTab?.isSelected = true
                blackTabLayout?.isSelected = false
                blackTab?.isSelected = false
            }
            CustomTabState.BLACK -> {
                gaussianTabLayout?.isSelected = false
                gaussianTab?.isSelected = false
                blackTabLayout?.isSelected = true
                blackTab?.isSelected = true
            }
        }

        customBlurSeekBar?.progress = getCustomBlurProgress()
    }

    /**
     * true shows the modify layout with the chosen photo, and false shows the upload layout.
     */
    private fun setPhotoLayoutState(isComplete: Boolean) {
        photoUploadLayout?.visibility = if (isComplete) View.GONE else View.VISIBLE
        photoModifyLayout?.visibility = if (isComplete) View.VISIBLE else View.GONE
    }

    /**
     * Loads the photo file into the thumbnail with a corner radius of 6 and selects the tab that
     * matches the blur type. Types other than 1 and 2 leave both tabs as they were.
     */
    private fun applyPhotoBackground(options: AudioEffects.PaddingAreaOptions) {
        ImageLoaderFacade.newBuilder(activity)
                .setFilePath(options.imageSettings.fileName)
                .setCacheStrategy(1)
                .setRoundRadius(6f)
                .loadInto(customPhotoImage)

        val blurType = options.imageSettings.blurSettings.type

        when (blurType) {
            1 -> switchCustomTab(CustomTabState.GAUSSIAN)
            2 -> switchCustomTab(CustomTabState.BLACK)
        }
    }

    /**
     * Returns the position of the first preset whose channels equal the stored color. Returns -1
     * when none matches or the list is not loaded.
     */
    private fun indexOfPureColor(options: AudioEffects.PaddingAreaOptions): Int {
        val pureColors = pureColors ?: return -1

        for (pureColor in pureColors) {
            if (matchesPaddingColor(pureColor, options.colorSettings)) {
                return pureColors.indexOf(pureColor)
            }
        }

        return -1
    }

    /**
     * Compares floats exactly. This works for presets because setPureColor stores each channel
     * with the same division, for example 128 / 255f on both sides.
     */
    private fun matchesPaddingColor(pureColor: Int, colorSettings: AudioEffects.ColorSettings): Boolean {
        return colorSettings.red == Color.red(pureColor) / COLOR_NORMALIZATION_FACTOR
                && colorSettings.green == Color.green(pureColor) / COLOR_NORMALIZATION_FACTOR
                && colorSettings.blue == Color.blue(pureColor) / COLOR_NORMALIZATION_FACTOR
                && colorSettings.alpha == Color.alpha(pureColor) / COLOR_NORMALIZATION_FACTOR
    }

    /**
     * A pattern matches when the stored pattern file name contains its resource hash. Patterns
     * without resource info or a hash are skipped by continue. Returns -1 when nothing matches or
     * patterns are not loaded.
     */
    private fun findPatternIndex(options: AudioEffects.PaddingAreaOptions): Int {
        val patterns = patterns ?: return -1

        for (pattern in patterns) {
            if (options.patternSettings.fileName.contains(pattern.patternResInfo?.hash ?: continue)) {
                return patterns.indexOf(pattern)
            }
        }

        return -1
    }

    /**
     * Always writes blur type 1 to the top-level blurSettings. For example, progress 40 gives 40 /
     * 100 * 0.05 = 0.02. When no options exist it falls back to default options, so dragging the
     * bar creates them.
     */
    private fun setSamplingBlur(progress: Int) {
        val options = loadPaddingOptions() ?: createDefaultOptions()

        options.blurSettings.type = 1
        options.blurSettings.blurFactor = progress.toDouble() / BLUR_SEEK_BAR_MAX * BLUR_BOUNDS_TYPE_1_MAX

        videoEditor?.setRenderListener(options)
    }

    /**
     * Edits the photo's blurSettings, not the top-level ones. Type 1 sets blurFactor (progress 60
     * gives 0.03) and type 2 sets alpha (progress 60 gives 0.6). Other types change nothing, but
     * the options are still pushed. With no options nothing happens.
     */
    private fun setCustomBlur(progress: Int) {
        val options = loadPaddingOptions() ?: return

        with(options.imageSettings.blurSettings) {
            when (type) {
                1 -> blurFactor = progress.toDouble() / BLUR_SEEK_BAR_MAX * BLUR_BOUNDS_TYPE_1_MAX
                2 -> alpha = progress.toDouble() / BLUR_SEEK_BAR_MAX * BLUR_BOUNDS_TYPE_2_MAX
            }
        }

        videoEditor?.setRenderListener(options)
    }

    /**
     * Builds sampling-mode options with type 1 blur at the default factor, which puts the seek bar
     * at 50. No color, pattern or image settings are set here.
     */
    private fun createDefaultOptions(): AudioEffects.PaddingAreaOptions {
        val blurSettings = AudioEffects.BlurSettings().apply {
            type = 1
            blurFactor = DEFAULT_BLUR_FACTOR
        }

        return AudioEffects.PaddingAreaOptions().apply {
            backType = BACKGROUND_TYPE_NONE
            this.blurSettings = blurSettings
        }
    }

    /**
     * Stores the color as 0..1 channels and sets backType to COLOR, but leaves patternSettings as
     * it was. applyPureColorBackground clears it afterwards. onDefaultClick calls this only in the
     * branch where patternSettings is already null.
     */
    private fun setPureColor(options: AudioEffects.PaddingAreaOptions, @ColorInt color: Int) {
        val colorSettings = AudioEffects.ColorSettings().apply {
            red = Color.red(color).toFloat() / COLOR_NORMALIZATION_FACTOR
            green = Color.green(color).toFloat() / COLOR_NORMALIZATION_FACTOR
            blue = Color.blue(color).toFloat() / COLOR_NORMALIZATION_FACTOR
            alpha = Color.alpha(color).toFloat() / COLOR_NORMALIZATION_FACTOR
        }

        options.colorSettings = colorSettings
        options.backType = BACKGROUND_TYPE_COLOR
    }

    /**
     * Clears colorSettings so the options hold a pattern or a color, not both. That is the
     * condition onDefaultClick branches on.
     */
    private fun setPattern(options: AudioEffects.PaddingAreaOptions, imageSettings: AudioEffects.ImageSettings) {
        options.patternSettings = imageSettings
        options.backType = BACKGROUND_TYPE_PATTERN
        options.colorSettings = null
    }

    // Returns a copy of the first video track's padding area options.
    private fun loadPaddingOptions(): AudioEffects.PaddingAreaOptions? {
        // Reads only the first track's options. Returns null when there is no editor, project,
        // track or stored options. Edits to the returned copy stay local until they are passed to
        // setRenderListener, as the methods here do after editing.
        return videoEditor?.videoProject
                ?.let { it.trackAssets }
                ?.getOrNull(0)
                ?.let {
                    if (it.paddingAreaOptions != null) {
                        AudioEffects.PaddingAreaOptions.parseFrom(AudioEffects.PaddingAreaOptions.toByteArray(it.paddingAreaOptions
                                ?: return null))
                    }
                    else {
                        null
                    }
                }
    }

    /**
     * The inverse of setSamplingBlur: factor 0.02 gives 0.02 * 100 / 0.05 = 40. With no options or
     * no factor, the default 0.025 gives 50. toInt truncates.
     */
    private fun getSamplingBlurProgress(): Int {
        return ((loadPaddingOptions()?.blurSettings?.blurFactor
                ?: DEFAULT_BLUR_FACTOR) * BLUR_SEEK_BAR_MAX / BLUR_BOUNDS_TYPE_1_MAX).toInt()
    }

    /**
     * Reads the photo's blur: type 1 from blurFactor and type 2 from alpha (alpha 0.3 gives 30).
     * Missing image or blur settings, or any other type, gives 0.
     */
    private fun getCustomBlurProgress(): Int {
        val blurSettings = loadPaddingOptions()?.imageSettings?.blurSettings ?: return 0

        return when (blurSettings.type) {
            1 -> blurSettings.blurFactor * BLUR_SEEK_BAR_MAX / BLUR_BOUNDS_TYPE_1_MAX
            2 -> blurSettings.alpha * BLUR_SEEK_BAR_MAX / BLUR_BOUNDS_TYPE_2_MAX
            else -> 0.0
        }.toInt()
    }

    /**
     * Records the current type as previousBackgroundType only when it is not already PHOTO, so
     * picking a second photo keeps the type from before the first. A new imageSettings gets type 1
     * blur at the default factor and alpha. An existing one keeps its blur and only changes its
     * file name. Nothing happens without options.
     */
    private fun setPhotoPath(photoPath: String) {
        val options = loadPaddingOptions() ?: return

        if (options.backType != BACKGROUND_TYPE_PHOTO) {
            previousBackgroundType = options.backType
        }

        if (options.imageSettings == null) {
            val blurSettings = AudioEffects.BlurSettings().also {
                it.type = 1
                it.blurFactor = DEFAULT_BLUR_FACTOR
                it.alpha = DEFAULT_ALPHA_FACTOR
            }
            val imageSettings = AudioEffects.ImageSettings().also {
                it.tileModel = 0
                it.fileName = photoPath
                it.blurSettings = blurSettings
            }

            options.imageSettings = imageSettings
        } else {
            options.imageSettings.fileName = photoPath
        }

        options.backType = BACKGROUND_TYPE_PHOTO

        videoEditor?.setRenderListener(options)

        setPhotoLayoutState(true)
        switchViewState(ViewState.PHOTO)
        applyPhotoBackground(options)
    }

    /**
     * patternSettings is cleared after setPureColor so only the color remains. Without options
     * nothing happens.
     */
    private fun applyPureColorBackground(@ColorInt color: Int) {
        loadPaddingOptions()?.let {
            setPureColor(it, color)
            it.patternSettings = null
            videoEditor?.setRenderListener(it)
        }
    }

    /**
     * A pattern of type 1 sets tileModel 1, and any other type sets 0. Patterns get blur type 0.
     * The file path comes from the resource loader.
     */
    private fun applyTexturedPattern(pattern: PatternResourceBean) {
        val options = loadPaddingOptions() ?: return
        val isVideo = pattern.type == 1
        val blurSettings = AudioEffects.BlurSettings().apply {
            type = 0
            blurFactor = DEFAULT_BLUR_FACTOR
            alpha = DEFAULT_ALPHA_FACTOR
        }
        val imageSettings = AudioEffects.ImageSettings().also {
            it.fileName = resourceLoader.getPatternFilePath(pattern)
            it.blurSettings = blurSettings
            it.tileModel = if (isVideo) 1 else 0
        }

        setPattern(options, imageSettings)

        videoEditor?.setRenderListener(options)
    }

    /**
     * The listener is removed whatever the tag, but only the confirm dialog's tag drops the photo.
     * The type then goes back to the one saved before the photo if that was a pattern or a color,
     * and to NONE otherwise. For example, color then photo then this button gives COLOR again, and
     * the old colorSettings are still in place.
     */
    override fun onFirstButtonClick(dialog: CameraCompleteDialogFragment) {
        dialogListeners?.remove(this)

        if (dialog.tag == CONFIRM_DIALOG_TAG) {
            // The upload layout is shown even when options are missing and nothing else changes.
            setPhotoLayoutState(false)

            val options = loadPaddingOptions() ?: return

            options.imageSettings = null
            options.backType = when (previousBackgroundType) {
                BACKGROUND_TYPE_PATTERN, BACKGROUND_TYPE_COLOR -> previousBackgroundType
                else -> BACKGROUND_TYPE_NONE
            }

            videoEditor?.setRenderListener(options)

            viewModel?.setNeedSavePictureBackground(true)
        }
    }

    /**
     * For any dialog tag, opens the photo picker sized to the project, just as onPhotoUploadClick
     * does.
     */
    override fun onSecondButtonClick(dialog: CameraCompleteDialogFragment) {
        dialogListeners?.remove(this)

        PhotoPickActivity.launchWithExpectSize(activity, 109,
                UPLOAD_PHOTO_PICKER_TAG, videoEditor?.videoProject?.getVideoWidth() ?: return,
                videoEditor?.videoProject?.videoHeight ?: return)
    }

    /**
     * Which of the three main tabs is shown; see switchViewState.
     */
    enum class ViewState {
        SAMPLING, DEFAULT, PHOTO
    }

    /**
     * The photo blur tab. applyPhotoBackground maps blur type 1 to GAUSSIAN and type 2 to BLACK.
     */
    enum class CustomTabState {
        GAUSSIAN, BLACK
    }

    /**
     * Any error left after a failed pattern load, which sets up the panel without patterns, is
     * dropped.
     */
    private object ErrorConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        private fun ignoreError(t: Throwable) {
            // no-op
        }

    }

}
