/*
 * Obtains a visitor identity on application start unless a user id is already stored. The request
 * runs on the io scheduler. A successful reply is written to the preferences before the event is
 * dispatched; a refused or failed one leaves the store empty, so the next start tries again.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Gets a visitor identity once: user id, service token and ssecurity are stored, then the
 * registry's modules hear EVENT_LOGIN (SignalLoginPlugin logs in to the long link with them).
 */
public class VisitorLoginPlugin extends InitModule {
    public static final String SID = "kmovie.api";
    public static final String EVENT_LOGIN = "visitor_login";
    public static final String KEY_USER_ID = "sp_key_user_token_id";
    public static final String KEY_SERVICE_TOKEN = "sp_key_service_token";
    public static final String KEY_SSECURITY = "sp_key_ssecurity";

    @Override
    public void onApplicationCreate(Application application) {
        final PreferenceStore store = new PreferenceStore(application);
        // Any stored user id, even one from an earlier launch, skips the request.
        if (!TextUtils.isEmpty(store.getString(KEY_USER_ID, ""))) {
            return;
        }
        ApiClientFactory.getApiService().visitorLogin(SID)
                .subscribeOn(Schedulers.io())
                .subscribe(reply -> onLogin(store, reply),
                        throwable -> Logger.warn("VisitorLoginPlugin", "visitor login failed " + throwable));
    }

    private static void onLogin(PreferenceStore store, Map<String, String> reply) {
        String userId = reply.get("userId");
        // The token's key is the SID followed by "_st".
        String serviceToken = reply.get(SID + "_st");
        String ssecurity = reply.get("ssecurity");
        // All of result "1", user id, token and ssecurity are needed; a partial reply stores
        // nothing.
        if (!"1".equals(reply.get("result")) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serviceToken)
                || TextUtils.isEmpty(ssecurity)) {
            Logger.warn("VisitorLoginPlugin", "visitor login refused: " + reply.get("error_msg"));
            return;
        }
        store.saveString(KEY_USER_ID, userId);
        store.saveString(KEY_SERVICE_TOKEN, serviceToken);
        store.saveString(KEY_SSECURITY, ssecurity);
        // The event carries only the user id, so the token and ssecurity are stored first.
        VideoEditorApplication.getConfig().dispatchEvent(EVENT_LOGIN, userId, null);
    }
}
