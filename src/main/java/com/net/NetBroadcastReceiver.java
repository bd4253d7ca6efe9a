/*
 * Holds only the callback interface for reporting a changed network type.
 */
package com.net;

public class NetBroadcastReceiver {

    /** Told the network type (NetUtil's states) when the network changes. */
    public interface NetEvent {
        void onNetChange(int netMobile);
    }
}
