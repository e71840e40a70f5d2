/*
 * Runs the shield checks under Robolectric inside a Host activity that records whether
 * DynamicCheck let it proceed. Each check is an entry that names a class suffix (a1) and a method
 * (a2). run wraps the entries in a config, passes them to checklProc, drains the main looper and
 * returns null if Host proceeded, or otherwise the alert's text. Before a check, each test fakes
 * device state (build tags, installed packages, settings, network, displays and Wi-Fi) through
 * Robolectric shadows. setUp turns warning mode on and builds a resumed Host for every test.
 */
package com.jalnolin.shield;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowBuild;

import unnamed.ShieldActivityCallbacks;

@RunWith(RobolectricTestRunner.class)
public class ShieldTest {
    /**
     * onSecureProceed is the only signal that the checks passed; run reads it to choose between
     * null and the dialog text.
     */
    public static class Host extends AppCompatActivity implements SecureListner {
        boolean proceeded;

        @Override public void onSecureProceed() {
            proceeded = true;
        }
    }

    /**
     * Holds the generated APK files and is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Host> controller;
    private Host host;

    @Before public void setUp() {
        // Warning mode is set before the activity is built; warnProceedsOrClosesAndJoinsWarnings
        // turns it off partway through to get an Exit button.
        ShieldApplication.setWarnRequired(true);
        // setup() creates, starts and resumes the activity, so the lifecycle callbacks have
        // already set currentActivity and started the watcher service before any test runs.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    // Runs DynamicCheck on its own config as the splash does: null when it proceeded, else the alert's message.
    private String run(String entries) {
        // The flag is reset so that a pass from an earlier run in the same test cannot count for
        // this one.
        host.proceeded = false;
        // For example, check(".root.RootChecker", "detectTestKeys") sends
        // {"V":[{"a1":".root.RootChecker","a2":"detectTestKeys"}]}.
        new DynamicCheck().checklProc(host, host, "{\"V\":[" + entries + "]}");
        // Draining the looper runs the posted work, so the proceed callback or the dialog is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host.proceeded ? null : message(ShadowDialog.getLatestDialog());
    }

    private String check(String a1, String a2) {
        return run("{\"a1\":\"" + a1 + "\",\"a2\":\"" + a2 + "\"}");
    }

    private static String message(Dialog dialog) {
        // Reads the standard message view of the dialog that the alert fills in.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void install(String pkg, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // A package points at an APK file only when one is given, for checks that read the
        // manifest from disk.
        if (apk != null) info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        // Registers the package with the shadow package manager, so package scans and label
        // lookups see it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test public void applicationTracksActivityStartsWatcherAndReadsUsb() {
        assertSame(host, ShieldApplication.currentActivity);
        assertEquals(RemoteAccessCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(RemoteAccessCheckService.remoteListener instanceof ShieldActivityCallbacks);
        assertFalse(ShieldApplication.isConnected());
        // The sticky battery intent is read only on resume, so the pause and resume below are
        // needed before the USB flag changes.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        controller.pause().resume();
        assertTrue(ShieldApplication.isConnected());
        // Destroying the activity clears currentActivity because Host is still the current
        // activity.
        controller.destroy();
        assertNull(ShieldApplication.currentActivity);
    }

    @Test public void warnProceedsOrClosesAndJoinsWarnings() {
        // The test-keys tag trips detectTestKeys, and the installed AnyDesk package trips the
        // recorder check.
        ShadowBuild.setTags("test-keys");
        install("com.anydesk.anydeskandroid", "AnyDesk", null);
        // The two findings are joined by a newline, in entry order, into one alert, as the
        // expected text below shows.
        String config = "{\"a1\":\".root.RootChecker\",\"a2\":\"detectTestKeys\",\"warn\":\"1\"},{\"a1\":\".root.RootChecker\",\"a2\":\"detectRecoderApps\"}";
        assertEquals("Application will not run on Rooted Devices\nRemote application detected!\nAnyDesk.", run(config));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Proceed", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking Proceed reaches onSecureProceed once the looper is drained.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.proceeded);
        // With warning mode off and no warn key, the same finding offers Exit instead of Proceed.
        ShieldApplication.setWarnRequired(false);
        assertEquals("Remote application detected!\nAnyDesk.", check(".root.RootChecker", "detectRecoderApps"));
        assertEquals("Exit", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test public void splashDeviceCheckPassesHostButNotEmulator() {
        // On the default Robolectric device all four splash questions answer false; the
        // fingerprint set below starts with "generic", which makes isEmulator true.
        unnamed.RootChecker checker = new unnamed.RootChecker(host);
        assertFalse(checker.hasTestKeys() || checker.hasBinary("su") || checker.isEmulator() || checker.hasRootApps());
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:user/release-keys");
        assertTrue(checker.isEmulator());
    }

    @Test public void unknownCheckClosesWithItsError() {
        // For an a1 that names no class, the alert shows the full name the shield built, which is
        // its own package followed by the suffix.
        assertEquals("com.jalnolin.shield.nope.Missing", check(".nope.Missing", "run"));
    }

    @Test public void rootAppsNamedOnce() {
        // With no matching package installed the check passes; after the install, the message
        // names the package's label once.
        assertNull(check(".root.RootChecker", "detectRootManagementApps"));
        install("com.noshufou.android.su.elite", "Superuser Elite", null);
        assertEquals("Malicious application detected!\nTo proceed,please uninstall Superuser Elite from your device.", check(".root.RootChecker", "detectRootManagementApps"));
    }

    @Test public void rootProcess() {
        assertNull(check(".rootprocess.RootProcessDetector", "getprocessIDList"));
        // A running service with this process name makes getprocessIDList report root.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "re.frida.server";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        assertEquals("Application will not run on Rooted Devices", check(".rootprocess.RootProcessDetector", "getprocessIDList"));
    }

    // A frame of a class named like an Xposed hook is on the stack while the check runs.
    static class xposedHook {
        /**
         * Running the check from this method puts a frame of xposedHook on the stack, and the
         * message names that frame's binary class name, which includes the $.
         */
        static String run(ShieldTest test) {
            return test.check(".hookdetect.HookingDetector", "hasHookingTraces");
        }
    }

    @Test public void hooking() {
        assertNull(check(".hookdetect.HookingDetector", "hasHookingTraces"));
        assertEquals("Hooking application detected. :com.jalnolin.shield.ShieldTest$xposedHook", xposedHook.run(this));
        assertNull(check(".hookdetect.HookingDetector", "hasHookingapplication"));
        // The installed package is reported by its package name, and the message format differs
        // from the stack-frame one by a space after the colon.
        install("com.topjohnwu.magisk", "Magisk", null);
        assertEquals("Hooking application detected. : com.topjohnwu.magisk", check(".hookdetect.HookingDetector", "hasHookingapplication"));
    }

    @Test public void usbDebuggingAndInstallSource() {
        // Turning on ADB alone passes; the debug message appears only once development settings
        // are on as well.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertNull(check(".debugging.DebugChecker", "checkUSBdebug"));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertEquals("Application will not run on debug mode.", check(".debugging.DebugChecker", "checkUSBdebug"));
        // An install source of the Play store package passes, while the package installer as
        // source fails with the un-authorized source message.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        assertNull(check(".debugging.DebugChecker", "getInstallSource"));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.google.android.packageinstaller", "com.google.android.packageinstaller");
        assertEquals("Application installed via un-authorized source. Please download the latest application from playstore.", check(".debugging.DebugChecker", "getInstallSource"));
    }

    @Test public void proxyAndVpn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertNull(check(".proxydetect.ProxyDetector", "isProxyOn"));
        assertNull(check(".network.NetworkChecker", "isEnabled"));
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", 8080));
        assertEquals("Please disable the proxy settings", check(".proxydetect.ProxyDetector", "isProxyOn"));
        // Capabilities with the VPN transport are attached to the active network, which makes
        // isEnabled report.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        assertEquals("Please disable the VPN connection", check(".network.NetworkChecker", "isEnabled"));
    }

    // A binary manifest whose string pool (UTF-8) holds the given strings.
    private static byte[] manifest(String... strings) {
        // The string bytes are collected apart from the header, because the offset table must come
        // before them in the buffer.
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        ByteBuffer xml = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        // An 8-byte outer header whose size is filled in later, then a 28-byte pool header: its
        // size (filled in later), the string count, zero styles, flag 0x100, which StringBlock
        // reads as UTF-8, the strings start of 28 + 4 per string, and no styles.
        xml.putShort((short) 3).putShort((short) 8).putInt(0).putShort((short) 1).putShort((short) 28).putInt(0)
                .putInt(strings.length).putInt(0).putInt(0x100).putInt(28 + 4 * strings.length).putInt(0);
        for (String s : strings) {
            // Each table entry is the string's offset from the start of the string data.
            xml.putInt(pool.size());
            byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
            // Each string is written as one byte of length, one byte of byte count, the bytes and
            // a zero. The two lengths are equal only for ASCII text, and one byte each holds only
            // strings under 128 bytes.
            pool.write(utf8.length);
            pool.write(utf8.length);
            pool.write(utf8, 0, utf8.length);
            pool.write(0);
        }
        xml.put(pool.toByteArray());
        // The end is rounded up to a multiple of 4, for example 37 to 40; the total size is then
        // written at 4 and the pool size, end - 8, at 12.
        int end = (xml.position() + 3) & ~3;
        xml.putInt(4, end).putInt(12, end - 8);
        // Only the bytes used out of the 1 MiB buffer are returned.
        return Arrays.copyOf(xml.array(), end);
    }

    private File apk(byte[] manifest) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The APK is a zip that holds only the manifest entry.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest);
        }
        return file;
    }

    @Test public void magiskManifestSignature() throws Exception {
        // With only the first three strings the check passes; with all four placed after 7996
        // random strings, it reports root.
        String[] signature = {"android.permission.BIND_JOB_SERVICE", "android.intent.action.LOCALE_CHANGED", "android.intent.action.UID_REMOVED", "android.intent.action.PACKAGE_REPLACED"};
        install("com.topjohnwu.magisk", "Magisk", apk(manifest(Arrays.copyOf(signature, 3))));
        assertNull(check(".signaturedetect.SignatureDetector", "checkSpecificSignatureInManifest"));
        // Enough other strings that the compressed entry does not come out of one read.
        String[] strings = new String[8000];
        // A fixed seed makes the random strings the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < strings.length; i++) strings[i] = Long.toHexString(random.nextLong());
        System.arraycopy(signature, 0, strings, strings.length - signature.length, signature.length);
        install("com.topjohnwu.magisk", "Magisk", apk(manifest(strings)));
        assertEquals("Application will not run on Rooted Devices", check(".signaturedetect.SignatureDetector", "checkSpecificSignatureInManifest"));
    }

    @Test public void virtualDisplayWarns() {
        // Creating the service starts the display watch, and no dialog has been shown yet.
        Robolectric.buildService(RemoteAccessCheckService.class).create();
        assertNull(ShadowDialog.getLatestDialog());
        // A display named ScreenCast is added and then resized; the warning is checked after the
        // looper has run the change.
        int id = ShadowDisplayManager.addDisplay("w100dp-h200dp");
        shadowOf(((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id)).setName("ScreenCast");
        ShadowDisplayManager.changeDisplay(id, "w200dp-h100dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Warning \n Virtual display detected: "));
    }

    private void joinWifi(String ssid, String capabilities) {
        // The scan result carries the network's capabilities, and its SSID matches the connection
        // info, so the two can be linked.
        ScanResult scan = new ScanResult();
        scan.SSID = ssid;
        scan.capabilities = capabilities;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // The connectivity broadcast, followed by draining the looper, lets any receiver
        // registered for it run before the test checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void insecureWifiAlerts() {
        // Fine location permission and a connected Wi-Fi network are set up before any Wi-Fi is
        // joined.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A WPA2 network raises no dialog, while the open "[ESS]" network sets the Wi-Fi error
        // flag and shows the insecure-network alert.
        joinWifi("Home", "[WPA2-PSK-CCMP][ESS]");
        assertNull(ShadowDialog.getLatestDialog());
        joinWifi("Cafe", "[ESS]");
        assertTrue(ShieldApplication.isWifiError());
        assertEquals("You are using an Insecure Wi-Fi network. Secure Wi-Fi network is recommended !!", message(ShadowDialog.getLatestDialog()));
    }
}
