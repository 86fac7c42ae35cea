// Stand-in for the RxDownload-style download manager (not served): downloads a LocalFile's url over
// OkHttp to saveDir/saveName (through a temp file) on a pool sized by ImageLoaderConfig's thread
// count, and reports TransferStart / TransferProgress / TransferComplete / TransferFailed per task.
// Tasks are identified by url + target path, so equal requests built anew share one download.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResDownloader {
    private static final long PROGRESS_INTERVAL_MS = 100;

    /** Guards LATEST, RUNNING and every emission, so a new observer never misses or reorders one. */
    private static final Object LOCK = new Object();
    private static final Map<String, TransferStatus> LATEST = new HashMap<>();
    private static final Map<String, Job> RUNNING = new HashMap<>();
    private static final PublishSubject<Event> EVENTS = PublishSubject.create();

    private static OkHttpClient client;
    private static ExecutorService executor;

    private ResDownloader() {
    }

    /**
     * The latest status of the task (if any) followed by every later one; the stream does not end,
     * so the same observer sees a retry too. With autoStart the task is started on subscription.
     */
    public static Observable<TransferStatus> download(final LocalFile task, final boolean autoStart) {
        final String key = keyOf(task);
        return Observable.create(emitter -> {
            synchronized (LOCK) {
                TransferStatus latest = LATEST.get(key);
                if (latest != null) {
                    emitter.onNext(latest);
                }
                Disposable d = EVENTS.filter(e -> e.key.equals(key)).subscribe(e -> emitter.onNext(e.status));
                emitter.setDisposable(d);
            }
            if (autoStart) {
                startNow(task);
            }
        });
    }

    /** Starts the task when subscribed; does nothing if it is already running. */
    public static Completable start(final LocalFile task) {
        return Completable.fromAction(() -> startNow(task));
    }

    /** Stops the task when subscribed; a running task ends with TransferFailed(CancellationException). */
    public static Completable cancel(final LocalFile task) {
        return Completable.fromAction(() -> stop(keyOf(task)));
    }

    /** Stops the task and drops its last status, so later observers start from nothing. */
    public static Completable remove(final LocalFile task) {
        return Completable.fromAction(() -> {
            String key = keyOf(task);
            synchronized (LOCK) {
                stop(key);
                LATEST.remove(key);
            }
        });
    }

    private static String keyOf(LocalFile task) {
        return task.getUrl() + "\n" + task.getFile().getAbsolutePath();
    }

    private static void startNow(LocalFile task) {
        String key = keyOf(task);
        synchronized (LOCK) {
            if (RUNNING.containsKey(key)) {
                return;
            }
            File target = task.getFile();
            if (target.exists()) {
                if (!(LATEST.get(key) instanceof TransferComplete)) {
                    emit(key, new TransferComplete(target.length(), target.length()));
                }
                return;
            }
            Job job = new Job(key, task);
            RUNNING.put(key, job);
            emit(key, new TransferStart(0, 0));
            job.future = executor().submit(job);
        }
    }

    private static void stop(String key) {
        synchronized (LOCK) {
            Job job = RUNNING.remove(key);
            if (job == null) {
                return;
            }
            job.cancelled = true;
            Call call = job.call;
            if (call != null) {
                call.cancel();
            }
            if (job.future != null) {
                job.future.cancel(true);
            }
            emit(key, new TransferFailed(job.done, job.total, new CancellationException("download cancelled")));
        }
    }

    private static void emit(String key, TransferStatus status) {
        synchronized (LOCK) {
            LATEST.put(key, status);
            EVENTS.onNext(new Event(key, status));
        }
    }

    /** Emits only while the job is still the running one for its key (not stopped meanwhile). */
    private static void emitFrom(Job job, TransferStatus status, boolean finished) {
        synchronized (LOCK) {
            if (job.cancelled || RUNNING.get(job.key) != job) {
                return;
            }
            if (finished) {
                RUNNING.remove(job.key);
            }
            emit(job.key, status);
        }
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(ImageLoaderConfig.Registry.threadCount());
        }
        return executor;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static final class Event {
        final String key;
        final TransferStatus status;

        Event(String key, TransferStatus status) {
            this.key = key;
            this.status = status;
        }
    }

    private static final class Job implements Runnable {
        final String key;
        final LocalFile task;
        volatile boolean cancelled;
        volatile Call call;
        volatile Future<?> future;
        volatile long done;
        volatile long total;

        Job(String key, LocalFile task) {
            this.key = key;
            this.task = task;
        }

        @Override
        public void run() {
            File target = task.getFile();
            File temp = new File(target.getPath() + ".download");
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
                    throw new IOException("cannot create " + dir);
                }
                call = client().newCall(new Request.Builder().url(task.getUrl()).build());
                if (cancelled) {
                    call.cancel();
                }
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + task.getUrl());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("empty body for " + task.getUrl());
                    }
                    total = Math.max(body.contentLength(), 0);
                    emitFrom(this, new TransferProgress(0, total), false);
                    long lastEmit = System.currentTimeMillis();
                    byte[] buffer = new byte[16 * 1024];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled) {
                                throw new CancellationException("download cancelled");
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastEmit >= PROGRESS_INTERVAL_MS) {
                                lastEmit = now;
                                emitFrom(this, new TransferProgress(done, total), false);
                            }
                        }
                    }
                }
                if (cancelled) {
                    throw new CancellationException("download cancelled");
                }
                if (total > 0 && done != total) {
                    throw new IOException("got " + done + " of " + total + " bytes for " + task.getUrl());
                }
                if (target.exists() && !target.delete()) {
                    throw new IOException("cannot replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot rename " + temp + " to " + target);
                }
                emitFrom(this, new TransferProgress(done, done), false);
                emitFrom(this, new TransferComplete(done, done), true);
            } catch (Throwable t) {
                temp.delete();
                emitFrom(this, new TransferFailed(done, total, t), true);
            }
        }
    }
}
