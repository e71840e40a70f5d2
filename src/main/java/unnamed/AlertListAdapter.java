/*
 * An ArrayAdapter over AlertInfo items that fills one row per alert from the layout given to the
 * constructor. That layout must contain alert_title, alert_message and alert_date views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;

import java.util.List;

/** Rows of the alert list: title, message, and date with time. */
public class AlertListAdapter extends ArrayAdapter<AlertInfo> {
    private final int layout;

    public AlertListAdapter(Context context, int layout, List<AlertInfo> alerts) {
        super(context, layout, alerts);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates a new one otherwise,
        // without attaching it to the parent.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        AlertInfo alert = getItem(position);
        ((TextView) row.findViewById(R.id.alert_title)).setText(alert.getAlertTitle());
        ((TextView) row.findViewById(R.id.alert_message)).setText(alert.getAlertMessage());
        ((TextView) row.findViewById(R.id.alert_date)).setText(alert.getAlertDate() + " " + alert.getAlertTime());
        return row;
    }
}
