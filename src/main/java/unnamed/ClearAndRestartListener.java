/*
 * Handles OK on the alert built by AlertRunnable: empties the local tables through the stored
 * fragment and database helper, then starts the splash screen in a fresh task and finishes the
 * current activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.canaraepassbook.EbookSplashActivity;

public class ClearAndRestartListener implements DialogInterface.OnClickListener {

    public final AlertRunnable runnable;

    public ClearAndRestartListener(AlertRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        BaseRequestFragment.clearLocalTablesFor(this.runnable.fragment, this.runnable.db);
        Intent intent = new Intent(this.runnable.activity, EbookSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.runnable.activity.startActivity(intent);
        this.runnable.activity.finish();
    }
}
