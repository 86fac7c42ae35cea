/*
 * Fills a horizontal list on the home screen with at most ten videos from VideoLoader, and lets
 * the close button hide the whole card. onViewBound sets the layout manager and adapter, wires up
 * the close button and then starts the load. The query runs on an io thread and its result arrives
 * on the main thread. The card is hidden when the result is empty or when the load fails, and the
 * subscription is cleared in onUnbound.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter

import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.adapter.QuickShowRecommendAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.BasePresenter
import unnamed.VideoLoader

/**
 * 首页推荐：最近的相册视频，点击直接进入编辑；关闭按钮隐藏整个卡片
 */
class RecommendPresenter(val fragment: Fragment) : BasePresenter() {

    @BindView(R.id.fragment_quick_show_recommend)
    @JvmField
    var recommendLayout: CardView? = null

    @BindView(R.id.quick_show_recommend_close)
    @JvmField
    var recommendClose: ImageView? = null

    @BindView(R.id.quick_show_recommend_recycler_view)
    @JvmField
    var recommendRecyclerView: RecyclerView? = null

    /**
     * The adapter is created on first access, which happens in onViewBound when it is attached to
     * the list.
     */
    private val adapter by lazy { QuickShowRecommendAdapter() }

    private val disposables = CompositeDisposable()

    override fun onViewBound() {
        super.onViewBound()
        recommendRecyclerView?.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
        recommendRecyclerView?.adapter = adapter
        recommendClose?.setOnClickListener {
            recommendLayout?.visibility = View.GONE
        }
        loadRecentVideos()
    }

    /**
     * The loader emits the newest videos first; the card is hidden while there are none.
     */
    private fun loadRecentVideos() {
        // take keeps at most MAX_RECOMMEND_COUNT items: a result of 25 videos shows the first 10,
        // and a result of 3 shows all 3.
        disposables.add(VideoLoader.instance.mediaFor("")
                .map { it.take(MAX_RECOMMEND_COUNT) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ medias ->
                    adapter.setDataList(medias)
                    // The adapter receives the list even when it is empty. A non-empty result
                    // never sets the card visible again, so a card the user already closed stays
                    // closed.
                    if (medias.isEmpty()) {
                        recommendLayout?.visibility = View.GONE
                    }
                }, {
                    it.printStackTrace()
                    recommendLayout?.visibility = View.GONE
                }))
    }

    override fun onUnbound() {
        super.onUnbound()
        // clear drops a load still in flight, so its callback cannot touch the views after unbind.
        disposables.clear()
    }

    companion object {
        private const val MAX_RECOMMEND_COUNT = 10
    }
}
