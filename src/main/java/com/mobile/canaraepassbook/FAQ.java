/*
 * Shows nine fixed FAQ questions in an ExpandableListView, each expanding to one or more answer
 * lines. buildFaqData fills the title list and the question-to-answers map, and FaqAdapter
 * receives both. No network request is made.
 */
package com.mobile.canaraepassbook;

import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseEbookActivity;
import unnamed.FaqAdapter;
import unnamed.ParamMap;

public class FAQ extends BaseEbookActivity {
    /**
     * Found by id lvExp in the faq layout during onCreate.
     */
    public ExpandableListView listView;
    public FaqAdapter adapter;
    /**
     * Order here is the display order of the groups.
     */
    public List<String> groupTitles;
    /**
     * Keyed by the exact question text, so two identical questions would share one entry and one
     * answer list.
     */
    public HashMap<String, List<String>> childItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);

        listView = (ExpandableListView) findViewById(R.id.lvExp);
        // Must run before FaqAdapter is built, because both collections are null until it does.
        buildFaqData();
        adapter = new FaqAdapter(this, groupTitles, childItems);
        listView.setAdapter(adapter);
    }

    /**
     * Creates new collections on each call, so calling it again does not duplicate groups.
     */
    public final void buildFaqData() {
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();

        // Group 1
        String question1 = "Where will I get my Customer ID for registering to e-Passbook app?";
        List<String> answers1 = new ArrayList<>();
        answers1.add("It's available in your physical passbook or account statement. You may contact your home branch also to know your Customer ID.");
        // For example, old Customer ID 1234 becomes 200001234 after adding 200000000.
        answers1.add("e-Meridian customers should add 200000000 (20 crore) to their old Customer ID to get the new Customer ID (allotted Post Amalgamation with Northwind Trust).");
        groupTitles.add(question1);

        // Group 2
        String question2 = "My mobile no. is not registered with Bank.";
        List<String> answers2 = new ArrayList<>();
        // The trailing newline adds a blank line below this answer.
        answers2.add("Please contact your branch for registering your mobile number and e-mail ID with your account.\n");
        groupTitles.add(question2);

        // Group 3
        String question3 = "I'm not receiving OTP on my mobile number.";
        List<String> answers3 = new ArrayList<>();
        answers3.add("Please verify that your mobile number is registered with your account in Bank's CBS.");
        answers3.add("OTP is also sent via. e-mail to the registered e-mail ID. You may login to your inbox (or Spam/ Junk folder) for the e-mail or try to register in the app after some time.");
        groupTitles.add(question3);

        // Group 4
        String question4 = "How to register using International number";
        List<String> answers4 = new ArrayList<>();
        answers4.add("Separate fields are given for country code & mobile number. By default, the country code is 91 (for India). ");
        answers4.add("User can edit the country code & enter the ISD code of the country, and the mobile number separately.");
        groupTitles.add(question4);

        // Group 5
        String question5 = "My account is not displayed in Account Details.";
        List<String> answers5 = new ArrayList<>();
        answers5.add("Accounts linked to a Customer ID with Nominee & Guarantor relationship are not available in e-Passbook." +
                "Please contact your home branch in case of any issue.");
        groupTitles.add(question5);

        // Group 6
        String question6 = "My account is not listed in Passbook option.";
        List<String> answers6 = new ArrayList<>();
        answers6.add("Please use Account Details option first & then try again in Passbook option. In case of issue, please try after some time.");
        groupTitles.add(question6);

        // Group 7
        String question7 = "Transactions are not displayed in Passbook/ Pass-sheet.";
        List<String> answers7 = new ArrayList<>();
        // Group 7 has a single answer line.
        answers7.add("In case issue not resolved, download the app again & register freshly.");
        groupTitles.add(question7);

        // Group 8
        String question8 = "I'm not getting account statement on my e-mail ID.";
        List<String> answers8 = new ArrayList<>();
        answers8.add("Please verify the registered e-mail id is correct. please check SPAM/ JUNK folder for the mail.");
        groupTitles.add(question8);

        // Group 9
        String question9 = "What's the password to open the account statement ?";
        List<String> answers9 = new ArrayList<>();
        // Group 9 also has a single answer line.
        answers9.add("Last 4 digits of the account number.");
        groupTitles.add(question9);

        // Index i of groupTitles pairs with list answers(i+1). A new group needs both an add above
        // and a matching put here, or the adapter gets null children for it.
        childItems.put(groupTitles.get(0), answers1);
        childItems.put(groupTitles.get(1), answers2);
        childItems.put(groupTitles.get(2), answers3);
        childItems.put(groupTitles.get(3), answers4);
        childItems.put(groupTitles.get(4), answers5);
        childItems.put(groupTitles.get(5), answers6);
        childItems.put(groupTitles.get(6), answers7);
        childItems.put(groupTitles.get(7), answers8);
        childItems.put(groupTitles.get(8), answers9);
    }

    @Override
    public ParamMap buildRequestPayload(String executor, ParamMap RequestObject) {
        // This screen sends no requests, so no payload is built.
        return null;
    }

    /**
     * Left empty because no request is ever sent from here.
     */
    @Override
    public void onResponse(String executor, ParamMap responseObject) {

    }

}
