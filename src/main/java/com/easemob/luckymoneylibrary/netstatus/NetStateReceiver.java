/*
 * Tracks connectivity in static state and notifies registered listeners on each connectivity
 * broadcast. onReceive recomputes the connected flag and, when online, the network type, then
 * walks the listener list. addListener and removeListener edit that same static list, and
 * isConnected reads the flag set by the latest broadcast.
 */
package com.easemob.luckymoneylibrary.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateReceiver.class.getSimpleName();
    /**
     * Updated only while connected, so after a disconnect it keeps the last online type.
     */
    private static NetUtils.NetType lastNetType;
    /**
     * Stays false until the first matching broadcast arrives.
     */
    private static boolean connected = false;
    private static BroadcastReceiver receiver;
    private static ArrayList<NetStateListener> listeners = new ArrayList<>();

    public static void addListener(NetStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Duplicates are not filtered; a listener added twice is notified twice per broadcast.
        listeners.add(listener);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * When connected, each listener gets the last known type; otherwise it gets onNetDisconnected.
     * Null entries are skipped. A copy is walked, so a listener may remove itself in its callback.
     */
    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            ArrayList<NetStateListener> copy = new ArrayList<>(listeners);
            int size = copy.size();
            for (int i = 0; i < size; i++) {
                NetStateListener listener = copy.get(i);
                if (listener != null) {
                    if (isConnected()) {
                        listener.onNetTypeChanged(lastNetType);
                    } else {
                        listener.onNetDisconnected();
                    }
                }
            }
        }
    }

    public static void removeListener(NetStateListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver = this;
        // Both the system connectivity action and this library's own action string trigger the
        // update, compared case-insensitively.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
                || intent.getAction().equalsIgnoreCase("com.easemob.luckymoneylibrary.net.conn.CONNECTIVITY_CHANGE")) {
            if (!NetUtils.isNetworkAvailable(context)) {
                connected = false;
            } else {
                connected = true;
                lastNetType = NetUtils.getNetType(context);
            }

            notifyListeners();
        }
    }
}
