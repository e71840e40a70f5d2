/*
 * Shows a pie chart of one account's debit totals per category over a date range. onViewCreated
 * reads the account number and dates from the fragment arguments and calls configureChart.
 * configureChart styles the chart and then calls populateChart, which queries the local database
 * and loads one slice per category; loadArguments repeats this with new arguments. Slice labels
 * come from the inner PieLabelFormatter, which uses formatAmount, groupDigits and spanDecimalPart
 * to show each total as a rupee amount with pairwise digit grouping and at most two decimals.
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

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.mobile.canaraepassbook.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class AnalysisTabFragment extends Fragment {

    public PieChart pieChart;
    public static String currencySymbol = "\u20B9";
    /**
     * Created in onViewCreated together with pieChart; loadArguments treats a non-null value as
     * the sign that the view is ready.
     */
    public DatabaseHelper database;
    public Typeface labelTypeface;
    public Typeface valueTypeface;
    public SpendTransactionBinding binding = null;

    /**
     * Filter values for the query in populateChart, overwritten from the ACC_NUM, START_DATE and
     * END_DATE keys of an arguments bundle.
     */
    public String accountNumber = "";
    public String startDate = "";
    public String endDate = "";
    public final char defaultDecimalSeparator =
            DecimalFormatSymbols.getInstance().getDecimalSeparator();
    // The amounts formatted here come from String.valueOf(float), always with a point.
    public char decimalSeparator = '.';
    /**
     * Built once at construction from decimalSeparator, so it removes everything except digits and
     * '.'; changing decimalSeparator later does not rebuild it.
     */
    public String nonDigitRegex = "[^\\d\\" + decimalSeparator + "]";
    /**
     * The lookahead keeps the final character, so "007" becomes "7" and "000" becomes "0" rather
     * than an empty string.
     */
    public final String leadingZeroRegex = "^0+(?!$)";
    public boolean skipGrouping = false;

    /**
     * Shrinks the separator and up to two digits after it to 75% size: in "₹1,234.5" the span
     * covers ".5", and in "12.345" it covers ".34". The text must contain decSep for the span
     * start to be a valid index.
     */
    public static SpannableStringBuilder spanDecimalPart(
            String originalText,
            char decSep) {

        int idx = originalText.indexOf(decSep);

        int len = originalText.length() - idx - 1;
        // Clamps the digit count after the separator to 0..2, so "12." spans only the separator
        // and three or more digits stop after two.
        int dec = len >= 2 ? 2 : len < 1 ? 0 : 1;
        int decimalEnd = idx + dec + 1;

        float textSize = 0.75F;
        RelativeSizeSpan smallTextSpan = new RelativeSizeSpan(textSize);

        SpannableStringBuilder spannableText
                = new SpannableStringBuilder(originalText);
        spannableText.setSpan(smallTextSpan, idx, decimalEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableText;
    }

    /**
     * Sets the last character aside and groups the rest in pairs from the right, which gives
     * Indian-style grouping. For "123456", '6' is set aside, "12345" becomes "1,23,45", and
     * appending '6' gives "1,23,456". Existing commas are removed first, and the input must be
     * non-empty for charAt to succeed.
     */
    public static String groupDigits(String originalText) {
        String text = originalText.replace(",", "");
        char stopChar = text.charAt(text.length() - 1);
        text = text.substring(0, text.length() - 1);

        int i = 0;
        int j = 0;
        String groupedText = "";
        for (i = text.length() - 1; i >= 0; i--) {
            groupedText = text.charAt(i) + groupedText;
            j++;
            if (j %  2 == 0) {
                // The i > 0 check keeps a comma off the front when the pass ends on a full pair:
                // "12345" gives "12,34" and then "12,345".
                if (i > 0) groupedText = "," + groupedText;
            }
        }
        groupedText += stopChar;

        return groupedText;
    }

    /**
     * Rebuilds an amount as a grouped integer part plus at most two decimals, truncating rather
     * than rounding. "1234.567" gives "1,234.56", "1234.5" stays "1,234.5", and "1234" gains
     * ".00".
     */
    public String formatAmount(String originalText) {
        String cleanAmount;
        // The -1 limit keeps an empty part after a trailing separator, so "12." yields ["12", ""]
        // and returns "12." rather than "12.00".
        String[] parts = originalText.split("\\" + decimalSeparator, -1);
        // An input with an empty integer part, such as ".5", leaves integers empty when it reaches
        // groupDigits.
        String integers = parts[0].replaceAll(nonDigitRegex, "")
                .replaceFirst(leadingZeroRegex, "");

        cleanAmount = skipGrouping ? integers : groupDigits(integers);

        if (parts.length > 1) {
            if (parts[1].length() < 3) {
                cleanAmount += decimalSeparator + parts[1];
            } else {
                String decimals = parts[1].substring(0, 2);
                cleanAmount += decimalSeparator + decimals;
            }
        } else {
            cleanAmount += ".00";
        }

        return cleanAmount;
    }

    /**
     * Strips separators and symbols so Float.parseFloat can read the result. A null amount makes
     * replace throw; the exception is caught and "" is returned. A lone "." becomes "0".
     */
    public String cleanAmount(String amount) {
        String cleanAmount = "";
        try {
            // currencySymbol is static and not final, so this literal still removes the rupee sign
            // if that field is changed.
            cleanAmount = amount.replace(currencySymbol, "")
                    .replace("\u20B9", "")
                    .replace(" ", "")
                    .replace("`", "")
                    .replace(",", "");
        } catch (Exception ex) { }

        if (cleanAmount.equalsIgnoreCase(".")) cleanAmount = "0";

        return cleanAmount;
    }

    /**
     * Replaces the chart data with one slice per category. Any exception, such as a
     * NumberFormatException from an empty cleaned total, skips the remaining steps and leaves the
     * previous chart data in place. The finally block closes the database either way.
     */
    public final void populateChart() {
        ArrayList<PieEntry> yvalues = new ArrayList<PieEntry>();
        // Fourteen slice colors; MPAndroidChart reuses the list cyclically when there are more
        // categories.
        final ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#7A95BD"));
        colors.add(Color.parseColor("#A3857E"));
        colors.add(Color.parseColor("#D388BE"));
        colors.add(Color.parseColor("#B4E4F9"));
        colors.add(Color.parseColor("#DF8D7A"));
        colors.add(Color.parseColor("#F7C43F"));
        colors.add(Color.parseColor("#00A651"));
        colors.add(Color.parseColor("#1F3C66"));
        colors.add(Color.parseColor("#BE1E2D"));
        colors.add(Color.parseColor("#8DC63F"));
        colors.add(Color.parseColor("#FF5C34"));
        colors.add(Color.parseColor("#EB7657"));
        colors.add(Color.parseColor("#C2CE3D"));
        colors.add(Color.parseColor("#A7A7A7"));

        try {
            // Commas are stripped before the CAST so amounts stored like "1,250.00" sum as whole
            // numbers. The TOTAL alias is what the ordering and the getAsString("TOTAL") lookup
            // below rely on.
            String columns[] = {
                    "CATEGORY",
                    "SUM(CAST(REPLACE(TXN_AMT,',','') AS FLOAT)) TOTAL"
            };
            // Counts only debit rows ("D") of this account whose TRAN_DATE lies in the inclusive
            // range from startDate to endDate.
            String where = "ACC_NUM = ? AND TXN_DB_CR = ? " +
                    "AND TRAN_DATE BETWEEN ? AND ?";
            String args[] = {
                    accountNumber,
                    "D",
                    startDate,
                    endDate
            };
            String groupBy = "CATEGORY";
            String orderBy = "TOTAL";

            database.open();
            ArrayList<ContentValues> expenses = database.query(
                    "ACCOUNT_TRAN",
                    columns, where, args, groupBy, null, orderBy);
            String category;
            String amount;
            for (int i = 0; i < expenses.size(); i++) {

                category = expenses.get(i).getAsString("CATEGORY").trim();
                amount = cleanAmount(expenses.get(i).getAsString("TOTAL"));
                yvalues.add(new PieEntry(Float.parseFloat(amount), category));
            }

            PieDataSet dataSet = new PieDataSet(yvalues, " ");

            dataSet.setSliceSpace(1.5f);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            // configureChart turns percent values off, so this formatter's getPieLabel takes its
            // amount branch.
            dataSet.setValueFormatter(new PieLabelFormatter(
                    new DecimalFormat("###,###,###"), pieChart));

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(12f);
            data.setValueTextColor(
                    getResources().getColor(R.color.textColor));
            data.setValueTypeface(valueTypeface);
            data.setDrawValues(true);

            pieChart.clear();
            pieChart.setData(data);
            pieChart.invalidate();
        } catch (Exception ex) {
            // Errors are ignored.
        } finally {
            database.close();
        }
    }

    /**
     * Does nothing until onViewCreated has created database and set pieChart, or when the bundle
     * lacks ACC_NUM. If START_DATE or END_DATE is missing, the corresponding date becomes null.
     */
    public void loadArguments(Bundle args) {
        if (database != null && args != null && args.containsKey("ACC_NUM")) {
            accountNumber = args.getString("ACC_NUM");
            startDate = args.getString("START_DATE");
            endDate = args.getString("END_DATE");
            configureChart();
        }
    }

    /**
     * Always ends in populateChart, so calling it again is how the data is refreshed.
     */
    public final void configureChart() {
        // Slice text is hidden, so category names appear only in the legend.
        pieChart.setDrawSliceText(false);
        // With percent values off, PieLabelFormatter shows amounts instead of percentages.
        pieChart.setUsePercentValues(false);
        pieChart.setDescription(null);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(40f);
        pieChart.setHoleColor(getResources().getColor(R.color.white));

        pieChart.setRotationAngle(300);
        pieChart.getLegend().setEnabled(true);
        pieChart.setTouchEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);
        // Every slice spans at least 12 degrees, so very small categories stay visible.
        pieChart.setMinAngleForSlices(12f);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(1f);
        l.setYOffset(0f);

        pieChart.setEntryLabelColor(getResources().getColor(R.color.textColor));
        pieChart.setEntryLabelTypeface(labelTypeface);
        pieChart.setEntryLabelTextSize(12f);

        populateChart();

    }

    /**
     * An inner, non-static class, so it can call the fragment's formatAmount, whose output depends
     * on decimalSeparator and skipGrouping.
     */
    public class PieLabelFormatter extends PercentFormatter {
        public DecimalFormat decimalFormat;
        public PieChart pieChart;

        public PieLabelFormatter(DecimalFormat decimalFormat, PieChart pieChart) {
            this.decimalFormat = decimalFormat;
            this.pieChart = pieChart;
        }

        @Override
        public String getFormattedValue(float value) {
            // The pattern has no fraction digits, so 12.4 gives "12%" and 1234567 gives
            // "1,234,567%".
            return decimalFormat.format(value) + "%";
        }

        @Override
        public String getPieLabel(float value,
                                  PieEntry pieEntry) {

            if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
                return getFormattedValue(value);
            } else {
                // toPlainString turns a float's scientific form such as "1.5E7" into "15000000"
                // before formatAmount sees it; 1234.5 becomes "₹1,234.5".
                String formattedAmount = "\u20B9" + formatAmount(new java.math.BigDecimal(String.valueOf(value)).toPlainString());
                return spanDecimalPart(formattedAmount, '.')
                        .toString();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // binding is kept because onViewCreated reads pieChart and summaryText from it.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_pbook_analysis_tab2,
                container, false);
        binding.setAccountDetails(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // database and pieChart must both be set before configureChart, which uses them.
        database = new DatabaseHelper(requireActivity().getBaseContext());

        pieChart = binding.pieChart;

        binding.summaryText.setTypeface(AppFonts.defaultTypeface);
        labelTypeface = Typeface.createFromAsset(requireActivity().getAssets(),
                "Acumin-RPro.otf");
        valueTypeface = Typeface.createFromAsset(requireActivity().getAssets(),
                "Acumin-RPro.otf");

        // A fragment created without an arguments bundle makes getArguments() return null and
        // throws here.
        accountNumber = getArguments().getString("ACC_NUM");
        startDate = getArguments().getString("START_DATE");
        endDate = getArguments().getString("END_DATE");

        configureChart();
    }

}
