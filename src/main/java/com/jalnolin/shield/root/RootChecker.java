/*
 * Groups independent checks for root and for risky installed apps, run against the given Activity;
 * each writes its finding under "reason" in a JSONObject shared with the caller and returns that
 * same object. Checks read system properties and mounts through shell commands, probe file paths,
 * read the build tags, scan installed package names and, when the native library loaded, call a
 * native routine. getPathDirectories supplies the directories for both checkForMagiskBinary and
 * checkForRootNative. A failing check returns early with its message; exceptions are swallowed and
 * leave the object as it was.
 */
package com.jalnolin.shield.root;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONObject;

public class RootChecker {
    public final Activity activity;
    public JSONObject result = new JSONObject();
    /**
     * Set once in the static block below, and true only when loadLibrary returned without an
     * UnsatisfiedLinkError; checkForRootNative tests it first, because calling the native method
     * without the library would throw.
     */
    public static final boolean nativeLoaded;
    /**
     * Candidate directories, each ending in "/", that checkForBinary joins with "su"; for example
     * "/system/xbin/" gives "/system/xbin/su".
     */
    public static final String[] SU_PATHS = "/data/local/,/data/local/bin/,/data/local/xbin/,/sbin/,/su/bin/,/system/bin/,/system/bin/.ext/,/system/bin/failsafe/,/system/sd/xbin/,/system/usr/we-need-root/,/system/xbin/,/cache/,/data/,/dev/".split(",");
    static {
        boolean libraryLoaded = false;
        try {
            // Android resolves this name to the shared library liblchecker.so in the app's native
            // library directory.
            System.loadLibrary("lchecker");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {

        }
        nativeLoaded = libraryLoaded;
    }
    /**
     * Keeps the caller's JSONObject, so every reason below is written into it.
     */
    public RootChecker(JSONObject result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }
    public boolean wasNativeLibraryLoaded() {
        return nativeLoaded;
    }
    /**
     * Builds a list that starts with the entry "su", then adds each PATH entry with a trailing "/"
     * when absent, skipping duplicates. For example PATH "/sbin:/system/bin/:/sbin" yields ["su",
     * "/sbin/", "/system/bin/"]; a null or empty PATH leaves just ["su"].
     */
    public static String[] getPathDirectories() {
        List<String> pathDirectories = new ArrayList<>(Arrays.asList(
                "su"
        ));
        String path = System.getenv("PATH");
        if (path != null && !"".equals(path)) {
            String[] directories = path.split(":");
            for (String pathDirectory : directories) {
                if (!pathDirectory.endsWith("/")) {
                    pathDirectory += "/";
                }
                if (!pathDirectories.contains(pathDirectory)) {
                    pathDirectories.add(pathDirectory);
                }
            }
        }
        return pathDirectories.toArray(new String[0]);
    }

    /**
     * Receives full candidate su paths; checkForRootNative treats any return value above 0 as
     * root.
     */
    public native int checkForRoot(Object[] pathArray);

    public final JSONObject checkForDangerousProps() {
        try {
            final Map<String, String> dangerousProps = new HashMap<>();
            dangerousProps.put("ro.debuggable", "1");
            dangerousProps.put("ro.secure", "0");
            String[] lines = null;
            try {
                // getprop prints one property per line in the form "[name]: [value]".
                java.lang.Process process = Runtime.getRuntime().exec("getprop");
                InputStream inputStream = process.getInputStream();
                if (inputStream != null) {
                    // The "\\A" delimiter makes next() return the whole stream as one token, which
                    // is then split into lines; empty output throws NoSuchElementException, caught
                    // below, leaving lines null.
                    lines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                }
                // The process is ended once its output has been read; an exception thrown earlier
                // skips this line.
                process.destroy();
            } catch (IOException | NoSuchElementException ignored) {
            }

            if (lines != null) { //prop found
                for (String line : lines) {
                    for (String key : dangerousProps.keySet()) {
                        // Both tests are substring matches on the same line: "[ro.secure]: [0]"
                        // contains "ro.secure" and "[0]", so it is flagged, while "[ro.secure]:
                        // [1]" is not.
                        if (line.contains(key)) {
                            String badValue = dangerousProps.get(key);
                            badValue = "[" + badValue + "]";
                            if (line.contains(badValue)) {
                                this.result.put("reason", "Application will not run on Rooted Devices");
                                return result;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    public final JSONObject checkForRWPaths() {
        try {
            // Mount points are compared whole, ignoring case, against these paths, so a sub-path
            // such as "/system/app" does not match.
            String[] paths = "/system,/system/bin,/system/sbin,/system/xbin,/vendor/bin,/sbin,/etc".split(",");
            String[] lines = null;
            java.lang.Process process = null;
            InputStream inputStream = null;
            try {
                process = Runtime.getRuntime().exec("mount");
                inputStream = process.getInputStream();
                if (inputStream != null) {
                    lines = new Scanner(inputStream).useDelimiter("\\A").next().split("\n");
                }
                process.destroy();
            } catch (IOException | NoSuchElementException ignored) {
            }
            if (lines != null) { //mounts exists
                int SDK_INT = android.os.Build.VERSION.SDK_INT;
                for (String line : lines) {
                    String[] args = line.split(" ");
                    // Lines with too few space-separated fields for the expected layout are
                    // skipped, which also keeps the index reads below in range.
                    if ((SDK_INT <= android.os.Build.VERSION_CODES.M && args.length < 4) || (SDK_INT > android.os.Build.VERSION_CODES.M && args.length < 6)) { //weird formatting?
                        continue;
                    }
                    String mountPoint;
                    String mountOptions;
                    // Field positions differ by release: above API 23 the mount point is field 2
                    // and the options field 5, otherwise fields 1 and 3. For example
                    // "/dev/block/dm-0 on /system type ext4 (ro,seclabel)" gives "/system" and
                    // "(ro,seclabel)".
                    if (SDK_INT > android.os.Build.VERSION_CODES.M) {
                        mountPoint = args[2];
                        mountOptions = args[5];
                    } else {
                        mountPoint = args[1];
                        mountOptions = args[3];
                    }
                    for (String path : paths) {
                        if (mountPoint.equalsIgnoreCase(path)) {
                            // In the newer layout the options are wrapped in parentheses, which
                            // are removed before splitting, so "(ro,seclabel)" becomes the tokens
                            // "ro" and "seclabel".
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M)
                                mountOptions = mountOptions.replace("(", "").replace(")", "");
                            String[] mountOptionArr = mountOptions.split(",");
                            for (String option : mountOptionArr) {
                                // Only a whole "rw" token counts; tokens such as "ro" or "rwx" do
                                // not.
                                if (option.equalsIgnoreCase("rw")) {
                                    this.result.put("reason", "Application will not run on Rooted Devices");
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    public final JSONObject checkForBinary() {
        try {
            // The first su file found among SU_PATHS writes the reason and ends the loop.
            for (String path : SU_PATHS) {
                File suBinary = new File(path, "su");
                if (suBinary.exists()) {
                    this.result.put("reason", "Application will not run on Rooted Devices");
                    return result;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final JSONObject checkForMagiskBinary() {
        try {
            // Looks for the file under every entry from getPathDirectories; the first one found
            // writes the reason.
            String[] pathsArray = getPathDirectories();
            for (String path : pathsArray) {
                File magiskFile = new File(path, "magisk");
                if (magiskFile.exists()) {
                    this.result.put("reason", "Application will not run on Rooted Devices");
                    return result;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final JSONObject checkSuExists() {
        Process process = null;
        try {
            // Any line on the command's standard output counts as su found; if the command cannot
            // be started, the exception is caught and nothing is written.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                this.result.put("reason", "Application will not run on Rooted Devices");
                process.destroy();
                return this.result;
            }
        } catch (Exception ignored) {
        } finally {
            // Ends the process on every path, including when readLine throws.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public final JSONObject checkForRootNative() {
        try {
            // When the library did not load, nothing is written and the object is returned
            // unchanged.
            if (wasNativeLibraryLoaded()) {
                // Turns each directory into a full candidate path, so "/sbin/" becomes "/sbin/su".
                String[] pathsArray = getPathDirectories();
                String[] paths = new String[pathsArray.length];
                for (int k = 0; k < pathsArray.length; k++) {
                    paths[k] = pathsArray[k] + "su";
                }
                boolean rooted = false;
                int nativeResult = checkForRoot(paths);
                // Any positive native result counts as root; zero or a negative value leaves the
                // object unchanged.
                if (nativeResult > 0) {
                    rooted = true;
                }
                if (rooted) {
                    this.result.put("reason", "Application will not run on Rooted Devices");
                }
                return this.result;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public final JSONObject detectTestKeys() {
        try {
            String buildTags = android.os.Build.TAGS;
            // Build.TAGS is searched for the substring "test-keys"; a null value passes.
            if (buildTags != null && buildTags.contains("test-keys")) {
                this.result.put("reason", "Application will not run on Rooted Devices");
                return result;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final JSONObject detectRootManagementApps() {
        try {
            String[] rootApps = ("com.noshufou.android.su," +
                    "com.noshufou.android.su.elite," +
                    "eu.chainfire.supersu," +
                    "com.koushikdutta.superuser," +
                    "com.thirdparty.superuser," +
                    "com.yellowes.su," +
                    "com.topjohnwu.magisk," +
                    "com.kingroot.kinguser," +
                    "com.kingo.root," +
                    "com.smedialink.oneclickroot," +
                    "com.zhiqupk.root.global," +
                    "com.alephzain.framaroot," +
                    "com.koushikdutta.rommanager," +
                    "com.koushikdutta.rommanager.license," +
                    "com.dimonvideo.luckypatcher," +
                    "com.chelpus.lackypatch," +
                    "com.ramdroid.appquarantine," +
                    "com.ramdroid.appquarantinepro," +
                    "com.android.vending.billing.InAppBillingService.COIN," +
                    "com.android.vending.billing.InAppBillingService.LUCK," +
                    "com.chelpus.luckypatcher," +
                    "com.blackmartalpha," +
                    "org.blackmart.market," +
                    "com.allinone.free," +
                    "com.repodroid.app," +
                    "org.creeplays.hack," +
                    "com.baseappfull.fwd," +
                    "com.zmapp," +
                    "com.dv.marketmod.installer," +
                    "org.mobilism.android," +
                    "com.android.wp.net.log," +
                    "com.android.camera.update," +
                    "cc.madkite.freedom," +
                    "com.solohsu.android.edxp.manager," +
                    "org.meowcat.edxposed.manager," +
                    "com.xmodgame," +
                    "com.cih.game_cih," +
                    "com.charles.lpoqasert," +
                    "catch_.me_.if_.you_.can_," +
                    "com.devadvance.rootcloak," +
                    "com.devadvance.rootcloakplus," +
                    "de.robv.android.xposed.installer," +
                    "com.saurik.substrate," +
                    "com.zachspong.temprootremovejb," +
                    "com.amphoras.hidemyroot," +
                    "com.amphoras.hidemyrootadfree," +
                    "com.formyhm.hiderootPremium," +
                    "com.formyhm.hideroot," +
                    "com.joeykrim.rootcheck," +
                    "it.ennova.skillo.qs," +
                    "com.sand.airdroid," +
                    "com.realvnc.viewer.android," +
                    "com.apowersoft.mirror," +
                    "com.koushikdutta.inkwire," +
                    "com.microsoft.rdc.android," +
                    "com.splashtop.remote.pad.v2," +
                    "de.im.RemoDroid").split(",");
            // Any exception from here on, including a failing label lookup, ends the whole scan
            // through the outer catch, so no reason is written.
            List<ApplicationInfo> appList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            String rootAppLabels = "";
            for (ApplicationInfo installedApp : appList) {
                String package_name = installedApp.packageName;
                if (rootApps != null && rootApps.length > 0) {
                    for (int j = 0; j < rootApps.length; j++) {
                        String search = rootApps[j];
                        // Matching is a case-insensitive substring test, so a listed name also
                        // matches any longer package name containing it. The last condition skips
                        // a package whose name already appears in the accumulated label text.
                        if (package_name != null && package_name.toLowerCase().contains(search.toLowerCase()) && !rootAppLabels.contains(package_name)) {
                            // Labels are joined with "|", with no separator before the first. The
                            // break moves on to the next installed app after one match.
                            if (!rootAppLabels.trim().equalsIgnoreCase("")) {
                                rootAppLabels += "|";
                                rootAppLabels += activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA));
                            } else {
                                rootAppLabels += "" + activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA));
                            }
                            break;
                        }
                    }
                }
            }
            if (!rootAppLabels.trim().equalsIgnoreCase("")) {
                // The pipe is escaped because split takes a regular expression; the labels are
                // then rejoined with commas, so "A|B" becomes "A,B".
                String[] install_root_apps_arr = rootAppLabels.split("\\|");
                String install_root_apps = "";
                for (int i = 0; i < install_root_apps_arr.length; i++) {
                    if (!install_root_apps.equalsIgnoreCase("")) {
                        install_root_apps += ",";
                    }
                    install_root_apps += install_root_apps_arr[i];
                }
                this.result.put("reason", "Malicious application detected!\nTo proceed,please uninstall " + install_root_apps + " from your device.");
                return result;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public final JSONObject detectRecoderApps() {
        try {
            // Matching below lowercases only the installed name, so these entries are compared
            // exactly as written.
            String[] remoteAppPackages = "com.teamviewer.quicksupport.market,com.teamviewer.teamviewer.market.mobile,com.anydesk.anydeskandroid,com.zoho.meeting,us.zoom.videomeetings,com.cisco.webex.meetings".split(",");
            List<ApplicationInfo> appList = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            String remoteAppLabels = "";
            for (ApplicationInfo installedApp : appList) {
                String package_name = installedApp.packageName;
                if (remoteAppPackages != null && remoteAppPackages.length > 0) {
                    // No break follows a match, so each installed app is tested against every
                    // entry in the list.
                    for (int j = 0; j < remoteAppPackages.length; j++) {
                        String search = remoteAppPackages[j];
                        if (package_name != null && package_name.toLowerCase().contains(search) && !remoteAppLabels.contains(package_name)) {
                            if (!remoteAppLabels.trim().equalsIgnoreCase("")) {
                                remoteAppLabels += "|";
                                remoteAppLabels += activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA));
                            } else {
                                remoteAppLabels += "" + activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA));
                            }
                        }
                    }
                }
            }
            if (!remoteAppLabels.trim().equalsIgnoreCase("")) {
                String[] install_remote_apps_arr = remoteAppLabels.split("\\|");
                String install_remote_apps = "";
                for (int i = 0; i < install_remote_apps_arr.length; i++) {
                    if (!install_remote_apps.equalsIgnoreCase("")) {
                        install_remote_apps += ",";
                    }
                    install_remote_apps += install_remote_apps_arr[i];
                }
                // Besides the reason, this check sets "warn" to "1", which no other check in this
                // class writes; the labels are joined the same way as in detectRootManagementApps.
                this.result.put("warn","1");
                this.result.put("reason", "Remote application detected!\n"+install_remote_apps+".");
                return result;
            }
        } catch (Exception e) {

        }

        return result;
    }
}
