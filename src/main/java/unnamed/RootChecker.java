/*
 * Answers four yes/no device questions for the splash. hasTestKeys and hasRootApps each build a
 * fresh shield RootChecker with an empty JSON config and the activity, and count a "reason" key in
 * the returned JSON as a finding. hasBinary looks for a file in the shield's SU_PATHS directories,
 * and isEmulator reads only Build fields. No result is kept between calls.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import java.io.File;

import org.json.JSONObject;

/** The splash's own device check, run through the shield RootChecker's checks. */
public class RootChecker {
    private final Activity activity;

    public RootChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasTestKeys() {
        return new com.jalnolin.shield.root.RootChecker(new JSONObject(), activity).detectTestKeys().has("reason");
    }

    public boolean hasRootApps() {
        return new com.jalnolin.shield.root.RootChecker(new JSONObject(), activity).detectRootManagementApps().has("reason");
    }

    public boolean hasBinary(String name) {
        for (String path : com.jalnolin.shield.root.RootChecker.SU_PATHS) {
            // The directories are tried in order, and the first one that holds a file of that name
            // ends the search with true.
            if (new File(path, name).exists()) {
                return true;
            }
        }
        return false;
    }

    // Build values of the stock emulators and Genymotion.
    public boolean isEmulator() {
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
        return Build.FINGERPRINT.startsWith("generic") || build.contains("emulator") || build.contains("google_sdk") || build.contains("sdk_gphone")
                || build.contains("genymotion") || build.contains("goldfish") || build.contains("ranchu") || build.contains("android sdk built for");
    }
}
