/*
 * Builds one tran_list_item per row and picks its kind by checking the keys in a fixed order:
 * REFRESH, then MORE, then a NO_ROW narration, and otherwise a transaction. Clicks are passed to
 * the listener activity cast to AccountTran, so the listener must be an AccountTran or a click
 * throws. Placeholder rows set only the narration view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.account.AccountTran;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of AccountTran: a REFRESH hint, month headers for NO_ROW placeholders, transactions (tap =
 * ADD_NOTES with the row's fields joined by "@@@") and a MORE row (LOAD_MORE).
 */
public class TranListAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * The ADD_NOTES payload follows this order, so a value's position in the joined string is its
     * index here.
     */
    public static final String[] FIELDS = {"ACC_NUM", "TRAN_DATE", "TXN_ID", "TXN_DB_CR", "TXN_AMT", "BAL_AFTER_TXN", "TXN_NARRATION", "TXN_NOTES", "TXN_VALUE_DATE"};
    public Activity activity;
    public Activity listener;

    public TranListAdapter(Activity context, ArrayList<HashMap<String, String>> rows, Activity listener) {
        super(context, R.layout.tran_list_item, rows);
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated for every position and the recycled view is ignored, so no text
        // or click listener from another row can carry over.
        view = activity.getLayoutInflater().inflate(R.layout.tran_list_item, parent, false);
        final HashMap<String, String> row = getItem(position);
        TextView date = view.findViewById(R.id.tranDate), type = view.findViewById(R.id.tranType),
                amount = view.findViewById(R.id.tranAmount), balance = view.findViewById(R.id.tranBalance),
                narration = view.findViewById(R.id.narration);
        // A row that has both REFRESH and MORE is shown as the refresh hint.
        if (row.containsKey("REFRESH")) {
            narration.setText("Pull down to refresh");
        } else if (row.containsKey("MORE")) {
            narration.setText("Load more");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AccountTran) listener).handleListAction("LOAD_MORE", "");
                }
            });
        } else if (String.valueOf(row.get("TXN_NARRATION")).contains("NO_ROW")) {
            // For example, "NO_ROW@@@No transactions" shows "No transactions", and a narration
            // with no separator shows nothing; String.valueOf above means a missing narration
            // cannot throw in contains.
            String[] parts = row.get("TXN_NARRATION").split("@@@");
            narration.setText(parts.length > 1 ? parts[1] : "");
        } else {
            String d = String.valueOf(row.get("TRAN_DATE"));
            // An eight-character date is read as YYYYMMDD and shown as DD-MM-YYYY; a date of any
            // other length is shown unchanged.
            date.setText(d.length() == 8 ? d.substring(6) + "-" + d.substring(4, 6) + "-" + d.substring(0, 4) : d);
            // Any value other than D, in either case, including a missing value, is shown as Cr.
            type.setText("D".equalsIgnoreCase(row.get("TXN_DB_CR")) ? "Dr" : "Cr");
            amount.setText(row.get("TXN_AMT"));
            balance.setText(row.get("BAL_AFTER_TXN"));
            // The note line is left out only when TXN_NOTES is exactly empty.
            narration.setText(row.get("TXN_NARRATION") + ("".equals(row.get("TXN_NOTES")) ? "" : "\nNote: " + row.get("TXN_NOTES")));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder data = new StringBuilder();
                    // Nine values are joined by eight separators, with ACC_NUM first and
                    // TXN_VALUE_DATE last.
                    for (int i = 0; i < FIELDS.length; i++) data.append(i == 0 ? "" : "@@@").append(row.get(FIELDS[i]));
                    ((AccountTran) listener).handleListAction("ADD_NOTES", data.toString());
                }
            });
        }
        return view;
    }
}
