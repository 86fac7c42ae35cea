// Stand-in for the second analytics SDK (not available): keeps the events it is given in memory,
// grouped by session, readable with getEvents(); nothing is sent anywhere.
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsSession {
  /** A pause longer than this ends the session; the next resume starts a new one. */
  public static final long SESSION_CONTINUE_MS = 30_000L;
  private static final String TAG = "AnalyticsSession";

  private Context appContext;
  private String sessionId;
  private long pausedAt = -1L;
  private String currentPage;
  private final List<Event> events = new ArrayList<>();

  /** One recorded event. params is a copy (empty when none); duration is -1 when not given. */
  public static final class Event {
    public final String sessionId;
    public final String page;
    public final String eventId;
    public final String label;
    public final Map<String, String> params;
    public final int duration;
    public final long timestamp;

    Event(String sessionId, String page, String eventId, String label, Map<String, String> params,
        int duration) {
      this.sessionId = sessionId;
      this.page = page;
      this.eventId = eventId;
      this.label = label;
      this.params = params == null ? Collections.<String, String>emptyMap()
          : Collections.unmodifiableMap(new HashMap<>(params));
      this.duration = duration;
      this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
      return eventId + (label != null ? "[" + label + "]" : "") + params
          + (duration >= 0 ? " " + duration + "ms" : "") + " @" + page + " s=" + sessionId;
    }
  }

  public void init(Application application) {
    appContext = application.getApplicationContext() != null ? application.getApplicationContext() : application;
  }

  /** Called from each activity's onResume; starts a session when none is running. */
  public synchronized void resume(Context context) {
    long now = SystemClock.elapsedRealtime();
    if (sessionId == null || (pausedAt >= 0 && now - pausedAt > SESSION_CONTINUE_MS)) {
      sessionId = UUID.randomUUID().toString();
    }
    pausedAt = -1L;
    currentPage = context.getClass().getName();
  }

  public synchronized void pause(Context context) {
    pausedAt = SystemClock.elapsedRealtime();
  }

  public void onEvent(Context context, String eventId) {
    record(context, eventId, null, null, -1);
  }

  public void onEvent(Context context, String eventId, String label) {
    record(context, eventId, label, null, -1);
  }

  public void onEvent(Context context, String eventId, Map<String, String> params) {
    record(context, eventId, null, params, -1);
  }

  public void onEvent(Context context, String eventId, Map<String, String> params, int duration) {
    record(context, eventId, null, params, duration);
  }

  /** Every event recorded so far, oldest first (a copy). */
  public synchronized List<Event> getEvents() {
    return Collections.unmodifiableList(new ArrayList<>(events));
  }

  /** The events of one session, oldest first. */
  public synchronized List<Event> getEvents(String sessionId) {
    List<Event> out = new ArrayList<>();
    for (Event e : events) {
      if (e.sessionId.equals(sessionId)) {
        out.add(e);
      }
    }
    return out;
  }

  public synchronized String getSessionId() {
    return sessionId;
  }

  private synchronized void record(Context context, String eventId, String label,
      Map<String, String> params, int duration) {
    if (eventId == null || eventId.isEmpty()) {
      Log.w(TAG, "event without id dropped");
      return;
    }
    if (appContext == null) {
      Log.w(TAG, "onEvent before init: " + eventId);
    }
    if (sessionId == null) {
      sessionId = UUID.randomUUID().toString();
    }
    String page = currentPage != null ? currentPage
        : context != null ? context.getClass().getName() : null;
    events.add(new Event(sessionId, page, eventId, label, params, duration));
  }
}
