/*
 * Detects an active VPN for the given Activity and records it under "reason" in the JSONObject
 * shared with the caller. Connectivity data is checked first, with the query chosen by API level,
 * and then the device's network interfaces are scanned by name. The first hit writes the message
 * and returns at once; with no hit, or on any exception, the object comes back unchanged.
 */
package com.jalnolin.shield.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONObject;

public class NetworkChecker {

    public final Activity activity;
    public JSONObject result = new JSONObject();

    /**
     * Keeps the caller's object, so the reason written below is visible to whoever holds it.
     */
    public NetworkChecker(JSONObject result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    public final JSONObject isEnabled() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 23 only the active network's transports are checked; API 21 and 22 walk
            // every network, and older releases fall back to the VPN-type NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        this.result.put("reason", "Please disable the VPN connection");
                        return result;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        this.result.put("reason", "Please disable the VPN connection");
                        return result;
                    }
                }
            } else {
                NetworkInfo vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (vpnInfo != null && vpnInfo.isConnectedOrConnecting()) {
                    this.result.put("reason", "Please disable the VPN connection");
                    return result;
                }
            }

            try {
                // Runs even when the connectivity checks find nothing. Collections.list copies the
                // interface Enumeration into a list, and interfaces that are down are skipped.
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!networkInterface.isUp()) {
                        continue;
                    }
                    String interfaceName = networkInterface.getName();
                    // The match is a substring test anywhere in the name, so names such as "tun0"
                    // or "ppp0" are caught.
                    if (interfaceName != null && (
                            interfaceName.contains("tun")  // Linux-based thường có tên bắt đầu bằng "tun"
                                    || interfaceName.contains("ppp") // "ppp" (Point-to-Point Protocol)
                                    || interfaceName.contains("pptp") // "pptp" (Point-to-Point Tunneling Protocol)
                    )) {
                        this.result.put("reason", "Please disable the VPN connection");
                        return result;
                    }
                }
            } catch (SocketException e) {
                // A failure while listing interfaces only prints the stack trace; the method still
                // returns the object normally.
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
        return result;
    }
}
