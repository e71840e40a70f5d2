package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** Month/year picker limited to [min, max]; the pick goes to the listener with a 0-based month. */
public class DatePickerFragment extends DialogFragment {
    public interface OnPeriodSetListener {
        void onPeriodSet(int year, int month);
    }

    public OnPeriodSetListener listener;

    public static DatePickerFragment newInstance(int month, int year, long minDate, long maxDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("MONTH", month);
        args.putInt("YEAR", year);
        args.putLong("MIN", minDate);
        args.putLong("MAX", maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPeriodSetListener(OnPeriodSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final Calendar min = Calendar.getInstance(), max = Calendar.getInstance();
        min.setTimeInMillis(args.getLong("MIN"));
        max.setTimeInMillis(args.getLong("MAX"));
        final NumberPicker month = new NumberPicker(getActivity()), year = new NumberPicker(getActivity());
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        month.setValue(args.getInt("MONTH"));
        year.setMinValue(min.get(Calendar.YEAR));
        year.setMaxValue(max.get(Calendar.YEAR));
        year.setValue(args.getInt("YEAR"));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(month);
        layout.addView(year);
        return new AlertDialog.Builder(requireActivity()).setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(year.getValue(), month.getValue(), 1);
                        if (picked.before(min)) picked.setTimeInMillis(min.getTimeInMillis());
                        if (picked.after(max)) picked.setTimeInMillis(max.getTimeInMillis());
                        if (listener != null) listener.onPeriodSet(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH));
                    }
                }).setNegativeButton("CANCEL", null).create();
    }
}
