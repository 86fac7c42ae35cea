/*
 * Keeps a running byte count per command string for the whole process, in one static instance that
 * can be updated from any thread through concurrent map entries holding AtomicLong counters.
 */
package com.kwai.chat.kwailink.monitor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bytes the link moved per command, sent and received together, since the process started.
 */
public class TrafficRecorder {
    private static final TrafficRecorder INSTANCE = new TrafficRecorder();
    private final ConcurrentHashMap<String, AtomicLong> bytesByCommand = new ConcurrentHashMap<>();

    public static TrafficRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String command, long bytes) {
        // A null command is counted under the empty-string key, since ConcurrentHashMap rejects
        // null keys.
        String key = command == null ? "" : command;
        AtomicLong total = bytesByCommand.get(key);
        if (total == null) {
            AtomicLong created = new AtomicLong();
            // If another thread inserted a counter first, putIfAbsent returns that one and it is
            // used, so no bytes go to a discarded counter.
            total = bytesByCommand.putIfAbsent(key, created);
            if (total == null) {
                total = created;
            }
        }
        total.addAndGet(bytes);
    }
}
