/*
 * Shows the home screen's horizontal strip of recent projects and the total project count, and
 * keeps draft entries in sync with the export service. On bind it sets up the list and the event
 * bus subscription, loads projects, then starts and binds the export service. That first load runs
 * before the binder arrives, so it gets no export states and registers no listeners. Once the
 * service connects, projects are reloaded with their states, and each ProjectUpdateEvent or
 * non-processing export callback reloads them again. onUnbound tears down subscriptions, listeners
 * and the binding.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.ProjectDirActivity
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.service.ExportService
import com.kwai.videoeditor.ui.adapter.QuickShowProductionAdapter
import com.kwai.videoeditor.widget.MainItemDecoration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import unnamed.EditExportReporter
import unnamed.BasePresenter
import unnamed.KanasReporter
import unnamed.ExportCallback
import unnamed.ExportSerInterface
import unnamed.GenericHolder
import unnamed.ProjectUpdateEvent
import unnamed.RxEventBus
import unnamed.Toggleable
import unnamed.VideoProjectDbHelper
import java.util.HashMap
import io.reactivex.schedulers.Schedulers

/**
 * The fragment is used only by updateProductionState, which notifies it when it implements
 * Toggleable.
 */
class ProductionPresenter(val fragment: Fragment) : BasePresenter() {

    /**
     * 返回投稿列表的根布局
     */
    @BindView(R.id.production_title_bar)
    @JvmField
    var titleBar: LinearLayout? = null

    /**
     * 返回投稿列表项的数据适配器
     */
    private val adapter by lazy {
        QuickShowProductionAdapter()
    }

    /**
     * 返回投稿列表的视图
     */
    @BindView(R.id.production_recycler_view)
    @JvmField
    var productionRecyclerView: RecyclerView? = null

    /**
     * 返回投稿空列表的视图
     */
    @BindView(R.id.production_empty_layout)
    @JvmField
    var emptyLayout: LinearLayout? = null

    @BindView(R.id.production_count_text)
    @JvmField
    var productionCount: TextView? = null

    /**
     * Set in initViews; onUnbound uses it to drop the subscription registered under this
     * presenter.
     */
    private var rxBus: RxEventBus? = null

    /**
     * 所有的一次性订阅者列表
     */
    private val disposables = CompositeDisposable()

    /**
     * 记录所有正在注册的草稿箱项目
     * key: 工程id
     * value: VideoProject
     */
    private val projectMap = HashMap<Long, VideoProject>()

    /**
     * 导出服务接口，向导出服务获取所有数据
     */
    private var remoteService: ExportSerInterface? = null

    /**
     * Reads the project held by the app's projectRefTracker; updateProductionState calls this on
     * an io thread.
     */
    private fun getCurrentProject(): VideoProject? {
        val recoverManager = VideoEditorApplication.getInstance()
            .appComponent
            .projectRefTracker
        return recoverManager.currentProject
    }

    /**
     * 导出状态回调，导出状态不再处于处理中时重新加载工程列表
     */
    private val exportStateListener = object : ExportCallback.Stub() {
        override fun onStateChanged(state: ExportStateEntity) {
            // Any state other than processing triggers a full reload, which also re-registers the
            // listeners; progress updates alone do not reload the list.
            if (state.exportState != ExportStateEntity.EXPORT_STATE_PROCESSING) {
                loadProjects()
            }
        }
    }

    /**
     * 服务绑定的状态
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Both calls depend on this assignment, because the service-backed steps are skipped
            // while remoteService is null.
            remoteService = ExportSerInterface.Stub.asInterface(iBinder)
            loadProjects()
            updateProductionState()
        }

        override fun onBindingDied(name: ComponentName) {
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Until the service reconnects, later loads show projects without export states and
            // register no listeners.
            remoteService = null
        }
    }

    override fun onViewBound() {
        super.onViewBound()
        initViews()
        loadProjects()
        // The service is started before it is bound, so it runs as a started service and not only
        // while this binding lasts.
        startExportService(getActivity() as Activity)
        bindExportService(getActivity() as Activity)
    }

    /**
     * 设置相关视图的事件监听、适配器等
     */
    private fun initViews() {
        titleBar?.setOnClickListener {
            ProjectDirActivity.launch(getActivity() as Activity)
            KanasReporter.reportEventWithParams(
                "home_project_click",
                EditExportReporter.createParams(Pair("from", "title"))
            )
        }

        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = RecyclerView.HORIZONTAL

        productionRecyclerView?.layoutManager = layoutManager
        productionRecyclerView?.adapter = adapter
        productionRecyclerView?.addItemDecoration(MainItemDecoration(getResources().getDimension(R.dimen.dp_8).toInt()))

        rxBus = RxEventBus.getInstance()
        // Each ProjectUpdateEvent reloads the list; errors from the bus are ignored.
        val disposable = rxBus?.subscribe(ProjectUpdateEvent::class.java,
            io.reactivex.functions.Consumer { loadProjects() },
            io.reactivex.functions.Consumer { })
        rxBus?.addDisposable(this, disposable)
    }

