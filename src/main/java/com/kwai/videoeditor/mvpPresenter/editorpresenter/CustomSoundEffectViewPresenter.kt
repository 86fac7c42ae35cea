/*
 * Runs a slide-up sound effect panel for the video editor. The first time the panel opens, it
 * loads the effect tabs off the main thread and keeps them in tabList. One RecyclerView lists the
 * tabs and a second lists the chosen tab's effects. Tapping an effect previews it through the
 * shared AudioPlayerManager and stores it in selectedEffect. Confirming builds a VideoAudioAsset,
 * opens it on an io thread and inserts it into the editor project at the player's current time.
 * onComplete toggles the panel, and selectTab relies on setupRecyclerViews having installed both
 * adapters first.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.annotation.SuppressLint
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.EntitySoundEffect
import com.kwai.videoeditor.mvpModel.entity.EntitySoundEffectTab
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.viewholder.SoundItemViewHolder
import com.kwai.videoeditor.mvpModel.viewholder.SoundTabViewHolder

import java.util.concurrent.Callable

import unnamed.AppUtils
import unnamed.AudioPlayerManager
import unnamed.BasePresenter
import unnamed.EditorActivityView
import unnamed.Listener
import unnamed.ProgressListener
import unnamed.SdkProjectBuilder
import unnamed.SoundDurationFormatter
import unnamed.SoundEffectLoader
import unnamed.StoragePaths
import unnamed.getRelativeTime2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 自定义音效面板
 */
class CustomSoundEffectViewPresenter : BasePresenter(), Listener {
    /**
     * Holds the effect-load and asset-open subscriptions. onUnbound disposes it so their
     * main-thread callbacks cannot touch views after unbinding.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays null until the first successful load and then acts as a cache. Later opens skip
     * loading and call selectTab(0) instead.
     */
    private var tabList: ArrayList<EntitySoundEffectTab>? = null
    /**
     * Set only by tapping an effect row, and cleared on tab switch and on every reopen. While it
     * is null, confirming only hides the panel because addEffect returns at once.
     */
    private var selectedEffect: EntitySoundEffect? = null

    @BindView(R.id.view_sound_effect)
    @JvmField
    var viewSoundEffect: View? = null
    @BindView(R.id.tv_title)
    @JvmField
    var tvTitle: TextView? = null
    @BindView(R.id.tab_recycle)
    @JvmField
    var tabRecycle: RecyclerView? = null
    @BindView(R.id.item_recycle)
    @JvmField
    var itemRecycle: RecyclerView? = null
    @BindView(R.id.img_set_value)
    @JvmField
    var imgSetValue: ImageView? = null
    @BindView(R.id.img_close)
    @JvmField
    var imgClose: ImageView? = null

    /**
     * None of these fields is bound by BindView, and every use of them is null-guarded. addEffect
     * does nothing unless both videoPlayer and videoEditor are set.
     */
    @JvmField
    var videoEditor: VideoEditor? = null
    @JvmField
    var videoPlayer: VideoPlayer? = null
    @JvmField
    var presenterList: ArrayList<Listener>? = null
    @JvmField
    var editorViewModel: EditorActivityViewModel? = null
    @JvmField
    var hintListener: EditorActivityView? = null

