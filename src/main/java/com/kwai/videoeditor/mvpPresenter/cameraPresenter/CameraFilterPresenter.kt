/*
 * Drives the camera screen's filter and beauty controls. It loads the filter effects and beauty
 * levels asynchronously, restores each saved choice from CameraPrefs and applies it to
 * cameraHost's player. One horizontal list serves both kinds by swapping its adapter. Taps in
 * either list go through one AdapterListener, which updates the selected entity and index fields,
 * applies the change to the player and saves it back to CameraPrefs. A second tap on the selected
 * filter opens the intensity seek bar, and the switchFilter LiveData steps the filter forward or
 * back cyclically. Opening a panel adds this presenter to backPressHandlers, and hiding the panel
 * removes it.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraFilter
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpModel.entity.westeros.BeautyLevelEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity
import com.kwai.videoeditor.ui.adapter.cameraadapter.BeautyLevelAdapter
import com.kwai.videoeditor.ui.adapter.cameraadapter.FilterTypeAdapter
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.CameraPrefs
import unnamed.CameraEngine
import unnamed.EffectResourceLoader
import unnamed.Interceptable
import unnamed.KanasReporter
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Camera filter & beauty control
 */
class CameraFilterPresenter : BasePresenter(), Interceptable {


    // init views --------------------------------------------------------------------------
    override fun onArgumentsBound() {
        // Runs the base implementation before initViews reads the bound views and the injected
        // fields.
        super.onArgumentsBound()
        initViews()
    }

    private fun initViews() {
        // Each Boolean posted to switchFilter moves the filter selection: true steps forward and
        // false steps back. The observer follows the activity's lifecycle.
        cameraViewModel?.switchFilter?.observe(getActivity() as LifecycleOwner,
                Observer<Boolean> { switchFilter(it) })

        // The 0..100 range matches the number shown in filterValueTV and the divide by 100 in
        // setFilterIntensity.
        filterValueSeekBar?.max = 100
        filterValueSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar,
                                           progress: Int, fromUser: Boolean) {
                // This also fires for programmatic progress changes, because fromUser is ignored,
                // so setting progress from code applies and saves the intensity too.
                setFilterIntensity(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {

            }

            override fun onStopTrackingTouch(bar: SeekBar) {

            }
        })

        // Both buttons stay disabled until their own list has loaded, so a panel cannot open with
        // an empty adapter.
        filterBtn?.isEnabled = false
        beautyBtn?.isEnabled = false

        // One listener object serves both adapters, and the onItemClick overload is chosen by the
        // entity type passed in.
        adapterListener = AdapterListener()

        filterAdapter = FilterTypeAdapter(getContext(), adapterListener)
        beautyAdapter = BeautyLevelAdapter(getContext(), adapterListener)

