/*
 * Base class with empty network callbacks; subclasses override only the events they need.
 */
package com.easemob.luckymoneylibrary.netstatus;

public class NetStateListener {
    public void onNetDisconnected() {}

    public void onNetTypeChanged(NetUtils.NetType type) {}
}
