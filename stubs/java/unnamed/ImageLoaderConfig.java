// Stand-in for the RxDownload-style download library's global configuration (not served):
// context, record cache on/off, download thread count, max simultaneous missions, default save path.
// Shaped so the Java call ImageLoaderConfig.Registry.register(ImageLoaderConfig.Builder.Companion
// .setContext(ctx).set...(...)) compiles unchanged.
package unnamed;

import android.content.Context;

public final class ImageLoaderConfig {
    private ImageLoaderConfig() {
    }

    public static final class Builder {
        Context context;
        boolean cacheEnabled;
        int threadCount = 3;
        int priority = 3;
        String cachePath;

        private Builder() {
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public static final class Companion {
            private Companion() {
            }

            public static Builder setContext(Context context) {
                Builder builder = new Builder();
                builder.context = context;
                return builder;
            }
        }
    }

    public static final class Registry {
        private static volatile Builder config;

        private Registry() {
        }

        public static void register(Builder builder) {
            config = builder;
        }

        /** Download thread count; 3 until a configuration is registered. */
        static int threadCount() {
            Builder c = config;
            return c != null && c.threadCount > 0 ? c.threadCount : 3;
        }
    }
}
