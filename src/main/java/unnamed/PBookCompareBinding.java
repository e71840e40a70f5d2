/*
 * Looks up the two line charts, the bar chart and the three text views of the compare-analysis
 * layout once, from the root view, and keeps them in final fields; StaticBinding supplies the
 * binding steps, and all of them do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;


import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.mobile.canaraepassbook.R;

/** Binding of fragment_pbook_compare_analysis. */
public abstract class PBookCompareBinding extends StaticBinding {
    public final LineChart chart1, chart2;
    public final BarChart barChartView;
    public final TextView fromText, compareFromText, summaryText;

    protected PBookCompareBinding(Object component, View root) {
        // The zero tells the base class that this layout observes no fields, which is why
        // onFieldChange never needs to report a change.
        super(component, root, 0);
        chart1 = root.findViewById(R.id.chart1);
        chart2 = root.findViewById(R.id.chart2);
        barChartView = root.findViewById(R.id.barChartView);
        fromText = root.findViewById(R.id.fromText);
        compareFromText = root.findViewById(R.id.compareFromText);
        summaryText = root.findViewById(R.id.summaryText);
    }
}
