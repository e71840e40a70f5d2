/*
 * Creates or replaces a locally stored ledger record for the logged-in customer without any
 * network request, since the payload and response hooks do nothing. A date picker limited to today
 * or earlier fills formattedDate, and a DEBIT/CREDIT chooser fills trnxType. saveLedger then
 * checks these two along with the ledger name and opening balance. Saving deletes any row with the
 * same customer and ledger name, then inserts one whose opening and closing balances both equal
 * the entered amount. A success dialog finishes the screen with RESULT_OK, while a database
 * failure resets the form and shows an error.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ParamMap;

public class EbookCreateLedger extends BaseEbookActivity {

	
	public Context context;
	public Activity activity;
	
	public CustomEditText ledgerEditText,currencyEditText,openingBalEditText,remarksEditText;
	public Button openingDateBtn,balTypeBtn,proceedBtn;
	
	/**
	 * formattedDate is yyyyMMdd for storage, while openingDateBtn shows dd-MM-yyyy. trnxType is
	 * "D", "C", or empty until a type is chosen.
	 */
	public String formattedDate = "",trnxType = "";
	
	/**
	 * nDay, nMonth and nYear hold today's date, with the month zero-based as Calendar gives it;
	 * they seed the picker. The selected fields hold the last picked date, with the month
	 * one-based.
	 */
	public int nDay, nMonth, nYear,selectedYear,selectedMonth,selectedDay;
	
	public DatabaseHelper mdbHelper;
	public ArrayList<ContentValues> rowValues;
	
	@Override
	public ParamMap buildRequestPayload(String requestType, ParamMap values) 
	{			
		// No request is built for this screen.
		return null ;	
	}

	@Override
	public void onResponse(String requestType, ParamMap response) 
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebook_createledger);
		
		try
		{
			activity = this;
			context = EbookCreateLedger.this;
			
			mdbHelper = new DatabaseHelper(context);
			
			Calendar cal = Calendar.getInstance();
		    cal.getTime();
		    nDay = cal.get(Calendar.DAY_OF_MONTH);
		    nMonth = cal.get(Calendar.MONTH);
		    nYear = cal.get(Calendar.YEAR);
		    
		    
		    /*****************************Initialise Controls****************************************************************************************************/
		    ledgerEditText = (CustomEditText)findViewById(R.id.ledger);
		    openingDateBtn = (Button)findViewById(R.id.openingdate);
		    currencyEditText = (CustomEditText)findViewById(R.id.curcode);
		    openingBalEditText = (CustomEditText)findViewById(R.id.openingbal);
		    balTypeBtn = (Button)findViewById(R.id.baltype);
		    remarksEditText = (CustomEditText)findViewById(R.id.remarks);
		    proceedBtn = (Button)findViewById(R.id.proceed);
		    
		    // A non-empty ACCOUNT_NUM extra pre-fills the ledger name. Removing the key listener
		    // then makes that field read-only.
		    if(getIntent().hasExtra("ACCOUNT_NUM"))
		    {
		    	if(!getIntent().getExtras().getString("ACCOUNT_NUM").equalsIgnoreCase(""))
		    	{
		    		String acnum = getIntent().getExtras().getString("ACCOUNT_NUM");
		    		ledgerEditText.setText(acnum);
		    		ledgerEditText.setKeyListener(null);
		    	}
		    }
		    
		    // Currency is fixed to INR and cannot be edited.
		    currencyEditText.setKeyListener(null);
		    currencyEditText.setText("INR");
		    
		    openingDateBtn.setText(DateUtils.getCurrentDate("dd-MM-yyyy"));
		   
		    // Today is the default in both formats, so the date check in saveLedger passes even if
		    // the picker is never opened.
		    formattedDate = DateUtils.getCurrentDate("yyyyMMdd");
		    
		    
		    proceedBtn.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					saveLedger();
				}
			});
		    
		    openingDateBtn.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					// onCreateDialog ignores the id and always returns the date picker.
					showDialog(998);
					
				}
			});
		    
		    balTypeBtn.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					final ArrayAdapter<String> typeOptions = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
					
					typeOptions.add("DEBIT");
					typeOptions.add("CREDIT");
					
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					TextView titleTxt = new TextView(activity);
					titleTxt.setText("SELECT TRANSACTION TYPE");
					titleTxt.setBackgroundColor(context.getResources().getColor((R.color.titleBg)));
					titleTxt.setPadding(10, 30, 10, 30);
					titleTxt.setGravity(android.view.Gravity.CENTER);
					titleTxt.setTextColor(context.getResources().getColor(R.color.white));
					titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					titleTxt.setTypeface(AppFonts.titleFont);
					
					builder.setCustomTitle(titleTxt);
					
					builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
					{
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
									}
					});
					
					builder.setAdapter(typeOptions, new DialogInterface.OnClickListener() 
					{
							public void onClick(DialogInterface dialog, int position)
							{
								// Maps the chosen label to a single-letter code; only the two
								// labels added above can be chosen.
								String selectedItem = typeOptions.getItem(position);
								
								balTypeBtn.setText(selectedItem);
									
								if(selectedItem.equalsIgnoreCase("DEBIT"))
								{
									trnxType = "D";
								}
								else if(selectedItem.equalsIgnoreCase("CREDIT"))
								{
									trnxType = "C";
								}
							}
					});
					
					final AlertDialog typeDialog = builder.create();
					typeDialog.show();
					// Styling happens after show(), because the dialog's message and button views
					// can be found only once it is shown.
					styleSelectionDialog(typeDialog);
				}
			});
		    
		    

		   this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		catch (Exception e) 
		{ 
		}
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		appContext = activity;
		
		if(!isSessionActive())
    		showErrorAndGoSplash("Session Expired! Please LOGIN again");
			    
	}

	public DatePickerDialog datePickerDialog = null;


    
	/**
	 * The ledger name keeps its current value; the type is cleared along with its button.
	 */
	public void resetForm()
	{
		openingDateBtn.setText(DateUtils.getCurrentDate("dd-MM-yyyy"));
		formattedDate = DateUtils.getCurrentDate("yyyyMMdd");
		// Restores the placeholder label and clears trnxType, so the next save requires a fresh
		// type choice.
		balTypeBtn.setText(getResources().getString(R.string.lblselect));
		trnxType = "";
		openingBalEditText.setText("");
		remarksEditText.setText("");
	}
	
	/**
	 * Requires a ledger name, a date and a type. A non-numeric opening balance is refused before
	 * anything is saved; an empty one is saved as 0.
	 */
	public void saveLedger()
    {
    	try 
    	{ 
			// The parse is only a probe and its result is discarded. For example, "12.50" and " 5
			// " (after trim) pass, while "12,50" fails and returns if non-empty.
			Double.parseDouble(String.valueOf(openingBalEditText.getText()).trim()); 
		} 
		catch(Exception e)
		{
			if (!String.valueOf(openingBalEditText.getText()).trim().equalsIgnoreCase("")) {
				openingBalEditText.requestFocus();
				showErrorDialog("Please Enter Valid Opening Balance");
				return;
			}
		}
    	
    	// Name, date and type are checked in that order, and only the first failure is reported.
    	if (String.valueOf(ledgerEditText.getText()).trim().equalsIgnoreCase("")) 
		{
    		ledgerEditText.requestFocus();
    		showErrorDialog("Please Enter Ledger Name");
		}
		
		else if(formattedDate.equalsIgnoreCase(""))
		{
			showErrorDialog("Please Select Transaction Date");
		}
		else if(trnxType.equalsIgnoreCase(""))
		{
			showErrorDialog("Please Select Transaction Type");
		}
		else
		{
			try 
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				
				mdbHelper.open();
				
				// Deleting first, together with INSERT OR REPLACE below, leaves one row per
				// customer and ledger name. Saving "Savings" twice keeps only the second values.
				String where = " UDA_USERID = '"+AppFonts.customerId+"' AND UDA_UDA_ACNUM = '"+escapeSql(String.valueOf(ledgerEditText.getText()).trim())+"' ";
				
				mdbHelper.delete("LCODEPB_UDA", where);
				
				double opbalance = 0.00;
				
				if(!String.valueOf(openingBalEditText.getText()).trim().equalsIgnoreCase(""))
				{
					opbalance = Double.parseDouble(String.valueOf(openingBalEditText.getText()).trim());
				}
				
				// The double is concatenated as text, so an empty balance is stored as "0.0" and
				// "1500" as "1500.0". The same value goes to both UDA_OPBAL and UDA_CLSBAL.
				String query = "INSERT OR REPLACE INTO LCODEPB_UDA(UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_CLSBAL,UDA_DRCR,UDA_REMARKS) "
						+ " VALUES('"+AppFonts.customerId+"','"+escapeSql(String.valueOf(ledgerEditText.getText()).trim())+"','"+escapeSql(String.valueOf(currencyEditText.getText()).trim())+"','"+formattedDate+"','"+opbalance+"',"
						+ "'"+opbalance+"','"+trnxType+"','"+escapeSql(String.valueOf(remarksEditText.getText()).trim())+"')";
				
				rowValues = mdbHelper.executeQuery(query);
				
				mdbHelper.close();
				
				showSuccessDialog("Record Saved");
			} 
			catch (Exception e) 
			{
				// Focus goes to the opening balance after the reset has cleared it.
				resetForm();
				openingBalEditText.requestFocus();
				showErrorDialog("Record Not Updated");
				
			}
		}
    }
	
	// Doubles single quotes so user text can be placed inside an SQL string literal
	private static String escapeSql(String value)
	{
		// For example, O'Brien becomes O''Brien, which SQL reads back as the original text.
		return value.replace("'", "''");
	}
	
	@Override
	public Dialog onCreateDialog(int id) 
	{
		
			// A new picker is built on each call. It starts at the date captured in onCreate
			// rather than the last pick, and its maximum is the current moment.
			datePickerDialog = new DatePickerDialog(this, dateListener, nYear, nMonth, nDay);
			
			Date date = Calendar.getInstance().getTime();
			
			datePickerDialog.getDatePicker().setMaxDate(date.getTime());
			
			
			return datePickerDialog;
	}
	
	public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() 
	{
	        public void onDateSet(DatePicker view, int year, int month, int day) 
	        {
					try 
					{
			            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			        	
			        	// The parsed date is discarded; only a ParseException matters, and it
			        	// skips every update below.
			        	sdf.parse(day+"/"+(month+1)+"/"+Integer.toString(year));
			        	
			            selectedYear = year;
						selectedMonth = month + 1;
						selectedDay =  day;
						
						// Pads to two digits. For example, day 5 with month index 2 gives "05" and
						// "03", so formattedDate becomes the year followed by "0305" and the
						// button shows "05-03-" plus the year.
						String selectedDayDB = String.format("%02d", day);
						String selectedMonthDB = String.format("%02d", selectedMonth);
						formattedDate = Integer.toString(selectedYear)+selectedMonthDB+selectedDayDB;
						
						openingDateBtn.setText(selectedDayDB+"-"+selectedMonthDB+"-"+Integer.toString(selectedYear));
		            
					}
					catch (ParseException e1) 
					{
					}
	        }
	 };
	 
	public void showSuccessDialog(final String message)
	{
			try 
			{  
		         runOnUiThread(new Runnable() 
		         {
    			  public void run() 
		    	  {
		    		  	  	AlertDialog.Builder successBuilder = new AlertDialog.Builder(activity);
		                    successBuilder.setTitle(getResources().getString(R.string.app_name));
			                successBuilder.setMessage(message);
			                successBuilder.setCancelable(false);
							successBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			                {                               
			              	    @Override
			              	    public void onClick(DialogInterface dialog, int which)
			              	    {
			              	    	if(dialog != null)
					              	    {
					                     dialog.dismiss();
					              	    }
					              	  
					              	    
					              	    // An empty intent with RESULT_OK tells the calling screen
					              	    // that a record was saved.
					              	    Intent intent_ret = new Intent();
						                setResult(RESULT_OK, intent_ret);
						                finish();
			            		  }
			              });
			                	    		                
			                final AlertDialog alert = successBuilder.create();
			                alert.show();
			                styleDialogButtons(alert,true,false);
		    	  }
		        });
			}
			catch(Exception e)
			{
			}
	
  	}

	// Styles the dialog message and its negative button
	public void styleSelectionDialog(AlertDialog dialog)
	{
        	// The type dialog is built from an adapter and has no message text, so this lookup can
        	// return null there; the null checks skip styling in that case.
        	TextView message = (TextView) dialog.findViewById(android.R.id.message);
        	if (message  != null) 
        	{
        		message.setTypeface(AppFonts.textFont);
        		message.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        		
        	}

        	Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    		if(cancelBtn != null)
    		{
    			cancelBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
    			cancelBtn.setTypeface(AppFonts.buttonFont);
    		}
	}
}
