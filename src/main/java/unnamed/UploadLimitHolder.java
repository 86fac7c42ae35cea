/*
 * FileUploader reads this limit's sleep time to pause between upload chunks.
 */
package unnamed;

import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;

/**
 * 上传限速配置的持有类
 */
public class UploadLimitHolder {
    private UploadSpeedLimit limit;

    public UploadSpeedLimit getLimit() {
        return this.limit;
    }
}
