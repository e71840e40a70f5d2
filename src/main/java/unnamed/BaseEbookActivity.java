/*
 * Common base for screens. It owns a headless Requests fragment, found again by tag or created on
 * first start, and forwards the request cycle, progress, dialogs and the session check to it.
 * Subclasses supply the request payload and handle replies. Before a request or a progress
 * display, BaseRequestFragment.appContext is pointed at the current screen. It also holds shared
 * helpers: confirmation dialogs, certificate loading, settings access, a device id, PIN rules, and
 * amount and date formatting.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.canaraepassbook.EbookSplashActivity;
import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.UserLogoutActivity;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Base of the app's screens. The request cycle, dialogs, progress and session check are those of
 * BaseRequestFragment, which each screen hosts as a headless fragment and reaches under these
 * names.
 */
public abstract class BaseEbookActivity extends AppCompatActivity {
    public static Context appContext;
    /** True once certificate set 2 is in use; a certificate failure then asks for an update. */
    public static boolean useProductionSsl;
    public boolean networkCheck = true;
    /**
     * Set in onCreate; every forwarding method below assumes onCreate has run.
     */
    public Requests requests;

    /** The screen's request fragment: hands the request hooks on to its activity. */
    public static class Requests extends BaseRequestFragment {
        @Override
        public ParamMap buildRequest(String action, ParamMap map) {
            // The cast assumes the host is a BaseEbookActivity, as it is when the fragment is
            // added by onCreate below.
            return ((BaseEbookActivity) activity).buildRequestPayload(action, map);
        }

        @Override
        public void onResponse(String action, ParamMap response) {
            ((BaseEbookActivity) activity).onResponse(action, response);
        }
    }

    public abstract ParamMap buildRequestPayload(String action, ParamMap payload);

    public abstract void onResponse(String action, ParamMap response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the old fragment under this
        // tag, so it is reused instead of a second one being added. commitNow attaches it before
        // onCreate returns.
        requests = (Requests) getSupportFragmentManager().findFragmentByTag("requests");
        if (requests == null) {
            requests = new Requests();
            getSupportFragmentManager().beginTransaction().add(requests, "requests").commitNow();
        }
    }

    public void runAsyncRequest(String action) {
        // The shared context is static, so each entry point sets it to the current screen before
        // using it.
        BaseRequestFragment.appContext = this;
        requests.requestGuarded(action);
    }

    public void asyncMobileListService(String action) {
        // Same as runAsyncRequest.
        runAsyncRequest(action);
    }

    /** Blocks until the reply has been handed to onResponse. */
    public void sendRequest(String action) {
        BaseRequestFragment.appContext = this;
        requests.requestInProgress = true;
        requests.sendRequest(action);
    }

    public boolean requestFailed() {
        return requests.errorFlag;
    }

    public String getErrorMessage() {
        return requests.getMessage();
    }

    public boolean isSessionActive() {
        return requests.checkSessionTimeout();
    }

    public void showProgress() {
        BaseRequestFragment.appContext = this;
        requests.showProgress();
    }

    public void hideProgress() {
        requests.hideProgress();
    }

    public void showErrorDialog(String message) {
        requests.showAlert(message);
    }

    public void showErrorAndGoSplash(String message) {
        requests.showAlertAndExit(message);
    }

    public void showMessageAndReset(String message, DatabaseHelper dbHelper) {
        requests.showAlertAndClear(message, dbHelper);
    }

    public void styleDialogButtons(AlertDialog dialog, boolean stylePositive, boolean styleNegative) {
        requests.styleDialog(dialog, stylePositive, styleNegative);
    }

    public void showErrorAndFinish(String message) {
        // Only an OK button; the screen finishes when it is pressed, not when the dialog appears.
        showDialog(message, "OK", null, () -> finish());
    }

    public void showErrorAndSetResult(String message) {
        showDialog(message, "OK", null, () -> {
            // The result must be set before finish for the calling screen to receive it.
            setResult(RESULT_OK);
            finish();
        });
    }

