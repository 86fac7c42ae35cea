/*
 * Pairs a device id with the upload speed limit that UploadSpeedManager stores under that id,
 * replacing any earlier limit for it.
 */
package unnamed;

import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;

/**
 * The upload speed limit for one device's log uploads.
 */
public class UploadSpeedTask {
    private final String deviceId;
    private final UploadSpeedLimit limit;

    public UploadSpeedTask(String deviceId, UploadSpeedLimit limit) {
        this.deviceId = deviceId;
        this.limit = limit;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UploadSpeedLimit getLimit() {
        return limit;
    }
}
