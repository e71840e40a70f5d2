/*
 * Checks for signs of hooking tools in two ways and writes the first hit as a "reason" entry into
 * the JSONObject the caller passed in. hasHookingTraces looks at the class names on the current
 * call stack, and hasHookingapplication looks at installed packages. Both return that same object.
 * It gains a "reason" key only on a match and comes back as it was when nothing matches or an
 * exception occurs.
 */
package com.jalnolin.shield.hookdetect;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HookingDetector
{
    /**
     * The constructor replaces this default, so results land in the caller's object.
     */
    public JSONObject result = new JSONObject();
    public final Activity activity;


    public HookingDetector(JSONObject res, Activity activity)
    {
    this.result = res;
    this.activity = activity;

    }

    /**
     * A fresh Exception is built only to read the current thread's stack. Each frame's class name
     * is tested against every fragment as a substring, and the first matching frame's full class
     * name is reported. Only frames on this call path at this moment are seen.
     */
    public final JSONObject hasHookingTraces() {

        try {
            String hooking_app_names = "com.devadvance.rootcloak2.RootCloak$13,RootCloak,de.robv.android.xposed.XposedBridge,xposed,LSPHooker";
            StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
            List<String> hooks = Arrays.asList(hooking_app_names.split(","));

            for (StackTraceElement frame : stackTraceElements)
                for (int i = 0; i < hooks.size(); ++i) {
                    // contains, not equals: for example, a frame whose class is a listed name plus
                    // an inner-class suffix still matches.
                    if (frame.getClassName().contains(hooks.get(i)))
                    {
                        String className = frame.getClassName();
                        result.put("reason", "Hooking application detected. :" + className);
                        return result;
                    }

                }
        } catch (Exception e) { }

        return result;

    }

    /**
     * Every installed application is compared with each listed name. It matches when its package
     * name contains the listed name, or when its non-empty label is a substring of the listed
     * name. The listed name, not the installed package name, is reported.
     */
    public final JSONObject hasHookingapplication() {

        try {

            String hooking_app_names = "com.topjohnwu.magisk,com.joeykrim.rootcheck,com.koushikdutta.superuser,eu.chainfire.supersu,com.thirdparty.superuser,com.noshufou.android.su";
            List<String> hooks = Arrays.asList(hooking_app_names.split(","));
            List<ApplicationInfo> pkgs = this.activity.getPackageManager().getInstalledApplications(PackageManager.GET_GIDS);
            int size = pkgs.size();
            for (int i = 0; i < size; i++) {
                for (int n = 0; n < hooks.size(); ++n) {

                    String packageName = hooks.get(n);
                    ApplicationInfo pkg = pkgs.get(i);
                    // Without the empty-label test, an empty label would match every listed name.
                    // A label such as "root" matches any listed name containing "root".
                    if (pkg.packageName.contains(packageName) || (null != pkg.loadLabel(this.activity.getPackageManager()) && !pkg.loadLabel(this.activity.getPackageManager()).toString().equalsIgnoreCase("") && packageName.contains(pkg.loadLabel(this.activity.getPackageManager()).toString())) )
                    {
                        result.put("reason", "Hooking application detected. : " + packageName);
                        return result;
                    }
                }
            }


        } catch (Exception e) {
        }

        return result;

    }


}
