/*
 * Tracks whether the link's clients are in the background, and works out power save from how long
 * ago activity was last seen. Per-client states from setBackgroundState, or a direct
 * setBackground, go through change. change compares snapshots taken before and after, and tells
 * listeners only when the background or power-save flag differs. markActive restarts the idle
 * clock and calls onWakeup when power save was on just before. Power save is never stored:
 * isPowerSave computes it on each call, so when it begins only because time passes, no listener is
 * told.
 */
package unnamed;

import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the link's clients are in the background, and power save: background with no link
 * traffic for POWER_SAVE_IDLE_MS, when the link stops keeping itself alive.
 */
public final class BackgroundState {
    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    private static final long POWER_SAVE_IDLE_MS = 30 * 60 * 1000L;

    private static final List<RuntimeListener> listeners = new CopyOnWriteArrayList<>();
    /** Background state per client id, from setBackgroundState. */
    private static final Map<Integer, Boolean> clientStates = new ConcurrentHashMap<>();
    private static volatile boolean background;
    /**
     * Set when the class loads, so power save cannot begin until at least 30 minutes after that.
     */
    private static volatile long lastActiveTime = SystemClock.elapsedRealtime();

    private BackgroundState() {
    }

    public interface RuntimeListener {
        void onRuntimeChanged(RuntimeInfo lastInfo, RuntimeInfo nowInfo);

        /**
         * Traffic arrived while in power save.
         */
        void onWakeup();
    }

    public static final class RuntimeInfo {
        private final boolean background;
        private final boolean powerSave;

        RuntimeInfo(boolean background, boolean powerSave) {
            this.background = background;
            this.powerSave = powerSave;
        }

        public String getDescription() {
            return (background ? "background" : "foreground") + (powerSave ? ", power save" : "");
        }
    }

    public static void addListener(RuntimeListener listener) {
        listeners.add(listener);
    }

    public static boolean isBackground() {
        return background;
    }

    public static boolean isPowerSave() {
        // The test is strictly greater: in the background with last activity at 0, this is true at
        // 1,800,001 ms but false at 1,800,000.
        return background && SystemClock.elapsedRealtime() - lastActiveTime > POWER_SAVE_IDLE_MS;
    }

    public static void setBackground(boolean isBackground) {
        change(isBackground);
    }

    /**
     * One client's state; the link is in the background only when every client is.
     */
    public static synchronized void setBackgroundState(boolean isBackground, int clientId) {
        clientStates.put(clientId, isBackground);
        // Background only when no client reports false: client 1 = false and client 2 = true give
        // foreground. Entries are never removed, so each client's last reported state keeps
        // counting.
        change(!clientStates.containsValue(Boolean.FALSE));
    }

    public static void markActive() {
        // Read before lastActiveTime moves, because afterwards isPowerSave would always be false.
        boolean wasPowerSave = isPowerSave();
        lastActiveTime = SystemClock.elapsedRealtime();
        if (wasPowerSave) {
            for (RuntimeListener listener : listeners) {
                listener.onWakeup();
            }
        }
    }

    private static synchronized void change(boolean isBackground) {
        RuntimeInfo last = new RuntimeInfo(background, isPowerSave());
        background = isBackground;
        if (!isBackground) {
            // Coming to the foreground restarts the idle clock, so a later return to the
            // background waits the full idle time before power save.
            lastActiveTime = SystemClock.elapsedRealtime();
        }
        RuntimeInfo now = new RuntimeInfo(background, isPowerSave());
        if (last.background != now.background || last.powerSave != now.powerSave) {
            for (RuntimeListener listener : listeners) {
                listener.onRuntimeChanged(last, now);
            }
        }
    }
}
