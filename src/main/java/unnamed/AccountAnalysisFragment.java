/*
 * Shows a doughnut chart of an account's debit totals per transaction description over a date
 * range. onViewCreated reads the account number and dates from the fragment arguments, creates the
 * database helper, takes the chart from the binding and calls configureChart, which styles the
 * chart and ends by calling loadPieData; applyBundle repeats that path with new values.
 * loadPieData queries the totals, turns each row into a slice and attaches PercentLabelFormatter,
 * which renders amounts through formatAmount, addThousandsSeparators and shrinkDecimalPart. The
 * account, dates, chart and database are shared state set in onViewCreated, so no loading method
 * can run before it.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.mobile.canaraepassbook.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Used to show Analytical data
 */

public class AccountAnalysisFragment extends Fragment {
    public AnalysisTab1Binding binding = null;
    /**
     * Query arguments of loadPieData, filled from the fragment arguments in onViewCreated or from
     * a bundle in applyBundle.
     */
    public String accountNumber = "", startDate = "", endDate = "";
    public PieChart pieChart;
    //config vars
    public static String currencySymbol = "₹";
    /**
     * Both are loaded from the same font asset in onViewCreated; labelTypeface goes to slice
     * labels and valueTypeface to the drawn values.
     */
    public Typeface labelTypeface, valueTypeface;
    public final char defaultDecimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    // The amounts formatted here come from String.valueOf(float), always with a point.
    public char decimalSeparator = '.';
    /**
     * Built once, when the instance is created, from the separator value at that moment, so
     * assigning decimalSeparator later does not change this pattern; with '.' it keeps only digits
     * and points.
     */
    public String nonDigitPattern = "[^\\d\\" + decimalSeparator + "]";
    /**
     * Strips leading zeros but never the last character, because the lookahead forbids a match
     * that reaches the end: "0007" becomes "7" and "000" becomes "0".
     */
    public final String leadingZerosPattern = "^0+(?!$)";

    /**
     * When true, formatAmount leaves the integer part ungrouped.
     */
    public boolean noGrouping = false;
    //
    public DatabaseHelper database;

    /**
     * inject our variables into the string to display in the diagram
     */
    public class PercentLabelFormatter extends PercentFormatter {
        /**
         * Used only for the percent form of a label.
         */
        public DecimalFormat decimalFormat;
        /**
         * Checked on each label to choose between percent and amount; a null chart selects the
         * amount form.
         */
        public PieChart chart;

        public PercentLabelFormatter(DecimalFormat decimalFormat, PieChart chart) {
            this.decimalFormat = decimalFormat;
            this.chart = chart;
        }

        /**
         * value is a value of axis - we will simply format it
         * @param value - value to format
         * @return property formatted string of value
         */
        @Override
        public String getFormattedValue(float value) {
            // With the pattern passed in loadPieData, "###,###,###", no fraction digits are kept,
            // so 12.6 gives "13%".
            return decimalFormat.format(value) + "%";
        }

        /**
         * value is the absolute value of the entry or percent
         * @param value - should be absolute value or percent
         * @return property formatted string of value with currency symbol
         */
        @Override
        public String getPieLabel(float value, PieEntry entry) {
            // configureChart turns percent values off, so labels normally take the amount branch.
            if (chart != null && chart.isUsePercentValuesEnabled()) {
                return getFormattedValue(value);
            } else {
                // String.valueOf(float) switches to exponent form from ten million upward, so
                // 1.0E7 is first made "10000000" by toPlainString, then formatAmount gives
                // "1,00,00,000.00" and the ".00" is shrunk.
                return shrinkDecimalPart("₹" + formatAmount(new java.math.BigDecimal(String.valueOf(value)).toPlainString()), '.').toString();
            }
        }

    }

