/*
 * Android broadcast receiver whose onReceive is empty, so any intent delivered to it has no
 * effect.
 */
package com.letv.lecloud.disk.upgrade.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetChangeReceiver extends BroadcastReceiver
{
    private Context context;
    
    public NetChangeReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }

}
