/*
 * Watches connectivity broadcasts and warns when the device is on a Wi-Fi network whose scan entry
 * lacks WPA2 or SAE. A mobile connection clears the stored SSID and error flag in
 * ShieldApplication. A Wi-Fi connection looks up the connected SSID among the latest scan results
 * and checks its capability string. The alert runs on the current activity's UI thread, and the
 * alertDialog field keeps at most one open until OK clears it.
 */
package com.jalnolin.shield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class SettingsWifiReceiver extends BroadcastReceiver {
    public WifiManager wifiManager;
    public List<ScanResult> scanResults;
    /**
     * Non-null while the alert is showing; reset by the OK button so a later broadcast can show it
     * again.
     */
    public AlertDialog alertDialog;

    public final void showAlertOnUiThread() {
        try {
            // With no current activity there is nowhere to show the dialog, so the warning is
            // dropped, though onReceive has already set the error flag.
            if (ShieldApplication.currentActivity != null) {
                ShieldApplication.currentActivity.runOnUiThread(this::showInsecureWifiAlert);
            }
        } catch (Exception e) {
        }
    }

    private void showInsecureWifiAlert() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(ShieldApplication.currentActivity)
                    .setTitle("Alert!")
                    .setMessage("You are using an Insecure Wi-Fi network. Secure Wi-Fi network is recommended !!")
                    .setPositiveButton("OK", this::onAlertDismissed)
                    .setCancelable(false)
                    .show();
        }
    }

    private void onAlertDismissed(DialogInterface dialog, int which) {
        alertDialog = null;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a link that is still being set up.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (isConnected) {
                // Network types other than mobile and Wi-Fi leave the stored state unchanged.
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        ShieldApplication.setSsid("");
                        ShieldApplication.setWifiError(false);
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        if (wifiManager == null) {
                            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        }

                        // Without the location permission the receiver returns here and the stored
                        // Wi-Fi state is not updated.
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        scanResults = wifiManager.getScanResults();
                        WifiInfo wifiinfo = wifiManager.getConnectionInfo();

                        if (scanResults != null && scanResults.size() > 0) {
                            for (ScanResult scanResult : scanResults) {
                                // getSSID wraps a named network in double quotes, which scan
                                // result SSIDs lack, so they are stripped before comparing.
                                String connectedSsid = wifiinfo.getSSID().replace("\"", "");
                                if (connectedSsid.equals(scanResult.SSID)) {
                                    String capabilities = scanResult.capabilities;
                                    if (capabilities.contains("WPA2") || capabilities.contains("SAE")) {
                                        ShieldApplication.setSsid("");
                                        ShieldApplication.setWifiError(false);
                                    } else {
                                        // A repeat broadcast for the same SSID while the error
                                        // flag is set does nothing, but moving to a different
                                        // insecure SSID, or clearing the flag first, warns again.
                                        if (!ShieldApplication.isWifiError() || !connectedSsid.equalsIgnoreCase(ShieldApplication.getSsid())) {
                                            ShieldApplication.setSsid(connectedSsid);
                                            ShieldApplication.setWifiError(true);
                                            showAlertOnUiThread();
                                        }
                                    }
                                    // Only the first scan entry matching the SSID is examined.
                                    return;
                                }
                            }
                        }
                        // If the connected SSID is not among the scan results, the stored state is
                        // left as it was.
                        break;
                }
            }
        } catch (Exception e) {
        }
    }
}
