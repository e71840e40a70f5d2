/*
 * Shows the logged-in customer's accounts grouped by type, using rows kept in a local SQLite
 * ACCOUNT table. On create it reads that customer's rows, turns each AC_TYPE code into a numbered
 * label, sums balances into loan, overdraft and all-other totals, and builds one tab per distinct
 * label. The proceed button calls runAsyncRequest with "360CUST"; buildRequestPayload adds that
 * request's fields, and onResponse keeps the reply in pendingData and starts SaveCustomerTask.
 * That task rewrites the CUSTOMER and ACCOUNT tables off the UI thread and then restarts the
 * activity, so onCreate reads the new rows.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.AccountTypeFragment;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.CurrencyFormatter;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.RecordList;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

public class EbookAccount extends BaseEbookActivity {
    /**
     * Static and set in onCreate, so it points at the most recently created instance;
     * SaveCustomerTask and onResume read it from there.
     */
    public static Activity activity;
    public static Context context;
    public TabLayout tabLayout;
    public DatabaseHelper dbHelper;
    /**
     * Each executeQuery call overwrites this list; onCreate depends on it still holding the SELECT
     * rows while it builds the totals and the tabs.
     */
    public ArrayList<ContentValues> queryResultSet;
    // Stores parsed customer payload while async save is running
    public ParamMap pendingData;

    @Override
    public ParamMap buildRequestPayload(String serviceCode, ParamMap requestParams) {
        // Only "360CUST" gets the mobile number, customer id and token added; any other code
        // returns the map unchanged.
        if (serviceCode.equals("360CUST")) {
            requestParams.put("EXECUTOR_TOKEN", serviceCode);
            requestParams.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            requestParams.put("CUSTOMER_ID", AppFonts.customerId);
        }
        return requestParams;
    }

    @Override
    public void onResponse(String serviceCode, ParamMap payload) {
        // A STATUS of "D" is handled before the service code is checked, so it resets the screen
        // for every service.
        if (payload.containsKey("STATUS") && payload.get("STATUS").equals("D")) {
            showMessageAndReset(getErrorMessage(), dbHelper);
            return;
        }
        if (serviceCode.equals("360CUST")) {
            // A failed request shows the error message and saves nothing.
            if (requestFailed())
                showErrorDialog(getErrorMessage());
            else {
                // The payload must be stored before execute, because doInBackground reads
                // pendingData rather than taking it as an argument.
                pendingData = payload;
                new SaveCustomerTask().execute("INSERT_CUSTOMERDTLS");
            }
        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside the quotes.
        return value.replace("'", "''");
    }

    // Persist customer and account details into local SQLite tables
    public void saveCustomerData(ParamMap result) {
        try {
            dbHelper.open();
            String querytoupdate;
            // A missing key gives an empty string, but a key mapped to null becomes the text
            // "null" through string concatenation.
            String t_CustId = result.containsKey("CustId") ? "" + result.get("CustId") : "";
            String t_CustName = result.containsKey("CustName") ? "" + result.get("CustName") : "";
            String t_CustAddr = result.containsKey("CustAddr") ? "" + result.get("CustAddr") : "";
            String t_CustCity = result.containsKey("CustCity") ? "" + result.get("CustCity") : "";
            String t_CustState = result.containsKey("CustState") ? "" + result.get("CustState") : "";
            String t_CustCountry = result.containsKey("CustCountry") ? "" + result.get("CustCountry") : "";
            String t_CustPin = result.containsKey("CustPin") ? "" + result.get("CustPin") : "";
            String t_CustEMailID = result.containsKey("CustEMailID") ? "" + result.get("CustEMailID") : "";
            String t_CustDOB = result.containsKey("CustDOB") ? "" + result.get("CustDOB") : "";
            // Every customer row is deleted first, so the table ends up holding only the customer
            // from this reply.
            queryResultSet = dbHelper.executeQuery("DELETE FROM CUSTOMER");
            querytoupdate = "INSERT OR REPLACE INTO CUSTOMER(CUSTID,CUSTNAME,CUSTADDR,CUSTCITY,CUSTSTATE,CUSTCOUNTRY,CUSTPIN,CUSTEMAIL,CUSTEDOB) " +
                    " VALUES('" + escapeSql(t_CustId) + "','" + escapeSql(t_CustName) + "','" + escapeSql(t_CustAddr) + "','" + escapeSql(t_CustCity) + "','" + escapeSql(t_CustState) + "','" + escapeSql(t_CustCountry) + "','" + escapeSql(t_CustPin) + "','" + escapeSql(t_CustEMailID) + "','" + escapeSql(t_CustDOB) + "')";
            queryResultSet = dbHelper.executeQuery(querytoupdate);
            // A missing ACCOUNTS key gives null. A null or empty list skips the delete, so the
            // previous account rows stay in place.
            ArrayList accDetails = (RecordList) result.get("ACCOUNTS");
            if (accDetails != null && accDetails.size() > 0) {
                queryResultSet = dbHelper.executeQuery("DELETE FROM ACCOUNT");
                for (Object item : accDetails) {
                    // Each item is cast to ParamMap. If that cast or a query throws, the empty
                    // catch below swallows it: rows already written stay, and the finally block
                    // still closes the database.
                    ParamMap record = (ParamMap) item;
                    String A_CustId = record.containsKey("CustId") ? "" + record.get("CustId") : "";
                    String A_AC_BRN = record.containsKey("AC_BRN") ? "" + record.get("AC_BRN") : "";
                    String A_AC_NO = record.containsKey("AC_NO") ? "" + record.get("AC_NO") : "";
                    String A_AC_TYPE = record.containsKey("AC_TYPE") ? "" + record.get("AC_TYPE") : "";
                    String A_AVL_BAL = record.containsKey("AVL_BAL") ? "" + record.get("AVL_BAL") : "";
                    String A_AC_NAME = record.containsKey("AC_NAME") ? "" + record.get("AC_NAME") : "";
                    String A_ACC_CUR_CODE = record.containsKey("ACC_CUR_CODE") ? "" + record.get("ACC_CUR_CODE") : "";
                    String queryA = "INSERT OR REPLACE INTO ACCOUNT(CUSTID,AC_BRN,AC_NO,AC_TYPE,AVL_BAL,AC_NAME,ACC_CUR_CODE) " +
                            " VALUES('" + escapeSql(A_CustId) + "','" + escapeSql(A_AC_BRN) + "','" + escapeSql(A_AC_NO) + "','" + escapeSql(A_AC_TYPE) + "','" + escapeSql(A_AVL_BAL) + "','" + escapeSql(A_AC_NAME) + "','" + escapeSql(A_ACC_CUR_CODE) + "')";
                    queryResultSet = dbHelper.executeQuery(queryA);
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on both success and failure, so the helper is never left open after a save.
            dbHelper.close();
        }

    }

    public TextView titleOne, titleOneDetail, titleTwo, titleThree, titleFour, totalSavings, totalLoan, totalOverdraft;
    public String[] tabTitles;
    public ViewPager viewPager;

    public void onProceedClicked(String serviceCode) {
        // The match ignores case here, while buildRequestPayload and onResponse compare exactly.
        if (serviceCode.equalsIgnoreCase("360CUST")) {
            runAsyncRequest(serviceCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_account);
        try {
            activity = this;
            context = this;
            // getBaseContext is used for the helper; the views below can only be found after
            // setContentView has run.
            dbHelper = new DatabaseHelper(getBaseContext());
            titleOne = (TextView) findViewById(R.id.label2a);
            titleOne.setTypeface(AppFonts.regularTypeface);
            titleOneDetail = (TextView) findViewById(R.id.label2b);
            titleOneDetail.setTypeface(AppFonts.regularTypeface);
            titleTwo = (TextView) findViewById(R.id.label4a);
            titleTwo.setTypeface(AppFonts.regularTypeface);
            totalSavings = (TextView) findViewById(R.id.label4b);
            totalSavings.setTypeface(AppFonts.valueTypeface);
            titleThree = (TextView) findViewById(R.id.label5a);
            titleThree.setTypeface(AppFonts.regularTypeface);
            totalLoan = (TextView) findViewById(R.id.label5b);
            totalLoan.setTypeface(AppFonts.valueTypeface);
            titleFour = (TextView) findViewById(R.id.label6a);
            titleFour.setTypeface(AppFonts.regularTypeface);
            totalOverdraft = (TextView) findViewById(R.id.label6b);
            totalOverdraft.setTypeface(AppFonts.valueTypeface);
            dbHelper.open();
            // The numeric prefix in each label makes a plain string sort put the tabs in this
            // fixed order. Any code not listed falls into "9-OTHER TYPE".
            this.queryResultSet = dbHelper.executeQuery("SELECT *, " +
                    " CASE WHEN AC_TYPE = 'SBA' THEN '1-SAVINGS' " +
                    "    WHEN AC_TYPE = 'CAA' THEN '2-CURRENT' " +
                    "    WHEN AC_TYPE = 'ODA' THEN '3-OVER DRAFT' " +
                    "    WHEN AC_TYPE = 'CCA' THEN '4-CASH CREDIT' " +
                    "    WHEN AC_TYPE = 'TDA' THEN '5-TERM DEPOSIT' " +
                    "    WHEN AC_TYPE = 'RDA' THEN '6-RECURRING DEPOSIT' " +
                    "    WHEN AC_TYPE = 'LAA' THEN '7-LOAN' " +
                    "    WHEN AC_TYPE = 'PPF' THEN '8-PPF' " +
                    "    ELSE '9-OTHER TYPE' " +
                    "    END as ACCOUNT_TYPE " +
                    "FROM ACCOUNT " +
                    " WHERE CUSTID = '" + escapeSql("" + AppFonts.customerId) + "'");
            // The database is closed right away, since the rows are already held in
            // queryResultSet.
            dbHelper.close();
            int i = 0;
            // Holds one label per account row, with duplicates; the tab set is built from it
            // below.
            accountTypes = new String[queryResultSet.size()];
            for (ContentValues rec : queryResultSet) {
                accountTypes[i] = rec.getAsString("ACCOUNT_TYPE");
                i++;
            }
            // Every row that is neither LAA nor ODA, including deposits and PPF, counts toward the
            // first total.
            BigDecimal total = new BigDecimal("0.00");
            BigDecimal sumLoan = new BigDecimal("0.00");
            BigDecimal sumOverDraft = new BigDecimal("0.00");
            try {
                for (i = 0; i < queryResultSet.size(); i++) {
                    if (queryResultSet.get(i).getAsString("AC_TYPE").equalsIgnoreCase("LAA")) {
                        // AVL_BAL must be a plain number once commas are removed, e.g. "1,25,000.50"
                        // becomes 125000.50. A null or non-numeric value throws, so the totals are
                        // not shown and an error is, while the tabs below are still set up.
                        sumLoan = sumLoan.add(new BigDecimal(queryResultSet.get(i).getAsString("AVL_BAL").replace(",", "")));
                    } else if (queryResultSet.get(i).getAsString("AC_TYPE").equalsIgnoreCase("ODA")) {
                        sumOverDraft = sumOverDraft.add(new BigDecimal(queryResultSet.get(i).getAsString("AVL_BAL").replace(",", "")));
                    } else {
                        total = total.add(new BigDecimal(queryResultSet.get(i).getAsString("AVL_BAL").replace(",", "")));
                    }
                }
                // Each sum is passed as its plain decimal string, for example "125000.50", and
                // formatted with the INR code.
                String formattedSavings = CurrencyFormatter.format("" + total, "INR");
                String formattedLoan = CurrencyFormatter.format("" + sumLoan, "INR");
                String formattedOD = CurrencyFormatter.format("" + sumOverDraft, "INR");
                totalSavings.setText(formattedSavings);
                totalLoan.setText(formattedLoan);
                totalOverdraft.setText(formattedOD);
            } catch (Exception e) {
                showErrorDialog("Unable to read the account balances.");
            }
            // Removing duplicates and then sorting gives one tab per type in prefix order. For
            // example, {"7-LOAN","1-SAVINGS","1-SAVINGS"} becomes ["1-SAVINGS","7-LOAN"]. No rows
            // gives an empty array and no tabs.
            HashSet<String> uniqueTypes = new HashSet<>(Arrays.asList(accountTypes));
            uniqueAccountTypes = uniqueTypes.toArray(new String[0]);
            Arrays.sort(uniqueAccountTypes);
            // setupPager reads tabTitles, so it must be assigned before the pager is set up.
            tabTitles = uniqueAccountTypes;
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Tabs take their text from the adapter's getPageTitle, so the pager needs its adapter
            // before this call.
            tabLayout.setupWithViewPager(viewPager);
            Button prBtn = (Button) findViewById(R.id.proceed);
            prBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole refresh runs through onProceedClicked, which only acts on
                    // "360CUST".
                    onProceedClicked("360CUST");
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared base-class context to this activity every time it returns to the
        // foreground.
        appContext = activity;
        // The session is checked on every resume, not only at creation.
        if (!isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    public String[] accountTypes, uniqueAccountTypes;

    /**
     * The SQL CASE produces only these nine labels, so every title finds a branch here. Each
     * branch sends the matching account-type code to its fragment.
     */
    public final void setupPager(ViewPager viewPager) {
        AccountPagerAdapter adapter = new AccountPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabTitles[i].equalsIgnoreCase("1-SAVINGS"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "SBA");
            else if (tabTitles[i].equalsIgnoreCase("2-CURRENT"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "CAA");
            else if (tabTitles[i].equalsIgnoreCase("3-OVER DRAFT"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "ODA");
            else if (tabTitles[i].equalsIgnoreCase("4-CASH CREDIT"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "CCA");
            else if (tabTitles[i].equalsIgnoreCase("5-TERM DEPOSIT"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "TDA");
            else if (tabTitles[i].equalsIgnoreCase("6-RECURRING DEPOSIT"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "RDA");
            else if (tabTitles[i].equalsIgnoreCase("7-LOAN"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "LAA");
            else if (tabTitles[i].equalsIgnoreCase("8-PPF"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "PPF");
            else if (tabTitles[i].equalsIgnoreCase("9-OTHER TYPE"))
                adapter.addFragment(new AccountTypeFragment(), tabTitles[i], "OTHER TYPE");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * The fragments and pageTitles lists run in parallel, so position n in one matches position n
     * in the other.
     */
    public class AccountPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();

        public AccountPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title, String code) {
            // The part after the dash becomes the tab text: "3-OVER DRAFT" gives "OVER DRAFT". A
            // title with no dash would throw ArrayIndexOutOfBoundsException.
            String[] content = title.split("-");
            fragments.add(fragment);
            pageTitles.add(content[1]);
            Bundle args = new Bundle();
            // The fragment reads the account-type code from its TYPE argument, for example "SBA"
            // for savings.
            args.putString("TYPE", code);
            fragment.setArguments(args);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    public class SaveCustomerTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread shows the progress
            // indicator at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public String doInBackground(String... args) {
            // Only this task name saves data; any other argument returns without touching the
            // database.
            if (args[0].equalsIgnoreCase("INSERT_CUSTOMERDTLS")) {
                saveCustomerData(pendingData);
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishing and then relaunching with the same intent runs onCreate again, so
                    // the totals and tabs are rebuilt from the rows just saved.
                    hideProgress();
                    finish();
                    startActivity(getIntent());
                }
            });
        }

    }

}
