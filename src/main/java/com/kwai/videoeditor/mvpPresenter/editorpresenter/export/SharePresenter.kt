/*
 * Shows a horizontal row of share targets for an exported video project or a plain media file, and
 * sends each tap to a share flow for that target. The host must set shareData, and optionally
 * listeners, before onArgumentsBound, which throws when both the project and the file path are
 * null, fills the adapter and may fetch campaigns to insert into the list. Each flow picks the
 * file to send: the project's exportUrl, or else the raw filePath. When exportUrl is empty, the
 * flow reloads the project from the database off the main thread and then retries, before handing
 * off to PlatformShareSender and reporting events. Some flows first open a dialog whose tag is
 * matched again in onPositiveClick, and a preference flag remembers that the long-video tip was
 * accepted. All subscriptions sit in one CompositeDisposable that is cleared with the view.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import butterknife.BindView
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.activity.ProjectDirActivity
import com.kwai.videoeditor.base.flavorinterface.ShareType
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.dialogFragment.ShareTipsDialogFragment
import com.kwai.videoeditor.mvpModel.entity.activity.CampaignsEntity
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.ui.adapter.ShareAdapter
import unnamed.ApiClientFactory
import unnamed.FlavorConfig
import unnamed.AppUtils
import unnamed.EditExportReporter
import unnamed.FileUtil
import unnamed.FragmentLifecycleHelper
import unnamed.GenericHolder
import unnamed.HttpStatsReporter
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.PlatformShareSender
import unnamed.PreferenceStore
import unnamed.Refreshable
import unnamed.ShareUtils
import unnamed.ToastUtils
import unnamed.VideoProjectDbHelper
import unnamed.isModeOne
import unnamed.isModeTwo
import unnamed.isTailTrackTypeTwo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 埋点形式：
 * mv_share
 * 参数：
 * from：分享来源页面
 * mv_id：mv的id
 * mv_type：mv的类别
 * channel：分享渠道
 */

