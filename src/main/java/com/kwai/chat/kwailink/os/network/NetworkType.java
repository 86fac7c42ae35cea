package com.kwai.chat.kwailink.os.network;

/**
 * Kind of the active network; value is the code sent in link monitor reports.
 */
public enum NetworkType {
    NONE(0),
    WIFI(1),
    MOBILE_2G(2),
    MOBILE_3G(3),
    ETHERNET(4),
    OTHERS(5);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
