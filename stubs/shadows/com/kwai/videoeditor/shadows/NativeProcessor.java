// Part of the stand-in for the camera SDK's native library "daenerys": the native side of its frame
// processors (com.kwai.camerasdk.preprocess). The library runs them inside its render pipeline; here
// a processor keeps what it is told (kind, extract type, external filter switch, picture-in-picture
// window, the size of the last frame handed to it) and a group keeps its processors and the groups it
// feeds. GL work is posted to a thread of the processor's own, as the library's GL thread would run
// it. Nothing in the app builds these processors, so no pipeline ever drives them.
package com.kwai.videoeditor.shadows;

import android.graphics.RectF;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArraySet;

final class NativeProcessor {
    final String kind;
    final int extractType;
    volatile boolean externalFilterEnabled;
    volatile RectF window;
    volatile int lastFrameWidth;
    volatile int lastFrameHeight;
    final List<Long> members = new CopyOnWriteArrayList<>();
    final Set<Long> feeds = new CopyOnWriteArraySet<>();
    private ExecutorService glThread;

    NativeProcessor(String kind, int extractType) {
        this.kind = kind;
        this.extractType = extractType;
    }

    static long create(String kind) {
        return NativeHandles.add(new NativeProcessor(kind, -1));
    }

    static NativeProcessor get(long handle) {
        return NativeHandles.get(handle, NativeProcessor.class);
    }

    synchronized void post(Runnable task) {
        if (glThread == null) {
            glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GlPreProcessor-" + kind));
        }
        glThread.execute(task);
    }

    /** Frees the handle; GL work already posted still runs. */
    static void release(long handle) {
        NativeProcessor processor = NativeHandles.remove(handle, NativeProcessor.class);
        if (processor != null) {
            synchronized (processor) {
                if (processor.glThread != null) {
                    processor.glThread.shutdown();
                }
            }
        }
    }
}
