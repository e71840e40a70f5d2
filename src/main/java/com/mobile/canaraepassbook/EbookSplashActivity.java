/*
 * Startup screen that decides which screen the user sees first. onCreate runs the existing
 * database through DatabaseCopier once, when no ency-check marker is saved, then resets shared
 * AppFonts values, loads fonts and records the app version, Android info and SMS hash. It then
 * hands control to DynamicCheck with this activity as listener. The onSecureProceed callback runs
 * the root/emulator check; on a passing device it sends GETIMAGEPRE with the stored ADV_KEY.
 * onResponse stores any new promo images in PRE_ADV, and routeToNextScreen picks registration,
 * login or OTP from the first LCODEPB_USERS row.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.jalnolin.shield.DynamicCheck;
import com.jalnolin.shield.SecureListner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.Base64Codec;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseCopier;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.RecordList;
import unnamed.RootChecker;
import unnamed.ServerRequestClient;
import unnamed.SmsHashHelper;

public class EbookSplashActivity extends BaseEbookActivity implements SecureListner {

    /**
     * Static, so the first user row outlives this activity; routeToNextScreen clears it each time
     * and replaces the reference with that row when one exists.
     */
    public static ContentValues currentUser = new ContentValues();
    public Activity activity;
    public DatabaseHelper dbHelper;
    /**
     * Sent as SMS_HASH; stays empty below KITKAT or when reading the hashes throws in onCreate.
     */
    public String smsHash = "";
    public ArrayList<ContentValues> queryRows;
    /**
     * Passed to getDatabasePath to find the file whose existence gates the one-time DatabaseCopier
     * step in onCreate.
     */
    public String databaseName = "L12c03D14e002_Lcode";
    /**
     * ADV_KEY of the images already stored, sent as IMG_SL_LIST; stays empty when PRE_ADV has no
     * rows.
     */
    public String advKey = "";
    public Context context;

    @Override
    public ParamMap buildRequestPayload(String action, ParamMap payload) {
        try {
            if (action.equals("GETIMAGEPRE")) {
                payload.put("EXECUTOR_TOKEN", action);
                payload.put("IMG_SL_LIST", advKey);
                payload.put("SMS_HASH", smsHash);
            }
        } catch (Exception ignored) {
        }
        return payload;
    }

    @Override
    public void onResponse(String action, ParamMap response) {
        try {
            if (action.equals("GETIMAGEPRE")) {
                // When requestFailed() is true, the error message is used. With production SSL it
                // becomes a forced-update dialog; otherwise the request is retried on certificate
                // set 2. If the server is inactive, routing goes ahead without saving images.
                if (requestFailed()) {
                    // On failure with updateRequired false, routing goes ahead with the images
                    // already stored.
                    if (AppFonts.updateRequired) {
                        if (useProductionSsl) {
                            showUpdateDialog(getErrorMessage());
                        } else {
                            new ServerRequestClient(). httpClient = null;
                            // The retry goes through loadAdvKey, which rereads ADV_KEY and resends
                            // GETIMAGEPRE on certificate set 2.
                            loadSslCertificates(2);
                            loadAdvKey("GETIMAGEPRE");
                        }

                    } else {
                        routeToNextScreen();
                    }
                } else {
                    // The boolean from saveAdvImages is not checked, so routing runs even after a
                    // storage error; saveAdvImages shows its own error dialog in that case.
                    saveAdvImages(response);
                    routeToNextScreen();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Not cancelable, and "UPDATE NOW" is the only button, so the one way out opens
     * AppFonts.updateUrl and finishes this screen. It is posted with runOnUiThread so it can be
     * called from the response callback.
     */
    public void showUpdateDialog(final String message) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(getResources().getString(R.string.app_name));
                    alert.setMessage(message);
                    alert.setCancelable(false);
                    alert.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
                            startActivity(marketIntent);
                            finish();
                        }
                    });

                    AlertDialog dialog = alert.create();
                    dialog.show();
                    // Called after show(), because an AlertDialog only creates its buttons once it
                    // is shown.
                    styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The database is closed before the rows are read, so the results must be held in queryRows.
     * With no row the user goes to EbookMobileActivity with fingerprint off; a null or "0"
     * USER_NEWOTP_FLG leads to login; "1" leads to OTP. Any other flag value starts nothing and
     * leaves this screen open.
     */
    public void routeToNextScreen() {
        dbHelper.openDatabase();
        queryRows = dbHelper.query("SELECT USER_NEWOTP_FLG,USER_ID,USER_MOBILE_NO,USER_IMEI_NO,USER_FINGER_PRINT FROM LCODEPB_USERS");
        dbHelper.closeDatabase();
        // Clears the old shared object before the reference may be replaced; with no rows
        // currentUser stays this empty object.
        currentUser.clear();
        if (queryRows.size() > 0) {
            currentUser = queryRows.get(0);
            // A null USER_ID, USER_MOBILE_NO or USER_IMEI_NO throws here; when called from
            // onResponse the exception is swallowed there and no screen starts.
            AppFonts.customerId = currentUser.get("USER_ID").toString();
            AppFonts.mobileNumber = currentUser.get("USER_MOBILE_NO").toString();
            // Replaces the value read by readDeviceId in checkDeviceAndStart with the stored one.
            AppFonts.imeiNumber = currentUser.get("USER_IMEI_NO").toString();

            // Only "1", compared case-insensitively, turns fingerprint on; a null column throws
            // here.
            if (queryRows.get(0).getAsString("USER_FINGER_PRINT").equalsIgnoreCase("1")) {
                AppFonts.fingerprintEnabled = true;
            } else {
                AppFonts.fingerprintEnabled = false;
            }

            if (currentUser.getAsString("USER_NEWOTP_FLG") == null || currentUser.getAsString("USER_NEWOTP_FLG").equalsIgnoreCase("0")) {
                EbookSplashActivity.this.startActivity(new Intent(activity, EbookLoginActivity.class));
                finish();
            } else {
                if (currentUser.getAsString("USER_NEWOTP_FLG").equalsIgnoreCase("1")) {
                    Intent otpActivity = new Intent(activity, EbookOtpActivity.class);
                    otpActivity.putExtra("CIF", AppFonts.customerId);
                    otpActivity.putExtra("MOB_NUM", AppFonts.mobileNumber);
                    EbookSplashActivity.this.startActivity(otpActivity);

                    finish();
                }

            }
        } else {
            AppFonts.fingerprintEnabled = false;

            EbookSplashActivity.this.startActivity(new Intent(getApplicationContext(), EbookMobileActivity.class));
            finish();
        }
    }

    public void checkDeviceAndStart() {
        RootChecker rootChecker = new RootChecker(this);
        // The checks short-circuit, so later ones are skipped once one reports true; any single
        // hit ends startup with the error.
        if (rootChecker.hasTestKeys() || rootChecker.hasBinary("su") || rootChecker.isEmulator() || rootChecker.hasRootApps() || isRooted()) {
            showErrorAndFinish(getResources().getString(R.string.app_name) + " will not run on Rooted/Emulator Devices");
        } else {
            // The device id, then certificate set 1, then the request: loadAdvKey sends
            // immediately, so certificates must be loaded first.
            AppFonts.imeiNumber = readDeviceId();
            loadSslCertificates(1);
            loadAdvKey("GETIMAGEPRE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            activity = this;
            context = this;
            try {
                // The copy runs only when the database file already exists and no marker is saved.
                // Saving "1" afterwards makes it run once; if copyDatabase throws IOException, no
                // marker is saved and the next launch tries again.
                String dbPath = context.getDatabasePath(databaseName).getPath();
                File dbFile = new File(dbPath);
                if (dbFile.exists()) {
                    if (readEncyCheck(context) == null) {
                        DatabaseCopier.copyDatabase(context, databaseName, AppFonts.dbKey);
                        saveEncyCheck(context, "1");
                    }
                }
            } catch (IOException e) {
            }
            // Shared flags and session are reset before this screen touches the database.
            AppFonts.dbReady = false;
            dbHelper = new DatabaseHelper(context);
            AppFonts.userSession = null;
            AppFonts.regularFont = Typeface.createFromAsset(getAssets(), "Galano Grotesque.otf");
            AppFonts.mediumFont = Typeface.createFromAsset(getAssets(), "Galano Grotesque Medium.otf");
            AppFonts.semiBoldFont = Typeface.createFromAsset(getAssets(), "Galano Grotesque Semi Bold.otf");
            AppFonts.baseUrl = "";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // versionCode is an integer; for example, 42 is stored as "42".
                AppFonts.appVersion = String.valueOf(packageInfo.versionCode);
                String release = Build.VERSION.RELEASE;
                int sdkVersion = Build.VERSION.SDK_INT;
                // For example, SDK 30 with release "11" gives "Android : 30 (11)".
                AppFonts.androidInfo = "Android : " + sdkVersion + " (" + release + ")";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SmsHashHelper mAppSignatureHelper = new SmsHashHelper(context);
                    // Only the first hash is kept; an empty list throws, the catch leaves smsHash
                    // empty, and the version fields set above remain.
                    smsHash = String.valueOf(mAppSignatureHelper.getAppHashes().get(0));
                }
            } catch (Exception e) {
            }
            // This activity is passed both as context and as SecureListner. In this class
            // checkDeviceAndStart runs only from onSecureProceed, so the device check and
            // GETIMAGEPRE request wait on that callback.
            new DynamicCheck().checklProc(this, this, decryptGcm("TENvZEVUZUNoQE1vQkFwUF4OsKN0mKeuFGSZALQEspTdBumpvlKcYPFiqE2lAujQdXaujrPmdMGunvd02i9MDyXvo8Vx8DLQWzDIPvrqlhoBBORhUI5K1Zm+gnkBFaLaJstB1nJm/oe7iItyLdWwKSaptmekOy30riQ99u0n4N5ZP8rUdP0a89wJEmBka5rc4BUf759s9Z9Gytmx9zpMRs/cdlaUEV9jrqySjMdY9noPH8zPwIGvE81gimUKa3jNqNTBbd4kjJQqWVvlAyPcCw9RIMlettqrUiE4gJ+en0XdemNH9o3Oeu0EKdPDpo5L+25beZQewZzswVE8TwKupdf67n1oMT3wZDR2eNwyOXCi/IZNL8Meyk/bivrj6vgr31r9y8oic5gksc1Fb3qkQzsi8EA1C2pub8JCaCGVoZJ+ZaCFFQ4yOmSGPrLnkGE46it+U1Sa4iz0cA9QMQUgXzM2yiCObwt9LBq2MlAQJe5A45hk7fTiJrCvEL8hj/R9DM923s/jRWI1xWM2u1K7F/xbT2OIlTH8XxzHgJIuTxvPCM00Agj3ZM3ZFOfz5PSLsaWaW8izL3UwC8k37zL/+nDv3NstSU9n9jxzY00iB5DBd22+ceZ5+ujLxk9Kq562PtiaTAlwfTTAPaiuSbjMzNrGA5a7fSK3nqMZFKNXu6PjszrKnK8JsCDCiryZOFyinZ84qUUTuLZPEWWZ87lWy1B+5rlwQ0Sw24s+ehOpIbfSEt9NKiPQn+hn7jTyK8MEkpHCbk/sZb+zq/6oh3JsfbYjzABJFdqgoc5u4wCZUlGFJFrevmamStIqTFuZEV25ZPSV4sdk87tuxutkO4zhUbiAVdcph29jeZXY/lentTm+w1y/UzWeOeE6YgUdsLq8ETboHpxQJqUUaZZ9523wlIieuRfb+cfaCl7DGfbbrTBqmu/8cNnn/FMUT0PuyXFKiuuA3VoZSu62NJLkFfwNMyn6KakFAWjqSu9mEXRuvtcX+asQ2Fzl2ohvNTJHSvnZTJw9s7W0X6womtF2GpGIS15noa+bGbpEYcpSce8+ccAPjI+3B8ReX/1mCmlshj7USGTCycVGDIBuDVzMB1E/k1o2zU+2DabpJpHKjfVwd3tyULz4+IrDbI71FKOS8sv1mub2NJTTFCrWTIpSC7j/GeF9z76zLiqCqbqAjrF22w4XqAXlNXcUekm/sw5Y3LnIEwmU2cNulVSpFDWs1DzizClkCQOwESKOw5Cr9oqhu5EzzBeNoRG9P+5nufOKINH+sKd1TvycGatRKbBbgBWMcO2TpO5Kc5gsx8azlSoCXh9A0YX1mNzsiTcjD2qTRZDwp+p2eh8hV/FOQT7pDqawbFcgrwMEbXqYYr3tEb+IMaaY0yqxOCFzpqQNlC58QgvY3lyAYRS4pB0M5kBnAWYz7CNoeyxlMG4BevNRMA4x6RRJanMVe/SycdIWLizaW1gi8+aiYc9MoZioIQkNUmlYYNWbuAaUf1b/s3mbFLLYz5+d4XegPKpgb92ic4kdzvR1Nx29g6+u121UCVtbt7VzHQfEftTnyN2ja6f4TOBYP185Hlb/ivthH6zkns+9AuDg7AL5u2WuWej5Er9/mkcdfcKhGgW7X5CidhbgaqfUOdr0DofuxYNGeKvCfi9BZSZTlneqWrVcJgU6YGVGQqo="));


        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSecureProceed() {
        checkDeviceAndStart();
    }

    /**
     * Accepts only GETIMAGEPRE, case-insensitively. DISTINCT may still give several keys; the
     * first row is used. The request is sent whether or not a key was found.
     */
    public void loadAdvKey(String action) {
        if (action.equalsIgnoreCase("GETIMAGEPRE")) {
            dbHelper.openDatabase();
            queryRows = dbHelper.query("SELECT DISTINCT ADV_KEY FROM " + "PRE_ADV");
            dbHelper.closeDatabase();

            if (queryRows.size() > 0) {
                advKey = queryRows.get(0).getAsString("ADV_KEY");
            }
            runAsyncRequest(action);
        }
    }

    /**
     * A missing MBPROMOIMG or the value "UPTODATE" leaves PRE_ADV alone and returns true.
     * Otherwise all rows are replaced, numbered from 1. For example, three records give ADV_SL 1,
     * 2 and 3, all with the key from ACTIVE_IMG_LIST. A value that is not a RecordList throws,
     * shows an error dialog and returns false. The finally block closes the database on every
     * path.
     */
    public boolean saveAdvImages(ParamMap response) {
        try {
            dbHelper.openDatabase();
            if (response.containsKey("MBPROMOIMG")) {
                if (!String.valueOf(response.get("MBPROMOIMG")).equalsIgnoreCase("UPTODATE")) {
                    @SuppressWarnings("unchecked")
                    RecordList imageRecords = ((RecordList) response.get("MBPROMOIMG"));
                    if (imageRecords != null && imageRecords.size() > 0) {
                        String advKeyResponse = String.valueOf(response.get("ACTIVE_IMG_LIST"));
                        // Old rows are deleted only once a non-empty list has arrived, so an empty
                        // list keeps the previous images.
                        dbHelper.query("DELETE FROM " + "PRE_ADV");
                        long slCounter = 1;
                        for (ParamMap adImageRecord : imageRecords) {
                            String imageString = String.valueOf(adImageRecord.get("IMG_URL"));
                            // Despite its key, IMG_URL holds Base64 text that is decoded into the
                            // image bytes stored in ADV_IMG.
                            byte[] imageData = Base64Codec.decode(imageString.getBytes());
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("TNAME", "PRE_ADV");
                            contentValues.put("ADV_KEY", advKeyResponse);
                            contentValues.put("ADV_SL", slCounter);
                            contentValues.put("ADV_IMG", imageData);
                            contentValues.put("ADV_URL", "");
                            dbHelper.insert(contentValues);
                            slCounter++;
                        }

                    }
                }

            }
        } catch (Exception e) {
            showErrorDialog(e.getLocalizedMessage());
            return false;
        } finally {
            dbHelper.closeDatabase();
        }
        return true;
    }


}
