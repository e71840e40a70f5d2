package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;

import java.util.HashMap;
import java.util.List;

/** Rows of the offer list; the url and description views are what a tap hands to OffersMain. */
public class OffersAdapter extends ArrayAdapter<HashMap<String, String>> {
    private final int layout;

    public OffersAdapter(Context context, int layout, List<HashMap<String, String>> offers) {
        super(context, layout, offers);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        HashMap<String, String> offer = getItem(position);
        ((TextView) row.findViewById(R.id.url)).setText(offer.get(getContext().getString(R.string.offers_str804)));
        ((TextView) row.findViewById(R.id.description)).setText(offer.get(getContext().getString(R.string.offers_str806)));
        return row;
    }
}
