/*
 * Static facade that sends analytics events to two sinks: an AnalyticsSession and the Kanas
 * task-event collector. init must run first, because sdk stays null until then, and the session
 * and report methods call it directly. Most report methods send to both sinks, turning parameter
 * maps into JSON for Kanas. sendTaskEvent and reportStatusEvent go only to Kanas.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Task;
import com.kwai.kanas.location.Location;
import com.kwai.videoeditor.VideoEditorApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KanasReporter {
    /**
     * Null until initService runs; every session and report call besides the Kanas-only ones
     * depends on it.
     */
    private static AnalyticsSession sdk;

    public static void init(Application context, KanasAgent kanasAgent) {
        // The session sink is created before Kanas is started.
        initService(context);
        startKanas(context, kanasAgent);
    }

    private static void initService(Application context) {
        sdk = new AnalyticsSession();
        sdk.init(context);
    }

    private static void startKanas(Application context, KanasAgent kanasAgent) {
        // Without an agent, a default one is used: empty user id, session id and token, an empty
        // Location, and a null A/B test config.
        if (null == kanasAgent) {
            kanasAgent = new KanasAgent() {

                @Override
                public String userId() {
                    return "";
                }

                @Override
                public String sid() {
                    return "";
                }

                @Override
                public Location location() {
                    return new Location();
                }

                @Override
                public Map<String, String> abTestConfig() {
                    return null;
                }

                @Override
                public String token() {
                    return "";
                }
            };
        }
        // Kanas is configured with two hosts, the flavor's product name, the channel and the
        // device id, with debug mode off.
        KanasConfig config = KanasConfig.builder(context)
                .hosts(Arrays.asList("ulog-sdk.example", "ulog-sdk-backup.example"))
                .productName(FlavorConfig.INSTANCE.getProductName())
                .platform(1)
                .channel(ChannelUtils.getChannel())
                .deviceId(AppUtils.getDeviceId())
                .debugMode(false)
                .agent(kanasAgent)
                .build();

        Kanas.get().startWithConfig(context, config);
    }

    public static void resumeSession(Context context) {
        sdk.resume(context);
    }

    public static void pauseSession(Context context) {
        sdk.pause(context);
    }

    public static void reportEvent(String eid) {
        sdk.onEvent(VideoEditorApplication.getInstance(), eid);
        // Sends an empty details string to Kanas because there are no parameters.
        sendTaskEvent(eid, "");
    }

    public static void reportEventWithLabel(String eid, String label) {
        sdk.onEvent(VideoEditorApplication.getInstance(), eid, label);
        Map<String, String> map = new HashMap<>();
        // Kanas receives the label as a one-entry map under the key "_label".
        map.put("_label", label);
        sendEvent(eid, map);
    }

    public static void reportEventWithParams(String eid, Map<String, String> params) {
        sdk.onEvent(VideoEditorApplication.getInstance(), eid, params);
        sendEvent(eid, params);
    }

    public static void reportEventWithDuration(String eid, Map<String, String> params, int duration) {
        sdk.onEvent(VideoEditorApplication.getInstance(), eid, params, duration);

        // Copies the parameters so the caller's map is not changed, then adds the duration under
        // "_du". For example, duration 15 becomes "_du" = "15".
        HashMap<String, String> finalParams = new HashMap<>();
        if (params != null) {
            finalParams.putAll(params);
        }
        finalParams.put("_du", String.valueOf(duration));
        sendEvent(eid, finalParams);
    }

    private static void sendEvent(String eid, Map<String, String> params) {
        // Parameters are sent as Gson JSON, for example {"a":"1"}; a null map becomes an empty
        // string.
        sendTaskEvent(eid, params == null ? "" : new Gson().toJson(params));
    }

    public static void setCurrentPage(String page) {
        Kanas.get().setCurrentPage(page);
    }

    public static void sendTaskEvent(String eid, String content) {
        Task task = Task.builder().type(1).operationType(1).action(eid).details(content).build();
        Kanas.get().addTaskEvent(task);
        // Every task event sent through here is also logged, and the content is left out when it
        // is empty.
        Logger.info("Reporter", "report: eventID = " + eid + (TextUtils.isEmpty(content) ? "" : " ; content = " + content));
    }

    /**
     * Send task event with a status and session id to the task event collector.
     */
    public static void reportStatusEvent(int status, String eventType, String eventDetails, String sessionId) {
        // Unlike sendTaskEvent, this adds a status and session id, and it writes no log line.
        Task task = Task.builder()
                .type(1)
                .operationType(1)
                .status(status)
                .sessionId(sessionId)
                .action(eventType)
                .details(eventDetails)
                .build();
        Kanas.get().addTaskEvent(task);
    }
}
