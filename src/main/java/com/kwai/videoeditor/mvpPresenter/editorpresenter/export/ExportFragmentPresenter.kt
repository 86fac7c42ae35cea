/*
 * Drives the export screen: it shows a progress layout or a finished layout, feeds export progress
 * from the view model into the donut bar, and on completion reloads the project from the database
 * before switching to the finished state. Banner ads are fetched on bind and kept in
 * mainThreadRepository; changeToDoneState shows one only when the project is exported and the list
 * is non-empty, so whichever of the reload or the ad fetch finishes last triggers it. While more
 * than one ad exists, each loaded image posts a rotation through handler, and Glide clearing the
 * previous load triggers the slide-out. onArgumentsBound must run first to bind views and create
 * the handler; onDestroyViewDone nulls the handler and disposes pending work.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.activity.ProjectDirActivity
import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.export.AdvEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportAdvEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.kwai.videoeditor.widget.DonutProgress

import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import unnamed.AppUtils
import unnamed.ApiClientFactory
import unnamed.HttpStatsReporter
import unnamed.ImageLoaderFacade
import unnamed.JsonUtils2
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.ViewClickFilter
import unnamed.BasePresenter
import unnamed.GenericHolder
import unnamed.hasAllAssetFiles
import unnamed.isModeOne
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ExportFragmentPresenter(private val fragment: Fragment) : BasePresenter(), ConfirmDialogFragment.ConfirmDialogInterface {

    /**
     * Progress values are read as hundredths of a percent: 10000 fills the bar to 100;
     * cancelExport is called when the user confirms cancelling.
     */
    @JvmField
    var progressModel: ExportProgressViewModel? = null

    /**
     * The project being exported; the finish callback and the edit-again action update this same
     * object in place.
     */
    @JvmField
    var project: VideoProject? = null

    @BindView(R.id.export_close)
    @JvmField
    var exportClose: ImageView? = null

    @BindView(R.id.progress_layout)
    @JvmField
    var progressLayout: RelativeLayout? = null

    @BindView(R.id.export_done_layout)
    @JvmField
    var exportDoneLayout: ViewGroup? = null

    @BindView(R.id.share_layout)
    @JvmField
    var shareLayout: ViewGroup? = null

    @BindView(R.id.content_layout)
    @JvmField
    var contentLayout: ViewGroup? = null

    @BindView(R.id.progress_bar)
    @JvmField
    var progressBar: DonutProgress? = null

    @BindView(R.id.preview)
    @JvmField
    var progressPreview: ImageView? = null

    @BindView(R.id.preview_control)
    @JvmField
    var previewControlImageView: ImageView? = null

    @BindView(R.id.preview_iv)
    @JvmField
    var previewImageView: ImageView? = null

    @BindView(R.id.finish_title_layout)
    @JvmField
    var finishTitleLayout: ViewGroup? = null

    @BindView(R.id.edit_again_text)
    @JvmField
    var editAgainTextView: TextView? = null

    @BindView(R.id.export_ok_btn)
    @JvmField
    var exportOkBtn: Button? = null

    @BindView(R.id.ad_imview)
    @JvmField
    var advImage: ImageView? = null

    /**
     * Kept so the finish callback and onUnbound can dismiss it.
     */
    private var cancelDialog: ConfirmDialogFragment? = null

    /**
     * Created on bind and nulled in onDestroyViewDone; showAdvert checks for null, which ends ad
     * rotation once the view is destroyed.
     */
    private var handler: Handler? = null

    /**
     * Holds the ad fetch and the database reloads; cleared in onDestroyViewDone so their callbacks
     * do not touch a destroyed view.
     */
    private val disposables2 = CompositeDisposable()

    /**
     * This presenter adds itself on bind and removes itself in onDestroyViewDone, so confirmations
     * from the cancel dialog reach onPositiveClick.
     */
    @JvmField
    var dialogListeners: ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>? = null

    /**
     * Ads are loaded on the io thread, then cleared and added on the main thread.
     */
    private val mainThreadRepository =
            CopyOnWriteArrayList<AdvEntity>()

    /**
     * Index of the ad being shown or loaded; scheduleAdRotation advances it modulo the list size
     * and onAdClick bounds-checks it.
     */
    private var currentIndex = 0

    override fun onArgumentsBound() {
        super.onArgumentsBound()
        bindProject(project)
        dialogListeners?.add(this)
        handler = Handler()

        // INVISIBLE rather than VISIBLE, so the first slideAdIn, which skips a visible image,
        // animates it in.
        advImage?.visibility = View.INVISIBLE
        // Fetched after the handler exists, since showAdvert returns early without it.
        fetchAdvert()
    }

    private fun onAdClick() {
        // Ignores clicks when the index falls outside the current list, for example while no ad
        // has been loaded.
        if (currentIndex < 0 || currentIndex >= mainThreadRepository.size) {
            return
        }
        val adv = mainThreadRepository[currentIndex]

        val map = HashMap<String, String>()
        map["video_type"] = project?.videoType.toString()
        map["id"] = adv.bannerId?.toString() ?: "0"
        KanasReporter.reportEventWithParams("export_view_ad1_click", map)

        // Type 1 treats jumpParams as a URI opened with a VIEW intent; type 2 treats it as JSON
        // naming a user; any other type only reports the click.
        when (adv.bannerJumpType) {
            1 -> {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = Uri.parse(adv.jumpParams)
                intent.data = url
                activity.startActivity(intent)
            }
            2 -> {
                val queryParams = JsonUtils2.jsonStrToMap(adv.jumpParams)
                // With that app package installed, the "id" entry builds a profile deep link with
                // top-bar and background-colour parameters; an empty id does nothing.
                if (AppUtils.isPackageInstalled(activity, "com.smile.gifmaker")) {
                    val userId = queryParams["id"]
                    if (!TextUtils.isEmpty(userId)) {
                        val url = String.format("kwai://profile/%s?followRefer=62", userId)
                        val builder = Uri.parse(url).buildUpon()
                        builder.appendQueryParameter("showTopBar", true.toString())
                        builder.appendQueryParameter("bgColor", "#FFFFFF")
                        val uri = builder.build()
                        // The link is opened only when its scheme still has the expected prefix;
                        // openUri is also given the not-installed message.
                        if (uri.scheme.startsWith("kwai")) {
                            AppUtils.openUri(activity, activity?.getString(R.string.toast_not_install), uri)
                        }
                    }

                } else {
                    // Without the app, the "code" entry builds a web profile page, which
                    // WebActivity receives as the url query parameter of an in-app URI.
                    val kwaiId = queryParams["code"]
                    if (!TextUtils.isEmpty(kwaiId)) {
                        val h5Url = "http://www.videoshare.example/fw/user/$kwaiId?followRefer=62"
                        val uri2 = Uri.Builder().scheme("kuaiying").authority("web").appendQueryParameter("url", h5Url).build()
                        WebActivity.start(uri2, activity)
                    }
                }
            }
        }
    }

    private fun bindProject(project: VideoProject?) {
        // With no project nothing is bound, including every click listener and the progress
        // observer.
        if (project == null) {
            return
        }

        // The same cover is shown in the progress preview and in the finished preview.
        ImageLoaderFacade
                .newBuilder(context)
                .setFilePath(project.coverUrl)
                .loadInto(progressPreview)

        ImageLoaderFacade
                .newBuilder(context)
                .setFilePath(project.coverUrl)
                .loadInto(previewImageView)

        // An already exported project opens straight in the finished layout, and setting progress
        // to 10000 fills the bar.
        if (project.state == VideoProjectState.STATE_EXPORTED) {
            showExportState(2)
            progressModel?.setProgress(10000)
        } else {
            showExportState(1)
        }

        // A fixed drawable, blurred and tinted with the guide background colour, becomes the
        // content layout's background through ExportBackgroundTarget.
        contentLayout?.apply {
            Glide.with(this@ExportFragmentPresenter.activity)
                    .load(R.drawable.filter_type_footd)
                    .apply(RequestOptions().dontAnimate().transforms(BlurTransformation(25, 8), ColorFilterTransformation(this@ExportFragmentPresenter.resources.getColor(R.color.guide_bg_drark))))
                    .into(ExportBackgroundTarget(this, this))
        }


        // Percent scale: the progress observer converts the model's 0..10000 values to 0..100.
        progressBar?.max = 100
        // On finish: report exposure by mode, close any open cancel dialog, show the finished
        // layout, then reload the project to pick up its export result.
        progressBar?.listener = object : DonutProgress.OnFinishListener {
            override fun onFinished() {
                if (project.isModeOne()) {
                    KanasReporter.reportEvent("ttv_exported_expose")
                } else {
                    KanasReporter.reportEvent("export_view_expose")
                }

                dismissCancelDialog()
                showExportState(2)

                // The reload runs on the io thread and is handled on the main thread;
                // ProjectLoader wraps the row so a missing project arrives as a null value.
                disposables2.add(Observable.fromCallable(ProjectLoader(project))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<GenericHolder<VideoProject>>
                        {
                            val changedProject = it.value
                            if (changedProject == null) {
                                KanasReporter.reportEventWithLabel("export_task_success_query_db_error", "video_export_success_query_db_null")
                                Logger.error("ExportActivity", "SQL query VideoProject is null by id:" + project.id)
                                // Throwing inside the success consumer makes RxJava route the
                                // error to the error consumer below, so a missing row is also
                                // reported there as an exception.
                                throw Exception("SQL query VideoProject is null by id:" + project.id)
                            }

                            // Copies the export result into the bound project so changeToDoneState
                            // sees the new state; other fields keep their values.
                            project.exportUrl = changedProject.exportUrl
                            project.modifyTime = changedProject.modifyTime
                            project.state = changedProject.state

                            // Shows an ad only if this reload marked the project exported and ads
                            // were already fetched; otherwise fetchAdvert's own call does it
                            // later.
                            changeToDoneState()
                        }, Consumer<Throwable> {
                            KanasReporter.reportEventWithLabel("export_task_success_query_db_error", "video_export_success_query_db_exception")
                            Logger.error("ExportActivity", "SQL query VideoProject exception by id:" + project.id)
                        }))
            }
        }

        progressModel?.progress?.observe(fragment, object : Observer<Int> {
            override fun onChanged(progress: Int?) {
                val progressInt = progress ?: 0
                // Example: 2500 becomes 25.0 on the bar's 0..100 scale; a null value counts as 0.
                val rawPercent = progressInt * 100.0f / 10000
                if (rawPercent > 0) {
                    // Made visible on any positive value and never hidden here.
                    if (progressBar?.visibility != View.VISIBLE) {
                        progressBar?.setVisibility(View.VISIBLE)
                    }
                    progressBar?.updateProgress(
                            rawPercent,
                            progressBar?.progress != 0.0f)
                } else {
                    // Zero or negative progress resets the bar without animation.
                    progressBar?.updateProgress(0.0f, false)
                }
            }
        })


        // Every click handler drops fast double clicks before acting.
        exportClose?.setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            showCancelDialog()
        }

        previewControlImageView?.setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            openExportedPreview()
        }

        exportOkBtn?.setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            if (project.isModeOne()) {
                KanasReporter.reportEvent("ttv_exported_home_click")
            } else {
                KanasReporter.reportEvent("export_home_click")
            }
            // Finishes this screen before opening the project list.
            activity.finish()
            ProjectDirActivity.launch(activity)
        }

        // INVISIBLE keeps the layout space while hiding edit-again for video types 1 and 2.
        editAgainTextView?.visibility =
                if (project.videoType == 1 || project.videoType == 2) View.INVISIBLE
                else View.VISIBLE
        editAgainTextView?.setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            // Re-editing turns the bound project into a new one, with a fresh random id and the
            // create state, so openEditor does not open it as a draft; missing source files only
            // show a toast.
            if (project.hasAllAssetFiles()) {
                project.id = EditorSdk2Utils.getRandomID()
                project.state = VideoProjectState.STATE_CREATE
                openEditor(project)
                KanasReporter.reportEvent("export_edit_again")
            } else {
                Toast.makeText(context, getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show()
            }
        }

        advImage?.setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) {
                return@setOnClickListener
            }

            onAdClick()
        }
    }

    private fun openEditor(project: VideoProject) {
        // This screen is finished before the editor starts; the last argument is true only for
        // draft projects.
        activity.finish()
        EditorActivity.start(
                context,
                project,
                project.state == VideoProjectState.STATE_DRAFT)
    }

    private fun openExportedPreview() {
        // Does nothing without a bound project.
        val project = this.project ?: return

        // Reloads from the database so the check uses the stored export path, not the bound
        // object's.
        disposables2.add(
                Observable.fromCallable(ProjectLoader(project))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<GenericHolder<VideoProject>> {
                            val changedProject = it.value
                            if (changedProject == null) {
                                Logger.error("ExportActivity", "SQL query VideoProject is null by id:" + project.id)
                                // This throw goes to IgnoreErrorConsumer, so a missing row leaves
                                // only the log line.
                                throw Exception("SQL query VideoProject is null by id:" + project.id)
                            }

                            // A recorded path whose file is gone shows a toast; an empty path or
                            // an existing file opens the preview.
                            if (!TextUtils.isEmpty(changedProject.exportUrl) && !File(changedProject.exportUrl).exists()) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.export_work_was_delete_pls_edit_again),
                                        Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                scheduleAdRotationPreview(changedProject.exportUrl, project.id)
                            }
                        }, IgnoreErrorConsumer)
        )
    }

    private fun scheduleAdRotationPreview(export_url: String, id: Long) {
        // Only starts the preview activity with the project id and export path; nothing is
        // scheduled.
        MainPreviewActivity.start(
                activity,
                id,
                export_url)
    }

    private fun showCancelDialog() {
        // Skips showing when the fragment is detached or not visible.
        if (fragment.isDetached || !fragment.isVisible) {
            return
        }

        val content = getString(R.string.export_dialog_content)
        val okString = getString(R.string.export_dialog_yes)
        val cancelString = getString(R.string.export_dialog_no)
        // onPositiveClick matches this tag to cancel the export.
        cancelDialog = ConfirmDialogFragment.newInstance(
                "dialog_tag_cancel_export",
                content,
                okString,
                cancelString)
        cancelDialog?.showAllowingStateLoss(fragment.childFragmentManager, "ExportActivity")
    }

    /**
     * 对话框
     */
    private fun dismissCancelDialog() {
        // Does nothing when the dialog was never created or is no longer showing.
        cancelDialog?.let {
            if (it.isVisible) {
                it.dismiss()
            }
        }
    }

    /**
     * Dismissal needs no action here.
     */
    override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {
    }

    /**
     * The negative button needs no action here.
     */
    override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
    }

    override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
        // Confirmations from dialogs with any other tag are ignored.
        val tag = dialogFragment.dialogTag
        if (tag == "dialog_tag_cancel_export") {
            progressModel?.cancelExport()
        }
    }

    override fun onDestroyViewDone() {
        super.onDestroyViewDone()
        // Nulling the handler makes the next showAdvert return, which ends rotation; clear()
        // disposes pending fetches and reloads.
        handler = null
        disposables2.clear()
        dialogListeners?.remove(this)
    }

    override fun onUnbound() {
        super.onUnbound()
        // Closes any cancel dialog still open when the presenter unbinds.
        dismissCancelDialog()
    }

    // 1 shows the progress layout, 2 the finished layout
    private fun showExportState(state: Int) {
        // Any other state value leaves both layouts as they are.
        if (state == 1) {
            progressLayout?.visibility = View.VISIBLE
            exportDoneLayout?.visibility = View.GONE
        } else if (state == 2) {
            progressLayout?.visibility = View.GONE
            exportDoneLayout?.visibility = View.VISIBLE
        }
    }

    private fun changeToDoneState() {
        // Called after the ad fetch and after the finish reload; both conditions must hold, so the
        // ad appears from whichever finishes second.
        if (project?.state == VideoProjectState.STATE_EXPORTED && mainThreadRepository.size > 0) {
            showAdvert()
        }
    }

    private fun fetchAdvert() {
        val fetchedMillis = System.currentTimeMillis()

        // Requests banners with argument 1 on the io thread; the success stat is reported before
        // the body's result code is checked.
        disposables2.add(ApiClientFactory.getApiService()
                .fetchBanner(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ExportAdvEntity> {
                    HttpStatsReporter.reportHttpRequest("other", "/rest/n/kmovie/app/getBanner", "success", fetchedMillis)
                    val result = it.result
                    // Only result code 1 with a non-null list replaces the stored ads; anything
                    // else keeps the previous list.
                    if (result == null || result != 1) {
                        return@Consumer
                    }

                    val list = it.list ?: return@Consumer
                    // Clear and add run on the main thread because of observeOn.
                    mainThreadRepository.clear()
                    mainThreadRepository.addAll(list)
                    changeToDoneState()
                }, LogFailureConsumer("/rest/n/kmovie/app/getBanner", fetchedMillis)))

    }

    private fun showAdvert() {
        // After onDestroyViewDone the handler is null and nothing more is shown.
        if (handler == null) {
            return
        }
        val imageView = advImage ?: return

        val entity = mainThreadRepository[currentIndex]
        // Loads the cover of the ad at currentIndex as a bitmap into the banner view.
        Glide.with(activity)
                .asBitmap()
                .load(entity.coverUrl)
                .into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                        // Slides in only if the banner is not already visible.
                        slideAdIn()

                        val map = HashMap<String, String>()
                        map["video_type"] = project?.videoType.toString()
                        map["id"] = entity.bannerId?.toString() ?: "0"
                        KanasReporter.reportEventWithParams("export_view_ad1_expose", map)

                        // A single ad is shown once and never rotated; with more ads, the next one
                        // is loaded after 2000 ms.
                        if (mainThreadRepository.size > 1) {
                            scheduleAdRotation(2000)
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // On failure the error drawable is shown, with no slide-in and no next ad
                        // scheduled.
                        imageView.setImageDrawable(errorDrawable)
                    }

                    // Clearing the load (the next ad's request clears this one) hides the ad;
                    // the next rotation is already scheduled by onResourceReady.
                    override fun onResourceCleared(placeholder: Drawable?) {
                        slideAdOut()
                    }
                })

    }

    private fun scheduleAdRotation(delay: Long) {
        // Posted on handler; with 3 ads, index 2 advances to (2 + 1) % 3 = 0 and wraps to the
        // first.
        handler?.postDelayed({
            currentIndex = (currentIndex + 1) % mainThreadRepository.size
            showAdvert()
        }, delay)
    }

    private fun slideAdIn() {
        val imageView = advImage ?: return
        // An already visible banner is not animated again.
        if (imageView.visibility == View.VISIBLE) {
            return
        }
        imageView.visibility = View.VISIBLE

        // 60 dp in pixels; over 500 ms the ad rises from 60 dp below its place while the finished
        // layout gains the same bottom padding.
        val endOffsetY = AppUtils.dpToPxAppContext(60f).toFloat()
        val valueAnimator = ValueAnimator.ofFloat(0f, endOffsetY)
        valueAnimator.addUpdateListener(AdvSlideInAnimatorListener(valueAnimator, endOffsetY, this))
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    private fun slideAdOut() {
        val imageView = advImage ?: return
        // Only a visible banner slides out; AdvHideAnimatorListener sets it GONE when done.
        if (imageView.visibility != View.VISIBLE) {
            return
        }

        val endOffsetY = AppUtils.dpToPxAppContext(60f).toFloat()
        val valueAnimator = ValueAnimator.ofFloat(0f, endOffsetY)
        valueAnimator.addUpdateListener(AdvHideAnimatorListener(valueAnimator, endOffsetY, this))
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    companion object
}
