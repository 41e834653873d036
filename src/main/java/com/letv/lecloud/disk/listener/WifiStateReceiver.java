/*
 * Receives Wi-Fi network state broadcasts, reads the NetworkInfo extra from the intent and checks
 * whether the reported state is DISCONNECTED; a broadcast without that extra is ignored.
 */
package com.letv.lecloud.disk.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
            }
        }
    }

}