class SharePresenter(fragment: Fragment, val type: String) : FragmentLifecycleHelper(fragment),
    ConfirmDialogFragment.ConfirmDialogInterface, ShareAdapter.OnShareItemClickListener {

    /**
     * Holds the most recent long-video tip dialog so that a new one can dismiss it first and
     * onFragmentHidden can close it.
     */
    private var longVideoDialog: ConfirmDialogFragment? = null
    /**
     * Holds the most recent app-update dialog so that showing another one dismisses this one
     * first.
     */
    private var acfunDialog: ConfirmDialogFragment? = null
    /**
     * Set by the host before onArgumentsBound; every flow reads videoProject first and falls back
     * to filePath only when the project is null.
     */
    @JvmField var shareData: ShareData? = null
    /**
     * A shared list of dialog callbacks; this presenter adds itself when arguments are bound and
     * removes itself in onDestroyViewDone, which routes dialog clicks back to onPositiveClick.
     */
    @JvmField var listeners: ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>? = null
    private val preferences = PreferenceStore(VideoEditorApplication.getInstance())
    /**
     * Collects the campaign request and every project reload so that onDestroyViewDone can cancel
     * any still pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * Built on first use with the presenter's type, so the same adapter instance receives both the
     * base list and any later campaign list.
     */
    private val adapter: ShareAdapter by lazy {
        ShareAdapter(type)
    }

    /**
     * Bound by the view-binding library and may be null, so it is only reached through safe calls.
     */
    @BindView(R.id.share_recycler_view)
    @JvmField
    var shareRecyclerView: RecyclerView? = null

    /**
     * The validation runs first, so a missing project and path fails before any view or network
     * work starts.
     */
    override fun onArgumentsBound() {
        super.onArgumentsBound()
        checkProjectOrPath()
        loadCampaignsIfEnabled()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        shareRecyclerView?.layoutManager = linearLayoutManager
        shareRecyclerView?.adapter = adapter
        // The base list depends on isImageShare, which also drives the list rebuilt in
        // showCampaignEntries, so both lists start from the same entries.
        adapter.setItems(ShareUtils.getShareList(isImageShare()))
        adapter.setListener(this)
        // Registering here is what lets this presenter's onPositiveClick receive the dialog
        // callbacks.
        listeners?.add(this)
    }

    /**
     * Campaigns are fetched only when the build flag allows them and a project exists; a share
     * started from a raw file path never shows campaigns.
     */
    private fun loadCampaignsIfEnabled() {
        if (FlavorConfig.isCampaignEnabled()) {
            val project = shareData?.videoProject
            if (project != null) {
                fetchCampaigns()
            }
        }
    }

    private fun fetchCampaigns() {
        // Captured before the request so the stats reporter gets the start time for both the
        // success and the failure outcome.
        val requestAt = System.currentTimeMillis()
        disposables.add(ApiClientFactory.getApiService().fetchCampaigns()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                HttpStatsReporter.reportHttpRequest(
                    " campaign",
                    "/rest/n/kmovie/app/photograph/activity/get",
                    "success",
                    requestAt
                )
                // Entries are shown only when the response result equals 1; any other result is
                // recorded as a success in the stats but changes nothing on screen.
                if (it.result == 1) {
                    showCampaignEntries(it)
                }
            }, {
                HttpStatsReporter.reportHttpRequest(
                    " campaign",
                    "/rest/n/kmovie/app/photograph/activity/get",
                    "failure",
                    requestAt
                )
            }))
    }

    /**
     * Rebuilds the share list from the base entries, adding the campaigns that are active right
     * now, and replaces the adapter's items.
     */
    private fun showCampaignEntries(it: CampaignsEntity) {
        if (it.getList() == null || it.getList().isEmpty()) {
            return
        }
        val shareEntities = ShareUtils.getShareList(isImageShare())
        val shareList = ArrayList(shareEntities)
        val currentTime = System.currentTimeMillis()

        // Insertion starts at index 1, so active campaigns follow the first base entry in their
        // response order. For example, base [A, B, C] with active X and Y becomes [A, X, Y, B, C].
        var index = 1
        it.getList().forEach {
            if (it!=null) {
                // Both bounds are exclusive: a campaign whose startTime or endTime equals the
                // current time is skipped.
                if (currentTime > it.info.startTime && currentTime < it.info.endTime) {
                    // The name "campaign_share" makes onItemClick route the entry to
                    // shareToCampaign, and the empty mutable target list gives the send helpers
                    // somewhere to put the file path.
                    it.sharePlatformInfo = EntityPlatformShare.Builder("campaign_share",ShareType.VIDEO.ordinal)
                        .setShareTargetFileList(ArrayList<String>()).build()
                    shareList.add(index++, it)
                }
            }
        }
        // A combined list of exactly two entries leaves the items set in onArgumentsBound
        // unchanged.
        if (shareList.size == 2) {
            return
        }
        adapter.setItems(shareList)
    }

    /**
     * Routes on the platform name; any name not matched here, including unknown ones, falls
     * through to the generic shareToMore flow.
     */
    override fun onItemClick(entity: ShareEntity) {
        when (entity.sharePlatformInfo.platformName) {
            "acfun_share" -> shareToAcfun(entity)
            "kwai_share" -> shareToKwai(entity)
            "campaign_share" -> shareToCampaign(entity)
            "wechat_friend" -> shareToWechat(entity)
            "wechat_moment" -> shareToWechat(entity)
            else -> shareToMore(entity)
        }
        // Runs right after routing, even when the flow stopped at a dialog, a toast or a reload
        // that has not finished yet.
        reportMvShare(entity)
    }

    private fun shareToWechat(shareEntity: ShareEntity) {
        // 检测微信安装
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            ToastUtils.showToastSafely(activity, getString(R.string.share_wechat_not_install_tips))
            return
        }

        // The project takes precedence over the path. With neither a non-empty exportUrl nor an
        // existing file, nothing is sent.
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project != null) {
            val exportUrl = project.exportUrl
            if (!TextUtils.isEmpty(exportUrl)) {
                sendShareWithPath(shareEntity, exportUrl)
                notifyShareDone()
            } else {
                // After the reload, this path sets the reloaded export file as the target, sends
                // the entity's platform info and does not call this method again.
                disposables.add(
                    Observable.fromCallable {
                        val p = VideoProjectDbHelper.loadProject(project.id)
                        val ret = GenericHolder(p)
                        ret
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.value != null) {
                                shareData?.videoProject = it.value
                                shareEntity.sharePlatformInfo.targetFileList?.clear()
                                shareData?.videoProject?.exportUrl?.let { url -> shareEntity.sharePlatformInfo.targetFileList?.add(url) }
                                val sender = PlatformShareSender(activity, null)
                                sender.sendShare(shareEntity.sharePlatformInfo)
                            } else {
                                val msg = "SQL query VideoProject is null by id:" + project.id
                                Logger.error("ExportActivity", msg)
                                throw Exception(msg)
                            }
                        }, {})
                )
            }
        } else if (path != null && FileUtil.fileExists(path)) {
            sendShareWithPath(shareEntity, path)
            notifyShareDone()
        }
    }

    //判定版本是否为 aim_version之后
    private fun isVersionNewer(curVer: String?, aimVer: String?):Boolean {
        // A null or empty version, such as the result for an app that is not installed, counts as
        // not newer.
        if (null == curVer || null == aimVer) {
            return  false
        }
        if (TextUtils.isEmpty(curVer) || TextUtils.isEmpty(aimVer)) {
            return  false
        }
        val curSplits = curVer!!.split(".")
        val aimPlits = aimVer!!.split(".")
        for(i: Int in 0..2){
            val cur = Integer.parseInt(curSplits[i])
            val aim = Integer.parseInt(aimPlits[i])
            if (cur > aim) {
                return  true
            }
            if (cur < aim) {
                return  false
            }
        }
        return  false
    }

    private fun shareToAcfun(acfun: ShareEntity) {
        // The update dialog opens when the package is missing or its version is not above 5.14.0;
        // otherwise the export is sent.
        val needDown = !AppUtils.isPackageInstalled(VideoEditorApplication.getInstance(), "tv.acfundanmaku.video")
        if (!isVersionNewer(AppUtils.getPackageVersionName("tv.acfundanmaku.video"), "5.14.0") || needDown) {
            showAcfunUpdateDialog("share_acfun")//弹出下载安装提示框
        } else {
            val project = shareData?.videoProject
            val path = shareData?.filePath
            if (project != null) {
                val exportUrl = project.exportUrl
                if (!TextUtils.isEmpty(exportUrl)) {
                    sendShareWithPath(acfun, exportUrl)
                    notifyShareDone()
                    //event only if export url found
                    if (activity is ExportActivity) {
                        KanasReporter.reportEventWithParams("share_acfun",
                            EditExportReporter.createParams(Pair("from", "export_done")))
                    } else if (activity is ProjectDirActivity) {
                        KanasReporter.reportEventWithParams("share_acfun",
                            EditExportReporter.createParams(Pair("from", "my_works")))
                    } else if (activity is MainPreviewActivity) {
                        KanasReporter.reportEventWithParams("share_acfun",
                            EditExportReporter.createParams(Pair("from", "work_play")))
                    }
                } else {
                    disposables.add(
                        Observable.fromCallable {
                            val p = VideoProjectDbHelper.loadProject(project.id)
                            val ret = GenericHolder(p)
                            ret
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (it.value != null) {
                                    shareData?.videoProject = it.value
                                    //确认exportUrl存在
                                    if (!TextUtils.isEmpty(shareData?.videoProject?.exportUrl)) {
                                        // Re-entering after the reload repeats the install and
                                        // version check, then takes the exportUrl branch, which
                                        // sends the file and reports the event.
                                        shareToAcfun(acfun)
                                    }
                                } else {
                                    val msg = "SQL query VideoProject is null by id:" + project.id
                                    Logger.error("ExportActivity", msg)
                                    throw Exception(msg)
                                }
                            }, {})
                    )
                }
            } else if (path != null && FileUtil.fileExists(path)) {
                sendShareWithPath(acfun, path)
                notifyShareDone()
                //no export event for raw file path
            }
        }
    }

    /**
     * The tag serves both as the dialog's own tag and as the fragment tag, and onPositiveClick
     * matches "share_acfun" to open the market page.
     */
    private fun showAcfunUpdateDialog(tag: String) {
        if (acfunDialog != null) {
            acfunDialog?.dismiss()
        }
        val content = getString(R.string.share_acfun_app_update_tips)
        val batTitle = getString(R.string.all_go_right_now)
        val sadTitle = getString(R.string.all_cancel)
        acfunDialog = ConfirmDialogFragment.newInstance(tag, content, batTitle, sadTitle)
        // State-loss is allowed, so the dialog can be shown even after the host's state has been
        // saved.
        acfunDialog?.showAllowingStateLoss(fragment.getChildFragmentManager(), tag)
    }

    private fun shareToKwai(kwai: ShareEntity) {
        val videoDuration = getVideoDuration()
        // Durations below 57, or a tip that was accepted before, share at once; otherwise the tip
        // dialog opens and the share waits for its positive click. A missing project and path give
        // 0.0, which always shares at once.
        if (videoDuration < 57 || hasShownKwaiTips()) {
            shareToGifshow(kwai)
        } else {
            showKwaiShareTips(kwai, "share_kwai")
        }
    }

    /**
     * Starts the send first, then reports which event applies; the event fires even while a reload
     * is still pending.
     */
    private fun shareToMore(entity: ShareEntity) {
        exportThenShareMore(entity)
        val project = shareData?.videoProject
        val filePath = shareData?.filePath
        if (project != null) {
            if (project.isModeOne()) {
                KanasReporter.reportEvent("ttv_exported_share_more")        //ttv share_more event
            } else {
                KanasReporter.reportEvent("export_share_more")
            }
        } else if (filePath != null) {
            FileUtil.fileExists(filePath)
        }
    }

    /**
     * Uses the same duration and preference gate as shareToKwai, so accepting either tip skips
     * both tips from then on.
     */
    private fun shareToCampaign(entity: ShareEntity) {
        val videoDuration = getVideoDuration()
        if (videoDuration < 57 || hasShownKwaiTips()) {
            shareToActivity(entity)
        } else {
            showKwaiShareTips(entity, "share_campaign")
        }
    }

    /**
     * Unlike the path-only sender, this passes the whole entity and the project to the sender; a
     * raw file is sent with a null project.
     */
    private fun shareToDefault(entity: ShareEntity) {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project != null) {
            val exportUrl = project.exportUrl
            if (!TextUtils.isEmpty(exportUrl)) {
                sendShareWithProject(entity, exportUrl, project)
                notifyShareDone()
            } else {
                disposables.add(
                    Observable.fromCallable {
                        val p = VideoProjectDbHelper.loadProject(project.id)
                        val ret = GenericHolder(p)
                        ret
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.value != null) {
                                shareData?.videoProject = it.value
                                //确认exportUrl存在
                                if (!TextUtils.isEmpty(shareData?.videoProject?.exportUrl)) {
                                    // Recursion happens only once exportUrl is non-empty, so the
                                    // second pass takes the send branch and cannot loop.
                                    shareToDefault(entity)
                                }
                            } else {
                                val msg = "SQL query VideoProject is null by id:" + project.id
                                Logger.error("ExportActivity", msg)
                                throw Exception(msg)
                            }
                        }, {})
                )
            }
        } else if (path != null && FileUtil.fileExists(path)) {
            sendShareWithProject(entity, path, null)
            notifyShareDone()
            //no export event for raw file path
        }
    }

    /**
     * Sends the same file as the other flows but never calls notifyShareDone, so the host fragment
     * is not released after a generic share.
     */
    private fun exportThenShareMore(shareEntity: ShareEntity) {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project != null) {
            val exportUrl = project.exportUrl
            if (!TextUtils.isEmpty(project.exportUrl)) {
                sendShareWithPath(shareEntity, exportUrl)
            } else {
                disposables.add(
                    Observable.fromCallable {
                        val p = VideoProjectDbHelper.loadProject(project.id)
                        val ret = GenericHolder(p)
                        ret
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.value != null) {
                                shareData?.videoProject = it.value
                                //确认exportUrl存在
                                if (!TextUtils.isEmpty(shareData?.videoProject?.exportUrl)) {
                                    exportThenShareMore(shareEntity)
                                }
                            } else {
                                val msg = "SQL query VideoProject is null by id:" + project.id
                                Logger.error("ExportActivity", msg)
                                throw Exception(msg)
                            }
                        }, {})
                )
            }
        } else if (path != null && FileUtil.fileExists(path)) {
            sendShareWithPath(shareEntity, path)
            //no export event for raw file path
        }
    }

    private fun shareWithTail(shareEntity: ShareEntity) {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project != null) {
            val exportUrl = project.exportUrl
            if (!TextUtils.isEmpty(exportUrl)) {
                // Sends when the campaign does not require a tail, or when the project already has
                // tail track type two; needTail of 1 without that track shows a toast and sends
                // nothing.
                if (shareEntity.info.needTail != 1 || project.isTailTrackTypeTwo()) {
                    sendShareWithProject(shareEntity, exportUrl, project)
                    notifyShareDone()
                } else {
                    if (shareEntity.info.needTail == 1) {
                        ToastUtils.showToast(context, context.getString(R.string.trailer_tips_need_add_this_reedit))
                    }
                }
            } else {
                disposables.add(
                    Observable.fromCallable {
                        val p = VideoProjectDbHelper.loadProject(project.id)
                        val ret = GenericHolder(p)
                        ret
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.value != null) {
                                shareData?.videoProject = it.value
                                //确认exportUrl存在
                                if (!TextUtils.isEmpty(shareData?.videoProject?.exportUrl)) {
                                    shareWithTail(shareEntity)
                                }
                            } else {
                                val msg = "SQL query VideoProject is null by id:" + project.id
                                Logger.error("ExportActivity", msg)
                                throw Exception(msg)
                            }
                        }, {})
                )
            }
        } else if (path != null && FileUtil.fileExists(path)) {
            sendShareWithProject(shareEntity, path, null)
            notifyShareDone()
            //no export event for raw file path
        }
    }

    /**
     * Passes the entity into the dialog, so onPositiveClick can read it back from the dialog's
     * share field and resume the same share.
     */
    private fun showKwaiShareTips(shareEntity: ShareEntity, tag: String) {
        if (longVideoDialog != null) {
            longVideoDialog?.dismiss()
        }
        val title = getString(R.string.share_long_video_prompt)
        val content = getString(R.string.share_to_kwai_tips_positive)
        val highLevelTitle = getString(R.string.share_long_video_prompt_content)
        longVideoDialog = ShareTipsDialogFragment.newInstance(shareEntity, tag, title, content, "",
            highLevelTitle, R.color.confirm_dialog_text_span)
        longVideoDialog?.showAllowingStateLoss(fragment.getChildFragmentManager(), tag)
    }

    private fun shareToGifshow(shareEntity: ShareEntity) {
        // The share starts before the click event is reported; the event name depends on whether
        // the project is in mode one.
        shareToDefault(shareEntity)
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project != null) {
            if (project.isModeOne()) {
                KanasReporter.reportEvent("ttv_exported_gifshow_click")     //ttv_gifshow event
            } else {
                KanasReporter.reportEvent("export_share_gifshow_click")
            }
        } else if (path != null) {
            FileUtil.fileExists(path)
        }
    }

    /**
     * Replaces any previous target with the single file, so reusing an entity does not send stale
     * paths. If targetFileList is null, nothing is added.
     */
    private fun sendShareWithPath(shareEntity: ShareEntity, targetFile: String) {
        shareEntity.sharePlatformInfo.targetFileList?.clear()
        shareEntity.sharePlatformInfo.targetFileList?.add(targetFile)
        val sender = PlatformShareSender(activity, null)
        sender.sendShare(shareEntity.sharePlatformInfo)
    }

    /**
     * Same target-list reset as sendShareWithPath, but the sender gets the full entity plus the
     * optional project instead of only the platform info.
     */
    private fun sendShareWithProject(shareEntity: ShareEntity, targetFile: String, project: VideoProject?) {
        shareEntity.sharePlatformInfo.targetFileList?.clear()
        shareEntity.sharePlatformInfo.targetFileList?.add(targetFile)
        val sender = PlatformShareSender(activity, null)
        sender.sendShare(shareEntity, project)
    }

    /**
     * Campaign shares go through the tail check before the click event is reported.
     */
    private fun shareToActivity(shareEntity: ShareEntity) {
        shareWithTail(shareEntity)
        KanasReporter.reportEvent("export_share_activity_click")
    }

    /**
     * Releases the host fragment only when it implements Refreshable; other hosts are left
     * untouched.
     */
    private fun notifyShareDone() {
        if (fragment is Refreshable) {
            (fragment as Refreshable).release()
        }
    }

    /**
     * One preference key is shared by the normal-share tip and the campaign tip.
     */
    private fun hasShownKwaiTips(): Boolean =
        preferences.getBoolean("share_kwai_tips_showed", false)

    private fun setKwaiTipsShown(hasShown: Boolean) =
        preferences.saveBoolean("share_kwai_tips_showed", hasShown)

    override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {
    }

    /**
     * The casts below hold because the "share_kwai" and "share_campaign" tags are only given to
     * dialogs built by showKwaiShareTips as ShareTipsDialogFragment; other tags do nothing.
     */
    override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
        val tag = dialogFragment.dialogTag
        when (tag) {
            "share_acfun" -> {
                AppUtils.openMarket("tv.acfundanmaku.video")
            }
            "share_kwai" -> {
                shareToGifshow((dialogFragment as ShareTipsDialogFragment).share)
                // Saved after the share starts, so later long videos skip the tip for both the
                // normal and campaign routes.
                setKwaiTipsShown(true)
            }
            "share_campaign" -> {
                shareToActivity((dialogFragment as ShareTipsDialogFragment).share)
                setKwaiTipsShown(true)
            }
        }
    }

    override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
    }


    /**
     * Prefers the project's stored duration; for a raw path it asks the editor SDK for the video
     * track duration, and with neither it returns 0.0.
     */
    private fun getVideoDuration(): Double {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        return when {
            project != null -> {
                project.duration
            }
            path != null -> {
                EditorSdk2Utils.getVideoTrackDuration(path)
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Throws when shareData is missing or holds neither a project nor a path, so shareData has to
     * be assigned before arguments are bound.
     */
    private fun checkProjectOrPath() {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        if (project == null && path == null) {
            throw IllegalArgumentException("SharePresenter videoProject and filePath all null")
        }
    }

    /**
     * True only for a path-only share whose file name is an image; any project always counts as a
     * video share.
     */
    private fun isImageShare(): Boolean {
        val project = shareData?.videoProject
        val path = shareData?.filePath
        return if (project == null && FileUtil.isImageName(path)) {
            true
        } else {
            false
        }
    }

    /**
     * Reports only for mode-two projects that have modelExtra; the from parameter is left out when
     * the host is none of the three listed activities.
     */
    private fun reportMvShare(shareEntity: ShareEntity) {
        val project = shareData?.videoProject
        if (project != null) {
            if (project.isModeTwo() && project.modelExtra != null) {
                val params = EditExportReporter.createParams()
                params["mv_id"] = project.modelExtra.templateId
                params["mv_type"] = project.modelExtra.type
                params["channel"] = shareEntity.sharePlatformInfo.platformName
                when {
                    activity is ExportActivity -> params["from"] = "export_done"
                    activity is ProjectDirActivity -> params["from"] = "my_works"
                    activity is MainPreviewActivity -> params["from"] = "work_play"
                }
                KanasReporter.reportEventWithParams("mv_share", params)
            }
        }
    }

    /**
     * Clearing cancels pending reloads and the campaign request, so their callbacks never touch a
     * destroyed view; clear, unlike dispose, leaves the container usable.
     */
    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        listeners?.remove(this)
        disposables.clear()
    }

    /**
     * Only the long-video tip dialog is closed on hide, and only while it is visible; the update
     * dialog stays open.
     */
    override fun onFragmentHidden() {
        super.onFragmentHidden()
        longVideoDialog?.let { dialog ->
            if (dialog.isVisible) {
                dialog.dismiss()
            }
        }
    }

    companion object {
    }

}
