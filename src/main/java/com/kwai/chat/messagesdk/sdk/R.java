package com.kwai.chat.messagesdk.sdk;

public final class R {
    public static final class string {
        /**
         * App name of SDK.
         */
        public static final int app_name = 0x7f0e0048;
    }
}
