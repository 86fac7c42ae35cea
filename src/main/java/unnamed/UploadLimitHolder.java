package unnamed;

import com.kwai.logger.upload.UploadSpeedLimit;

/**
 * 上传限速配置的持有类
 */
public class UploadLimitHolder {
    private UploadSpeedLimit limit;

    public UploadSpeedLimit getLimit() {
        return this.limit;
    }
}