    /** Yes ends the session and shows the logout screen in a new task. */
    public void showLogoutDialog(String message) {
        showDialog(message, "Yes", "No", () -> {
            // Session state is cleared first, so any check after this finds no session.
            AppFonts.isLoggedIn = false;
            AppFonts.sessionToken = null;
            AppFonts.lastActivityTime = null;
            Intent intent = new Intent(this, UserLogoutActivity.class);
            // CLEAR_TASK with NEW_TASK removes every screen of the current task, so Back from the
            // logout screen cannot return to a logged-in one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    private void showDialog(final String message, final String yes, final String no, final Runnable onYes) {
        // Posted to the UI thread so these dialogs can be raised from request callbacks on other
        // threads.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(message);
            // The user must press a button; Back or an outside tap won't close it.
            builder.setCancelable(false);
            builder.setPositiveButton(yes, (DialogInterface dialog, int which) -> onYes.run());
            // A null label gives a one-button dialog; the No button, when present, only closes it.
            if (no != null) builder.setNegativeButton(no, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Styled after show, when the dialog's buttons exist; the negative one only when there
            // is one.
            styleDialogButtons(dialog, true, no != null);
        });
    }

    public void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the view actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /** Loads certificate set 1 or 2 and the server address, a setting that points at this machine. */
    public void loadSslCertificates(int set) {
        // The asset name comes from set, e.g. set 2 reads certs/server2.crt; try-with-resources
        // closes the stream.
        try (InputStream in = getAssets().open("certs/server" + set + ".crt")) {
            AppFonts.serverCertificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            // A missing asset or a bad certificate leaves no certificate instead of stopping the
            // screen; CryptoHelper.encryptKey then cannot wrap a key.
            AppFonts.serverCertificate = null;
        }
        AppFonts.keyStoreStream = null;
        AppFonts.keyStorePassword = "";
        // A BASE_URL saved in settings takes precedence over the address in the resources.
        AppFonts.baseUrl = settings(this).getString("BASE_URL", getString(R.string.base_url));
        // Any set other than 2 clears the flag.
        useProductionSsl = set == 2;
    }

    public static SharedPreferences settings(Context context) {
        // Every settings helper here reads and writes this one private preferences file.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String readDeviceId() {
        // ANDROID_ID is used whenever the platform gives one. Only when it is null does a stored
        // id apply, created and saved on first use so that later calls return the same value.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = settings(this).getString("DEVICE_ID", null);
            if (id == null) {
                // A UUID with its dashes removed has 32 hex characters; the first 16 are kept.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                settings(this).edit().putString("DEVICE_ID", id).apply();
            }
        }
        return id;
    }

    public boolean isRooted() {
        return new File("/system/app/Superuser.apk").exists();
    }

    /**
     * The protection config is shipped encrypted and its key is not part of this program, so
     * nothing is decrypted here and the check refuses the empty config.
     */
    public String decryptGcm(String encrypted) {
        return "";
    }

    public String readEncyCheck(Context context) {
        return settings(context).getString("ENCY_CHECK", null);
    }

    public void saveEncyCheck(Context context, String value) {
        settings(context).edit().putString("ENCY_CHECK", value).apply();
    }

    public void saveRate(Context context, String value) {
        settings(context).edit().putString("RATE", value).apply();
    }

    /** Same digits throughout, or a run going up or down by one, e.g. 1111, 1234, 4321. */
    public boolean isRestrictedPin(String pin) {
        // Each flag survives only if every step between neighbouring digits fits it. For 1234 the
        // steps are 1,1,1, so up holds; for 1243 they are 1,2,-1, so all three fail. A pin of zero
        // or one character has no steps and counts as restricted.
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = pin.charAt(i) - pin.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
    }

    public boolean isRestrictedMpin(String pin) {
        return isRestrictedPin(pin);
    }

    /** Shows its own error when the address is not valid. */
    public boolean isValidEmail(String email) {
        boolean valid = email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
        // The dialog is raised here, so callers only need to stop on false.
        if (!valid) showErrorDialog("Please enter a valid Email ID");
        return valid;
    }

    /** Indian grouping with two decimals, the sign dropped: "-1234567.5" gives "12,34,567.50". */
    public String formatAmount(String amount) {
        // The sign is removed and the value cut to two decimals without rounding before grouping,
        // e.g. "1,234.567" becomes 1234.56 and then "1,234.56".
        return AmountFormatter.formatAmount(new BigDecimal(amount.replace(",", "").replace("-", "").trim())
                .setScale(2, RoundingMode.DOWN).toPlainString(), "INR");
    }

    /** Whole days from b to a. */
    public long getDaysBetween(Date a, Date b) {
        // Integer division truncates toward zero, so 36 hours gives 1 and a b 36 hours after a
        // gives -1.
        return (a.getTime() - b.getTime()) / (24L * 60 * 60 * 1000);
    }

    /** "05-03-2024" gives "Mar 2024". */
    public String formatMonthYear(String date) {
        // Parsing is lenient, so "32-01-2024" rolls over to "Feb 2024"; text that fails to parse
        // is returned unchanged.
        try {
            return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
