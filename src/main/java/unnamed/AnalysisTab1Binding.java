/*
 * Does the same for the analysis screen's first tab: the pie chart and header text are looked up
 * once from the root, and the fragment reference starts null and is set after construction.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;


import com.github.mikephil.charting.charts.PieChart;
import com.mobile.canaraepassbook.R;

/** Binding of fragment_pbook_analysis_tab1. */
public abstract class AnalysisTab1Binding extends StaticBinding {
    public final PieChart pieChart;
    public final TextView headerText;
    public AccountAnalysisFragment fragment;

    protected AnalysisTab1Binding(Object component, View root) {
        super(component, root, 0);
        pieChart = root.findViewById(R.id.pieChart);
        headerText = root.findViewById(R.id.headerText);
    }

    public abstract void setFragment(AccountAnalysisFragment fragment);
}
