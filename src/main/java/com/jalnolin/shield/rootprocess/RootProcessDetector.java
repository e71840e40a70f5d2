/*
 * Looks for listed tool names first in the process names of running services and then in files
 * mapped into this process. On the first hit it writes a "reason" entry into the caller-supplied
 * JSONObject. The list is lower-cased once, so both checks match case-insensitively by substring.
 */
package com.jalnolin.shield.rootprocess;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class RootProcessDetector {

    public JSONObject result = new JSONObject();
    public final Activity activity;


    public RootProcessDetector(JSONObject res, Activity activity) {
        this.result = res;
        this.activity = activity;

    }

    /**
     * Returns the shared result whether or not anything matched. Any exception ends the scan and
     * leaves the result as it stood.
     */
    public final JSONObject getprocessIDList() {

        try {
            String HookedApps = new String("com.saurik.substrate,frida,XposedBridge,LIBFRIDA");

            // With the list already lower-cased, the service check only needs to lower-case each
            // process name.
            HookedApps = HookedApps.toLowerCase();
            String[] HookedAppsString = HookedApps.split(",");
            ArrayList<String> ProcessesKillApps = new ArrayList<String>();


            if (HookedAppsString != null && HookedAppsString.length > 0) {
                ProcessesKillApps.addAll(Arrays.asList(HookedAppsString));
            }

            android.app.ActivityManager manager = (android.app.ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 64 running services are examined. On recent Android versions this call
            // reports only the caller's own services.
            java.util.List<android.app.ActivityManager.RunningServiceInfo> services = manager.getRunningServices(64);

            if (services != null) {
                for (int i = 0; i < services.size(); i++) {
                    String processName = (services.get(i)).process;

                    for (String killApp : ProcessesKillApps) {

                        if (processName.toLowerCase().contains(killApp)) {
                            result.put("reason", "Application will not run on Rooted Devices");
                            return result;
                        }
                    }
                }

            }


            HashSet<String> libraries = new HashSet<String>();
            int pid = android.os.Process.myPid();
            // Each line of /proc/<pid>/maps describes one mapped region, with the backing file
            // path at its end when there is one. Only lines ending in .so or .jar are checked
            // against the list.
            String fileName = "/proc/" + pid + "/maps";
            try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.endsWith(".so") || line.endsWith(".jar")) {
                        for (String killApp : ProcessesKillApps) {
                            if (line.toLowerCase().contains(killApp.toLowerCase())) {
                                result.put("reason", "Application will not run on Rooted Devices");
                                return result;
                            }
                        }

                    }
                }
            }

        } catch (Exception ex) {

        }

        return result;
        
    }

}
