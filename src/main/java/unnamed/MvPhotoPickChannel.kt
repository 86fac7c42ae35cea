package unnamed

import com.google.protobuf.ByteString
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.changeJavaToProto
import io.grpc.Status
import io.grpc.stub.StreamObserver
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Native side of "mv.PhotoPickChannel", with which the MV page fills the template's slots: the
 * albums and the media of an album as the app's own photo picker reads them (AlbumRepository,
 * ImageLoader, VideoLoader). Both lists go to the page through "mv.PhotoPickCallbackChannel", at
 * once and again whenever the device's media change; the calls themselves answer with an empty
 * PageRequest. Thumbnails of pictures and videos come back as JPEG bytes.
 * Calls arrive, and answers and pushes leave, on the main thread.
 */
class MvPhotoPickChannel : PhotoPickGrpc.PhotoPickImplBase() {

    private val disposables = CompositeDisposable()
    private var albumsDisposable: Disposable? = null
    private var mediaDisposable: Disposable? = null
    /** Thumbnail loads still running, by path; disposeLoadCacheItem cancels them. */
    private val thumbnailLoads = HashMap<String, MutableList<Disposable>>()

    fun dispose() {
        albumsDisposable?.dispose()
        mediaDisposable?.dispose()
        disposables.dispose()
        thumbnailLoads.values.flatten().forEach { it.dispose() }
        thumbnailLoads.clear()
    }

    /** The folder albums, the all-media album first, as AlbumListDataChanged. */
    override fun getAlbumList(request: PageRequest, responseObserver: StreamObserver<PageRequest>) {
        albumsDisposable?.dispose()
        albumsDisposable = AlbumRepository.instance.albums
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ albums ->
                    callback().albumListDataChanged(AlbumListDataChangedRequest.newBuilder()
                            .addAllItems(albums.map { it.changeJavaToProto() })
                            .build(), IGNORE_REPLY)
                }, PhotoErrorLogger)
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    /**
     * value is the album's folder (empty: all media). Its pictures and videos, newest first, as
     * PhotoListDataChanged.
     */
    override fun getPhotoList(request: PhotoListRequest, responseObserver: StreamObserver<PageRequest>) {
        mediaDisposable?.dispose()
        mediaDisposable = Observable.combineLatest(ImageLoader.instance.mediaFor(request.value),
                VideoLoader.instance.mediaFor(request.value),
                BiFunction<List<Media>, List<Media>, List<Media>> { photos, videos -> (photos + videos).sortedByDescending { it.created } })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ medias ->
                    callback().photoListDataChanged(AlbumListMessage.newBuilder()
                            .addAllItems(medias.map { it.changeJavaToProto() })
                            .build(), IGNORE_REPLY)
                }, MediaLoadErrorLogger)
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    /** A picture scaled to fit width x height, or a video's first frame at that size, as JPEG. */
    override fun getPhotoThumbnail(request: PhotoThumbnailRequest, responseObserver: StreamObserver<PhotoThumbnailResponse>) {
        val path = request.path
        var load: Disposable? = null
        load = Single.fromCallable {
            if (FileUtil.isImageName(path)) {
                ImageChannelHandler.encode(path, request.width, request.height)
            } else {
                val frame = FrameExtractor()
                try {
                    ByteString.copyFrom(frame.extractThumbnail(path, 0.0, request.width, request.height)
                            ?: throw IOException("no frame in $path"))
                } finally {
                    frame.release()
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    responseObserver.onError(Status.CANCELLED.withDescription("thumbnail of $path").asRuntimeException())
                }
                .doFinally { load?.let { thumbnailLoads[path]?.remove(it) } }
                .subscribe({ reply(responseObserver, PhotoThumbnailResponse.newBuilder().setData(it).build()) },
                        { responseObserver.onError(it) })
        if (!load.isDisposed) {
            thumbnailLoads.getOrPut(path) { ArrayList() }.add(load)
        }
    }

    /** Whether the picker would take the media: any picture, a video of at most 4096 x 2160. */
    override fun isSupport4k(request: Support4kRequest, responseObserver: StreamObserver<Support4kResponse>) {
        val type = if (FileUtil.isImageName(request.path)) Media.TYPE_IMAGE else Media.TYPE_VIDEO
        disposables.add(Single.fromCallable { FileUtil.isSupportedMedia(Media(0, request.path, 0, 0, type)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reply(responseObserver, Support4kResponse.newBuilder().setSupport(it).build()) },
                        { responseObserver.onError(it) }))
    }

    /** The page no longer shows the media: its thumbnail loads still running are cancelled. */
    override fun disposeLoadCacheItem(request: DisposeLoadCacheItemRequest, responseObserver: StreamObserver<PageRequest>) {
        thumbnailLoads.remove(request.path)?.toList()?.forEach { it.dispose() }
        reply(responseObserver, PageRequest.getDefaultInstance())
    }

    private fun callback() = PhotoPickCallbackGrpc.newStub(FlutterGrpcPlugin.getRpcChannel())

    private fun <T> reply(responseObserver: StreamObserver<T>, response: T) {
        responseObserver.onNext(response)
        responseObserver.onCompleted()
    }

    companion object {
        /** The page's acknowledgement of a push carries nothing. */
        val IGNORE_REPLY = object : StreamObserver<PageRequest> {
            override fun onNext(value: PageRequest) {}
            override fun onError(t: Throwable) {}
            override fun onCompleted() {}
        }
    }
}
