/*
 * Holds process-wide state as static fields shared by the checks and the Wi-Fi receiver, and
 * registers the lifecycle callbacks and that receiver when the application is created. The
 * receiver writes ssid and wifiError and reads currentActivity. DynamicCheck clears onloading and
 * reads warnRequired.
 */
package com.jalnolin.shield;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import unnamed.ShieldActivityCallbacks;

public class ShieldApplication extends Application {
    /**
     * Used by SettingsWifiReceiver as the host for its alert dialog.
     */
    public static Activity currentActivity;
    public static boolean onloading;
    public static boolean connected;
    public static boolean wifiError;
    public static String ssid;
    /**
     * Defaults to true, so warning-only failures offer a Proceed button unless this is switched
     * off.
     */
    public static boolean warnRequired = true;

    public static String getSsid() {
        return ssid;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isOnloading() {
        return onloading;
    }

    public static boolean isWarnRequired() {
        return warnRequired;
    }

    public static boolean isWifiError() {
        return wifiError;
    }

    public static void setConnected(boolean connected) {
        ShieldApplication.connected = connected;
    }

    public static void setOnloading(boolean onloading) {
        ShieldApplication.onloading = onloading;
    }

    public static void setSsid(String ssid) {
        ShieldApplication.ssid = ssid;
    }

    public static void setWarnRequired(boolean warnRequired) {
        ShieldApplication.warnRequired = warnRequired;
    }

    public static void setWifiError(boolean wifiError) {
        ShieldApplication.wifiError = wifiError;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ShieldActivityCallbacks());
        // Registered at runtime for CONNECTIVITY_ACTION, so the receiver hears network changes
        // only while the process is running.
        registerReceiver(new SettingsWifiReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
