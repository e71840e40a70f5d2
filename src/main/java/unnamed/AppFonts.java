/*
 * Public static fields that other classes read and write directly, holding what screens share for
 * the life of the process. The customer id is matched in every ACCOUNT query shown, the server
 * certificate is used by CryptoHelper, and the session fields are cleared on logout. Nothing is
 * saved, so all values return to these defaults when the process restarts.
 */
package unnamed;

import android.graphics.Typeface;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Calendar;

/**
 * App-wide state: the signed-in user, the session, the transport settings and the typefaces.
 * Typefaces that nothing loads stay null, which views take as the default font.
 */
public final class AppFonts {
    /**
     * customerId reaches queries through String.valueOf or string concatenation, so a null id
     * becomes the text "null" and matches no real customer.
     */
    public static String customerId, mobileNumber, imeiNumber, deviceId, customerName = "", userName, accountNumber;
    public static String mpinLengthSetting = "", mobilePin, biometricToken, alertsOpened;
    public static String updateUrl = "market://details?id=com.mobile.canaraepassbook";
    public static boolean fingerprintEnabled, loginInProgress;
    public static Object pendingActivity, userSession;
    public static String dbKey;
    public static boolean dbReady;
    public static String appVersion, androidInfo, osName = "Android";
    public static String baseUrl;
    public static int socketTimeout = 30000, connectionTimeout = 30000;
    public static KeyStore keyStore;
    public static InputStream keyStoreStream;
    /**
     * Reset to empty, together with keyStoreStream, each time certificates are loaded.
     */
    public static String keyStorePassword = "";
    /**
     * Set by loadSslCertificates and null when its asset could not be read;
     * CryptoHelper.encryptKey needs it set.
     */
    public static Certificate serverCertificate;
    public static boolean validAppResponse = true, updateRequired, requestStarted;
    /**
     * Cleared to null on logout together with isLoggedIn and sessionToken.
     */
    public static Calendar lastActivityTime;
    public static int sessionTimeoutMinutes = 5;
    public static boolean isLoggedIn;
    public static String sessionToken, sessionUserId, sessionCustomer, sessionAccount, sessionKey;
    public static boolean offlineMode, showOfflineToast, hasServiceMessage;
    public static String serviceMessage;
    public static Typeface regularFont, mediumFont, semiBoldFont, boldFont, titleFont, textFont, buttonFont, messageFont,
            monthFont, tabFont, defaultFont, typeface;
    public static Typeface textTypeface, buttonTypeface, boldTypeface, regularTypeface, titleTypeface, messageTypeface,
            primaryTypeface, secondaryTypeface, labelTypeface, valueTypeface, highlightTypeface, defaultTypeface;
}
