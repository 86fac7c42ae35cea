/*
 * Builds the list of startup modules for the current process and forwards each lifecycle call to
 * them in list order. The main process gets the full list. Other processes are matched by name
 * suffix and get the few modules listed for them, and an unknown or unnamed process gets none.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {
    private final List<InitModule> modules = new ArrayList<>();

    public ModuleRegistry() {
        String processName = SystemInfo.getCurrentProcessName(VideoEditorApplication.getInstance());

        // Order matters: the dispatch methods walk this list front to back, so StorageInitModule's
        // hooks run before those of every module added after it.
        if (AppUtils.isMainProcess()) {
            modules.add(new InitPlugin());
            modules.add(new StorageInitModule());
            modules.add(new ChatPlugin());
            modules.add(new FeedbackPlugin());
            modules.add(new KanasPlugin());
            modules.add(new CrashReportPlugin());
            modules.add(new SdkInitModule());
            modules.add(new PushInitModule());
            modules.add(new AnalyticsInitModule());
            if (FlavorConfig.INSTANCE.isCampaignEnabled()) {
                modules.add(new CampaignsInitModule());
            }
            modules.add(new VisitorLoginPlugin());
            modules.add(new SignalLoginPlugin());
            modules.add(new WesterosInitializer());
            modules.add(new SignalPlugin());
            modules.add(new IpLocationPlugin());
        } else if (!TextUtils.isEmpty(processName)) {
            if (processName.endsWith(":pushservice")) {
                modules.add(new PushInitModule());

            } else if (processName.endsWith(":benchmark")) {
                modules.add(new SdkInitModule());
                modules.add(new KanasPlugin());

            } else if (processName.endsWith(":messagesdk")) {
                modules.add(new SignalPlugin());

            }
        }
    }

    /**
     * Each dispatch calls every module in order with no catch, so an exception from one module
     * stops the rest.
     */
    public void dispatchAttachContext(Context context) {
        for (InitModule module : modules) {
            module.onAttachContext(context);
        }
    }

    public void dispatchApplicationCreate(Application application) {
        for (InitModule module : modules) {
            module.onApplicationCreate(application);
        }
    }

    public void dispatchEvent(String event, String subType, String data) {
        for (InitModule module : modules) {
            module.onEvent(event, subType, data);
        }
    }
}
