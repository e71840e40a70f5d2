package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;

import java.util.HashMap;
import java.util.List;

/** Rows of the holiday list: the yyyyMMdd date shown as dd-MM-yyyy, and the description. */
public class HolidayAdapter extends ArrayAdapter<HashMap<String, String>> {
    private final Activity activity;

    public HolidayAdapter(Context context, List<HashMap<String, String>> holidays, Activity activity) {
        super(context, R.layout.holiday_item, holidays);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.holiday_item, parent, false);
        HashMap<String, String> holiday = getItem(position);
        String date = holiday.get("HOL_DATE");
        ((TextView) row.findViewById(R.id.hol_date)).setText(date.substring(6, 8) + "-" + date.substring(4, 6) + "-" + date.substring(0, 4));
        ((TextView) row.findViewById(R.id.hol_descn)).setText(holiday.get("HOL_DESCN"));
        return row;
    }
}