    /**
     * Running initViews here attaches the click listeners and adds the presenter to presenterList
     * once per binding.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()
        initViews()
    }

    override fun onUnbound() {
        super.onUnbound()
        // Mirrors bindClickListeners: subscriptions are dropped and the presenter leaves
        // presenterList.
        disposables.dispose()
        presenterList?.remove(this)
    }

    private fun bindClickListeners() {
        // The panel view and the confirm image behave the same way. The insert is asynchronous, so
        // hidePanel runs before the asset actually reaches the project.
        viewSoundEffect?.setOnClickListener {
            addEffect()
            hidePanel()
        }

        imgSetValue?.setOnClickListener {
            addEffect()
            hidePanel()
        }

        imgClose?.setOnClickListener {
            hidePanel()
        }

        presenterList?.add(this)
    }

    /**
     * The asset is built on the calling thread, opened by the SDK on an io thread, then added and
     * positioned on the main thread. player.currentTime is read when the result arrives, not when
     * the user confirms.
     */
    private fun addEffect() {
        val effect = selectedEffect ?: return
        val player = videoPlayer ?: return
        val editor = videoEditor ?: return
        val audioAsset = buildAudioAsset(effect)

        disposables.add(Observable.fromCallable(object : Callable<VideoAudioAsset> {
            override fun call(): VideoAudioAsset {
                val sdkAudioAsset = SdkProjectBuilder.openAudioAsset(audioAsset)
                audioAsset.sdkAudioAsset = sdkAudioAsset
                return audioAsset
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<VideoAudioAsset> { asset ->
            val sdkAudioAsset: EditorSdk2.AudioAsset = asset.sdkAudioAsset
            // The returned id identifies the new audio for the moveClip call below.
            val audioId = editor.addAudioAsset(asset, sdkAudioAsset)

            val clips = editor.videoProject.getTrackAssetsAt(player.currentTime)
            // With no track asset at the current time, the audio stays added but is not moved, no
            // seek happens and no hint is shown.
            if (clips.size == 0) {
                return@Consumer
            }

            // The first asset at the current time is the anchor. The player time is converted into
            // a time relative to that asset's id.
            val playerClipId = clips[0]
            playerClipId?.let {
                val relativeTime = editor.videoProject.getRelativeTime2(
                    it.id, player.currentTime
                )
                // Places the audio on the anchor at the relative time, spanning the effect's full
                // clip duration.
                editor.moveClip(
                    audioId, it.id, relativeTime,
                    asset.clipRange.duration, 1
                )
                // Re-seeks to the unchanged current time after the project edit.
                player.seekTo(
                    player.currentTime,
                    VideoPlayer.PlayerAction.SEEKTO
                )
                hintListener?.onEvent(getString(R.string.all_soundeffect) + " " + getString(R.string.push_add))
            }
        },  Consumer<Throwable> {
            // Failures are only logged. The panel was hidden already, so the user gets no hint.
            Log.e("CustomSoundEffectView", "addEffect failed", it)
        }))
    }

    override fun onComplete() {
        // The view's visibility is the only open/closed state. GONE means open it, and anything
        // else means close it.
        if (viewSoundEffect?.visibility == View.GONE) {
            loadAndShowPanel()
        } else {
            hidePanel()
        }
    }

    private fun initViews() {
        bindClickListeners()
        tvTitle?.setText(R.string.all_soundeffect)
    }

    /**
     * selectedIndex starts at 0, which matches setupRecyclerViews showing tab 0's effects first.
     */
    inner class SoundTabAdapter(private var tabs: ArrayList<EntitySoundEffectTab>) :
        RecyclerView.Adapter<SoundTabViewHolder>() {
        private var selectedIndex = 0

        override fun onBindViewHolder(holder: SoundTabViewHolder, position: Int) {
            holder.titleText.setTag(position)
            holder.titleText.setText(tabs[position].soundTypeName)
            // Tapping a tab stops any preview, drops the selected effect, and lets selectTab swap
            // the effect list and refresh both adapters.
            holder.titleText.setOnClickListener {
                AudioPlayerManager.getInstance().stop()
                selectedIndex = holder.layoutPosition
                selectedEffect = null
                selectTab(position)
            }
            // Only the selected tab shows its marker view and the item background color. Every
            // other tab uses the tab background color.
            if (position == selectedIndex) {
                holder.selectedView.visibility = View.VISIBLE
                holder.titleText.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.sound_effect_item_bg
                    )
                );
            } else {
                holder.selectedView.visibility = View.GONE
                holder.titleText.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.sound_effect_tab_bg
                    )
                );
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundTabViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.pop_soundeffect_tab_item, parent, false)
            return SoundTabViewHolder(view)
        }

        override fun getItemCount(): Int {
            return tabs.size
        }

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }
    }

    /**
     * selectedPosition -1 means no row is selected. loaded decides whether the selected row shows
     * its progress view or its selected icon.
     */
    inner class SoundItemTabAdapter(private var items: ArrayList<EntitySoundEffect>) :
        RecyclerView.Adapter<SoundItemViewHolder>(), ProgressListener {
        private var selectedPosition = -1
        private var loaded: Boolean = false

        override fun onBindViewHolder(holder: SoundItemViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.pop_soundeffect_item, parent, false)
            return SoundItemViewHolder(view)
        }

        /**
         * Called back by the row's progress view. Marking the row loaded and rebinding swaps the
         * animation for the selected icon.
         */
        override fun onProgressComplete() {
            loaded = true
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        private fun bindItem(holder: SoundItemViewHolder, position: Int) {
            val effect = items.get(position)
            holder.nameText.setText(effect.soundName)
            val duration: String =
                SoundDurationFormatter.formatDuration(effect)
            holder.duration.setText(duration)
            // Records the row, resets loaded so the selected row animates again, rebinds all rows,
            // starts the preview from the same file path the asset will use, and then remembers
            // the effect for addEffect.
            holder.parent.setOnClickListener {
                selectedPosition = holder.layoutPosition
                loaded = false
                notifyDataSetChanged()
                val filePath = buildFilePath(effect)
                AudioPlayerManager.getInstance().play(filePath)
                selectedEffect = effect
            }
            updateItemState(position, holder, effect)
        }

        private fun updateItemState(
            position: Int,
            holder: SoundItemViewHolder,
            effect: EntitySoundEffect
        ) {
            // The icon is hidden first and shown only once loaded is true, so the selected row
            // never shows both the icon and the animation.
            if (position == selectedPosition) {
                holder.nameText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.sound_effect_tab_sel_bg
                    )
                );
                holder.duration.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.sound_effect_tab_sel_bg
                    )
                );
                holder.icon.setVisibility(View.INVISIBLE);
                holder.icon.setImageResource(R.drawable.sound_effect_icon_sel);
                if (loaded) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.effectView.setVisibility(View.GONE);
                } else {
                    holder.effectView.setVisibility(View.VISIBLE);
                    // soundDuration is scaled by 1000 for the animation, so a value of 2 is passed
                    // as 2000.
                    holder.effectView.startAnimation(effect.soundDuration * 1000);
                    // Registers this adapter so the view can call onProgressComplete.
                    holder.effectView.setmListener(this);
                }
            } else {
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.duration.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.icon.setVisibility(View.VISIBLE);
                holder.effectView.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.sound_effect_icon);
            }
        }

        /**
         * Swaps the list without notifying, so the caller must call notifyDataSetChanged, as
         * selectTab does.
         */
        fun setItems(listItem: java.util.ArrayList<EntitySoundEffect>) {
            this.items = listItem
        }

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }
    }

    /**
     * Returning early when already GONE avoids replaying the slide-out. The view is set GONE
     * before a 200 ms slide down by 377 dp, and the preview is stopped.
     */
    private fun hidePanel() {
        if (viewSoundEffect?.visibility == View.GONE) {
            return
        }
        viewSoundEffect?.visibility = View.GONE
        val animation = TranslateAnimation(
            0f, 0f, 0f,
            AppUtils.dpToPxAppContext(377f).toFloat()
        )
        animation.duration = 200
        viewSoundEffect?.startAnimation(animation)
        AudioPlayerManager.getInstance().stop()
    }

    private fun loadAndShowPanel() {
        // Every open pauses editor playback through the view model and clears the chosen effect.
        resetSelection()

        if (tabList == null) {
            disposables.add(Observable.fromCallable<java.util.ArrayList<EntitySoundEffectTab>>(
                object : Callable<java.util.ArrayList<EntitySoundEffectTab>> {
                    override fun call(): java.util.ArrayList<EntitySoundEffectTab> {
                        return SoundEffectLoader.loadSoundEffects(context)
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<java.util.ArrayList<EntitySoundEffectTab>> {
                    // Adapters are created only after the first load, so selectTab cannot run
                    // before this.
                    tabList = it
                    setupRecyclerViews()
                    showPanel()
                },Consumer<Throwable> {

            }))
        } else {

            // Reopening always returns to tab 0 with no effect row selected.
            selectTab(0)
            showPanel()
        }
    }

    private fun resetSelection() {
        editorViewModel?.setPlaying(false)
        selectedEffect = null
    }

    private fun setupRecyclerViews() {
        // tabList must hold at least one tab, because it[0] throws on an empty list.
        tabList?.let {
            tabRecycle?.adapter = SoundTabAdapter(it)
            val layoutManagerTab = LinearLayoutManager(context)
            layoutManagerTab.orientation = LinearLayoutManager.VERTICAL
            tabRecycle?.layoutManager = layoutManagerTab

            val listItem = it[0].listItem
            itemRecycle?.adapter = SoundItemTabAdapter(listItem)
            val layoutManagerItem = LinearLayoutManager(context)
            layoutManagerTab.orientation = LinearLayoutManager.VERTICAL
            itemRecycle?.layoutManager = layoutManagerItem
        }
    }


    /**
     * Slides the panel up from 377 dp below to its place over 200 ms, mirroring hidePanel.
     */
    private fun showPanel() {
        val animation = TranslateAnimation(
            0f,
            0f, AppUtils.dpToPxAppContext(377f).toFloat(), 0f
        )
        animation.duration = 200
        viewSoundEffect?.startAnimation(animation)
        viewSoundEffect?.visibility = View.VISIBLE
    }

    /**
     * Casts both adapters, so setupRecyclerViews must already have run, and index must be within
     * tabList. The effect row selection is reset to -1 before both lists are redrawn.
     */
    private fun selectTab(index: Int) {
        tabList?.let {
            val listItem = it[index].listItem
            (tabRecycle?.adapter as SoundTabAdapter).setSelectedIndex(index)
            (itemRecycle?.adapter as SoundItemTabAdapter).setItems(listItem)
            (itemRecycle?.adapter as SoundItemTabAdapter).setSelectedPosition(-1)
            (itemRecycle?.adapter as SoundItemTabAdapter).notifyDataSetChanged()
            (tabRecycle?.adapter as SoundTabAdapter).notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * Both the clip range and the fixed clip range span the whole effect, from 0 to
         * soundDuration, at full volume.
         */
        private fun buildAudioAsset(effect: EntitySoundEffect): VideoAudioAsset {
            val audioAsset = VideoAudioAsset.newInstance()
            audioAsset.name = effect.soundName
            audioAsset.path = buildFilePath(effect)
            audioAsset.type = 2
            audioAsset.volume = 1.0
            audioAsset.clipRange = TimeRange(0.0, effect.soundDuration)
            audioAsset.fixClipRange = TimeRange(0.0, effect.soundDuration)
            return audioAsset
        }

        /**
         * For an effect id of 12 this gives the sound effect directory plus "12.mp3". Preview and
         * insert both read this same path.
         */
        private fun buildFilePath(effect: EntitySoundEffect): String =
            StoragePaths.getSoundEffectDir() + effect.id + ".mp3"


    }
}
