/*
 * Drives an album dropdown for photo picking. Once views are bound, it sets up a vertical list
 * with an adapter, then loads albums on an IO thread and hands them to the adapter on the main
 * thread. Tapping the toolbar title or its arrow opens or closes the panel with a slide animation
 * and an arrow rotation. Picking a row updates the title, hides the panel and passes the album to
 * the shared view model. The subscription is kept so it can be disposed on unbinding.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import com.kwai.videoeditor.ui.adapter.AlbumsAdapter

import unnamed.AlbumRepository
import unnamed.BasePresenter
import unnamed.EditExportReporter
import unnamed.KanasReporter
import unnamed.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PhotoAlbumPresenter : BasePresenter() {

  private val logTag = PhotoAlbumPresenter::class.java.simpleName

  @JvmField
  @BindView(R.id.mToolbar_select)
  var mToolbar_select: TextView? = null
  @JvmField
  @BindView(R.id.mToolbar_select_icon)
  var mToolbar_select_icon: ImageView? = null
  @JvmField
  @BindView(R.id.mAlbumLayout)
  var mAlbumLayout: LinearLayout? = null
  @JvmField
  @BindView(R.id.mAlbumRecycleview)
  var mAlbumRecycleview: RecyclerView? = null

  @JvmField
  var viewModel: PhotoPickViewModel? = null
  private var albumsAdapter: AlbumsAdapter? = null

  @JvmField
  var source: String? = null

  private var showAnimation: Animation? = null
  private var hideAnimation: Animation? = null

  private var disposable: Disposable? = null

  override fun onViewBound() {
    super.onViewBound()
    // The adapter must exist before subscribing, because the result callback writes into it; while
    // it is null, the safe call drops the data.
    initViews()

    disposable = AlbumRepository.instance.albums
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer {
        albumsAdapter?.setData(it)
      }, ErrorLogger)
  }

  override fun onUnbound() {
    super.onUnbound()
    // Disposing stops a late album result from reaching the adapter after the presenter is
    // unbound.
    disposable?.dispose()
  }

  private val itemClickListener =
    object : AlbumsAdapter.OnItemClickListener<RecyclerView.ViewHolder> {
      override fun onItemClick(view: View, position: Int, holder: RecyclerView.ViewHolder) {
        selectAlbum(position)
      }
    }

  private fun selectAlbum(position: Int) {
    // If the adapter gives null for this position, the title, panel and view model are left
    // unchanged.
    val album = albumsAdapter?.getItem(position) ?: return

    val albumTitle = album.name
    mToolbar_select?.text = albumTitle

    hideAlbumList()

    viewModel?.setAlbum(album)
  }

  private fun toggleAlbumList() {
    // Visibility decides the direction: a VISIBLE panel is hidden, and a GONE or INVISIBLE one is
    // shown.
    if(mAlbumLayout?.visibility == View.VISIBLE) {
      hideAlbumList()
    } else {
      showAlbumList()
    }
  }

  private fun showAlbumList() {
    Logger.error(logTag, "xxxx showAlbumList")

    // The animation is loaded on the first show and reused on later shows.
    if (showAnimation == null) {
      showAnimation = AnimationUtils.loadAnimation(VideoEditorApplication.getInstance(), R.anim.slide_in_from_bottom)
    }

    mAlbumLayout?.visibility = View.VISIBLE
    // Clearing first stops any slide still running on the panel before the new one starts.
    mAlbumLayout?.clearAnimation()
    mAlbumLayout?.startAnimation(showAnimation)

    // rotation sets an absolute angle, so repeated toggles switch between -180 and 0 degrees
    // instead of piling up turns.
    mToolbar_select_icon?.animate()?.rotation(-180f)?.start()

    KanasReporter.reportEventWithParams("import_album_click", EditExportReporter.createParams(
        Pair("source", source)
    ))
  }

  private fun hideAlbumList() {
    Logger.error(logTag, "xxxx hideAlbumList")

    if (hideAnimation == null) {
      hideAnimation = AnimationUtils.loadAnimation(VideoEditorApplication.getInstance(), R.anim.slide_out_to_bottom)
    }

    // The panel stays visible while it slides out. Only when the animation ends is it set to GONE
    // and its list scrolled back to the top. A new listener is attached on each hide, replacing
    // the last one.
    hideAnimation?.setAnimationListener(object : Animation.AnimationListener{
      override fun onAnimationEnd(animation: Animation) {
        mAlbumLayout?.visibility = View.GONE
        mAlbumRecycleview?.scrollToPosition(0)
      }

      override fun onAnimationRepeat(animation: Animation) {}

      override fun onAnimationStart(animation: Animation) {}
    })

    mAlbumLayout?.clearAnimation()
    mAlbumLayout?.startAnimation(hideAnimation)

    mToolbar_select_icon?.animate()?.rotation(0f)?.start()
  }

  private fun initViews() {
    val linearLayoutManager = LinearLayoutManager(getActivity())
    val dividerItemDecoration = DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL)
    // Vertical orientation matches the VERTICAL divider built above.
    linearLayoutManager.orientation = LinearLayout.VERTICAL
    mAlbumRecycleview?.layoutManager = linearLayoutManager

    dividerItemDecoration.setDrawable(VideoEditorApplication.getInstance().getDrawable(R.drawable.divide_shape_17))
    mAlbumRecycleview?.addItemDecoration(dividerItemDecoration)

    albumsAdapter = AlbumsAdapter(getActivity(), 50)
    mAlbumRecycleview?.adapter = albumsAdapter
    albumsAdapter?.setOnItemClickListener(itemClickListener)

    mToolbar_select?.setOnClickListener {
      toggleAlbumList()
    }

    mToolbar_select_icon?.setOnClickListener {
      toggleAlbumList()
    }
  }

  /**
   * Handles errors for the album subscription by printing the stack trace only. A failed load
   * therefore ends the stream, and the adapter keeps whatever data it already had.
   */
  object ErrorLogger : Consumer<Throwable> {
    fun logError(th: Throwable) {
      th.printStackTrace()
    }

    override fun accept(th: Throwable?) {
      logError(th as Throwable)
    }
  }
}