    /**
     * Shrinks the separator and up to two following digits to three quarters size: for "₹1,234.56"
     * the span covers ".56". The text must contain the separator, as formatAmount's output always
     * does.
     */
    public static SpannableStringBuilder shrinkDecimalPart(String text, char decimalSeparator) {
        int fractionStart = text.indexOf(decimalSeparator) + 1;
        // Holds at first the number of characters after the separator, then becomes the span's end
        // index.
        int spanEnd = text.length() - fractionStart;
        // shrink the separator and at most two following digits
        if (spanEnd >= 2) {
            spanEnd = fractionStart + 2;
        } else {
            spanEnd = fractionStart + spanEnd;
        }
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.75f);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        // The span starts one before fractionStart so the separator itself is shrunk as well.
        spanStr.setSpan(relativeSizeSpan, fractionStart - 1, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Groups an integer string in the Indian style: "123456" becomes "1,23,456" and "1234" becomes
     * "1,234". Commas already present are removed first, so regrouping gives the same result. The
     * input must be non-empty, because the last character is read unconditionally.
     */
    public static String addThousandsSeparators(String numeral) {
        String num = "";
        // remove existing thousand separators
        numeral = numeral.replace(",", "");
        // the last digit stays apart, the rest is grouped in pairs from the back
        char last = numeral.charAt(numeral.length() - 1);
        for (int x = (numeral.length() - 1) - 1, cnt = 0; x >= 0; x--) {
            num = numeral.charAt(x) + num;
            cnt++;
            // The x > 0 test keeps a comma off the front: with seven leading digits the pass at x
            // = 0 adds only the digit.
            if (cnt % 2 == 0 && x > 0) {
                // for every 2nd char and not head position, preceed with a comma
                num = "," + num;
            }
        }
        return num + last;
    }

    /**
     * Turns a plain number string into a grouped amount with at most two fraction digits, cut
     * rather than rounded: "1234.567" gives "1,234.56", "1234.5" keeps one digit as "1,234.5", and
     * "1234" gains ".00". The integer part must not end up empty, since addThousandsSeparators
     * needs at least one digit.
     */
    public String formatAmount(String amt) {
        final String num;
        // first split in leading vs. fraction
        String[] parts = amt.split("\\" + decimalSeparator, -1);
        // remove any non-digits
        String head = parts[0].replaceAll(nonDigitPattern, "");
        // remove leading zeros
        head = head.replaceFirst(leadingZerosPattern, "");
        if (!noGrouping) {
            head = addThousandsSeparators(head);
        }
        // apply the fraction part
        if (parts.length > 1) {
            // Because the split uses limit -1, an input ending in the separator keeps an empty
            // fraction here, so "12." stays "12.".
            if (parts[1].length() < 3) {
                num = head + decimalSeparator + parts[1];
            } else {
                parts[1] = parts[1].substring(0, 2);
                num = head + decimalSeparator + parts[1];
            }
        } else {
            num = head + "."+"00";
        }
        return num;
    }
    /**
     * Removes currency symbols, spaces, backticks and commas so Float.parseFloat can read the
     * result, and turns a lone "." into "0". A null input ends in the caught exception and returns
     * the empty string.
     */
    public String stripCurrency(String amt) {
        String num = "";
        try {
            num = amt.replace(currencySymbol, "");
            num = num.replace("₹", "");
            num = num.replace(" ", "");
            num = num.replace("`", "");
            num = num.replace(",", "");
            if(num.equalsIgnoreCase("."))
                num ="0";
        } catch (Exception ignore) {
        }
        return num;
    }
    /**
     * Builds one slice per returned row, labelled with the trimmed description and sized by its
     * total. Any failure is swallowed and leaves the chart as it was, while finally still closes
     * the database.
     */
    public final void loadPieData() {

        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        // Fourteen slice colours, handed to the data set in this order.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.parseColor("#7A95BD"));
        list.add(Color.parseColor("#A3857E"));
        list.add(Color.parseColor("#D388BE"));
        list.add(Color.parseColor("#B4E4F9"));
        list.add(Color.parseColor("#DF8D7A"));
        list.add(Color.parseColor("#F7C43F"));
        list.add(Color.parseColor("#00A651"));
        list.add(Color.parseColor("#1F3C66"));
        list.add(Color.parseColor("#BE1E2D"));
        list.add(Color.parseColor("#8DC63F"));
        list.add(Color.parseColor("#FF5C34"));
        list.add(Color.parseColor("#EB7657"));
        list.add(Color.parseColor("#C2CE3D"));
        list.add(Color.parseColor("#A7A7A7"));

        try {
            // TXN_AMT is summed after its commas are removed and it is cast to a float, so stored
            // text "1,200.50" counts as 1200.5.
            final String[] columnsToSelect = {"TXN_DESC", "SUM(CAST(REPLACE(TXN_AMT,',','') AS FLOAT)) TOTAL"};
            String selection = "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ?";
            // Selects only debit rows, marked "D", of this account whose TRAN_DATE lies between
            // the two dates, both ends included.
            String[] selectionArgs = {accountNumber, "D", startDate, endDate};
            database.open();
            ArrayList<ContentValues> payeeData = database.query("ACCOUNT_TRAN", columnsToSelect, selection, selectionArgs, "TXN_DESC", null, "TOTAL");
            for (int i = 0; i < payeeData.size(); i++) {
                String description = payeeData.get(i).getAsString("TXN_DESC").trim();
                String strTotalDebit = stripCurrency(payeeData.get(i).getAsString("TOTAL"));
                // A null TOTAL reaches parseFloat as "" and throws, which ends the whole load.
                float amount = Float.parseFloat(strTotalDebit);
                yVals1.add(new PieEntry(amount, description));
            }
            PieDataSet dataSet = new PieDataSet(yVals1, " ");

            dataSet.setSliceSpace(1.5f);
            // add a lot of colors
            dataSet.setColors(list);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            ChartData<IPieDataSet> data = new PieData(dataSet);
            data.setValueTextSize(12f);
            // The formatter gets the chart so each label can check the percent setting at draw
            // time.
            dataSet.setValueFormatter(new PercentLabelFormatter(new DecimalFormat("###,###,###"), pieChart));
            data.setValueTextColor(getResources().getColor(R.color.textColor));
            data.setValueTypeface(valueTypeface);
            data.setDrawValues(true);
            // clear drops the previous data before the new set is attached, so a reload replaces
            // slices instead of adding to them; invalidate then redraws.
            pieChart.clear();
            pieChart.setData(data);
            pieChart.invalidate(); // refresh
        } catch (Exception e) {

        }
        finally {
            database.close();
        }
    }

    /**
     * Reloads the chart for another account or period. Nothing happens unless onViewCreated has
     * already created the database helper and the bundle holds ACC_NUM; START_DATE and END_DATE
     * are read unchecked and become null if absent.
     */
    public void applyBundle(Bundle bd) {
        if (database != null && bd != null && bd.containsKey("ACC_NUM")) {
            this.accountNumber = bd.getString("ACC_NUM");
            this.startDate = bd.getString("START_DATE");
            this.endDate = bd.getString("END_DATE");
            configureChart();
        }
    }

    /**
     * Styles the chart and then loads data, so every call also queries the database again. Slice
     * text is off, so descriptions appear only in the legend, and touch is off, so the rotation of
     * 300 stays fixed.
     */
    public final void configureChart() {
        pieChart.setDrawSliceText(false);// graph internal labels are removed
        pieChart.setUsePercentValues(false);
        // remove the description
        pieChart.setDescription(null);
        // enable hole and configure
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(40f);
        pieChart.setHoleColor(getResources().getColor(R.color.white));
        // initial rotation of the chart
        pieChart.setRotationAngle(300);
        pieChart.getLegend().setEnabled(true);
        // disable touch
        pieChart.setTouchEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);
        // Slices under 12 degrees are drawn at 12 so small totals stay visible.
        pieChart.setMinAngleForSlices(12f);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(1f);
        l.setYOffset(0f);

        pieChart.setEntryLabelColor(getResources().getColor(R.color.textColor));
        pieChart.setEntryLabelTypeface(labelTypeface);
        pieChart.setEntryLabelTextSize(12f);
        loadPieData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout through data binding; setFragment gives the layout's expressions
        // access to this fragment.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pbook_analysis_tab1, container, false);
        binding.setFragment(AccountAnalysisFragment.this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is created here, which is why applyBundle does nothing earlier.
        database = new DatabaseHelper(requireActivity().getBaseContext());
        pieChart = binding.pieChart;
        binding.headerText.setTypeface(AppFonts.titleTypeface);
        labelTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "Acumin-RPro.otf");
        valueTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "Acumin-RPro.otf");

        // The fragment must be created with an arguments bundle, since a null from getArguments()
        // makes this line throw.
        accountNumber = getArguments().getString("ACC_NUM");
        startDate = getArguments().getString("START_DATE");
        endDate = getArguments().getString("END_DATE");
        configureChart();
    }
}