        // A single horizontal layout manager is enough because the one list view shows either the
        // filters or the beauty levels.
        val mLayoutManager = LinearLayoutManager(getActivity() as Context)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        cameraEffectListView?.layoutManager = mLayoutManager
        // The two loads run independently and may finish in either order, and each one touches
        // only its own list, adapter and button.
        loadFilterList()
        loadBeautyLevels()
    }

    private fun loadFilterList() {
        // Results are observed on the main thread because the callback updates views, and the
        // subscription is kept in disposables so onDestroyViewDone can cancel it.
        disposables.add(EffectResourceLoader.getFilterEffects()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<EffectFilterEntity>> { list ->
                    filterList.clear()
                    filterList.addAll(list)
                    filterAdapter?.setData(filterList)
                    filterBtn?.isEnabled = true
                    // The saved selection is restored only after the list is filled, because
                    // syncFilterSelection indexes into filterList.
                    syncFilterSelection()
                }, FilterLoadErrorConsumer))
    }

    private fun loadBeautyLevels() {
        disposables.add(EffectResourceLoader.getBeautyLevels(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<BeautyLevelEntity>> { list ->
                    beautyLevelList.clear()
                    beautyLevelList.addAll(list)
                    beautyAdapter?.setData(beautyLevelList)
                    beautyBtn?.isEnabled = true
                    // Same ordering as for filters: the list is filled first, then the saved level
                    // is matched against it.
                    syncBeautyLevelSelection()
                }, BeautyLoadErrorConsumer))
    }

    private fun syncFilterSelection() {
        // Restores the saved filter by comparing its filterName with each entity's effectName.
        // When nothing matches, index 0 is kept.
        currentFilter = CameraPrefs.getCameraFilter()
        selectedFilterIndex = 0
        selectedFilter = filterList[0]
        // The loop does not break, so if several entities match, the last one wins. The saved
        // intensity is copied onto the matched entity so the seek bar can show it later.
        for (i in filterList.indices) {
            if (currentFilter?.filterName == filterList[i].effectName) {
                selectedFilterIndex = i
                selectedFilter = filterList[i]
                selectedFilter?.intensity = (currentFilter ?: return).intensity
            }
        }
        cameraHost?.player?.applyFilter(selectedFilter)
        filterAdapter?.setSelectedPosition(selectedFilterIndex)
        // The button is highlighted only when the selection is not the first entry.
        filterBtn?.isSelected = selectedFilterIndex != 0
    }

    private fun syncBeautyLevelSelection() {
        // Matches by level with index 0 as the default. selectedBeautyLevel is assigned only on a
        // match, so with no match its previous value (initially null) goes to applyBeauty.
        val beautyLevel = CameraPrefs.getBeautyLevel()
        selectedBeautyIndex = 0
        for (i in beautyLevelList.indices) {
            if (beautyLevel == beautyLevelList[i].level) {
                selectedBeautyIndex = i
                selectedBeautyLevel = beautyLevelList[i]
            }
        }
        beautyBtn?.isSelected = selectedBeautyIndex != 0
        beautyBtn?.isEnabled = true
        cameraHost?.player?.applyBeauty(selectedBeautyLevel)
        beautyAdapter?.setSelectedPosition(selectedBeautyIndex)
    }

    /**
     * Receives 0..100 from the seek bar. It updates the label text, moves the label, then applies
     * the value to the player and saves it.
     */
    fun setFilterIntensity(progress: Int) {
        filterValueTV?.text = progress.toString()

        // Positioning is posted so that it runs after layout, when the widths and left edge have
        // been measured.
        filterValueSeekBar?.post {
            if (filterValueTV != null) {
                val tvWidth = filterValueTV!!.width
                if (filterValueSeekBar != null) {
                    val left = filterValueSeekBar!!.left
                    val seekbarPadding = AppUtils.dpToPx(getActivity() as Context,
                            15f)
                    if (filterValueSeekBar != null) {
                        val seekBarWidth = filterValueSeekBar!!.width - seekbarPadding * 2
                        val offset = seekBarWidth.toFloat() / 100f
                        // Centres the label over the thumb on a track narrowed by 15dp padding per
                        // side. For example, with left 0, width 330px, padding 15px, label 20px
                        // wide and progress 50: track 300, step 3, x = 0 - 10 + 15 + 150 = 155.
                        val x = left - tvWidth / 2 + seekbarPadding + offset * progress
                        if (filterValueTV != null) {
                            filterValueTV!!.x = x
                        }
                    }
                }
            }
        }

        // The player takes a fraction (50 becomes 0.5), while the entity and the saved
        // CameraFilter keep the 0..100 value.
        cameraHost?.player?.applyFilterIntensity(progress / 100f)
        selectedFilter?.intensity = progress.toFloat()
        // A new CameraFilter is built on every change, with an empty name when no filter is
        // selected.
        currentFilter = CameraFilter(
                selectedFilter?.effectName ?: "",
                progress.toFloat())
        currentFilter?.let { persistFilter(it) }
    }

    // actions --------------------------------------------------------------------------
    @OnClick(R.id.beauty_btn)
    fun onBeautyClicked() {
        showBeautyPanel()
        KanasReporter.reportEvent("camera_click_facial")
    }

    @OnClick(R.id.filter_btn)
    fun onFilterBtnClicked() {
        showFilterPanel()
        KanasReporter.reportEvent("camera_click_filter")
    }

    @OnClick(R.id.camera_effect_layout_outside)
    fun onEffectOutsideClicked() {
        // Acts only while a panel is open.
        if (effectPanelShown) {
            hideEffectPanel()
        }
    }

    private fun showBeautyPanel() {
        // Both panels share one RecyclerView and only swap its adapter, title and icon.
        cameraEffectListView?.adapter = beautyAdapter
        cameraEffectTitle?.setText(getString(R.string.all_camera_beauty))
        cameraEffectIcon?.setImageResource(R.drawable.camera_btn_beauty)
        effectPanelShown = true
        backPressHandlers?.add(this)
        cameraViewController?.setEffectState(View.VISIBLE)
    }

    private fun showFilterPanel() {
        cameraEffectListView?.adapter = filterAdapter
        // Scrolls so that two items come before the selected filter. For example, index 5 scrolls
        // to position 3. Indices 0 to 2 cause no scroll.
        if (selectedFilterIndex - 2 > 0) {
            cameraEffectListView?.scrollToPosition(selectedFilterIndex - 2)
        }
        cameraEffectTitle?.setText(getString(R.string.camera_filter))
        cameraEffectIcon?.setImageResource(R.drawable.camera_btn_filter)
        effectPanelShown = true
        backPressHandlers?.add(this)
        cameraViewController?.setEffectState(View.VISIBLE)
    }

    private fun hideEffectPanel() {
        // Highlights are recomputed on close because beauty taps change selectedBeautyIndex
        // without updating beautyBtn.
        filterBtn?.isSelected = selectedFilterIndex != 0
        beautyBtn?.isSelected = selectedBeautyIndex != 0

        effectPanelShown = false
        backPressHandlers?.remove(this)
        cameraViewController?.setEffectState(View.GONE)
    }

    private fun showIntensityProgress(intensity: Float) {
        // Setting progress to a different value triggers onProgressChanged, which moves the label
        // and applies and saves the intensity.
        filterValueLayout?.visibility = View.VISIBLE
        filterValueSeekBar?.progress = intensity.toInt()
    }

    private fun persistFilter(filter: CameraFilter) {
        CameraPrefs.setCameraFilter(filter)
    }

    private fun selectFilter(filterEntity: EffectFilterEntity?, index: Int) {
        // Index 0 clears the player's filter with null. The entity at 0 is still stored as
        // selectedFilter and saved under its name.
        selectedFilter = filterEntity
        selectedFilterIndex = index
        if (index != 0) {
            cameraHost?.player?.applyFilter(filterEntity)
            filterBtn?.isSelected = true
        } else {
            cameraHost?.player?.applyFilter(null)
            filterBtn?.isSelected = false
        }

        filterAdapter?.setSelectedPosition(selectedFilterIndex)
        showFilterName(selectedFilter?.effectName)

        // Saves the entity's own intensity, or 0 when no entity is selected, so a value set
        // earlier for this filter is kept.
        persistFilter(CameraFilter(
                selectedFilter?.effectName ?: "",
                selectedFilter?.intensity ?: 0f))
    }


    private fun switchFilter(needDown: Boolean?) {
        // Does nothing until the filters have loaded, or when the posted value is null.
        if (filterList.isEmpty()) {
            return
        }
        if (needDown == null) {
            return
        }

        var index = selectedFilterIndex
        var delta = 0

        if (needDown == true) {
            delta += 1
        } else if (needDown == false) {
            delta -= 1
        }

        // Adding the size before the modulo keeps the index non-negative. With 10 filters,
        // stepping back from 0 gives (0 - 1 + 10) % 10 = 9, and stepping forward from 9 gives 0.
        index = (index + delta + filterList.size) % filterList.size
        selectFilter(filterList[index], index)
    }

    private fun showFilterName(filterName: String?) {
        filterNameTV?.text = filterName
        // The animation is built once and reused. It holds full opacity for 1000 ms, fades over
        // 500 ms, and fillAfter keeps it transparent afterwards.
        if (filterNameAnimation == null) {
            filterNameAnimation = AlphaAnimation(1f, 0f)
            filterNameAnimation?.duration = 500
            filterNameAnimation?.startOffset = 1000 // 执行前的等待时间
            filterNameAnimation?.fillAfter = true
        }
        // startAnimation restarts from full opacity, so each new selection shows the name again
        // after the previous fade.
        filterNameTV?.visibility = View.VISIBLE
        filterNameTV?.startAnimation(filterNameAnimation)
    }

    // Hides the effect panel and reports the event as handled.
    override fun configureWebView(): Boolean {
        hideEffectPanel()
        return true
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        // clear() disposes pending loads so their callbacks cannot touch views after teardown,
        // while the container stays usable.
        disposables.clear()
    }

    private inner class AdapterListener : BeautyLevelAdapter.OnItemClickListener,
            FilterTypeAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int, entity: EffectFilterEntity) {
            // Entities are compared with ==. A repeated tap on the selected filter, other than
            // index 0, opens the intensity bar instead of reselecting, using 80 if no intensity is
            // available.
            if (selectedFilter == entity && position != 0) {
                showIntensityProgress(selectedFilter?.intensity ?: 80f)
            } else {
                // Any other tap hides the intensity bar and makes the tapped entity the selection.
                filterValueLayout?.visibility = View.GONE
                selectFilter(entity, position)
            }
        }

        override fun onItemClick(view: View, position: Int, level: BeautyLevelEntity) {
            // Applies the level and saves it at once, skipping the save when the level is null.
            // The button highlight is only updated in hideEffectPanel.
            selectedBeautyLevel = level
            selectedBeautyIndex = position
            cameraHost?.player?.applyBeauty(level)
            CameraPrefs.setBeautyLevel(selectedBeautyLevel?.level ?: return)
        }
    }

    /**
     * Error path for the filter load. Only the success path enables filterBtn, so after a failure
     * the button stays disabled.
     */
    private object FilterLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            onLoadError(e)
        }

        private fun onLoadError(e: Throwable) {

        }
    }

    /**
     * Error path for the beauty load. beautyBtn stays disabled unless the success path runs.
     */
    private object BeautyLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            onLoadError(e)
        }

        private fun onLoadError(e: Throwable) {

        }
    }

    companion object {
        private val TAG = "CameraFilterPresenter"
    }

    // variables -------------------------------------------------------------
    @BindView(R.id.beauty_btn)
    @JvmField var beautyBtn: ImageView? = null
    @BindView(R.id.video_btn_delete)
    @JvmField var deleteBtn: View? = null
    @BindView(R.id.video_btn_done)
    @JvmField var doneBtn: View? = null
    @BindView(R.id.filter_item_container)
    @JvmField var filterContainer: ViewGroup? = null
    @BindView(R.id.camera_effect_list_view)
    @JvmField var cameraEffectListView: RecyclerView? = null
    @BindView(R.id.filter_name)
    @JvmField var filterNameTV: TextView? = null
    @BindView(R.id.record_video_time_tv)
    @JvmField var recordTimeTv: TextView? = null
    @BindView(R.id.filter_value_tv)
    @JvmField var filterValueTV: TextView? = null
    @BindView(R.id.filter_value_seek_bar)
    @JvmField var filterValueSeekBar: SeekBar? = null
    @BindView(R.id.filter_value_layout)
    @JvmField var filterValueLayout: View? = null
    @BindView(R.id.filter_beauty_layout)
    @JvmField var filterBeautyLayout: View? = null
    @BindView(R.id.camera_effect_layout)
    @JvmField var cameraEffectLayout: View? = null
    @BindView(R.id.iv_effect_image)
    @JvmField var cameraEffectIcon: ImageView? = null
    @BindView(R.id.effect_title_tv)
    @JvmField var cameraEffectTitle: TextView? = null
    @BindView(R.id.filter_btn)
    @JvmField var filterBtn: ImageView? = null
    @BindView(R.id.photo_pick_btn)
    @JvmField var pickPhotoLayout: View? = null
    @BindView(R.id.video_control_layout)
    @JvmField var videoControlLayout: View? = null

    @BindView(R.id.camera_btn)
    @JvmField var cameraBtn: CameraCenterButton? = null
    @BindView(R.id.camera_indicator)
    @JvmField var cameraModeIndicator: CameraModeIndicator? = null

    /**
     * In both lists, index 0 counts as unselected: the buttons are highlighted only for other
     * indices.
     */
    private var selectedFilterIndex: Int = 0
    private var selectedBeautyIndex: Int = 0
    private var effectPanelShown: Boolean = false

    private var selectedFilter: EffectFilterEntity? = null
    private var selectedBeautyLevel: BeautyLevelEntity? = null

    /**
     * Holds the name and 0..100 intensity last saved to CameraPrefs from setFilterIntensity.
     */
    private var currentFilter: CameraFilter? = null

    /**
     * Holds the two list-load subscriptions until onDestroyViewDone clears them.
     */
    private val disposables = CompositeDisposable()
    private val filterList = ArrayList<EffectFilterEntity>()
    private val beautyLevelList = ArrayList<BeautyLevelEntity>()
    private var filterAdapter: FilterTypeAdapter? = null
    private var beautyAdapter: BeautyLevelAdapter? = null
    private var adapterListener: AdapterListener? = null
    private var filterNameAnimation: AlphaAnimation? = null

    /**
     * These are set from outside this class, and every use goes through ?., so a null value makes
     * that step do nothing.
     */
    @JvmField var cameraViewController: CameraViewController? = null
    /**
     * Contains this presenter while an effect panel is open, so configureWebView can close the
     * panel.
     */
    @JvmField var backPressHandlers: ArrayList<Interceptable>? = null

    @JvmField var cameraHost: CameraEngine? = null
    @JvmField var cameraViewModel: CameraViewModel? = null
    @JvmField var cameraModel: CameraModel? = null

}
