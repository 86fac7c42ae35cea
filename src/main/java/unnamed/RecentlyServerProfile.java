/*
 * Keeps the most recently used server profile with a timestamp and round-trips both through JSON
 * under the keys recentlyServer and ts. The server profile is stored as its own JSON string nested
 * inside that object. A missing server is written as an empty string and read back as null.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyServerProfile extends Timestamped {
    private ServerProfile recentServer = null;

    public RecentlyServerProfile() {
    }

    public RecentlyServerProfile(String json) {
        parseJson(json);
    }

    public void setRecentServer(ServerProfile server) {
        recentServer = server;
    }

    public ServerProfile getRecentServer() {
        return recentServer;
    }

    @Override
    public String toString() {
        return "[recentlyTcpServerProfile = " + recentServer +
            ",timeStamp = " + getTimestamp() +
            "]";
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Returns false for empty input or malformed JSON without changing either field; a missing ts
     * reads as 0.
     */
    public boolean parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String tmpStr = jsonObj.optString("recentlyServer", "");
            if (!TextUtils.isEmpty(tmpStr)) {
                recentServer = new ServerProfile(tmpStr);
            } else {
                recentServer = null;
            }
            setTimestamp(jsonObj.optLong("ts"));
            return true;
        } catch (JSONException e) {
            Logger.info("", e);
            return false;
        }
    }

    /**
     * A JSONException is only logged, so a partly filled object may be returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("recentlyServer", recentServer != null ? recentServer.toJsonString() : "");
            jsonObj.put("ts", getTimestamp());
        } catch (JSONException e) {
            Logger.info("", e);
        }
        return jsonObj;
    }
}
