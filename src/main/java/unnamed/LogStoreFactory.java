/*
 * Creates a LogStore inside a "logger" subfolder of the given directory, with the given file
 * prefix and level mask. build returns the same store instance every time, so one builder yields
 * one store.
 */
package unnamed;

import java.io.File;

/**
 * 日志存储工厂类
 */
public final class LogStoreFactory {

    /**
     * 从config中构造，主要需要config中的文件目录及文件前缀
     */
    public static LogStoreFactory.Builder createBuilder(String fileDir, String filePrefix, int logLevelMask) {
        return new LogStoreFactory.Builder(new File(fileDir, "logger"), filePrefix).setLogLevel(logLevelMask);
    }

    public static class Builder {

        private LogStore store;

        private Builder(File dir, String filePrefix) {
            this.store = new LogStore(dir, filePrefix);
        }

        public Builder setLogLevel(int logLevel) {
            store.setLogLevel(logLevel);
            return this;
        }

        public LogStore build() {
            return store;
        }
    }
}
