/*
 * Upload throttling levels, each holding a sleep time in milliseconds (0, 1000 or 2000) that
 * getSleepMillis returns.
 */
package com.kwai.chat.sdk.logreport.config;

/**
 * 上传控制 限流策略
 */
public enum UploadSpeedLimit {

    /**
     * 不限制
     */
    NO_LIMIT(0),

    /**
     * 正常限速
     */
    LIMIT_NORMAL_S(1000),

    /**
     * 限速较慢
     */
    LIMIT_SLOW_S(2000);

    int value;

    private UploadSpeedLimit(int value) {
        this.value = value;
    }

    public int getSleepMillis() {
        return value;
    }

    ;
}
