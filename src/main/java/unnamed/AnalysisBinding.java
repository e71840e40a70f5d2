/*
 * Keeps direct references to the views of the analysis layout, each looked up once by id from the
 * given root, so the screen reaches them without searching again. A view missing from the layout
 * leaves its field null. The concrete subclass supplies setHandler for the PBookAnalysis screen.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.mobile.canaraepassbook.PBookAnalysis;
import com.mobile.canaraepassbook.R;

/** Binding of fragment_pbook_analysis. */
public abstract class AnalysisBinding extends StaticBinding {
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final TextView monthText, periodLabel, leftLabel, rightLabel;
    public final View periodButton;
    public final LineChart lineChart;
    public final BarChart barChart;
    public final Button comparePeriodButton, spendTransactionsButton;
    /**
     * Public and not final; the constructor leaves it null.
     */
    public PBookAnalysis handler;

    protected AnalysisBinding(Object component, View root) {
        super(component, root, 0);
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);
        monthText = root.findViewById(R.id.monthText);
        periodLabel = root.findViewById(R.id.periodLabel);
        leftLabel = root.findViewById(R.id.leftLabel);
        rightLabel = root.findViewById(R.id.rightLabel);
        periodButton = root.findViewById(R.id.periodButton);
        lineChart = root.findViewById(R.id.lineChart);
        barChart = root.findViewById(R.id.barChart);
        comparePeriodButton = root.findViewById(R.id.comparePeriodButton);
        spendTransactionsButton = root.findViewById(R.id.spendTransactionsButton);
    }

    public abstract void setHandler(PBookAnalysis handler);
}
