/*
 * Base fragment for screens that call the server. requestGuarded is the entry point: it refuses a
 * call while another runs, shows a progress dialog, then either reports airplane mode at once or
 * hands the method name to a RequestTask. sendRequest adds common device fields, lets the subclass
 * add its own through buildRequest, encrypts with a fresh key, sends, then decrypts and classifies
 * the reply. It then hides progress, frees the guard and passes the result map to onResponse.
 * Session state lives in static AppFonts fields shared with the rest of the app.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.security.ProviderInstaller;
import com.mobile.canaraepassbook.EbookSplashActivity;
import com.mobile.canaraepassbook.R;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class BaseRequestFragment extends Fragment

{
	/**
	 * Static, so all instances share it; each onCreate overwrites it with its own host activity,
	 * and showProgress and the provider install read it.
	 */
	public static Context appContext;
	/**
	 * Replaced at the start of each sendRequest, then given the common device fields before
	 * buildRequest adds method-specific ones.
	 */
	public ParamMap requestParams = new ParamMap();
	/**
	 * Passed back to onResponse so one subclass can tell replies to different methods apart.
	 */
	public String methodName = "";
	/**
	 * Set by the failure paths and cleared once a reply decrypts; a non-S reply whose message is
	 * Invalid Mpin, ignoring case, leaves it false.
	 */
	public boolean errorFlag;
	public Activity activity;
	public String message;
	/**
	 * requestGuarded refuses overlapping calls while this is true; the completion paths here reset
	 * it in their finally blocks.
	 */
	public boolean requestInProgress = false;
	public boolean idle = true;
	public Dialog progressDialog;
	public TextView progressMessage;
	/**
	 * updateFlag and appUrl are filled from UPD_FLG and APP_URL in a non-success reply, for the
	 * subclass to read.
	 */
	public String updateFlag;
	public String appUrl;

	public BaseRequestFragment() {
	}

	public static void clearLocalTablesFor(BaseRequestFragment target, DatabaseHelper dbHelper) {
		target.clearLocalTables(dbHelper);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isAirplaneModeOn(Context context) {

		// Before API 17 the flag is read from Settings.System, later from Settings.Global; a
		// missing setting reads as 0, meaning off.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				Settings.System.getInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0) != 0 :
				Settings.Global.getInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

	}

	public static final boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The returned map, not the argument, is what gets serialized and encrypted.
	 */
	public abstract ParamMap buildRequest(String
													 s, ParamMap map);

	/**
	 * Receives the method name and either the decrypted reply or a map whose ERROR entry holds the
	 * failure text; message and errorFlag carry the same outcome.
	 */
	public abstract void onResponse(String s, ParamMap paramMap);

	/**
	 * Returns false and clears the AppFonts session fields once more than sessionTimeoutMinutes
	 * have passed since lastActivityTime; otherwise restarts the clock and returns true. A null
	 * last time counts as a fresh start.
	 */
	public boolean checkSessionTimeout() {
		Calendar now = Calendar.getInstance();
		Calendar lastActivity = AppFonts.lastActivityTime;
		if (lastActivity == null) {
			AppFonts.lastActivityTime = Calendar.getInstance();
		} else {
			// add() shifts the shared Calendar in place, but both branches below replace or null
			// the field. Example: last activity 10:00 with a 5-minute timeout gives a deadline of
			// 10:05, and a check at 10:06 expires the session.
			lastActivity.add(Calendar.MINUTE, AppFonts.sessionTimeoutMinutes);
			// compareTo returns 1 only when now is strictly after the deadline, so a check exactly
			// at the deadline still passes.
			if (now.compareTo(lastActivity) == 1) {
				AppFonts.isLoggedIn = false;
				AppFonts.sessionToken = null;
				AppFonts.sessionUserId = null;
				AppFonts.sessionCustomer = null;
				AppFonts.deviceId = null;
				AppFonts.sessionAccount = null;
				AppFonts.sessionKey = null;
				AppFonts.lastActivityTime = null;

				return false;
			} else {
				AppFonts.lastActivityTime = Calendar.getInstance();
				return true;
			}

		}

		return true;
	}

	/**
	 * Digests the signing certificate with the algorithm named by the hex-decoded constant and
	 * returns it Base64-encoded with a trailing line break, or null on any error. It returns
	 * inside the loop, so only the first signature counts.
	 */
	public String getAppSignatureHash() {
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance(new HexDecoder()
						.decode("53484131"));
				md.update(signature.toByteArray());
				return Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Empties eleven local tables; an exception silently skips the remaining deletes, while
	 * finally still closes the database, even if opening failed.
	 */
	public final void clearLocalTables(DatabaseHelper dbHelper) {
		try {
			dbHelper.openDatabase();
			dbHelper.executeSql("DELETE FROM LCODEPB_USERS");
			dbHelper.executeSql("DELETE FROM CUSTOMER");
			dbHelper.executeSql("DELETE FROM ACCOUNT");
			dbHelper.executeSql("DELETE FROM ACCOUNT_DTL");
			dbHelper.executeSql("DELETE FROM ACCOUNT_TRAN");
			dbHelper.executeSql("DELETE FROM ACCOUNT_TRAN_NOTES");
			dbHelper.executeSql("DELETE FROM HOLIDAY");
			dbHelper.executeSql("DELETE FROM LCODEPB_UDA");
			dbHelper.executeSql("DELETE FROM LCODEPB_UDATRAN");
			dbHelper.executeSql("DELETE FROM LCODEPB_TRAN_UDANOTE");
			dbHelper.executeSql("DELETE FROM ACNO_SYNC_DATE");
		} catch (Exception e) {

		} finally {
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Twelve digits, two each for year, month, day, hour, minute and second in local time; sent as
	 * the tss field.
	 */
	public String getTimestamp() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		return sdf.format(cal.getTime());
	}

	public String getMessage() {
		return message;
	}

	public boolean hasMessage() {
		return !isBlank(getMessage());
	}

	/**
	 * Reports a failure the way sendRequest does: sets message and errorFlag, builds an ERROR map,
	 * hides progress, frees the guard, refreshes lastActivityTime and calls onResponse. Offline
	 * mode wins over a service message, which wins over the generic text with appendExceptionData
	 * appended.
	 */
	public void handleRequestFailure(final String appendExceptionData) {

		final ParamMap errorMap = new ParamMap();

		try {
			if (AppFonts.offlineMode) {
				if (AppFonts.showOfflineToast) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "Offline Mode",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				setMessage("Please check your Internet.");
				errorMap.put("ERROR", "Please check your Internet.");
				setErrorFlag(true);
			} else {
				if (AppFonts.hasServiceMessage) {
					setMessage(AppFonts.serviceMessage);
					errorMap.put("ERROR", AppFonts.serviceMessage);
				} else {
					setMessage("Service Temporarily Unavailable,Please try after some time."
							+ appendExceptionData);
					errorMap.put("ERROR", "Service Temporarily Unavailable,Please try after some time."
							+ appendExceptionData);
				}
				setErrorFlag(true);
			}
		} catch (Exception exception) {
		} finally {
			// runOnUiThread lets this run from any thread; onResponse below runs on the caller's
			// thread after the finally block.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
			requestInProgress = false;

			Calendar lastActivity = AppFonts.lastActivityTime;
			if (lastActivity == null) {
				AppFonts.lastActivityTime = Calendar.getInstance();
			} else {
				AppFonts.lastActivityTime = Calendar.getInstance();
			}
		}
		onResponse(methodName, errorMap);
	}

	public void sendRequest(String method) {

		ParamMap responseMap = new ParamMap();
		requestParams = new ParamMap();
		try {
			// No connected network means offline: the screens then fall back on what is stored.
			NetworkInfo network = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Only recorded here; the request still goes ahead, and handleRequestFailure reads
			// this flag to choose the offline wording.
			AppFonts.offlineMode = network == null || !network.isConnected();

			requestParams.put("METHOD_NAME", method);
			requestParams.put("IMEI_NO", AppFonts.imeiNumber);
			requestParams.put("BUILD_VERSION", AppFonts.appVersion);
			requestParams.put("OS", AppFonts.osName);
			requestParams.put("tss", getTimestamp());
			requestParams.put("DEVICE_MAKE", Build.MANUFACTURER);
			requestParams.put("DEVICE_MODEL", Build.MODEL);
			requestParams.put("DEVICE_OS_VERSION", AppFonts.androidInfo);
			requestParams.put("SN", getAppSignatureHash());
			// Set before buildRequest so the subclass and onResponse see the same name.
			this.methodName = method;
			ParamMap map = buildRequest(method, requestParams);

			// A fresh key per call: dataNum is that key passed through encryptKey, encText is the
			// map's string form encrypted with the key bytes, and the same key later decrypts the
			// reply.
			CryptoHelper helper = new CryptoHelper();
			String aesKey = helper.generateKey();
			String dataNum = helper.encryptKey(aesKey);
			String encText = CryptoHelper.encrypt(String.valueOf(map), aesKey.getBytes());

			try {
				// A failed security provider update is ignored and the request continues.
				ProviderInstaller.installIfNeeded(appContext);
			} catch (Exception ignored) {
			}
			try {
				AppFonts.requestStarted = true;
				SerializableMap mapParams = new SerializableMap();
				ServerRequestClient serverRequestClient = new ServerRequestClient();
				mapParams.put("DATANUM", dataNum);
				mapParams.put("DATA", encText);
				serverRequestClient.sendRequest(mapParams);


				// A missing or empty body, and below an envelope without DATA, both give the same
				// retry message and ERROR map.
				if (serverRequestClient.getResponseBody() == null || serverRequestClient.getResponseBody().equalsIgnoreCase("")) {
					setMessage("Unable to process the request,Please try again.");
					responseMap = new ParamMap();
					responseMap.put("ERROR", "Unable to process the request,Please try again.");
					setErrorFlag(true);
				} else {
					JsonParser jsonParser = new JsonParser();
					ParamMap replyEnvelope = (ParamMap) jsonParser.parse(serverRequestClient.getResponseBody());


					if (!replyEnvelope.containsKey("DATA") || String.valueOf(replyEnvelope.get("DATA")).equalsIgnoreCase("")) {
						setMessage("Unable to process the request,Please try again.");
						responseMap = new ParamMap();
						responseMap.put("ERROR", "Unable to process the request,Please try again.");
						setErrorFlag(true);
					} else {


						String decrypted = CryptoHelper.decrypt(aesKey,
								String.valueOf(replyEnvelope.get("DATA")));
						ParamMap decryptedReply = (ParamMap) jsonParser.parse(decrypted);
						setErrorFlag(false);
						// The code comes from responseCode, else STATUS; with neither it stays
						// empty and the reply is handled as a failure.
						String responseCode = "";

						if (decryptedReply.containsKey("responseCode")) {
							responseCode = (String) decryptedReply.get("responseCode");
						} else if (decryptedReply.containsKey("STATUS")) {
							responseCode = (String) decryptedReply.get("STATUS");
						}
						// S in any case means success: the message is cleared and the whole
						// decrypted reply goes to onResponse.
						if (responseCode.equalsIgnoreCase("S")) {
							setMessage("");
							responseMap = decryptedReply;
						} else {
							responseMap = decryptedReply;
							String message = "";


							if (decryptedReply.containsKey("errorMessage")) {
								message = (String) decryptedReply.get("errorMessage");
							} else if (decryptedReply.containsKey("error")) {
								message = (String) decryptedReply.get("error");
							}
							// For Invalid Mpin errorFlag stays false from above, so the subclass
							// sees the outcome only through the message.
							if (!message.equalsIgnoreCase("Invalid Mpin")) {
								setErrorFlag(true);
							}

							// Example: errorMessage "Limit {0} exceeded" with ERROR_VALUE "5000"
							// becomes "Limit 5000 exceeded".
							if (decryptedReply.containsKey("ERROR_VALUE")) {
								message = message.replace("{0}", (String) decryptedReply.get("ERROR_VALUE"));
							}

							// Clears the same AppFonts session fields as checkSessionTimeout,
							// except lastActivityTime.
							if (message != null && message.trim().equalsIgnoreCase("Session Expired Login Again")) {
								message = "Session Expired! Please LOGIN again";
								AppFonts.isLoggedIn = false;
								AppFonts.sessionToken = null;
								AppFonts.sessionUserId = null;
								AppFonts.sessionCustomer = null;
								AppFonts.deviceId = null;
								AppFonts.sessionAccount = null;
								AppFonts.sessionKey = null;
							} else if (decryptedReply.containsKey("APP_URL") && decryptedReply.containsKey("UPD_FLG")) {
								message = decryptedReply.get("APP_URL").toString();
								setAppUrl(decryptedReply.get("APP_URL").toString());
								setUpdateFlag(decryptedReply.get("UPD_FLG").toString());
							} else if (isBlank(message)) {
								message = "Host Failed to Respond. Please try again after some time or contact " + "Northwind Trust " + "Support team.";
								setErrorFlag(true);
							}
							setMessage(message);
						}
					}
				}


			} catch (ServiceException ex) {
				setMessage("Unable to process the request,Please try again.");
				responseMap = new ParamMap();
				responseMap.put("ERROR", "Unable to process the request,Please try again.");
				setErrorFlag(true);

			} catch (Exception exception) {
				setMessage("Unable to process the request,Please try again.");
				responseMap = new ParamMap();
				responseMap.put("ERROR", "Unable to process the request,Please try again.");
				setErrorFlag(true);
			}

		} catch (Exception exception) {
			setMessage("Unable to process the request,Please try again.");
			responseMap = new ParamMap();
			responseMap.put("ERROR", "Unable to process the request,Please try again.");
			setErrorFlag(true);
		} finally {

			// Because this runs before onResponse, requestInProgress is already false when the
			// subclass handles the result.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});

			requestInProgress = false;

		}
		onResponse(this.methodName, responseMap);


	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			appContext = activity = getActivity();
			requestInProgress = false;
		} catch (Exception exception) {
		}
	}

	/**
	 * Call after show(), since the views are looked up in the shown dialog and a requested button
	 * must exist. Content descriptions repeat the visible text for screen readers.
	 */
	public void styleDialog(AlertDialog alertDialog, boolean stylePositive, boolean styleNegative) {
		TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
		TextView textView = alertDialog.findViewById(android.R.id.message);
		if (alertTitle != null) {
			alertTitle.setTypeface(AppFonts.textTypeface);
			alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			alertTitle.setContentDescription(String.valueOf(alertTitle.getText()));
		}
		if (textView != null) {
			textView.setTypeface(AppFonts.textTypeface);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setContentDescription(String.valueOf(textView.getText()));
		}
		Button button;
		if (stylePositive) {

			button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			button.setTextColor(getResources().getColor(com.mobile.canaraepassbook.R.color.colorPrimary));
			button.setTypeface(AppFonts.buttonTypeface);


		}
		if (styleNegative) {
			button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			button.setTextColor(getResources().getColor(com.mobile.canaraepassbook.R.color.unselected));
			button.setTypeface(AppFonts.buttonTypeface);

		}


	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void showAlert(final String message) {
		final Activity hostActivity = getActivity();
		try {
			hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					styleDialog(alertDialog, true, false);
				}
			});
		} catch (Exception exception) {
		}
	}

	/**
	 * OK restarts the app at EbookSplashActivity in a new task with the old one cleared, then
	 * finishes the host.
	 */
	public void showAlertAndExit(final String message) {


		final Activity hostActivity = getActivity();

		try {
			hostActivity.runOnUiThread(new Runnable() {
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
					builder.setTitle(getResources().getString(R.string.app_name));
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(hostActivity, EbookSplashActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							hostActivity.startActivity(intent);
							hostActivity.finish();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					styleDialog(alertDialog, true, false);
				}
			});
		} catch (Exception exception) {
		}


	}

	/**
	 * Like showAlertAndExit, but OK first empties the local tables through AlertRunnable and
	 * ClearAndRestartListener.
	 */
	public void showAlertAndClear(final String message, final DatabaseHelper dbHelper) {


		try {
			final Activity activity = getActivity();
			activity.runOnUiThread(new AlertRunnable(this, activity, message, dbHelper));
		} catch (Exception exception) {
		}
	}

	public void showProgress() {
		try {

			if (progressDialog == null) {
				progressDialog = new Dialog(appContext);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			// The layout is set on every call, so a reused dialog starts fresh; its message view
			// is then hidden.
			progressDialog.setContentView(com.mobile.canaraepassbook.R.layout.progress_wheel);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.show();

			progressMessage = progressDialog.findViewById(com.mobile.canaraepassbook.R.id.progress_msg);
			if (progressMessage != null) {
				progressMessage.setVisibility(View.GONE);
			}

		} catch (Exception exception) {

		}

	}

	public void hideProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception exception) {
		}
	}

	/**
	 * A second call while one runs only shows a toast. Otherwise the guard is taken, progress
	 * shown, and either the airplane-mode error goes straight to onResponse or a RequestTask
	 * starts with the name.
	 */
	public void requestGuarded(final String methodName) {
		if (this.requestInProgress) {
			try {
				final Activity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(activity, "Previous Request is processing..", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception exception) {
			}
		} else {
			this.requestInProgress = true;
			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					showProgress();
				}
			});
			try {
				this.methodName = methodName;
				// Checked before any task starts, so no request is attempted and the failure is
				// reported on this thread.
				if (isAirplaneModeOn(getActivity())) {
					ParamMap errorMap = new ParamMap();
					try {
						setMessage("Please switch off Aeroplane mode and try again.");
						errorMap.put("ERROR", "Please switch off Aeroplane mode and try again.");
						setErrorFlag(true);

					} catch (Exception exception) {

					} finally {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {

								hideProgress();
							}
						});
						requestInProgress = false;

						Calendar lastActivity = AppFonts.lastActivityTime;
						if (lastActivity == null) {
							AppFonts.lastActivityTime = Calendar.getInstance();
						} else {
							AppFonts.lastActivityTime = Calendar.getInstance();
						}

					}
					onResponse(methodName, errorMap);
				} else {
					new RequestTask(this).execute(methodName);
				}
			} catch (Exception exception) {

			}
		}
	}


}
