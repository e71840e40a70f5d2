/*
 * As lifecycle callbacks, it points ShieldApplication.currentActivity at each activity as it
 * resumes, refreshes the USB flag from the battery broadcast at that moment, and clears the
 * pointer when that same activity is destroyed. Each creation registers this object as the
 * remote-access service's listener and asks that service to start. The service's findings come
 * back through onRemoteServiceEvent and are shown as a DynamicCheck warning on whichever activity
 * is current.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.jalnolin.RemoteServiceListener;
import com.jalnolin.shield.DynamicCheck;
import com.jalnolin.shield.RemoteAccessCheckService;
import com.jalnolin.shield.ShieldApplication;

/**
 * Keeps ShieldApplication.currentActivity and the USB state on the screen in front, starts the
 * virtual-display watcher and warns on its finding.
 */
public class ShieldActivityCallbacks implements Application.ActivityLifecycleCallbacks, RemoteServiceListener {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        RemoteAccessCheckService.remoteListener = this;
        activity.startService(new Intent(activity, RemoteAccessCheckService.class));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ShieldApplication.currentActivity = activity;
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent and leaves
        // nothing registered; if there is no such intent, the device counts as not connected.
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        ShieldApplication.setConnected(battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The pointer is cleared only if it is still this activity, so a screen that resumed later
        // keeps its pointer.
        if (ShieldApplication.currentActivity == activity) {
            ShieldApplication.currentActivity = null;
        }
    }

    @Override
    public void onRemoteServiceEvent(boolean detected, String message) {
        DynamicCheck check = new DynamicCheck();
        check.listener = () -> { };
        check.showWarningAlert(ShieldApplication.currentActivity, message);
    }
}
