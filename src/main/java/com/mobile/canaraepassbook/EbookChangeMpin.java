/*
 * Lets a logged-in user replace their MPIN using three masked entry fields: current, new and
 * confirm. The current MPIN is checked by encoding what was typed and comparing it with the
 * encoded value in the local LCODEPB_USERS row. A passing set of fields triggers a CHANGEPIN
 * request through the base activity. After a successful response, the same encoding of the new
 * MPIN is written back to that row. Text watchers redraw each field as images and, once a field
 * reaches the configured length, run that field's validation step. The shared networkCheck flag is
 * false while a response is handled, which keeps the watchers from validating during that window.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.PinEncoder;

public class EbookChangeMpin extends BaseEbookActivity {

	/**
	 * Set in onCreate. onResponse posts its UI work through activity.runOnUiThread, and onResume
	 * copies activity into appContext.
	 */
	public static Activity activity;
	public static Context context;
	
	public Bundle extras = null;
	
	/**
	 * saved_mpin holds the encoded value read by checkCurrentMpin. new_mpin is captured from the
	 * new field when the payload is built, and updateMpinInDb encodes it again later.
	 */
	public String saved_mpin = "";
	public String new_mpin = "";
	
	public TextView changeMpinTitlelbl;
	public CustomEditText oldMpinEditTxt, newMpinEditTxt, confirmMpinEditTxt;
	public Button proceedBtn;
	
	/**
	 * Used when the length setting is empty. It drives the input filters and every "field
	 * complete" length check in the watchers and validators.
	 */
	public int mpinLength = 6;
	
	public DatabaseHelper mDbHelper;
	public ArrayList<ContentValues> rowValues;
	
	@Override
	public ParamMap buildRequestPayload(String requestType, ParamMap values)
		{	
			// Only CHANGEPIN adds fields; any other request type returns values unchanged.
			if(requestType.equalsIgnoreCase("CHANGEPIN"))
			{
				values.put("EXECUTOR_TOKEN",requestType);
				values.put("MOBILE_NUMBER",AppFonts.mobileNumber);	
				values.put("CUSTOMER_ID",AppFonts.customerId);
				// The value is kept in new_mpin because onResponse clears the fields before
				// updateMpinInDb runs, so the update cannot read the field.
				new_mpin = String.valueOf(newMpinEditTxt.getText());
				String mPinValue = new_mpin;
				// Encrypted with the customer ID and the mobile number plus imeiNumber, the same
				// arguments used by checkCurrentMpin and updateMpinInDb, so sent, stored and
				// compared values line up.
				mPinValue = PinEncoder.encode(mPinValue,AppFonts.customerId,AppFonts.mobileNumber+AppFonts.imeiNumber);
				values.put("MOBILE_PIN",mPinValue);
			}	
			return values;
	 	}

	@Override
	public void onResponse(String friendlyName, ParamMap response)
		{
			try 
			{
				networkCheck = false;
				// A STATUS of exactly "D" goes to the else branch. A missing STATUS, or any other
				// value, is handled as a normal CHANGEPIN reply.
				if(!response.containsKey("STATUS") || !response.get("STATUS").equals("D"))
				{
					if(friendlyName.equals("CHANGEPIN"))
		    		{
			    			// When requestFailed() is true the fields are cleared and
			    			// getErrorMessage() is shown, and the stored MPIN is left as it was.
			    			if(requestFailed())
			    			{
			    				activity.runOnUiThread(new Runnable()
			    				{
			    					public void run() 
			    					{
			    						oldMpinEditTxt.setText("");
			    						newMpinEditTxt.setText("");
			    						confirmMpinEditTxt.setText("");
			    						oldMpinEditTxt.requestFocus();
			    					}
			    				});
			    				
			    				showErrorDialog(getErrorMessage());
			    			}
			    			else
			    			{
			    				
			    				activity.runOnUiThread(new Runnable() 
			    				{
			    					@Override
			    					public void run() 
			    					{
			    						// Clearing the fields first does not affect the update
			    						// below, which reads new_mpin rather than newMpinEditTxt.
			    						oldMpinEditTxt.setText("");
			    						newMpinEditTxt.setText("");
			    						confirmMpinEditTxt.setText("");
			    						oldMpinEditTxt.requestFocus();
			    						
			    						//Update Database to update MPIN when we change the mpin here from this screen
			    						updateMpinInDb(); 
			    					}
			    				});
			    				
			    				showErrorAndSetResult("mPin changed Successfully.");
			    			}
		    				
		    		}
					
				}
				else
				{
						showMessageAndReset(getErrorMessage(),mDbHelper);
				}	
			}
			catch (Exception e)
			{
			}
			finally
			{
				// Restored in finally so the watchers resume validating even when handling throws,
				// since the catch swallows the exception.
				networkCheck = true;
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mpin);
		
		try
		{
			
			activity = EbookChangeMpin.this;
			context = EbookChangeMpin.this;
			appContext = EbookChangeMpin.this;
			mDbHelper = new DatabaseHelper(getBaseContext());
			
			extras = getIntent().getExtras();
			
			changeMpinTitlelbl = (TextView)findViewById(R.id.title);
			oldMpinEditTxt = (CustomEditText) findViewById(R.id.oldMpin);
			newMpinEditTxt = (CustomEditText) findViewById(R.id.changeMpin);
			confirmMpinEditTxt = (CustomEditText) findViewById(R.id.confirmMpin);
			proceedBtn = (Button) findViewById(R.id.proceed);
			
			changeMpinTitlelbl.setTypeface(AppFonts.titleFont);
			oldMpinEditTxt.setTypeface(AppFonts.textFont);
			newMpinEditTxt.setTypeface(AppFonts.textFont);
			confirmMpinEditTxt.setTypeface(AppFonts.textFont);
			proceedBtn.setTypeface(AppFonts.buttonFont);

			//set the length of the mpin as per the configured mpin length
			if(!AppFonts.mpinLengthSetting.equalsIgnoreCase(""))
				mpinLength = Integer.parseInt(AppFonts.mpinLengthSetting);
			
			// One LengthFilter instance is shared by all three fields. For example, a setting of
			// "4" caps each field at 4 characters, and a field then counts as complete at its 4th
			// character.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mpinLength);
			
			oldMpinEditTxt.setFilters(FilterArray);
			newMpinEditTxt.setFilters(FilterArray);
			confirmMpinEditTxt.setFilters(FilterArray);
			
			// Each watcher is given its own field, so onTextChanged can branch on that view's id.
			oldMpinEditTxt.addTextChangedListener(new MpinTextWatcher(oldMpinEditTxt));
			newMpinEditTxt.addTextChangedListener(new MpinTextWatcher(newMpinEditTxt));
			confirmMpinEditTxt.addTextChangedListener(new MpinTextWatcher(confirmMpinEditTxt));
			
			proceedBtn.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0)
				{
					// Runs the same full check chain that completing the confirm field triggers.
					submitMpinChange("CHANGEPIN");				
				}							
			});
			
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		appContext = activity;
		// Checked on every resume, not only on first display.
		if(!isSessionActive())
			showErrorAndGoSplash("Session Expired! Please LOGIN again");
	}

	public void updateMpinInDb()
	{
		try
		{
			String mPinValue = new_mpin;
			mPinValue = PinEncoder.encode(mPinValue,AppFonts.customerId,AppFonts.mobileNumber+AppFonts.imeiNumber);
			
			mDbHelper.open();
			// The row is picked by customer ID. The value written matches what checkCurrentMpin
			// compares against the next time the MPIN is changed.
			String query = "UPDATE LCODEPB_USERS  SET USER_MOBILE_PIN ='"+mPinValue+"' WHERE USER_ID = '"+AppFonts.customerId+"'";
			mDbHelper.executeQuery(query);
			mDbHelper.close();
		}
		catch(Exception e)
		{
		}
	}

	public boolean checkCurrentMpin(String mpin)
	{
		try
		{
			mDbHelper.open();
			String query = "SELECT * FROM LCODEPB_USERS  WHERE USER_ID = '"+AppFonts.customerId+"'";
			rowValues = mDbHelper.executeQuery(query);
			mDbHelper.close();
			// Uses the first returned row. If no row comes back, get(0) throws and the catch
			// returns false, so a missing user reads as a wrong MPIN.
			saved_mpin = rowValues.get(0).getAsString("USER_MOBILE_PIN");
			//entered mpin
			mpin = PinEncoder.encode(mpin,AppFonts.customerId,AppFonts.mobileNumber+AppFonts.imeiNumber);
			// Both sides are encoded values, so the stored plain MPIN is never needed.
			if(mpin.equals(saved_mpin))
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	// Masks each entered digit with an image and validates once the field is full
	public class MpinTextWatcher implements TextWatcher 
	{
		
		 /**
		  * The field this watcher was attached to; its id selects the branch in onTextChanged.
		  */
		 public View view;
		 
		 public MpinTextWatcher(View view) {
		 this.view = view;
		 }
		
		 public void afterTextChanged(Editable s) 
		 {
		  
		 }
		
		 public void beforeTextChanged(CharSequence s, int start,
		              int count, int after) {
		 }
		
		 public void onTextChanged(CharSequence s, int start, int before,int count) 
		 {
		 // Each branch follows the same sequence. It detaches the watcher, rebuilds the field text
		 // with one image span per character, and attaches the watcher again. It then checks the
		 // length. The characters themselves are unchanged, so getText still returns the typed
		 // digits.
		 switch (view.getId()) 
		 {
		  
			 case R.id.oldMpin:
			 {
				    // Detaching first stops the setText and append calls below from re-entering
				    // this method and looping.
				    oldMpinEditTxt.removeTextChangedListener(this);
				    Editable oldText = oldMpinEditTxt.getText();
				    String  newText = String.valueOf(oldText);
				    // Clearing and then appending swaps the content for the spanned copy and
				    // leaves the cursor at the end.
				    oldMpinEditTxt.setText("");
				    SpannableString convertedText = new SpannableString(newText);
				    char[] chars = newText.toCharArray();
				    
				    for(int i=0; i<chars.length; i++)
				    {
				    	// Bounds must be set, or the ImageSpan draws with no size.
				    	Drawable d = getResources().getDrawable(R.mipmap.ic_lens);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						// Each span covers exactly one character. For example, "123" gets spans
						// over [0,1), [1,2) and [2,3).
						convertedText.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				    }
				    oldMpinEditTxt.append(convertedText);
				    
				    oldMpinEditTxt.addTextChangedListener(this);
				    
				    String mpin = oldMpinEditTxt.getText().toString();
				    // Fires when the length equals mpinLength, for instance on the 6th digit with
				    // the default. Fewer digits do nothing here.
				    if(mpin.length() == mpinLength)
				    {
				    	if(networkCheck)
				    		validateCurrentMpin();
				    }
			 }
			 break;
			 
			 case R.id.changeMpin:
			 {
				 newMpinEditTxt.removeTextChangedListener(this);
				    Editable oldText = newMpinEditTxt.getText();
				    String  newText = String.valueOf(oldText);
				    newMpinEditTxt.setText("");
				    SpannableString convertedText = new SpannableString(newText);
				    char[] chars = newText.toCharArray();
				    
				    for(int i=0; i<chars.length; i++)
				    {
				    	Drawable d = getResources().getDrawable(R.mipmap.ic_lens);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						convertedText.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				    }
				    newMpinEditTxt.append(convertedText);
				    
				    newMpinEditTxt.addTextChangedListener(this);
				    
				    String mpin = newMpinEditTxt.getText().toString();
				    if(mpin.length() == mpinLength)
				    {
				    	// Completing the new field validates only that field and then moves focus
				    	// to the confirm field.
				    	if(networkCheck)
				    		validateNewMpin();
				    }
			 }
			 break;
			 
			 case R.id.confirmMpin:
			 {
				 confirmMpinEditTxt.removeTextChangedListener(this);
				    Editable oldText = confirmMpinEditTxt.getText();
				    String  newText = String.valueOf(oldText);
				    confirmMpinEditTxt.setText("");
				    SpannableString convertedText = new SpannableString(newText);
				    char[] chars = newText.toCharArray();
				    
				    for(int i=0; i<chars.length; i++)
				    {
				    	Drawable d = getResources().getDrawable(R.mipmap.ic_lens);
						d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						convertedText.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				    }
				    confirmMpinEditTxt.append(convertedText);
				    
				    confirmMpinEditTxt.addTextChangedListener(this);
				    
				    String mpin = confirmMpinEditTxt.getText().toString();
				    if(mpin.length() == mpinLength)
				    {
				    	// Completing the confirm field submits the whole change, which checks all
				    	// three fields again.
				    	if(networkCheck)
				    		submitMpinChange("CHANGEPIN");
				    }
			 }
			 break;
		 }
		 }
	}

	public void submitMpinChange(String requestType)
	{
		// Checks run as current, then new, then confirm, then the sameness test. Each failing step
		// shows its own dialog and sets focus, then stops, so only the first problem is reported.
		if(requestType.equalsIgnoreCase("CHANGEPIN"))
		{
			//validate the current mpin
			if(!validateCurrentMpin())
				return;
			
	    	//check if mpin entered in new mpin field is correct or not
	    	if(!validateNewMpin())
	    		return;
	    	
	    	//check if mpin entered in confirm mpin field is correct or not
	    	if(!validateConfirmMpin())
	    		return;
	    	
	    	// Comparison ignores case; for digit-only input this is the same as plain equality.
	    	if(String.valueOf(oldMpinEditTxt.getText()).equalsIgnoreCase(String.valueOf(newMpinEditTxt.getText())))
	    	{
	    		showErrorDialog("Current MPIN & New MPIN cannot be same");
	    		newMpinEditTxt.setText("");
				confirmMpinEditTxt.setText("");
				requestFocus(newMpinEditTxt);
				return;
	    	}
	    	
			// Reached only after every check above has passed.
			runAsyncRequest(requestType);
		}
						
	}
	
	
	public final boolean validateNewMpin()
	{
		// Because the filter caps input at mpinLength, a length below it means incomplete and a
		// length equal to it means complete.
		if (String.valueOf(newMpinEditTxt.getText()).trim().isEmpty()) 
		{
			showErrorDialog("New MPIN cannot be blank.");
			requestFocus(newMpinEditTxt);
			return false;
		}
		else if(String.valueOf(newMpinEditTxt.getText()).length() < mpinLength)
		{
			showErrorDialog("Invalid New MPIN.");
			requestFocus(newMpinEditTxt);
			return false;
		}
		else
		{
			//if mpin is successfully entered then move focus to the confirm mpin field
			requestFocus(confirmMpinEditTxt);
			return true;
		}		
	}
	
	public final boolean validateConfirmMpin()
	{
		if (String.valueOf(confirmMpinEditTxt.getText()).trim().isEmpty()) 
		{
			showErrorDialog("Confirm MPIN cannot be blank.");
			requestFocus(confirmMpinEditTxt);
			return false;
		}
		else if(String.valueOf(confirmMpinEditTxt.getText()).length() < mpinLength)
		{
			showErrorDialog("Invalid Confirm MPIN.");
			requestFocus(confirmMpinEditTxt);
			return false;
		}
		else if(!String.valueOf(confirmMpinEditTxt.getText()).equalsIgnoreCase(String.valueOf(newMpinEditTxt.getText())))
		{
			showErrorDialog("Invalid Confirm MPIN.");
			requestFocus(confirmMpinEditTxt);
			return false;
		}
		else if(isRestrictedMpin(String.valueOf(confirmMpinEditTxt.getText())))
		{
			showErrorDialog("This combination of MPIN is not permitted on account of security reasons.");
			requestFocus(confirmMpinEditTxt);
			return false;
		}
		else
			return true;		
	}
	
	public final boolean validateCurrentMpin()
	{
		if (String.valueOf(oldMpinEditTxt.getText()).trim().isEmpty()) 
		{
			showErrorDialog("Current MPIN cannot be blank.");
			requestFocus(oldMpinEditTxt);
			return false;
		}
		else if(String.valueOf(oldMpinEditTxt.getText()).length() < mpinLength)
		{
			showErrorDialog("Invalid Current MPIN.");
			requestFocus(oldMpinEditTxt);
			return false;
		}
		else if(!checkCurrentMpin(String.valueOf(oldMpinEditTxt.getText())))
		{
			showErrorDialog("Invalid Current MPIN.");
			requestFocus(oldMpinEditTxt);
			oldMpinEditTxt.setText("");
			return false;
		}
		else
		{
			//if mpin is successfully entered then move focus to the new mpin field
			requestFocus(newMpinEditTxt);
			return true;
		}
	}
}
