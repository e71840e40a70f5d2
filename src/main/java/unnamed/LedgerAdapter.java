package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.EbookLedger;
import com.mobile.canaraepassbook.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Ledger heads with their balances; a tap opens the head's entries. */
public class LedgerAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> rows;

    public LedgerAdapter(Activity context, ArrayList<HashMap<String, String>> rows, Activity activity) {
        this.rows = rows;
        this.activity = activity;
    }

    @Override public int getCount() { return rows.size(); }
    @Override public Object getItem(int position) { return rows.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ledger_row, parent, false);
        final HashMap<String, String> head = rows.get(position);
        boolean negative = "NEGATIVE".equals(head.get("LEADER_BALANCE_TYPE"));
        ((TextView) row.findViewById(R.id.col1)).setText(head.get("LEADER_HEAD"));
        TextView balance = (TextView) row.findViewById(R.id.col5);
        balance.setText(head.get("LEADER_BALANCE") + (negative ? " Dr" : " Cr"));
        balance.setTextColor(activity.getResources().getColor(negative ? R.color.ledger_negative : R.color.ledger_positive));
        row.findViewById(R.id.col0).setBackgroundColor(Integer.parseInt(head.get("LEADER_COLOR")));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EbookLedger) activity).openHeadDetail("HEAD_DETAIL", head.get("LEADER_HEAD"));
            }
        });
        return row;
    }
}
