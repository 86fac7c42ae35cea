package unnamed;

import android.app.Application;

import com.kwai.chat.sdk.signal.IMClientAppInfo;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.videoeditor.VideoEditorApplication;

import java.io.File;

/**
 * Sets up the long-link client (main process) and the link configuration of the link service
 * (":messagesdk"); both processes need the same app info.
 */
public class SignalPlugin extends InitModule {
    private static final int LINK_APP_ID = 1;

    @Override
    public void onApplicationCreate(Application application) {
        IMClientAppInfo appInfo = new IMClientAppInfo();
        appInfo.setAppId(LINK_APP_ID);
        appInfo.setAppName(application.getString(com.kwai.chat.messagesdk.sdk.R.string.app_name));
        appInfo.setAppVersionName(AppUtils.getVersionName());
        appInfo.setAppReleaseChannel(ChannelUtils.getChannel());
        appInfo.setAppPackageName(application.getPackageName());
        appInfo.setDeviceId(AppUtils.getDeviceId());
        appInfo.setLinkLogFileDir(new File(VideoEditorApplication.logDir, "link").getPath());
        KwaiSignalManager.getInstance().init(application, appInfo, ApiClientFactory.isTestEnvironment());
    }
}
