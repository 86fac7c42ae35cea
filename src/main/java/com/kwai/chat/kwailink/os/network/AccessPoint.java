package com.kwai.chat.kwailink.os.network;

import java.util.Locale;

/**
 * Kind of mobile access point, told apart by its APN name: WAP gateways ("cmwap", "3gwap", ...)
 * or direct internet ones.
 */
public enum AccessPoint {
    NONE,
    NET,
    WAP;

    public static AccessPoint fromApn(String apnName) {
        if (apnName == null || apnName.isEmpty()) {
            return NONE;
        }
        return apnName.toLowerCase(Locale.US).contains("wap") ? WAP : NET;
    }
}
