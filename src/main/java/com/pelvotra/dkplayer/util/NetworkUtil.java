/*
 * A thread that, once started, checks whether any network interface is up and not loopback, and
 * only logs the answer.
 */
package com.pelvotra.dkplayer.util;

import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil extends Thread {

    @Override
    public void run() {
        boolean connected = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The |= keeps the flag true once any interface qualifies, whatever the interfaces
                // after it report.
                connected |= ni.isUp() && !ni.isLoopback();
            }
        } catch (SocketException e) {
            Log.d("NetworkUtil", e.getMessage());
        }
        Log.d("NetworkUtil", "network available: " + connected);
    }
}
