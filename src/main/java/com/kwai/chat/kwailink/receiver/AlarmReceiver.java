package com.kwai.chat.kwailink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmClockService;

/**
 * Receives the link's alarm broadcasts (the heartbeat) in the link process.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmClockService.onAlarm(intent.getAction());
    }
}
