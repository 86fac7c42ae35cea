/*
 * A TcpMonitor listener that turns each reported request into a MonitorInfo, stores it in the
 * local table, and from time to time posts the stored records as JSON. Reports are accepted only
 * while a positive userId is set, and the work is posted as tasks to monitorThread. There,
 * saveAndMaybeUpload saves the record first, then uploads if at least the interval has passed
 * since the last successful upload. An upload reads up to 500 of the newest rows, posts them and
 * clears the table.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MonitorReporter implements TcpMonitor {
    /**
     * The media type for the POST body: JSON in UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private int appId;
    private String channel;
    private String imei;
    private long userId;
    private String appVersion;
    private String reportUrl;
    private OkHttpClient httpClient = new OkHttpClient();
    private MonitorThread monitorThread = new MonitorThread("link.monitor", false);
    private String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
    private String linkVersion = String.valueOf(AppConfig.getLinkVersion());
    private String phoneModel = Build.MODEL;
    /**
     * The elapsedRealtime of the last successful upload. It starts at 0, so the first saved record
     * triggers an upload once the device has been up for at least the interval.
     */
    private long lastUploadTime = 0;

    public MonitorReporter() {
    }

    @Override // unnamed.TcpMonitor
    public void setConnectionInfo(int appId, String channel, String imei, long userId, String appVersion, String reportUrl) {
        this.appId = appId;
        this.channel = channel;
        this.imei = imei;
        this.userId = userId;
        this.appVersion = appVersion;
        this.reportUrl = reportUrl;
    }

    @Override // unnamed.TcpMonitor
    public void reset() {
        // With userId cleared, enqueue drops all later reports until setConnectionInfo supplies a
        // positive userId.
        this.userId = 0L;
    }

    @Override // unnamed.TcpMonitor
    public void reportMonitorData(String clientIp, String serverIp, int serverPort, String cmd, int code, int cost, long seqId, int apnType, String apnName) {
        // 300000 ms is five minutes between uploads.
        enqueue(clientIp, serverIp, serverPort, cmd, code, cost, seqId, apnType, apnName, 300000);
    }

    @Override // unnamed.TcpMonitor
    public void flush() {
        // Posted to monitorThread so it runs in order with the saves already queued. It deletes
        // the stored records rather than sending them.
        this.monitorThread.post(new MonitorTask() {
            @Override // unnamed.MonitorTask
            public void run() {
                MonitorBiz.clearAll();
            }
        });
    }

    private void enqueue(final String clientIp, final String serverIp, final int serverPort, final String cmd, final int code, final int cost, final long seqId, final int apnType, final String apnName, final int intervalMs) {
        // only recorded while a user is set
        if (this.userId <= 0) {
            return;
        }
        // The userId check runs on the caller's thread, but buildInfo reads userId again when the
        // task runs. A reset in between therefore records userId 0.
        this.monitorThread.post(new MonitorTask() {
            @Override // unnamed.MonitorTask
            public void run() {
                MonitorInfo info = MonitorReporter.this.buildInfo(clientIp, serverIp, serverPort, cmd, code, cost, seqId, apnType, apnName);
                MonitorReporter.this.saveAndMaybeUpload(info, intervalMs);
            }
        });
    }

    /**
     * Fills a record from the current connection info plus the arguments and stamps it with the
     * wall-clock time in ms. The MonitorInfo constructor allocates the row id.
     */
    private MonitorInfo buildInfo(String clientIp, String serverIp, int serverPort, String cmd, int code, int cost, long seqId, int apnType, String apnName) {
        MonitorInfo info = new MonitorInfo();
        info.setUserId(this.userId);
        info.setAppVersion(this.appVersion);
        info.setSysVersion(this.systemVersion);
        info.setLinkVersion(this.linkVersion);
        info.setClientIp(clientIp);
        info.setServerIp(serverIp);
        info.setServerPort(serverPort);
        info.setCommand(cmd);
        info.setErrorCode(code);
        info.setCost(cost);
        info.setSeqId(seqId);
        info.setApnType(apnType);
        info.setApnName(apnName);
        info.setTimeStamp(System.currentTimeMillis());
        return info;
    }

    /**
     * Builds one object of device-level fields, with clientType always 2, plus a monitorInfos
     * array holding one object per record. A null list gives an empty array.
     */
    private String toJson(List<MonitorInfo> infoList) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("imei", this.imei);
        root.put("appId", this.appId);
        root.put("clientType", 2);
        root.put("channel", this.channel);
        root.put("phoneModel", this.phoneModel);
        JSONArray array = new JSONArray();
        if (infoList != null) {
            for (MonitorInfo info : infoList) {
                JSONObject json = new JSONObject();
                json.put("appVersion", info.getAppVersion());
                json.put("systemVersion", info.getSysVersion());
                json.put("uid", info.getUserId());
                json.put("kwaiLinkVersion", info.getLinkVersion());
                json.put("clientIp", info.getClientIp());
                json.put("serverIp", info.getServerIp());
                json.put("serverPort", info.getServerPort());
                json.put("cmd", info.getCommand());
                json.put("errorCode", info.getErrorCode());
                json.put("cost", info.getCost());
                json.put("seqId", info.getSeqId());
                json.put("apnType", info.getApnType());
                json.put("apnName", info.getApnName());
                json.put("clientTimestamp", info.getTimeStamp());
                array.put(json);
            }
        }
        root.put("monitorInfos", array);
        return root.toString();
    }

    private void saveAndMaybeUpload(MonitorInfo info, int intervalMs) {
        MonitorBiz.save(info);
        // For example, if the last upload was at 1,000,000 ms and now is 1,200,000 ms, the gap is
        // 200,000, which is below 300,000, so the record stays stored for a later upload.
        if (SystemClock.elapsedRealtime() - this.lastUploadTime < intervalMs) {
            return;
        }
        uploadPending();
    }

    private void uploadPending() {
        List<MonitorInfo> pending = MonitorBiz.queryRecent(500);
        try {
            String json = toJson(pending);
            if (upload(json)) {
                this.lastUploadTime = SystemClock.elapsedRealtime();
            }
            // The whole table is cleared once a non-empty batch has been sent, whether or not
            // upload reported success. lastUploadTime advances only on success, so after a failure
            // the next saved record triggers another attempt.
            if (pending != null && !pending.isEmpty()) {
                MonitorBiz.clearAll();
            }
        } catch (JSONException e) {
            // A batch that cannot be serialized is cleared as well.
            Logger.warn("LinkMonitor", e.toString());
            if (pending != null && !pending.isEmpty()) {
                MonitorBiz.clearAll();
            }
        } catch (Throwable e2) {
            // Any other error skips clearAll, so the rows stay stored.
            Logger.warn("LinkMonitor", e2.toString());
        }
    }

    private String getReportUrl() {
        // The local stand-in server (system property videoeditor.api.base) takes every report.
        String localBase = System.getProperty("videoeditor.api.base");
        if (localBase != null) {
            return localBase + "report/monitor";
        }
        // Without the system property, a non-empty reportUrl from setConnectionInfo is used before
        // the built-in default.
        if (!TextUtils.isEmpty(this.reportUrl)) {
            return this.reportUrl;
        }
        return "http://report.example/report/monitor";
    }

    /**
     * Sends a synchronous POST on the calling thread. It returns true only for an HTTP success
     * whose JSON body has code 1; every other outcome is logged or, for OutOfMemoryError, answered
     * with a garbage-collection request, and returns false.
     */
    private boolean upload(String json) {
        Request request = new Request.Builder().url(getReportUrl()).post(RequestBody.create(JSON_TYPE, json)).build();
        Call call = this.httpClient.newCall(request);
        boolean success = false;
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it; on failure, the else branch closes
                // the body explicitly.
                String result = response.body().string();
                if (new JSONObject(result).getInt("code") == 1) {
                    success = true;
                    Logger.info("LinkMonitor", "monitor ok");
                }
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            Logger.warn("LinkMonitor", e.toString());
        } catch (JSONException e2) {
            Logger.warn("LinkMonitor", e2.toString());
        } catch (OutOfMemoryError e3) {
            Runtime.getRuntime().gc();
        } catch (Throwable e4) {
            Logger.warn("LinkMonitor", e4.toString());
        }
        return success;
    }
}
