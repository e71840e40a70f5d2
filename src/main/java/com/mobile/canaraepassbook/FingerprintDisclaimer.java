package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

public class FingerprintDisclaimer extends BaseEbookActivity {

    public static Activity activity = null;
    public static Context context = null;
    public Button proceedButton = null;
    public Button cancelButton = null;
    public DatabaseHelper dbHelper = null;
    public ImageView backButton = null;
    public ImageView homeButton = null;
    public ImageView logoutButton = null;

    /**
     * Marks the row matching the current user ID and device IMEI as fingerprint-enabled, sets the
     * in-memory flag, then shows the result and closes the screen.
     */
    public void enableFingerprint()
    {
        dbHelper.openDatabase();

        // Quotes are doubled so the values cannot break out of the SQL literals
        String q =  "UPDATE LCODEPB_USERS SET USER_FINGER_PRINT = '1' " +
                " WHERE USER_ID='" + String.valueOf(AppFonts.customerId).replace("'", "''") + "' " +
                "AND  USER_IMEI_NO='" + String.valueOf(AppFonts.imeiNumber).replace("'", "''") + "'";
        dbHelper.executeQuery(q);

        dbHelper.closeDatabase();

        // The flag is set whether or not the UPDATE matched any row.
        AppFonts.fingerprintEnabled = true;

        showErrorAndFinish("Finger Print Enabled Successfully!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint_disclaimer);
        // Any exception during setup is caught and ignored. Listeners wired before a failing
        // lookup stay active, and later ones are never attached.
        try {

            // These static fields are overwritten each time this screen is created, so they always
            // point to the latest instance.
            activity = this;
            context = this;

            appContext = this;

            dbHelper = new DatabaseHelper(getBaseContext());

            proceedButton = (Button) findViewById(R.id.proceed);

            cancelButton = (Button) findViewById(R.id.cancel);

            proceedButton.setTypeface(AppFonts.boldTypeface);

            cancelButton.setTypeface(AppFonts.boldTypeface);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    enableFingerprint();

                }
            });

            backButton = (ImageView) findViewById(R.id.back);

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    try {
                        finish();
                    } catch (Exception e) {
                        finish();
                    }

                }

            });

            homeButton = (ImageView) findViewById(R.id.home);

            homeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getApplicationContext(), EbookHomeActivity.class);
                    // If the home screen is already in the back stack, the screens above it are
                    // cleared and it is brought forward rather than stacked again.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // Finishing also covers the case where the home screen was not in the stack,
                    // so this screen never stays behind it.
                    finish();
                }
            });

            logoutButton = (ImageView) findViewById(R.id.logout);

            logoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showLogoutDialog("Do you want to LOGOUT from Bluefield Ledger");
                }
            });

            TextView lblMsg1 = (TextView) findViewById(R.id.message1);
            TextView lblMsg2 = (TextView) findViewById(R.id.message2);
            TextView lblMsg3 = (TextView) findViewById(R.id.message3);
            TextView lblMsg4 = (TextView) findViewById(R.id.message4);
            TextView lblMsg5 = (TextView) findViewById(R.id.message5);

            lblMsg1.setTypeface(AppFonts.boldTypeface);
            lblMsg2.setTypeface(AppFonts.regularTypeface);
            lblMsg3.setTypeface(AppFonts.boldTypeface);
            lblMsg4.setTypeface(AppFonts.boldTypeface);
            lblMsg5.setTypeface(AppFonts.boldTypeface);

        }
        catch(Exception ex)
        {

        }

    }

    @Override
    public ParamMap buildRequestPayload(String flag, ParamMap params) {
        return params;
    }

    @Override
    public void onResponse(String flag, ParamMap response)
    {

    }
}
