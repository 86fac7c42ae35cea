package com.kwai.chat.kwailink.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.KwaiLinkClient;

/**
 * Receives, in the client's process, the link service's explicit broadcasts: what it could not
 * deliver through a bound callback.
 */
public class KwaiLinkNotifyClientBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KwaiLinkClient.onBroadcast(intent);
    }
}
