package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Label/value rows (KEY, DESC) of an account's ACCOUNT_DTL record. */
public class DetailsAdapter extends ArrayAdapter<HashMap<String, String>> {
    public Activity activity;

    public DetailsAdapter(Activity context, ArrayList<HashMap<String, String>> rows, Activity activity) {
        super(context, R.layout.details_item, rows);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.details_item, parent, false);
        HashMap<String, String> row = getItem(position);
        TextView key = view.findViewById(R.id.key), desc = view.findViewById(R.id.desc);
        key.setTypeface(AppFonts.labelTypeface);
        desc.setTypeface(AppFonts.valueTypeface);
        key.setText(row.get("KEY"));
        desc.setText(row.get("DESC"));
        return view;
    }
}
