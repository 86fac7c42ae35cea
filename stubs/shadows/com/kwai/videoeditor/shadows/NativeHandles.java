// Part of the stand-ins for the app's native libraries (camera SDK "daenerys", FaceMagic, "ksimage"):
// the handles their native methods return. A native library hands out pointers to its objects; here a
// handle is a number that maps back to the Java object holding that object's state, until it is freed.
package com.kwai.videoeditor.shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeHandles {
    /** Non-zero and 8-aligned like a pointer; 0 stays "no object" as callers expect. */
    private static final AtomicLong NEXT = new AtomicLong(0x10000);
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private NativeHandles() {
    }

    static long add(Object object) {
        long handle = NEXT.getAndAdd(8);
        OBJECTS.put(handle, object);
        return handle;
    }

    /** The object behind the handle, or null when the handle is 0, freed, or of another kind. */
    static <T> T get(long handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /** Frees the handle and returns what it held (null as for get). */
    static <T> T remove(long handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        if (!type.isInstance(object)) {
            return null;
        }
        OBJECTS.remove(handle);
        return type.cast(object);
    }
}