    /**
     * 加载最近的8条工程
     */
    private fun loadProjects() {
        // Each load is added to disposables, so clearing them in onUnbound cancels a load that is
        // still running.
        disposables.add(
            Observable.fromCallable {
                // Both database reads run on the io scheduler, and the results are applied on the
                // main thread. Only the 8 most recent projects are listed, but the count covers
                // all projects. Example: the strip shows 8 items while the text reads 23.
                val projects = VideoProjectDbHelper.listRecentProjects(8)
                val projectCount = VideoProjectDbHelper.countProjects()
                Pair(projects, projectCount)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val projects = it.first
                    // 1. 监听所有的草稿箱状态
                    unregisterAllDraftListeners()
                    registerDraftListeners(projects)

                    // 2. 取出所有草稿箱的状态，将草稿箱的状态更新到UI界面上
                    val exportStateEntities = collectExportStatesOf(projects)
                    if (projects.isEmpty()) {
                        emptyLayout?.visibility = View.VISIBLE
                        productionRecyclerView?.visibility = View.GONE
                    } else {
                        emptyLayout?.visibility = View.GONE
                        productionRecyclerView?.visibility = View.VISIBLE
                        adapter.setData(projects, exportStateEntities)
                    }

                    // A negative count leaves the previous text unchanged.
                    if (it.second >= 0) {
                        productionCount?.text = it.second.toString()
                    }
                }, {
                }))
    }

    /**
     * 注册导出状态监听器，监听所有的草稿箱状态变化
     */
    private fun registerDraftListeners(projects: List<VideoProject>) {
        // Without a connected service nothing is registered and projectMap stays unchanged.
        val service = remoteService as? ExportSerInterface ?: return
        for (videoProject in projects) {
            // Only drafts are watched. An id is recorded only after registration succeeds, so
            // later unregistering covers just those ids.
            if (videoProject.state == VideoProjectState.STATE_DRAFT) {
                try {
                    service.register(videoProject.id, exportStateListener)
                    projectMap[videoProject.id] = videoProject
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 注销所有的草稿箱导出监听器
     */
    private fun unregisterAllDraftListeners() {
        val service = remoteService as? ExportSerInterface ?: return
        // The map is cleared after this loop even if some unregister calls fail.
        for ((itemId, _) in projectMap) {
            try {
                service.unregister(itemId, exportStateListener)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        projectMap.clear()
    }

    /**
     * 收集每个草稿箱工程的导出状态
     */
    private fun collectExportStatesOf(projects: List<VideoProject>): ArrayList<ExportStateEntity> {
        val exportStateList = ArrayList<ExportStateEntity>()
        // Without a service an empty list is returned, so the adapter gets no states.
        val service = remoteService as? ExportSerInterface ?: return exportStateList
        projects.forEach {
            var exportState: ExportStateEntity? = null
            try {
                exportState = service.getState(it.id)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // getState is called for every project, but a state is kept only if it is non-null and
            // the project is a draft. After a RemoteException the project simply has no state.
            if (it.state == VideoProjectState.STATE_DRAFT && exportState != null) {
                exportStateList.add(exportState)
            }
        }
        return exportStateList
    }

    private fun startExportService(activity: Activity) {
        val intent = Intent(activity, ExportService::class.java)
        activity.startService(intent)
    }

    private fun bindExportService(activity: Activity) {
        val intent = Intent(activity, ExportService::class.java)
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindExportService() {
        // Listeners are unregistered while the binder is still connected, before the binding is
        // released.
        if (null != getContext()) {
            unregisterAllDraftListeners()
            getContext().unbindService(serviceConnection)
        }
    }

    private fun updateProductionState() {
        if (remoteService == null) return
        disposables.add(
            Observable.fromCallable {
                // RxJava 2 streams cannot emit null, so the possibly null current project is
                // wrapped in a holder.
                GenericHolder(getCurrentProject())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.value != null) {
                        val exportState: ExportStateEntity? =
                            remoteService?.getState(it.value!!.id)
                        // A missing state counts as default, so the fragment gets true unless the
                        // current project is processing; while it is processing, nothing is sent.
                        if ((exportState?.exportState
                                ?: ExportStateEntity.EXPORT_STATE_DEFAULT) != ExportStateEntity.EXPORT_STATE_PROCESSING
                        ) {
                            if (fragment is Toggleable) {
                                fragment.onStateChanged(true)
                            }
                        }
                    } else {
                        // With no current project, the fragment gets false.
                        if (fragment is Toggleable) {
                            fragment.onStateChanged(false)
                        }
                    }
                }, {

                })
        )
    }

    override fun onUnbound() {
        super.onUnbound()
        // Disposes any pending loads and state queries before the service is unbound.
        disposables.clear()
        unbindExportService()
        rxBus?.removeDisposable(this)
    }

    companion object
}
