package unnamed;

import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload speed limits by device id; a later task for the same device replaces the earlier one.
 */
public class UploadSpeedManager {
    private static final UploadSpeedManager INSTANCE = new UploadSpeedManager();
    private final Map<String, UploadSpeedLimit> limits = new ConcurrentHashMap<>();

    public static UploadSpeedManager getInstance() {
        return INSTANCE;
    }

    public void addTask(UploadSpeedTask task) {
        limits.put(task.getDeviceId(), task.getLimit());
    }
}
