package com.mobile.canaraepassbook;

import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseEbookActivity;
import unnamed.FaqAdapter;
import unnamed.ParamMap;

/**
 * Static help screen built from fixed text; it makes no server requests.
 */
public class FAQ extends BaseEbookActivity {
    public ExpandableListView listView;
    public FaqAdapter adapter;
    public List<String> groupTitles;
    public HashMap<String, List<String>> childItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);

        listView = (ExpandableListView) findViewById(R.id.lvExp);
        buildFaqData();
        adapter = new FaqAdapter(this, groupTitles, childItems);
        listView.setAdapter(adapter);
    }

    /**
     * Group order on screen follows groupTitles. Each title is also the HashMap key for its
     * answers, so titles must stay distinct; a repeated title would replace the earlier group's
     * answers.
     */
    public final void buildFaqData() {
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();

        // Group 1
        String g1 = "Where will I get my Customer ID for registering to e-Passbook app?";
        List<String> c1 = new ArrayList<>();
        c1.add("It's available in your physical passbook or account statement. You may contact your home branch also to know your Customer ID.");
        // Example: an old Customer ID 123456 becomes 200123456.
        c1.add("e-Meridian customers should add 200000000 (20 crore) to their old Customer ID to get the new Customer ID (allotted Post Amalgamation with Northwind Trust).");
        groupTitles.add(g1);

        // Group 2
        String g2 = "My mobile no. is not registered with Bank.";
        List<String> c2 = new ArrayList<>();
        c2.add("Please contact your branch for registering your mobile number and e-mail ID with your account.\n");
        groupTitles.add(g2);

        // Group 3
        String g3 = "I'm not receiving OTP on my mobile number.";
        List<String> c3 = new ArrayList<>();
        c3.add("Please verify that your mobile number is registered with your account in Bank's CBS.");
        c3.add("OTP is also sent via. e-mail to the registered e-mail ID. You may login to your inbox (or Spam/ Junk folder) for the e-mail or try to register in the app after some time.");
        groupTitles.add(g3);

        // Group 4
        String g4 = "How to register using International number";
        List<String> c4 = new ArrayList<>();
        c4.add("Separate fields are given for country code & mobile number. By default, the country code is 91 (for India). ");
        c4.add("User can edit the country code & enter the ISD code of the country, and the mobile number separately.");
        groupTitles.add(g4);

        // Group 5
        String g5 = "My account is not displayed in Account Details.";
        List<String> c5 = new ArrayList<>();
        c5.add("Accounts linked to a Customer ID with Nominee & Guarantor relationship are not available in e-Passbook." +
                "Please contact your home branch in case of any issue.");
        groupTitles.add(g5);

        // Group 6
        String g6 = "My account is not listed in Passbook option.";
        List<String> c6 = new ArrayList<>();
        c6.add("Please use Account Details option first & then try again in Passbook option. In case of issue, please try after some time.");
        groupTitles.add(g6);

        // Group 7
        String g7 = "Transactions are not displayed in Passbook/ Pass-sheet.";
        List<String> c7 = new ArrayList<>();
        c7.add("In case issue not resolved, download the app again & register freshly.");
        groupTitles.add(g7);

        // Group 8
        String g8 = "I'm not getting account statement on my e-mail ID.";
        List<String> c8 = new ArrayList<>();
        c8.add("Please verify the registered e-mail id is correct. please check SPAM/ JUNK folder for the mail.");
        groupTitles.add(g8);

        // Group 9
        String g9 = "What's the password to open the account statement ?";
        List<String> c9 = new ArrayList<>();
        c9.add("Last 4 digits of the account number.");
        groupTitles.add(g9);

        // Index i of groupTitles pairs with list c(i+1). A new group needs both an add above and a
        // matching put here, or the adapter gets null children for it.
        childItems.put(groupTitles.get(0), c1);
        childItems.put(groupTitles.get(1), c2);
        childItems.put(groupTitles.get(2), c3);
        childItems.put(groupTitles.get(3), c4);
        childItems.put(groupTitles.get(4), c5);
        childItems.put(groupTitles.get(5), c6);
        childItems.put(groupTitles.get(6), c7);
        childItems.put(groupTitles.get(7), c8);
        childItems.put(groupTitles.get(8), c9);
    }

    @Override
    public ParamMap buildRequestPayload(String executor, ParamMap RequestObject) {
        // No request is built on this screen; null is returned instead of the payload.
        return null;
    }

    @Override
    public void onResponse(String executor, ParamMap responseObject) {

    }

}
