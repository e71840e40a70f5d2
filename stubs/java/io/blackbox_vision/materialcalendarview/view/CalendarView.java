// Stand-in for MaterialCalendarView (io.blackbox_vision:materialcalendarview), which no registry here serves.
package io.blackbox_vision.materialcalendarview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Shows the month with arrows to move it; a move tells the listener the first day of the new month. */
public class CalendarView extends LinearLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(Date monthDate);
    }

    private final TextView title;
    private final List<Date> markedDates = new ArrayList<>();
    private Calendar month = Calendar.getInstance();
    private OnMonthChangeListener onMonthChangeListener;

    public CalendarView(Context context) { this(context, null); }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(arrow("\u2039", -1));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(arrow("\u203A", 1));
        showMonth();
    }

    public void update(Calendar calendar) {
        month = (Calendar) calendar.clone();
        showMonth();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { onMonthChangeListener = listener; }
    /**
     * Dates are only stored in this list and nothing is drawn for them, whereas the library marks
     * those days in its month grid.
     */
    public void markDateAsSelected(Date date) { markedDates.add(date); }
    public List<Date> getMarkedDates() { return markedDates; }

    public void nextMonth() { moveMonth(1); }
    public void previousMonth() { moveMonth(-1); }

    private void moveMonth(int months) {
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, months);
        showMonth();
        if (onMonthChangeListener != null) onMonthChangeListener.onMonthChange(month.getTime());
    }

    private TextView arrow(String text, final int months) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setPadding(24, 8, 24, 8);
        arrow.setOnClickListener(v -> moveMonth(months));
        return arrow;
    }

    private void showMonth() { title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime())); }
}
