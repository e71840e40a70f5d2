/*
 * Runs a list of checks described in a JSON string and decides whether the app may continue. Each
 * entry's check class is built by reflection with the entry's JSON, and then its named method is
 * called. A failing entry without "warn" stops the run with an exit-only dialog. Failing warning
 * entries are joined and shown after the loop, either as a Proceed/Exit dialog or as an exit-only
 * one, depending on ShieldApplication's warn flag.
 */
package com.jalnolin.shield;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicCheck {
    /**
     * Kept so the Proceed button can resume the caller later from the dialog; null until
     * checklProc runs.
     */
    public SecureListner listener = null;

    public void checklProc(final Activity activity, SecureListner secureListner, String apiCall) {
        listener = secureListner;
        try {
            // The cast throws if "V" is not an array, which lands in the catch below and shows the
            // exit dialog.
            final JSONArray jsonArray = (JSONArray) new JSONObject(apiCall).get("V");

            String warningMsg = "";
            boolean warnRequried = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Each entry names a check class and the method that runs it
                Object detector = (Class.forName("com.jalnolin.shield" + json.get("a1")).getConstructor(JSONObject.class, Activity.class)).newInstance(json, activity);
                // Passing null as the parameter types selects a no-argument method; its result
                // must be a JSONObject or the cast on the next line throws.
                Object checkResult = detector.getClass().getMethod(String.valueOf(json.get("a2")), null).invoke(detector);
                // An entry fails when the check's result has a "reason" key and the entry's own
                // reason text is non-empty; the text shown is the entry's reason.
                if (((JSONObject) checkResult).has("reason") && !String.valueOf(json.get("reason")).equalsIgnoreCase("")) {
                    ShieldApplication.setOnloading(false);
                    if (json.has("warn")) {
                        warnRequried = true;
                        // Reasons are joined by newlines, so warning entries with reasons A then B
                        // give "A\nB".
                        warningMsg += (warningMsg.isEmpty() ? "" : "\n") + json.get("reason");
                    } else {
                        showAlertBoxClose(activity, String.valueOf(json.get("reason")));
                        // Returning skips the remaining checks and the listener, so the caller
                        // does not proceed.
                        return;
                    }
                }
            }
            if (warnRequried) {
                if (ShieldApplication.isWarnRequired()) {
                    showWarningAlert(activity, warningMsg);
                } else {
                    showAlertBoxClose(activity, warningMsg);
                }
            } else {
                ShieldApplication.setOnloading(false);
                secureListner.onSecureProceed();
            }

        } catch (Exception e) {
            // Any reflection, JSON or cast failure ends here; a null exception message is shown as
            // the text "null".
            showAlertBoxClose(activity, String.valueOf(e.getMessage()));
        }
    }

    public void showAlertBoxClose(final Activity activity, final String sMessage) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Security Alert");
                    builder.setMessage(sMessage);
                    builder.setCancelable(false);
                    // finishAffinity closes this activity and those below it in the same task.
                    builder.setPositiveButton("Exit", (dialog, which) -> activity.finishAffinity());
                    builder.create().show();
                });
            }
        } catch (Exception ignored) {
        }
    }

    public void showWarningAlert(final Activity activity, final String sMessage) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> showWarningDialog(activity, sMessage));
            }
        } catch (Exception ignored) {
        }
    }

    private void showWarningDialog(Activity activity, String sMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Security Alert");
        builder.setMessage(sMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("Proceed", (dialog, which) -> onProceedClicked(dialog, which));
        builder.setNegativeButton("Exit", (dialog, which) -> activity.finishAffinity());
        builder.create().show();
    }

    private void onProceedClicked(DialogInterface dialog, int which) {
        ShieldApplication.setOnloading(false);
        listener.onSecureProceed();
    }
}
