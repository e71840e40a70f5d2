package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Entries of one ledger head: header, closing balance, entries and opening balance rows. */
public class LedgerListAdapter extends BaseAdapter {
    private static final int[] COLS = {R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5};
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> rows;

    public LedgerListAdapter(Activity context, ArrayList<HashMap<String, String>> rows, Activity activity) {
        this.rows = rows;
        this.activity = activity;
    }

    @Override public int getCount() { return rows.size(); }
    @Override public Object getItem(int position) { return rows.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ledger_row, parent, false);
        HashMap<String, String> r = rows.get(position);
        String[] cells;
        if (r.containsKey("HEADER")) cells = new String[]{r.get("HEAD1"), r.get("HEAD2"), r.get("HEAD3"), r.get("HEAD4"), r.get("HEAD5")};
        else if (r.containsKey("CLOSEBAL")) cells = new String[]{r.get("CLOSEBAL"), "", "", r.get("CLOSEBAL_DBCR"), r.get("CLOSEBAL_VALUE")};
        else if (r.containsKey("OPENBAL")) cells = new String[]{r.get("OPENBAL"), "", "", r.get("OPENBAL_DBCR"), r.get("OPENBAL_VALUE")};
        else if ("DETAILS".equals(r.get("KEY"))) cells = new String[]{r.get("UDAT_TRANDT"), "", r.get("UDAT_REMARKS"), r.get("UDAT_DRCR"), r.get("UDAT_TRANAMT")};
        else cells = new String[]{"", "", "", "", ""};
        for (int i = 0; i < COLS.length; i++) ((TextView) row.findViewById(COLS[i])).setText(cells[i]);
        return row;
    }
}
