package com.mobile.canaraepassbook;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

/** Home menu reached after login: one button per screen, optional DISP_MSG shown on arrival. */
public class EbookHomeActivity extends BaseEbookActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_home);
        open(R.id.accounts, "EbookAccount");
        open(R.id.ledger, "EbookLedger");
        open(R.id.analysis, "PBookAnalysis");
        open(R.id.alerts, "AlertActivity");
        open(R.id.holidays, "EbookHoliday");
        open(R.id.feedback, "Feedback");
        open(R.id.offers, "Offers");
        open(R.id.changeMpin, "EbookChangeMpin");
        open(R.id.biometric, "BioMetricSetting");
        findViewById(R.id.logout).setOnClickListener(v -> showLogoutDialog("Do you want to LOGOUT from " + getString(R.string.app_name)));
        String message = getIntent().getStringExtra("DISP_MSG");
        if (message != null && !message.isEmpty()) {
            showErrorDialog(message);
        }
    }

    /** Screens are named, so the menu does not tie the build to each of them. */
    private void open(int id, final String screen) {
        findViewById(id).setOnClickListener((View v) -> {
            Intent intent = new Intent().setClassName(this, getPackageName() + "." + screen);
            if (screen.equals("PBookAnalysis")) {
                intent.putExtra("AC_NO", firstAccount());
            }
            startActivity(intent);
        });
    }

    private String firstAccount() {
        DatabaseHelper database = new DatabaseHelper(getBaseContext());
        ArrayList<ContentValues> rows = database.query("ACCOUNT", new String[] {"AC_NO"}, "CUSTID = ?", new String[] {String.valueOf(AppFonts.customerId)}, null, null, null);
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
