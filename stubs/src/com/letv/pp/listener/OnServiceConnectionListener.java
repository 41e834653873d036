// Stand-in for the vendor's local streaming SDK (com.letv.pp), which cannot be had: the listener
// told when its local service is connected or disconnected.
package com.letv.pp.listener;

public interface OnServiceConnectionListener {

    public void onServiceConnected();

    public void onServiceDisconnected();
}
