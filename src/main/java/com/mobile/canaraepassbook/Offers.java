package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.OffersAdapter;
import unnamed.ParamMap;

public class Offers extends BaseEbookActivity {

    public static DatabaseHelper dbHelper = null;
    public static Activity activity = null;
    public static ContentValues contentValues = new ContentValues();
    public static boolean loaded = false;
    public static ArrayList<HashMap<String, String>> offersList = new ArrayList<HashMap<String, String>>();
    public ListView offersListView;
    public OffersAdapter offersAdapter;
    public Context context = null;
    public ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    /**
     * Rebuilds the shared static offersList with one map per result row, each holding two columns
     * under resource-named keys. An empty result leaves the list empty.
     */
    public void loadOffers()
    {
        String query = getResources().getString(R.string.offers_str802);
        query += getResources().getString(R.string.offers_str803);

        dbHelper.openDatabase();
        ArrayList<ContentValues> cursor = dbHelper.executeQuery(query);
        dbHelper.closeDatabase();

        ContentValues row = new ContentValues();

        // Cleared before refilling so repeated loads don't duplicate entries. The adapter is
        // handed this same static list.
        offersList.clear();

        for(int ii = 0; ii < cursor.size(); ii++)
        {
            row = cursor.get(ii);

            HashMap<String, String> offer = new HashMap<String, String>();
            offer.put(getResources().getString(R.string.offers_str804), row.getAsString(getResources().getString
                    (R.string.offers_str805)));
            offer.put(getResources().getString(R.string.offers_str806), row.getAsString(getResources().getString
                    (R.string.offers_str807)));

            offersList.add(offer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.offers);

            activity = this;
            context = this;

            // From here on, the application context is used for the database helper, the adapter
            // and the click Intent.
            context = getApplicationContext();

            dbHelper = new DatabaseHelper(context);

            activity = this;

            // Loaded before the adapter is built so the first layout already has the rows.
            loadOffers();

            offersListView = (ListView) findViewById(R.id.list_slidermenuacc);
            offersAdapter = new OffersAdapter(context, R.layout.offers_sub, offersList);
            offersListView.setTag(1);
            offersListView.setItemsCanFocus(false);
            offersListView.setAdapter(offersAdapter);

            offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    try {

                        // Values come from the clicked row's views rather than from offersList, so
                        // the extras carry whatever text that row displays.
                        TextView urlText = (TextView) arg1.findViewById(R.id.url);
                        TextView descText = (TextView) arg1.findViewById(R.id.description);

                        Intent i = new Intent(context, OffersMain.class);
                        i.putExtra(getResources().getString(R.string.offers_str799), urlText.getText());
                        i.putExtra(getResources().getString(R.string.offers_str800), descText.getText());

                        startActivity(i);
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Close the screen when no session data is present
        if(AppFonts.customerId == null || AppFonts.customerId.equalsIgnoreCase("")) {
            if(AppFonts.imeiNumber == null || AppFonts.imeiNumber.equalsIgnoreCase("")) {
                if(AppFonts.userName == null || AppFonts.userName.equalsIgnoreCase("")) {
                    if(AppFonts.sessionToken == null || AppFonts.sessionToken.equalsIgnoreCase("")) {
                        finish();
                    }
                }
            }
        }

        // The error path runs when isSessionActive() returns false, and it is reached even after
        // finish() above.
        if (!isSessionActive()) {

            showErrorAndGoSplash(getResources().getString(R.string.offers_str808));
        }
    }

    @Override
    public ParamMap buildRequestPayload(String flag, ParamMap params) {
        return null;
    }

    @Override
    public void onResponse(String flag, ParamMap response)
    {

    }
}
