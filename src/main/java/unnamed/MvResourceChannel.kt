/*
 * Answers the page's resource calls from ResourceOnlineManager: template lists and categories are
 * fetched as JSON, and template zips are downloaded and unpacked. fetch takes only the first
 * result of a resource type, working on the io thread and answering on the main thread.
 * getTemplateList parses that JSON with Gson into proto items, while the other list calls pass the
 * JSON string through unchanged. unzip streams file statuses: each one is pushed to the page
 * through reportStatus, and the call ends at the first completion or error. Every file call turns
 * the page's ResourceItem into a ResFileInfo through fileInfo, and pending work is tied to
 * disposables until dispose.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.flutter.channel.proto.StateCode
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.TemplateResourceBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.changeJavaToProto
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import io.grpc.stub.StreamObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Native side of "mv.ResourceChannel" for the MV page: the template list and its categories from
 * the resource server, and the templates' zips, downloaded and unpacked by ResourceOnlineManager.
 * A ResourceItem carries a zip as name = hash, kind = url, path = ext (changeJavaToProto).
 * Replies arrive on the main thread.
 */
class MvResourceChannel : ResourceChannelGrpc.ResourceChannelImplBase() {

    /**
     * The manager is taken from the application's component when the channel is created.
     */
    private val resourceManager: ResourceOnlineManager = VideoEditorApplication.getInstance().appComponent.resourceOnlineManager
    private val disposables = CompositeDisposable()
    private val gson = Gson()

    fun dispose() {
        disposables.dispose()
    }

    override fun getTemplateList(request: PageRequest, responseObserver: StreamObserver<TemplateListResponse>) {
        // The TypeToken keeps the generic List element type, which Gson needs to build
        // TemplateResourceBean objects. A parse exception ends up in onError.
        disposables.add(fetch("TEMPLATE")
                .map { json ->
                    val beans = gson.fromJson<List<TemplateResourceBean>>(json, object : TypeToken<List<TemplateResourceBean>>() {}.type)
                    // Beans whose changeJavaToProto gives null are left out of the list.
                    TemplateListResponse.newBuilder().addAllItems(beans.mapNotNull { it.changeJavaToProto() }).build()
                }
                .subscribe({ reply(responseObserver, it) }, { responseObserver.onError(it) }))
    }

    override fun getMvJson(request: PageRequest, responseObserver: StreamObserver<MvJsonResponse>) {
        // Uses the same TEMPLATE fetch as getTemplateList but returns the raw JSON without parsing
        // it.
        disposables.add(fetch("TEMPLATE")
                .subscribe({ reply(responseObserver, MvJsonResponse.newBuilder().setJson(it).build()) }, { responseObserver.onError(it) }))
    }

    override fun getMvClassificationJson(request: PageRequest, responseObserver: StreamObserver<MvClassificationResponse>) {
        disposables.add(fetch("TEMPLATE_CLASSIFICATION")
                .subscribe({ reply(responseObserver, MvClassificationResponse.newBuilder().setJson(it).build()) }, { responseObserver.onError(it) }))
    }

    override fun isFileExist(request: ResourceFileRequest, responseObserver: StreamObserver<FileExistResponse>) {
        val info = fileInfo(request.item)
        // Checked synchronously on the calling thread. The path is filled in only for a downloaded
        // file, and it is "" when the manager has none.
        val exist = resourceManager.isDownloaded(info)
        reply(responseObserver, FileExistResponse.newBuilder()
                .setExist(exist)
                .setPath(if (exist) resourceManager.getResourcePath(info) ?: "" else "")
                .build())
    }

    override fun getResPath(request: ResourceFileRequest, responseObserver: StreamObserver<ResPathResponse>) {
        // Does not check whether the file is downloaded; a null path becomes "".
        reply(responseObserver, ResPathResponse.newBuilder()
                .setPath(resourceManager.getResourcePath(fileInfo(request.item)) ?: "")
                .build())
    }

    /**
     * Downloads the template's zip when it is not there yet and unpacks it; answers when done.
     * Each step is pushed to the page as "mv.ResourceCallbackChannel/onResourceStatusChanged".
     */
    override fun unzip(request: ResourceFileRequest, responseObserver: StreamObserver<PageRequest>) {
        // doOnNext comes before filter, so the page sees every progress step while only a complete
        // or error status reaches the subscriber. take(1) ends the call at the first such status
        // and disposes the download stream.
        disposables.add(resourceManager.unzipResource(fileInfo(request.item), "TEMPLATE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { reportStatus(request.item, it) }
                .filter { it is CompleteStatus || it is ErrorStatus }
                .take(1)
                .subscribe({ status ->
                    if (status is ErrorStatus) {
                        responseObserver.onError(status.throwable)
                    } else {
                        reply(responseObserver, PageRequest.getDefaultInstance())
                    }
                }, { responseObserver.onError(it) }))
    }

    /** Progress runs 0..1 over download and unpacking; a finished zip carries its folder. */
    private fun reportStatus(item: ResourceItem, status: FileStatus) {
        // Progress is transferred bytes over total bytes; for example, 512 of 2048 gives 0.25. A
        // total of 0 gives 0.0 instead of dividing by zero, and a completed file reports 1.0.
        val change = ResourceStatusChange.newBuilder().setItem(item)
        when (status) {
            is CompleteStatus -> change.setState(StateCode.FINISH).setProgress(1.0)
                    .setPath(resourceManager.getResourcePath(fileInfo(item)) ?: "")
            is ErrorStatus -> change.setState(StateCode.ERROR)
            else -> change.setState(StateCode.PROGRESS)
                    .setProgress(if (status.totalBytes > 0) status.bytesTransferred.toDouble() / status.totalBytes else 0.0)
        }
        // A new async stub is made for each status, and its reply is ignored.
        ResourceCallbackChannelGrpc.newStub(FlutterGrpcPlugin.getRpcChannel())
                .onResourceStatusChanged(change.build(), MvPhotoPickChannel.IGNORE_REPLY)
    }

    /**
     * supportEncrypt "1" is sent with every fetch. Only the first emission is used, fetched on io
     * and delivered on the main thread.
     */
    private fun fetch(type: String) = resourceManager.fetchResource(type, ResourceOnlineManager.PreloadControl.Normal,
            hashMapOf("supportEncrypt" to "1"))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun fileInfo(item: ResourceItem) = ResFileInfo(item.name, item.kind, item.path)

    /**
     * Each call is unary: one onNext followed by onCompleted.
     */
    private fun <T> reply(responseObserver: StreamObserver<T>, response: T) {
        responseObserver.onNext(response)
        responseObserver.onCompleted()
    }
}
