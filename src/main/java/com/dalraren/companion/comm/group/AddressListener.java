/*
 * Callback that receives a network address; InstanceDetector passes it the sender address of each
 * discovery request carrying its own license key.
 */
package com.dalraren.companion.comm.group;

import java.net.InetAddress;

public interface AddressListener {

    public void onAddress(InetAddress address);
}
