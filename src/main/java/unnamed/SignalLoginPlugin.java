package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.chat.sdk.signal.ClientUserInfo;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.videoeditor.VideoEditorApplication;

/**
 * Logs in to the long link with the stored visitor identity, at start and whenever
 * VisitorLoginPlugin gets a new one.
 */
public class SignalLoginPlugin extends InitModule {
    @Override
    public void onApplicationCreate(final Application application) {
        // Posted so the login runs after SignalPlugin (later in the list) has set up the client.
        new Handler(Looper.getMainLooper()).post(() -> login(application));
    }

    @Override
    public void onEvent(String event, String subType, String data) {
        if (VisitorLoginPlugin.EVENT_LOGIN.equals(event)) {
            // Heard on the login reply's thread, maybe before SignalPlugin has set up the client;
            // the login itself belongs on the main thread (KwaiSignalManager.login is @UiThread).
            new Handler(Looper.getMainLooper()).post(() -> login(VideoEditorApplication.getInstance()));
        }
    }

    private static void login(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        String userId = store.getString(VisitorLoginPlugin.KEY_USER_ID, "");
        String serviceToken = store.getString(VisitorLoginPlugin.KEY_SERVICE_TOKEN, "");
        String ssecurity = store.getString(VisitorLoginPlugin.KEY_SSECURITY, "");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(ssecurity)) {
            return;
        }
        // The start's login and the visitor-login event can both find the same identity stored.
        ClientUserInfo current = KwaiSignalManager.getInstance().getClientUserInfo();
        if (current.isLogin() && userId.equals(current.getUserId())) {
            return;
        }
        // The log manager only accepts upload notices addressed to this user.
        LogManager.setUserId(userId);
        KwaiSignalManager.getInstance().login(userId, serviceToken, ssecurity, false, null);
    }
}
