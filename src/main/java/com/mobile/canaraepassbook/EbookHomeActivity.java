/*
 * Builds the home menu after login. onCreate gives each menu button, through open(), a click that
 * starts its screen. The profile picture button starts a capture screen, and an OK result from it
 * reloads the picture. The logout button uses the base class's confirmation dialog. Screens that
 * need an account get, as AC_NO, the first ACCOUNT row of the signed-in customer, read from the
 * local database on each click. The request hooks only return the payload unchanged and ignore
 * replies.
 */
package com.mobile.canaraepassbook;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.canaraepassbook.account.AccountTran;
import com.mobile.canaraepassbook.common.ProfilePicCapture;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

/** Home menu reached after login: one button per screen, optional DISP_MSG shown on arrival. */
public class EbookHomeActivity extends BaseEbookActivity {

    /**
     * Request code matched in onActivityResult to tell the picture capture's result apart from any
     * other.
     */
    private static final int REQUEST_PROFILE_PIC = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_home);
        open(R.id.accounts, EbookAccount.class);
        open(R.id.statement, EbookAcStatement.class);
        open(R.id.transactions, AccountTran.class);
        open(R.id.ledger, EbookLedger.class);
        open(R.id.analysis, PBookAnalysis.class);
        open(R.id.alerts, AlertActivity.class);
        open(R.id.holidays, EbookHoliday.class);
        open(R.id.feedback, Feedback.class);
        open(R.id.offers, Offers.class);
        open(R.id.changeMpin, EbookChangeMpin.class);
        open(R.id.biometric, BioMetricSetting.class);
        findViewById(R.id.profilePic).setOnClickListener(v -> startActivityForResult(new Intent(this, ProfilePicCapture.class), REQUEST_PROFILE_PIC));
        // Shows a picture saved on an earlier visit straight away, before any new capture.
        showProfilePic();
        findViewById(R.id.logout).setOnClickListener(v -> showLogoutDialog("Do you want to LOGOUT from " + getString(R.string.app_name)));
        // A non-empty DISP_MSG extra from the starting screen is shown as an error dialog; a
        // missing or empty one shows nothing.
        String message = getIntent().getStringExtra("DISP_MSG");
        if (message != null && !message.isEmpty()) {
            showErrorDialog(message);
        }
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener((View v) -> {
            Intent intent = new Intent(this, screen);
            // Only the analysis and transaction screens get AC_NO, looked up at click time, so it
            // reflects the ACCOUNT table at that moment.
            if (screen == PBookAnalysis.class || screen == AccountTran.class) {
                intent.putExtra("AC_NO", firstAccount());
            }
            startActivity(intent);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture reloads the image; a cancelled one leaves the current image in
        // place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PROFILE_PIC) {
            showProfilePic();
        }
    }

    /** The picture ProfilePicCapture saves, when there is one. */
    private void showProfilePic() {
        File picture = new File(getFilesDir(), "myProfile.jpg");
        // With no saved file the layout's own image stays.
        if (picture.exists()) {
            ((ImageView) findViewById(R.id.profileImage)).setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
        }
    }

    private String firstAccount() {
        DatabaseHelper database = new DatabaseHelper(getBaseContext());
        ArrayList<ContentValues> rows = database.query("ACCOUNT", new String[] {"AC_NO"}, "CUSTID = ?", new String[] {String.valueOf(AppFonts.customerId)}, null, null, null);
        // With no ACCOUNT row for the customer the extra is an empty string rather than null; with
        // several rows, whichever row the query returns first is used.
        return rows.isEmpty() ? "" : rows.get(0).getAsString("AC_NO");
    }

    @Override
    public ParamMap buildRequestPayload(String action, ParamMap payload) {
        return payload;
    }

    @Override
    public void onResponse(String action, ParamMap response) {
    }
}
