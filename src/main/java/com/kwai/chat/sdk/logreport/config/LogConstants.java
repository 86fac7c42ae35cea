/*
 * Keys for logged statistic events; each LogEventKey constant carries a string equal to its own
 * name, which getKey returns.
 */
package com.kwai.chat.sdk.logreport.config;

public class LogConstants {

    /**
     *  统计事件key
     *
     */
    public static enum LogEventKey {

        IMSDK_DB_SQL_PERFORMANCE("IMSDK_DB_SQL_PERFORMANCE"),

        /**
         * 流量消耗统计
         */
        IMSDK_NETWORK_FLOWCOST("IMSDK_NETWORK_FLOWCOST"),

        /**
         * Message send 统计
         */
        IMSDK_TCPLINK_MESSAGESEND_SUCCESS("IMSDK_TCPLINK_MESSAGESEND_SUCCESS"),
        IMSDK_TCPLINK_MESSAGESEND_FAILED("IMSDK_TCPLINK_MESSAGESEND_FAILED"),;

        private String mKey;

        private LogEventKey(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Overridden to return the key, so concatenating a constant into a string yields the key.
         */
        @Override
        public String toString() {
            return mKey;
        }
    }
}
