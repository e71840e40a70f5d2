package com.jalnolin.shield;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import unnamed.ShieldActivityCallbacks;

public class ShieldApplication extends Application {
    public static Activity currentActivity;
    public static boolean onloading;
    public static boolean connected;
    public static boolean wifiError;
    public static String ssid;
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

    public static void setConnected(boolean connected1) {
        ShieldApplication.connected = connected1;
    }

    public static void setOnloading(boolean onloading1) {
        ShieldApplication.onloading = onloading1;
    }

    public static void setSsid(String ssid1) {
        ShieldApplication.ssid = ssid1;
    }

    public static void setWarnRequired(boolean warnRequired1) {
        ShieldApplication.warnRequired = warnRequired1;
    }

    public static void setWifiError(boolean wifiError1) {
        ShieldApplication.wifiError = wifiError1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ShieldActivityCallbacks());
        registerReceiver(new SettingsWifiReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
