/*
 * Decodes video thumbnails for every registered loader, which all share memoryCache and this
 * listener. When a loader reports missing slots through onLoaded, subscribe rebuilds a single
 * pipeline that merges the requests of all loaders. On an IO thread it serves each request from
 * the disk cache or the decoder and stores results in both caches. It then hands each frame, on
 * the main thread, to every loader. release reports the average decode time and shuts down the
 * decoder and disk cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.LruCache;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public class ThumbnailDispatcher implements Thumbnails.ThumbnailLoader.LoadListener {
    private final Thumbnails.ThumbnailSource decoder;

    private final List<Thumbnails.ThumbnailLoader> providers = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Bounded by count: it keeps up to 100 bitmaps, since no size function is given.
     */
    private final LruCache<Integer, Bitmap> memoryCache;
    private final Context context;
    /**
     * Null until openDiskCache succeeds. While null, every request goes to the decoder.
     */
    private Thumbnails.ThumbnailCache diskCache;

    /**
     * Only requests that reach the decoder are counted; disk hits add nothing.
     */
    private long decodeCount;
    private long totalDecodeTime;

    public ThumbnailDispatcher(Context context) {
        this.context = context.getApplicationContext();
        memoryCache = new LruCache<>(100);
        decoder = new MetadataThumbnailProvider();

        decodeCount = 0;
        totalDecodeTime = 0;
    }

    public void addProvider(@NonNull Thumbnails.ThumbnailLoader source) {
        source.setListener(this);
        source.setCache(memoryCache);
        providers.add(source);
    }

    /**
     * Cancels the running pipeline and drops all loaders, but keeps the decoder, the caches and
     * the timing counters.
     */
    public void reset() {
        disposables.clear();
        providers.clear();
    }

    public void openDiskCache() {
        try {
            this.diskCache = new DiskThumbnailCache();
            diskCache.open(context);
        } catch (Throwable t) {
            // A failed open leaves diskCache null, so thumbnails are still decoded but not
            // persisted.
            Logger.error("ThumbnailDispatcher", "Failed to open disk cache: " + t);
            this.diskCache = null;
        }
    }

    public void release() {
        // The average uses integer division: 900 ms over 30 decodes reports 30. Nothing is
        // reported if no decode ran.
        if (totalDecodeTime > 0 && decodeCount > 0) {
            String decoderType = (decoder instanceof SdkThumbnailProvider) ? "thumbnail_decoder_sdk" :
                    "thumbnail_decoder_native";
            KanasReporter.reportEventWithDuration("decode_thumbnail_avg_duration",
                                                  EditExportReporter.createParams(new Pair<>("thumbnailDecoderType",
                                                                                             decoderType)),
                                                  (int) (totalDecodeTime / decodeCount));

        }

        disposables.clear();
        providers.clear();
        decoder.release();
        if (diskCache != null) {
            try {
                diskCache.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Times every decode, including ones that return no bitmap, so failed decodes still count
     * toward the average.
     */
    private FrameRequest decodeFrame(FrameRequest request) {
        long t1 = System.currentTimeMillis();

        FrameRequest r = decoder.fillThumbnail(request);

        totalDecodeTime += (System.currentTimeMillis() - t1);
        decodeCount++;

        return r;
    }

    private void subscribe() {
        // Drops the previous pipeline first, so only one runs at a time. Requests it had not
        // served are asked for again when the new source reads the current ranges.
        disposables.clear();

        Function<FrameRequest, Publisher<FrameRequest>> function = (request)-> {
            if (diskCache == null) {
                return Flowable.just(request)
                                 .map((withMetadata -> {
                                     return decodeFrame(withMetadata);
                                 }));
            }

            // A disk hit is returned without decoding and without touching the timing counters.
            Bitmap bitmap = diskCache.get(request.getMetadata());
            if (bitmap != null) {
                request.setBitmap(bitmap);
                return Flowable.just(request);
            }

            return Flowable.just(request)
                             .map((withMetadata -> {
                                 return decodeFrame(withMetadata);
                             }))
                             .filter((Predicate<FrameRequest>) r -> r.getBitmap() != null)
                             .doOnNext(r -> {
                                 try {
                                     diskCache.put(r.getMetadata(), r.getBitmap());
                                 } catch (IllegalStateException e) {
                                     // ignore
                                     Logger.error("ThumbnailDispatcher", "ignore 'cache is closed' exception: " + e);
                                 }
                             });
        };

        disposables.add(createSource()
                                        .observeOn(Schedulers.io())
                                        .flatMap(function)
                                        .filter((Predicate<FrameRequest>) (result)-> result.getBitmap() != null)
                                        .doOnNext((f) -> {
                                            // The key must match ThumbnailHolder.hashKey(path,
                                            // time), which fillRange uses to find these bitmaps.
                                            Bitmap old = memoryCache.put(ThumbnailHolder.hashKey(f.getPath(),
                                                                                                 f.getTime()),
                                                                         f.getBitmap());
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((Consumer<FrameRequest>) (request) -> dispatchFrame(request), (e) -> {}));
    }

    /**
     * Broadcasts to every loader. ThumbnailHolder discards frames for other paths.
     */
    private void dispatchFrame(FrameRequest frame) {
        for (Thumbnails.ThumbnailLoader provider : providers) {
            provider.requestThumbnail(frame);
        }
    }

    private Flowable<FrameRequest> createSource() {
        List<Flowable<FrameRequest>> sources = new ArrayList<>(providers.size());
        for (Thumbnails.ThumbnailLoader provider : providers) {
            sources.add(provider.getThumbnailSingle());
        }
        // Subscribing on the main thread makes each loader's emitter read its range there.
        // Decoding happens later, after observeOn moves work to the IO scheduler.
        return Flowable.merge(sources).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onLoaded() {
        subscribe();
    }

    public Thumbnails.ThumbnailSource getDecoder() {
        return decoder;
    }

}
