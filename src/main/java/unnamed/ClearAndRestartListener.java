package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.canaraepassbook.EbookSplashActivity;

/**
 * OK handler for showAlertAndClear. Local tables are wiped before the splash screen restarts, and
 * then the current activity finishes.
 */
public class ClearAndRestartListener implements DialogInterface.OnClickListener {

    public final AlertRunnable runnable;

    public ClearAndRestartListener(AlertRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertRunnable alertRunnable = this.runnable;
        BaseRequestFragment.clearLocalTablesFor(alertRunnable.fragment, alertRunnable.db);
        Intent intent = new Intent(this.runnable.activity, EbookSplashActivity.class);
        intent.setFlags(268468224);
        this.runnable.activity.startActivity(intent);
        this.runnable.activity.finish();
    }
}
