/*
 * Listens for connectivity-change broadcasts and passes each one to the subclass through
 * onConnectivityChanged. register subscribes this receiver to CONNECTIVITY_ACTION on the context
 * held by AppConfig. The first broadcast received also registers a phone-state listener. On every
 * signal-strength change, that listener turns the reading into a level from 0 to 4, or -1 for a
 * null reading, and stores it in signalLevel. GSM readings map ASU to a level. Other readings
 * compute separate CDMA and EVDO levels, each the lower of two sub-levels, then choose between
 * those two.
 */
package com.kwai.chat.kwailink.os.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import unnamed.AppConfig;
import unnamed.ReceiverUtils;

public abstract class NetworkObserver extends BroadcastReceiver {

    /**
     * Written from the telephony callback thread, hence volatile; -1 until the first reading
     * arrives.
     */
    private volatile int signalLevel = -1;

    private PhoneStateListener phoneStateListener;

    private final boolean phoneListenerSupported;

    public NetworkObserver()
    {
        // SignalStrength and onSignalStrengthsChanged exist from API level 7, so older devices
        // skip the phone listener entirely.
        phoneListenerSupported = (Build.VERSION.SDK_INT >= 7);
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            // Any registration failure is swallowed, in which case onReceive is never called.
            ReceiverUtils.register(AppConfig.getContext(), this, filter);
        }
        catch (Exception err) {
        }
    }

    public abstract void onConnectivityChanged();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The listener is registered lazily on the first broadcast; the check is repeated under
        // the lock so a caller that waited does not register a second one.
        if (phoneListenerSupported && phoneStateListener == null) {
            synchronized (NetworkObserver.this) {
                if (phoneStateListener == null) {
                    registerPhoneStateListener();
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onConnectivityChanged();
        }
    }

    @SuppressLint("InlinedApi")
    private void registerPhoneStateListener() {
        if (!phoneListenerSupported) {
            return;
        }
        
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                signalLevel = getSignalLevel(signalStrength);
                super.onSignalStrengthsChanged(signalStrength);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) AppConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        else {
            // Without a TelephonyManager the field is reset to null, so the next broadcast tries
            // to register again.
            phoneStateListener = null;
        }
    }

    private int getSignalLevel(SignalStrength signalStrength) {
        if (signalStrength == null) {
            return -1;
        }

        int level;
        if (signalStrength.isGsm()) {
            level = getGsmLevel(signalStrength);
        }
        else { 
            int cdmaDbm = getCdmaLevel(signalStrength);
            int evdoDbm = getEvdoLevel(signalStrength);
            // Picks the lower non-zero level and falls back to the other when one is 0: CDMA 2 and
            // EVDO 3 gives 2, CDMA 3 and EVDO 2 gives 2, CDMA 0 and EVDO 3 gives 3.
            if (evdoDbm == 0 || (cdmaDbm != 0 && evdoDbm > cdmaDbm)) {
                level = cdmaDbm;
            }
            else {
                level = evdoDbm;
            }
        }
        return level;
    }

    private int getGsmLevel(SignalStrength signalStrength) {
        int level;
        int asu = signalStrength.getGsmSignalStrength();

        // ASU 99 is the platform's "unknown" value and is treated like a very weak signal; for
        // example ASU 10 falls through to the ">= 8" branch and gives 3.
        if (asu <= 2 || asu == 99) {
            level = 0;
        }
        else if (asu >= 12) {
            level = 4;
        }
        else if (asu >= 8) {
            level = 3;
        }
        else if (asu >= 5) {
            level = 2;
        }
        else {
            level = 1;
        }
        return level;
    }

    private int getCdmaLevel(SignalStrength signalStrength) {

        final int cdmaDbm = signalStrength.getCdmaDbm();
        final int cdmaEcio = signalStrength.getCdmaEcio();

        int levelDbm, levelEcio;

        if (cdmaDbm >= -75) {
            levelDbm = 4;
        }
        else if (cdmaDbm >= -85) {
            levelDbm = 3;
        }
        else if (cdmaDbm >= -95) {
            levelDbm = 2;
        }
        else if (cdmaDbm >= -100) {
            levelDbm = 1;
        }
        else {
            levelDbm = 0;
        }

        if (cdmaEcio >= -90) {
            levelEcio = 4;
        }
        else if (cdmaEcio >= -110) {
            levelEcio = 3;
        }
        else if (cdmaEcio >= -130) {
            levelEcio = 2;
        }
        else if (cdmaEcio >= -150) {
            levelEcio = 1;
        }
        else {
            levelEcio = 0;
        }

        // Returns the smaller of the two levels, e.g. dBm -80 (3) with Ec/Io -120 (2) gives 2.
        return (levelDbm >= levelEcio) ? levelEcio : levelDbm;
    }

    private int getEvdoLevel(SignalStrength signalStrength) {

        final int evdoDbm = signalStrength.getEvdoDbm();
        final int evdoSnr = signalStrength.getEvdoSnr();

        int levelEvdoDbm;
        int levelEvdoSnr;

        if (evdoDbm >= -65) {
            levelEvdoDbm = 4;
        }
        else if (evdoDbm >= -75) {
            levelEvdoDbm = 3;
        }
        else if (evdoDbm >= -90) {
            levelEvdoDbm = 2;
        }
        else if (evdoDbm >= -105) {
            levelEvdoDbm = 1;
        }
        else {
            levelEvdoDbm = 0;
        }

        if (evdoSnr >= 7) {
            levelEvdoSnr = 4;
        }
        else if (evdoSnr >= 5) {
            levelEvdoSnr = 3;
        }
        else if (evdoSnr >= 3) {
            levelEvdoSnr = 2;
        }
        else if (evdoSnr >= 1) { 
            levelEvdoSnr = 1;
        }
        else {
            levelEvdoSnr = 0;
        }

        // Again the smaller of the two levels, e.g. dBm -70 (3) with SNR 8 (4) gives 3.
        return (levelEvdoDbm >= levelEvdoSnr) ? levelEvdoSnr : levelEvdoDbm;
    }
    
}
