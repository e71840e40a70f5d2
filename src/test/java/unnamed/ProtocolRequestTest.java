/*
 * Exercises BaseEbookActivity's request cycle through a minimal Screen subclass: its payload is
 * EXECUTOR_TOKEN plus the keys given to call, and its onResponse keeps the reply. connect builds
 * such a screen, points BASE_URL at a BankServer port and clears the cached client. register runs
 * REGMOB, then VALIDATEOTP with the OTP the server issued, then SETPIN; loginOn adds LOGIN and
 * leaves a session that the other test classes reuse. Each test here starts its own server in
 * setUp and asserts on reply maps, the screen's error message and static AppFonts flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bankstub.BankServer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen's encrypted request cycle against the stand-in bank server, and the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {
    /**
     * Error text expected whenever a request gets no usable reply.
     */
    private static final String RETRY = "Unable to process the request,Please try again.";
    /**
     * ACCOUNT is the account number the server returns first for this customer.
     */
    private static final String MOBILE = "919876543210", CIF = "100200301", ACCOUNT = "0101101000123";
    private Screen screen;
    private int port;

    /** A screen whose request carries the given keys; it keeps the reply. */
    public static class Screen extends BaseEbookActivity {
        /**
         * Keys merged into every payload; call clears them and fills them again each time.
         */
        final ParamMap keys = new ParamMap();
        /**
         * Not reset before a call, so it holds whatever onResponse last received.
         */
        ParamMap reply;

        @Override
        public ParamMap buildRequestPayload(String action, ParamMap payload) {
            // putAll runs after EXECUTOR_TOKEN is set, so a key of that name in keys would replace
            // the action.
            payload.put("EXECUTOR_TOKEN", action);
            payload.putAll(keys);
            return payload;
        }

        @Override
        public void onResponse(String action, ParamMap response) {
            reply = response;
        }

        /** Sends the action for the test customer with these extra keys and returns the reply. */
        public ParamMap call(String action, String... pairs) {
            // MOBILE_NUMBER and CUSTOMER_ID are set before the pairs, so a pair such as
            // CUSTOMER_ID "" overrides the default, as register does for REGMOB.
            keys.clear();
            keys.put("MOBILE_NUMBER", MOBILE);
            keys.put("CUSTOMER_ID", CIF);
            // pairs are read two at a time, key then value; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) keys.put(pairs[i], pairs[i + 1]);
            // reply is read as soon as sendRequest returns, so it is this call's reply only if
            // onResponse has run by then.
            sendRequest(action);
            return reply;
        }
    }

    /** A Screen that talks to the stand-in server at this port. */
    public static Screen connect(int port) {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Screen screen = controller.setup().get();
        // BASE_URL is written after setup and the client is cleared below, so the first request
        // goes to this port.
        BaseEbookActivity.settings(screen).edit().putString("BASE_URL", "https://localhost:" + port + "/").commit();
        screen.loadSslCertificates(1);
        ServerRequestClient.httpClient = null;
        return screen;
    }

    /** Registers the test customer from this device with this MPIN, as the registration screens do. */
    private static void register(Screen screen, String device, String pin) {
        // The device id is set before REGMOB so the registration binds that device;
        // deviceReplacedByAnotherRegistrationGetsStatusD depends on this.
        AppFonts.imeiNumber = device;
        screen.call("REGMOB", "CUSTOMER_ID", "");
        // VALIDATEOTP sends the OTP that the server issued for MOBILE during REGMOB, read straight
        // from BankServer.
        screen.call("VALIDATEOTP", "MOBILE_PIN", BankServer.lastOtp(MOBILE));
        // The pin goes out as MOBILE_PIN unchanged: MpinTest passes an encoded value, and the
        // tests here pass plain strings such as P1.
        screen.call("SETPIN", "MOBILE_PIN", pin);
    }

    /** Registers and logs the test customer in on the server at this port, as registration and login leave the session. */
    public static Screen loginOn(int port, String device, String pin) {
        Screen screen = connect(port);
        register(screen, device, pin);
        // LOGIN with the same pin opens the session that session actions need.
        screen.call("LOGIN", "MOBILE_PIN", pin);
        return screen;
    }

    @Before
    public void setUp() throws Exception {
        port = BankServer.start(0);
        screen = connect(port);
        // Set after connect; register overwrites it with its own device argument.
        AppFonts.imeiNumber = "DEV1";
    }

    @After
    public void tearDown() {
        BankServer.stop();
    }


    @Test
    public void registeredCustomerLogsInAndReadsAccounts() {
        register(screen, "DEV1", "P1");
        assertEquals("S", screen.call("LOGIN", "MOBILE_PIN", "P1").get("STATUS"));
        // 360CUST returns ACCOUNTS as a RecordList whose first record holds ACCOUNT.
        ParamMap customer = screen.call("360CUST");
        assertFalse(screen.requestFailed());
        assertEquals(ACCOUNT, ((RecordList) customer.get("ACCOUNTS")).get(0).get("AC_NO"));
    }

    @Test
    public void wrongMpinFillsRemainingAttemptsThenLocks() {
        register(screen, "DEV1", "P1");
        // A wrong MPIN sets MPINERR to Y, and the error counts the attempts left, 2 after the
        // first failure.
        assertEquals("Y", screen.call("LOGIN", "MOBILE_PIN", "P9").get("MPINERR"));
        assertEquals("Invalid MPIN, 2 attempt(s) remaining.", screen.getErrorMessage());
        assertTrue(screen.requestFailed());
        // These two wrong tries use up the remaining 2, so the next call with the correct P1 is
        // refused with the lock message.
        screen.call("LOGIN", "MOBILE_PIN", "P9");
        screen.call("LOGIN", "MOBILE_PIN", "P9");
        screen.call("LOGIN", "MOBILE_PIN", "P1");
        assertEquals("User is Locked due to Invalid Login Attempts, Kindly use Forgot option to RESET", screen.getErrorMessage());
    }

    @Test
    public void deviceReplacedByAnotherRegistrationGetsStatusD() {
        register(screen, "DEV1", "P1");
        // Registering the same customer from DEV2 replaces DEV1, so DEV1 logging in with its old
        // pin gets STATUS D.
        register(screen, "DEV2", "P2");
        AppFonts.imeiNumber = "DEV1";
        assertEquals("D", screen.call("LOGIN", "MOBILE_PIN", "P1").get("STATUS"));
    }

    @Test
    public void sessionActionWithoutLoginExpiresTheSession() {
        register(screen, "DEV1", "P1");
        // The flag is set by hand with no LOGIN, so the bank has no session; the expired reply
        // resets the flag to false.
        AppFonts.isLoggedIn = true;
        screen.call("ACSTAT", "ACCOUNT_NUM", ACCOUNT, "FROM_DATE", "01-01-2025", "UPTO_DATE", "31-01-2025");
        assertEquals("Session Expired! Please LOGIN again", screen.getErrorMessage());
        assertFalse(AppFonts.isLoggedIn);
    }

    @Test
    public void uploadedLedgerComesBackAndNotesJoinTheStatement() {
        register(screen, "DEV1", "P1");
        screen.call("LOGIN", "MOBILE_PIN", "P1");
        // The window covers the last 120 days up to today, both dates formatted dd-MM-yyyy.
        String from = java.time.LocalDate.now().minusDays(120).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        String upto = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // The first transaction's TRANDATE and TXNID identify it in the note uploaded next.
        ParamMap first = ((RecordList) screen.call("ACSTAT", "ACCOUNT_NUM", ACCOUNT, "FROM_DATE", from, "UPTO_DATE", upto).get("TRAN_DETAILS")).get(0);
        // Each value is a pipe-separated record; STMT_UDA_DTL links ACCOUNT's first transaction to
        // head RENT with the note "paid rent".
        screen.call("UPLD_PER_LED", "PERLED_HEAD", "RENT|INR|01-01-2025|0|D|900|flat", "PERLED_TRAN", "RENT|1|02-01-2025|900|D|jan",
                "STMT_UDA_DTL", ACCOUNT + "|" + first.get("TRANDATE") + "|" + first.get("TXNID") + "|RENT|paid rent|1");
        // GET_PER_LED returns the uploaded RENT head with CL_BAL 900.
        assertEquals("900", ((RecordList) screen.call("GET_PER_LED").get("PER_LEAD_HEAD")).get(0).get("CL_BAL"));
        first = ((RecordList) screen.call("ACSTAT", "ACCOUNT_NUM", ACCOUNT, "FROM_DATE", from, "UPTO_DATE", upto).get("TRAN_DETAILS")).get(0);
        assertEquals("paid rent", first.get("TRANUR_NOTES"));
    }

    @Test
    public void mpinIsSetOnlyAfterTheOtpIsValidated() {
        // REGMOB alone, without VALIDATEOTP, leaves the server refusing SETPIN.
        screen.call("REGMOB", "CUSTOMER_ID", "");
        screen.call("SETPIN", "MOBILE_PIN", "P1");
        assertEquals("Please validate the OTP before setting the MPIN.", screen.getErrorMessage());
        screen.call("VALIDATEOTP", "MOBILE_PIN", BankServer.lastOtp(MOBILE));
        assertEquals("S", screen.call("SETPIN", "MOBILE_PIN", "P1").get("STATUS"));
    }

    @Test
    public void promoImagesAreSentOnlyWhenTheListChanged() {
        // An empty IMG_SL_LIST gets two images back along with ACTIVE_IMG_LIST.
        ParamMap images = screen.call("GETIMAGEPRE", "IMG_SL_LIST", "");
        assertEquals(2, ((RecordList) images.get("MBPROMOIMG")).size());
        // Sending that ACTIVE_IMG_LIST back unchanged yields UPTODATE instead of images.
        assertEquals("UPTODATE", screen.call("GETIMAGEPRE", "IMG_SL_LIST", (String) images.get("ACTIVE_IMG_LIST")).get("MBPROMOIMG"));
    }

    @Test
    public void emptyReplyAsksToRetry() {
        // The extra path segment sends the request where the server gives no reply body, so ERROR
        // holds RETRY.
        AppFonts.baseUrl = AppFonts.baseUrl + "nowhere/";
        assertEquals(RETRY, screen.call("GETIMAGEPRE").get("ERROR"));
    }

    @Test
    public void failedRequestLeavesNoEarlierReplyInTheClient() {
        // A client used directly, without a screen, so its response body can be read between the
        // two sends.
        ServerRequestClient client = new ServerRequestClient();
        client.methodName = "GETIMAGEPRE";
        client.sendRequest(new SerializableMap());
        assertFalse(client.getResponseBody().isEmpty());
        // Port 1 is not the test server, so the second send does not reach it.
        AppFonts.baseUrl = "https://localhost:1/";
        client.sendRequest(new SerializableMap());
        // The failed send must leave an empty body, not the first reply.
        assertEquals("", client.getResponseBody());
    }

    @Test
    public void otherServersKeyGetsNoDataAndItsCertificateAsksForUpdate() throws Exception {
        // This first call builds and caches the client for the running server.
        screen.call("GETIMAGEPRE");
        // serverCertificate is replaced with the certificate parsed from these bytes, which is not
        // the running server's certificate.
        AppFonts.serverCertificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(
                "MIIBMjCB3aADAgECAghA89RvmrLUvzANBgkqhkiG9w0BAQsFADAMMQowCAYDVQQDEwF4MCAXDTI2MTIxNzAxNDg0N1oYDzIxMjYxMTIzMDE0ODQ3WjAMMQowCAYDVQQDEwF4MFwwDQYJ"
                        + "KoZIhvcNAQEBBQADSwAwSAJBAKfyBEPONvFPxPeDlUizGZJsKgWUYzZjrgi7oNaS9C30AHK76M50TYlIV7R/mfWrwen0n1VpDHRbipHWiNd9EU8CAwEAAaMhMB8wHQYDVR0OBBYE"
                        + "FHnPU+dFYpexJltDn8p61rpHNnOfMA0GCSqGSIb3DQEBCwUAA0EAFDbR7nemdpi2ah9jl6So97zYILNU5OUpC4mTB1UgIzNMKucaOqrQIEuBgwmRahra+bPN4nNfiML3pZcLlxB9tg==")));
        // With the cached client still in place, the call gets no data and ERROR holds RETRY.
        assertEquals(RETRY, screen.call("GETIMAGEPRE").get("ERROR"));
        // Clearing the client makes the next call connect anew, and this time updateRequired is
        // set.
        ServerRequestClient.httpClient = null;
        screen.call("GETIMAGEPRE");
        assertTrue(AppFonts.updateRequired);
    }
}
