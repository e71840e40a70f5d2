/*
 * Feedback form with a three-subject spinner and a message field. Send rejects an empty message
 * and otherwise starts a FEEDBACK request. buildRequestPayload fills that request with the user's
 * mobile number and customer ID from AppFonts, a 1-based subject number and the message.
 * onResponse shows the error dialog, or clears the form and shows a thanks dialog whose OK button
 * returns home. The spinner, message field and dbHelper are static, so they hold the views of the
 * most recently created Feedback screen.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

public class Feedback extends BaseEbookActivity {
    /**
     * Spinner positions 0 to 2 map to these labels and are sent as subject codes 1 to 3.
     */
    public static final String[] subjects = new String[]{"Suggestions", "Assistance", "Others"};
    public Typeface typeface;
    public static Spinner subjectSpinner;
    public static EditText subjectEdit;
    /**
     * Static shared values, not filled in this class.
     */
    public static ContentValues currentValues = new ContentValues();
    public static DatabaseHelper dbHelper;
    public Context context;
    public Activity activity;
    public Spinner spinner;
    public HashMap<String, String> subjectMap = new HashMap<String, String>();
    public HashMap<String, String> subjectCodeMap = new HashMap<String, String>();
    public HashMap<String, String> messageMap = new HashMap<String, String>();
    /**
     * Captured when Send is tapped and read later when the payload is built.
     */
    public String feedbackMessage = "";

    @Override
    public ParamMap buildRequestPayload(String action, ParamMap payload) {
        try {
            if (action.equals("FEEDBACK")) {
                payload.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                payload.put("CUSTOMER_ID", AppFonts.customerId);
                payload.put("EXECUTOR_TOKEN", action);
                // For example, "Others" at position 2 is sent as "3".
                payload.put("FEEDBACK_SUBJECT", String.valueOf(subjectSpinner.getSelectedItemPosition() + 1));
                payload.put("FEEDBACK_MESSAGE", feedbackMessage);
            }
        } catch (Exception ignored) {
        }
        return payload;
    }

    @Override
    public void onResponse(String action, ParamMap response) {
        try {
            if (action.equals("FEEDBACK")) {
                // When requestFailed() is true, the error dialog is shown and the form keeps its
                // text. Otherwise the form is reset and the thanks dialog opens on the UI thread.
                if (requestFailed()) {
                    showErrorDialog(getErrorMessage());
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subjectSpinner.setSelection(0);
                            subjectEdit.setText("");
                            showMessageDialog("Thanks for your FeedBack");
                        }
                    });
                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only FEEDBACK, compared case-insensitively, starts a request; other values do nothing.
     */
    public void sendFeedback(String requestType) {
        if (requestType.equalsIgnoreCase("FEEDBACK")) {
            runAsyncRequest(requestType);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens EbookHomeActivity and closes this screen instead of returning to the
        // previous one.
        startActivity(new Intent(context, EbookHomeActivity.class));
        finish();
    }

    public static String[] getSubjects() {
        return subjects;
    }

    /**
     * Returns the screen's typeface field; onCreate does not set it, so the labels get the default
     * typeface.
     */
    public static Typeface getTypeface(Feedback feedbackScreen) {
        return feedbackScreen.typeface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.feedback);
            AppContextHolder.appContext = getApplicationContext();
            activity = this;
            context = this;
            // context is replaced with the application context; dialogs are built with this
            // activity, while context is used only for strings and intents.
            context = getApplicationContext();
            dbHelper = new DatabaseHelper(context);
            activity = this;
            // spinner and subjectSpinner look up the same view id, so the adapter set here is the
            // one read through subjectSpinner.
            spinner = ((Spinner) findViewById(R.id.subjectSpinner));
            SubjectAdapter spinnerAdapter = new SubjectAdapter(this);
            spinner.setAdapter(spinnerAdapter);
            subjectSpinner = ((Spinner) findViewById(R.id.subjectSpinner));
            subjectEdit = ((EditText) findViewById(R.id.editSubject));
            TextView textView1 = (TextView) findViewById(R.id.TextView01);
            TextView textView2 = (TextView) findViewById(R.id.TextView02);
            TextView editText = (TextView) findViewById(R.id.editSubject);
            Button sendButton = (Button) findViewById(R.id.btnSend);
            Button cancelButton = (Button) findViewById(R.id.btnCancel);

            Button btnSend = (Button) findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    feedbackMessage = subjectEdit.getText().toString();
                    // Only an exactly empty message is rejected; text of only spaces is sent.
                    if (feedbackMessage.equals("")) {
                        showErrorDialog(AppContextHolder.appContext.getString(R.string.message19));
                    } else {
                        sendFeedback("FEEDBACK");
                    }
                }
            });
            Button btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Cancel resets the form without sending anything.
                    subjectSpinner.setSelection(0);
                    subjectEdit.setText("");

                }
            });
            // Keeps the soft keyboard hidden when the screen opens.
            activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Not cancelable, so OK is the only way out: it opens EbookHomeActivity and finishes this
     * screen.
     */
    public void showMessageDialog(String message) {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(message).setTitle(context.getString(R.string.message));
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent in = new Intent(context,
                            EbookHomeActivity.class);
                    startActivity(in);
                    finish();
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
            TextView tv1 = (TextView) dialog.findViewById(context.getResources().getIdentifier((getResources().getString(R.string.feedback_str745)), "id", "android"));
            TextView tv2 = (TextView) dialog.findViewById(android.R.id.message);

        } catch (Exception e) {
        }
    }

    /**
     * Feeds the three subject labels to the spinner; getItem and getItemId both return the
     * position, not the label.
     */
    public class SubjectAdapter extends BaseAdapter {
        public LayoutInflater inflater;


        public SubjectAdapter(Feedback feedbackScreen) {
            inflater = LayoutInflater.from(feedbackScreen);

        }

        @Override
        public int getCount() {
            return getSubjects().length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is none to reuse; a reused row gets its label
            // back from the ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.my_spinner_style, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setTypeface(getTypeface(Feedback.this));
            // The label is set on every call because reused rows still show their previous text.
            holder.label.setText("" + getSubjects()[position]);
            holder.label.setTextSize(16);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }


    /**
     * Caches the row's label view so findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        public TextView label;
    }
}
