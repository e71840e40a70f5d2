/*
 * Reads the signed-in customer's accounts from the local ACCOUNT table once, when the dialog is
 * built, and lists them. A tap hands the chosen account number to the host activity, which must be
 * an EbookAcStatement for the cast to succeed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mobile.canaraepassbook.EbookAcStatement;

import java.util.ArrayList;

/** Lists the customer's accounts; the pick goes back to EbookAcStatement as SELECTED_ACC. */
public class AccountPickerDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatabaseHelper db = new DatabaseHelper(getActivity());
        db.open();
        final ArrayList<ContentValues> rows = db.query("ACCOUNT", new String[]{"AC_BRN", "AC_TYPE", "AC_NO"}, "CUSTID=?",
                new String[]{"" + AppFonts.customerId}, null, null, null);
        // Closed before the dialog shows; taps use only the rows already read.
        db.close();
        String[] items = new String[rows.size()];
        // Item i is built from row i, e.g. "123 (SBA, 0456)", and the tap handler relies on that
        // same order; with no accounts the list is empty.
        for (int i = 0; i < items.length; i++)
            items[i] = rows.get(i).getAsString("AC_NO") + " (" + rows.get(i).getAsString("AC_TYPE") + ", " + rows.get(i).getAsString("AC_BRN") + ")";
        return new AlertDialog.Builder(getActivity()).setTitle("SELECT ACCOUNT")
                .setItems(items, new DialogInterface.OnClickListener() {
                    // which is the index of the tapped item, used directly as the row index.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EbookAcStatement) getActivity()).onSelectedAccount("SELECTED_ACC", rows.get(which).getAsString("AC_NO"));
                    }
                }).create();
    }
}
