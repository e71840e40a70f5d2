/*
 * Shows the holidays of one chosen state for the calendar month in view. It reads them from the
 * local HOLIDAY table, marks each holiday date on a calendar widget and lists the rows through a
 * HolidayAdapter. onCreate loads the current month and either takes the state from the STATE
 * intent extra or opens a state picker, and a month change reloads using that month's yyyyMMdd
 * range. Picking a state does not reload in place: it starts a fresh instance carrying the state
 * in the STATE extra and finishes this one, so each state change goes back through onCreate.
 * loadHolidays and showStatePicker both overwrite the shared holidayRows field and open and close
 * dbHelper around their own query.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import io.blackbox_vision.materialcalendarview.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.HolidayAdapter;
import unnamed.ParamMap;

public class EbookHoliday extends BaseEbookActivity {

    public ListView listView;
    public CalendarView calendarView;
    public ArrayList<ContentValues> holidayRows;
    public Button stateButton;
    /**
     * Placeholder text until a state is chosen, but it is also the STATE_NAME filter, so the first
     * load without a STATE extra queries for a state literally named "State".
     */
    public String selectedState = "State";
    /**
     * Static references set in onCreate to the latest instance; the adapters and dialogs below are
     * built on this activity, and onResume restores appContext from it.
     */
    public static Activity activity;
    public DatabaseHelper dbHelper;
    public static Context context;
    public HolidayAdapter adapter;
    /**
     * Refilled on each load with one map per result row, holding six HOLIDAY columns copied as
     * strings.
     */
    public ArrayList<HashMap<String, String>> holidayList = new ArrayList<>();
    public Bundle extras = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_holiday);
        try {
            activity = EbookHoliday.this;
            context = EbookHoliday.this;
            appContext = EbookHoliday.this;

            dbHelper = new DatabaseHelper(getBaseContext());
            extras = EbookHoliday.this.getIntent().getExtras();

            listView = (ListView) findViewById(android.R.id.list);
            calendarView = (CalendarView) findViewById(R.id.calendar_view);
            // Starts the calendar on today's month, matching the range computed below for the
            // first load.
            calendarView.update(Calendar.getInstance(Locale.getDefault()));
            stateButton = (Button) findViewById(R.id.selectedDayMonthYear);
            stateButton.setText("Select: State");

            // Handle month change to update holiday markers
            calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(java.util.Date date) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                    int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                    String yearMonth = sdf.format(cal.getTime());

                    // firstDay is the month's actual minimum, 1 in a Gregorian month, so the "0"
                    // pad gives day "01" and startDate reads yyyyMM01. lastDay is always two
                    // digits (28 to 31), so a 30-day month gives endDate yyyyMM30 with no padding
                    // needed.
                    String startDate = yearMonth + "0" + firstDay;
                    String endDate = yearMonth + lastDay;
                    loadHolidays(startDate, endDate);
                }
            });

            // Same first-to-last-day range, for the month containing today, used by the first load
            // below.
            Calendar cal = Calendar.getInstance();
            int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            String yearMonth = sdf.format(cal.getTime());
            String startDate = yearMonth + "0" + firstDay;
            String endDate = yearMonth + lastDay;

            stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showStatePicker();
                    } catch (Exception e) { /* ignore */ }
                }
            });

            EbookHoliday.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // After a restart from the picker the extra carries the chosen state, so holidays load
            // directly; otherwise the default filter loads first and the picker then opens for a
            // choice.
            if (EbookHoliday.this.getIntent().hasExtra("STATE")) {
                selectedState = EbookHoliday.this.getIntent().getStringExtra("STATE");
                stateButton.setText(selectedState);
                loadHolidays(startDate, endDate);
            } else {
                loadHolidays(startDate, endDate);
                showStatePicker();
            }
        } catch (Exception e) { /* ignore */ }
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = activity;
        // Checked on every return to the foreground; an expired session shows an error and goes to
        // the splash screen.
        if (isSessionActive() == false) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    public void loadHolidays(String startDate, String endDate) {
        try {
            dbHelper.open();

            // Single quotes are doubled so the state name stays a plain SQL literal
            String query = "SELECT * FROM HOLIDAY " +
                    " WHERE STATE_NAME ='" + (selectedState == null ? null : selectedState.replace("'", "''")) + "'" +
                    " AND  CAST(HOL_DATE AS NUMBER) >= " + startDate +
                    " AND CAST(HOL_DATE AS NUMBER) <=" + endDate +
                    " ORDER BY STATE_NAME,HOL_DATE ";

            // HOL_DATE is cast to a number and compared with the eight-digit yyyyMMdd bounds, so
            // the 15th of a month, yyyyMM15, falls between yyyyMM01 and yyyyMM30.
            holidayRows = dbHelper.select(query);
            dbHelper.close();

            // Cleared before copying so a reload replaces rather than appends; with no rows the
            // list stays empty and the else branch still sets a fresh adapter, which clears the
            // previous month's entries from the view.
            holidayList.clear();

            if (holidayRows.size() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                for (int i = 0; i < holidayRows.size(); i++) {
                    // Mark holiday dates on calendar
                    String holDateStr = holidayRows.get(i).getAsString("HOL_DATE");
                    // HOL_DATE is expected as yyyyMMdd; a value that fails to parse throws into
                    // the catch below, which ends the loop with the earlier rows kept in
                    // holidayList and no new adapter set.
                    java.util.Date holDate = sdf.parse(holDateStr);
                    calendarView.markDateAsSelected(holDate);

                    // Add to list for display
                    HashMap<String, String> map = new HashMap<>();
                    map.clear();
                    map.put("HOL_SL", holidayRows.get(i).getAsString("HOL_SL"));
                    map.put("HOL_DATE", holidayRows.get(i).getAsString("HOL_DATE"));
                    map.put("HOL_DESCN", holidayRows.get(i).getAsString("HOL_DESCN"));
                    map.put("HOL_GLOBAL", holidayRows.get(i).getAsString("HOL_GLOBAL"));
                    map.put("HOL_KEY", holidayRows.get(i).getAsString("HOL_KEY"));
                    map.put("STATE_NAME", holidayRows.get(i).getAsString("STATE_NAME"));
                    holidayList.add(map);
                }

                // A new adapter is set on each load rather than notifying the old one of the
                // changed list.
                adapter = new HolidayAdapter(EbookHoliday.activity, holidayList, EbookHoliday.activity);
                listView.setAdapter(adapter);
            } else {
                adapter = new HolidayAdapter(EbookHoliday.activity, holidayList, EbookHoliday.activity);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            // silently fail
        }
    }

    public void showStatePicker() {
        try {
            dbHelper.open();

            String query = "SELECT DISTINCT(STATE_NAME) FROM HOLIDAY ORDER BY STATE_NAME";
            // Overwrites the holidayRows field that loadHolidays filled; these rows hold only
            // STATE_NAME.
            holidayRows = dbHelper.select(query);
            dbHelper.close();

            final ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<>(activity, R.layout.dialogbox_selection);

            // With no states in the table, no dialog is shown and the method simply returns.
            if (holidayRows.size() > 0) {
                for (int i = 0; i < holidayRows.size(); i++) {
                    arrayAdapter.add(holidayRows.get(i).getAsString("STATE_NAME"));
                }

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);

                TextView title = new TextView(this);
                title.setText("SELECT STATE");
                title.setBackgroundColor(getResources().getColor(R.color.titleBg));
                title.setPadding(10, 30, 10, 30);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTypeface(AppFonts.titleFont);

                builder.setCustomTitle(title);
                // Back presses and outside taps do not close the dialog; only CANCEL or a
                // selection does.
                builder.setCancelable(false);

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen name travels as the STATE extra; the new instance reads it in
                        // onCreate and loads that state's holidays for the current month, since
                        // the month shown here is not passed on.
                        selectedState = arrayAdapter.getItem(which);
                        stateButton.setText(selectedState);
                        // Restart with the selected state
                        Intent intent = new Intent(activity, EbookHoliday.class);
                        intent.putExtra("STATE", selectedState);
                        startActivity(intent);
                        finish();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Styling runs after show because getButton returns null until the dialog has been
                // shown.
                styleDialog(alertDialog);
            }
        } catch (Exception e) { /* ignore */ }
    }

    public void styleDialog(AlertDialog dialog) {
        TextView msg = (TextView) dialog.findViewById(android.R.id.message);
        // This dialog is built with an adapter and no message, so the message view may be absent;
        // the null checks skip styling in that case.
        if (msg != null) {
            msg.setTypeface(AppFonts.messageFont);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negBtn != null) {
            negBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            negBtn.setTypeface(AppFonts.buttonFont);
        }
    }

    @Override
    public ParamMap buildRequestPayload(String endpointKey, ParamMap baseParams) {
        // Returns the base parameters unchanged.
        return baseParams;
    }

    @Override
    public void onResponse(String endpointKey, ParamMap response) {
        // No network calls for holidays (local DB only)
    }

}
