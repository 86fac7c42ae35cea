package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the session manager its server provider: the last server that worked first, then
 * ServerSwitcher's candidates, handed out a few at a time.
 */
public final class SpProviderFactory {
    private static final ServerProvider PROVIDER = new ServerProvider();

    private SpProviderFactory() {
    }

    public static PacketQueue getInstance() {
        return PROVIDER;
    }

    private static final class ServerProvider implements PacketQueue {
        private static final String PREF_NAME = "kwai_link_server";
        private static final String KEY_RECENT = "recent_server";
        /** Servers connected at once when a round starts. */
        private static final int FIRST_BATCH = 2;

        private List<ServerProfile> round = new ArrayList<>();
        private int next;

        /**
         * Remembers the server that won a round, tried first next time.
         */
        @Override
        public synchronized boolean enqueue(ServerProfile server) {
            if (server == null) {
                return false;
            }
            RecentlyServerProfile recent = new RecentlyServerProfile();
            recent.setRecentServer(server);
            recent.setTimestamp(System.currentTimeMillis());
            prefs().edit().putString(KEY_RECENT, recent.toJsonString()).apply();
            return true;
        }

        /**
         * The next count (at least one) servers of the round after a failed one; null when the
         * round is used up.
         */
        @Override
        public synchronized ServerProfile[] getBatch(ServerProfile failed, int count) {
            if (next >= round.size()) {
                return null;
            }
            int end = Math.min(round.size(), next + Math.max(1, count));
            ServerProfile[] batch = round.subList(next, end).toArray(new ServerProfile[0]);
            next = end;
            return batch;
        }

        /**
         * Starts a new round and returns its first servers, null when none is known; clear also
         * forgets the last server that worked.
         */
        @Override
        public synchronized ServerProfile[] getAll(boolean clear) {
            if (clear) {
                prefs().edit().remove(KEY_RECENT).apply();
            }
            List<ServerProfile> candidates = new ArrayList<>();
            ServerProfile recent = new RecentlyServerProfile(prefs().getString(KEY_RECENT, "")).getRecentServer();
            if (recent != null && recent.getProtocol() != 0) {
                candidates.add(new ServerProfile(recent.getServerIp(), recent.getServerPort(), recent.getProtocol(),
                        ServerProfile.TYPE_RECENT));
            }
            for (ServerProfile sp : ServerSwitcher.getInstance().getCandidates()) {
                if (!contains(candidates, sp)) {
                    candidates.add(sp);
                }
            }
            round = candidates;
            next = Math.min(FIRST_BATCH, round.size());
            return next == 0 ? null : round.subList(0, next).toArray(new ServerProfile[0]);
        }

        private static boolean contains(List<ServerProfile> list, ServerProfile sp) {
            for (ServerProfile known : list) {
                if (TextUtils.equals(known.getServerIp(), sp.getServerIp()) && known.getServerPort() == sp.getServerPort()) {
                    return true;
                }
            }
            return false;
        }

        private static android.content.SharedPreferences prefs() {
            return AppConfig.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }
}
