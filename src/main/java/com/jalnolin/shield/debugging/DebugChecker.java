/*
 * Runs debuggability and install-source checks against the Activity given at construction and
 * records any failure in a JSONObject shared with the caller. Each check writes its message under
 * the single key "reason" and returns that same object, so a later failing check replaces an
 * earlier message. Every check swallows exceptions and then returns the object as it was.
 */
package com.jalnolin.shield.debugging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.jalnolin.shield.ShieldApplication;

import org.json.JSONObject;

public class DebugChecker {

    public final Activity activity;
    public JSONObject result = new JSONObject();

    /**
     * The caller's JSONObject replaces the default one, so every reason written here lands in the
     * object the caller already holds.
     */
    public DebugChecker(JSONObject result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    public static boolean isAdbEnabled(final Context context) {
        // A missing setting reads as 0, so only an explicit value of 1 counts as enabled.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public final JSONObject checkReleaseMode() {
        try {
            // Any non-zero result of the AND means the debuggable bit is set in this app's flags.
            if ((this.activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                this.result.put("reason", "Application will not run on debug mode.");
            }

        } catch (Exception e) {
        }
        return result;
    }

    public final JSONObject checkUSBdebug() {
        try {
            // Fails in two ways: developer options and ADB are both on, or else ADB is on while
            // ShieldApplication.isConnected() returns true.
            if (isDevMode(this.activity) && isAdbEnabled(this.activity)) {
                this.result.put("reason", "Application will not run on debug mode.");
            }else{
                if (isAdbEnabled(this.activity) && ShieldApplication.isConnected()) {
                    this.result.put("reason", "Application will not run on debug mode.");
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    public final JSONObject getInstallSource() {
        try {
            String info = "";
            // From API 30 the installer comes from getInstallSourceInfo. If that lookup throws
            // NameNotFoundException, info stays empty, matches neither accepted name, and is
            // flagged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    info = this.activity.getPackageManager().getInstallSourceInfo(this.activity.getPackageName()).getInstallingPackageName();
                } catch (PackageManager.NameNotFoundException e) {

                }
            } else {
                info = this.activity.getPackageManager().getInstallerPackageName(this.activity.getPackageName());
            }
            // A null installer name is not flagged; only a non-null name other than the two
            // accepted ones writes the reason.
            if (info != null && (!(info.equals("com.google.android.feedback"))) && !(info.equals("com.android.vending"))) {
                this.result.put("reason", "Application installed via un-authorized source. Please download the latest application from playstore.");
            }
        } catch (Exception e) {
        }
        return result;
    }

    public boolean isDevMode(Context context) {
        // The initial true is always overwritten: API 16 and API 17 and above read the
        // developer-options setting, where a missing value reads as 0 and so as false, and
        // anything older returns false.
        boolean value = true;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            value = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0 ? false : true;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0 ? false : true;
        } else {
            value = false;
        }
        return value;
    }
}
