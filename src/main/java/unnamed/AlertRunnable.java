/*
 * Posted to the UI thread by showAlertAndClear, it shows a non-cancelable alert with the app name
 * as title and the given message. Its OK button is a ClearAndRestartListener, which reads this
 * object's fragment, activity and db fields.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.mobile.canaraepassbook.R;

public class AlertRunnable implements Runnable {

    public final BaseRequestFragment fragment;
    public final Activity activity;
    public final String message;
    public final DatabaseHelper db;

    public AlertRunnable(BaseRequestFragment fragment, Activity activity, String message, DatabaseHelper db) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
        this.db = db;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.fragment.getResources().getString(R.string.app_name));
        builder.setMessage(this.message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new ClearAndRestartListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Styling runs after show() so the dialog's title, message and button views exist.
        this.fragment.styleDialog(alert, true, false);
    }
}
