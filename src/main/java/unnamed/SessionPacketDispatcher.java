/*
 * Each delivery is kept as a Runnable in one list shared by all callers under this object's lock,
 * and the list is later run outside the lock in the order the entries were added. One packet can
 * add up to two entries: an account handler first, then either the request's callback or the
 * forward to the client dispatcher. Nothing reaches a recipient until flush is called. Entries
 * that other threads add during a flush go out in that flush or the next one.
 */
package unnamed;

import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.session.Session;
import com.kwai.chat.kwailink.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes what one session received: a reply to its request's callback (an error code makes it a
 * failure), an account error (invalid token, relogin) to the session manager, and everything
 * unasked (pushes) to the client dispatcher. dispatch queues, flush delivers.
 */
public class SessionPacketDispatcher {
    /**
     * Guarded by this object's monitor; flush holds it only while copying and clearing the list.
     */
    private final List<Runnable> pending = new ArrayList<>();

    /**
     * Synchronized so that sessions on different threads add entries in one order; nothing is run
     * here, so no callback runs while the lock is held.
     */
    public synchronized void dispatch(final PacketData packet, final PacketSendTask task, Session session) {
        if (AppConfig.getOptions().isVerboseLog()) {
            Logger.debug("SessDispatcher", "session " + session.getSessionId() + " got " + packet.getCommand()
                    + ", seq=" + packet.getSeqNo() + ", bytes=" + (packet.getData() == null ? 0 : packet.getData().length));
        }
        // Read once, so each queued Runnable and the success test see the same code.
        final int errorCode = packet.getErrorCode();
        // An invalid token or a relogin queues the session manager call ahead of any callback for
        // the same packet; the packet still goes on to the branches below.
        if (errorCode == ErrorCodes.INVALID_SERVICE_TOKEN) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    SessionManager.getInstance().onInvalidSt();
                }
            });
        } else if (errorCode == ErrorCodes.RELOGIN) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    SessionManager.getInstance().onRelogin(errorCode, packet.getErrorMsg());
                }
            });
        }
        // A reply to a known request goes only to its callback, even if it is also flagged as a
        // push; a request with no callback gets nothing queued for the reply.
        if (task != null) {
            final PacketSendListener callback = task.getCallback();
            if (callback != null) {
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        // Success is judged only by ErrorCodes.isSuccess on the packet's code; any
                        // other code sends the packet to onPacketFailed with that code.
                        if (ErrorCodes.isSuccess(errorCode)) {
                            callback.onPacketSent(packet);
                        } else {
                            callback.onPacketFailed(errorCode, packet);
                        }
                    }
                });
            }
        } else if (packet.isPushPacket()) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    PacketDispatcher.getInstance().dispatchPacket(packet);
                }
            });
        } else {
            // Nothing else is queued for such a packet apart from an account handler added above.
            Logger.warn("SessDispatcher", "reply without request dropped, cmd=" + packet.getCommand() + ", seq=" + packet.getSeqNo());
        }
    }

    /**
     * Runs the queued deliveries in arrival order; a throwing callback does not stop the rest.
     */
    public void flush() {
        List<Runnable> batch;
        // Copying and clearing under the lock, then running the copy outside it, lets other
        // threads keep dispatching while callbacks run, and lets a callback call dispatch without
        // changing the list being walked; its entries wait for the next flush.
        synchronized (this) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : batch) {
            // Only RuntimeException is caught here; an Error still leaves flush, and the rest of
            // the batch, already removed from pending, does not run.
            try {
                runnable.run();
            } catch (RuntimeException e) {
                Logger.error("SessDispatcher", "delivery failed", e);
            }
        }
    }
}
