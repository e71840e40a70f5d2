/*
 * Builds one list row per transaction map for a spending screen and formats amounts for display.
 * getView reads the map at a position and picks one of four layouts: a refresh marker, a "more"
 * marker, a no-data month header, or a full transaction row. Transaction rows get a reformatted
 * date, Dr/Cr colouring, an amount from formatAmount and a balance coloured by its sign. Tapping a
 * transaction row hands all its fields, joined with "@@@", to the SpendTransactions activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.SpendTransactions;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Adapter over a list of string maps; row position doubles as item and id.
 */
public class SpendTransactionAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> items;
    public Activity activity;
    /**
     * Static, so every adapter instance shares it, and each new adapter replaces it with its own
     * activity's inflater.
     */
    public static LayoutInflater inflater = null;
    public ContentValues values = new ContentValues();
    public final char defaultDecimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    // Transaction amounts are stored with a point whatever the device's locale.
    public char decimalSeparator = '.';
    /**
     * Built once, when the object is created, from '.' and keeps only digits and the separator;
     * reassigning decimalSeparator later does not rebuild this pattern.
     */
    public String nonNumericPattern = "[^\\d\\" + decimalSeparator + "]";
    /**
     * Strips leading zeros but keeps the last character, so "007" becomes "7" and "000" becomes
     * "0".
     */
    public final String leadingZeroPattern = "^0+(?!$)";
    /**
     * When true, formatAmount leaves the integral part ungrouped.
     */
    public boolean plainAmounts = false;

    public SpendTransactionAdapter(Activity activity, ArrayList<HashMap<String, String>> items, Context context) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Groups digits Indian style: the last three digits, then pairs. Tracing "1234567": '7' is set
     * aside, "123456" is walked right to left with a comma before every second digit, giving
     * "12,34,56", then "7" is appended, giving "12,34,567". Existing commas are removed first, so
     * already grouped input is regrouped rather than doubled.
     */
    public static String addThousandsSeparators(String valueWithoutCommas)
    {
        valueWithoutCommas = valueWithoutCommas.replace(",","");
        String valueWithCommas = "";
        // The last digit is held apart so the loop only has to group in pairs; an empty string
        // throws StringIndexOutOfBoundsException here.
        char lastDigit = valueWithoutCommas.charAt(valueWithoutCommas.length()-1);
        int i = valueWithoutCommas.length() - 1;

        int counter = 0;
        for(i = i -1; i >=0; i--)
        {
            valueWithCommas = valueWithoutCommas.charAt(i) + valueWithCommas;
            counter ++;
            if( counter % 2 == 0 )
            {
                //Add comma after 3 characters, then after every 2
                if(i > 0)
                {
                    valueWithCommas = "," + valueWithCommas;
                }
            }
        }
        // The held last digit is appended after the loop, which is what makes the final group
        // three digits long.
        valueWithCommas = valueWithCommas + lastDigit;
        return valueWithCommas;
    }

    /**
     * Splits on the separator, cleans and groups the integral part, then trims the fraction to at
     * most two digits. Example "0012345.678": integral "0012345" becomes "12345", then "12,345";
     * fraction "678" is cut to "67", giving "12,345.67". An empty integral part, as in ".5",
     * reaches addThousandsSeparators and throws when grouping is on.
     */
    public final String formatAmount(String amountStr )
    {
        // Limit -1 keeps a trailing empty piece, so "12." yields a fraction of "" and formats as
        // "12.".
        String[] splitAmount = amountStr.split("\\" + decimalSeparator,-1);

        String integralPart = splitAmount[0].replaceAll(nonNumericPattern, "");
        integralPart = integralPart.replaceFirst(leadingZeroPattern,"");
        if(!plainAmounts)
        {
            integralPart = addThousandsSeparators(integralPart);
        }
        String formattedAmount;
        if(splitAmount.length > 1)
        {
            // One or two fraction digits are kept as given ("5" stays "5"); longer fractions are
            // truncated, not rounded.
            if (splitAmount[1].length() < 3)
            {
                formattedAmount = integralPart + decimalSeparator + splitAmount[1];
            }
            else
            {
                String fractionalPart = splitAmount[1].substring(0,2);
                formattedAmount = integralPart + decimalSeparator + fractionalPart;
            }
        }
        else
        {
            // With no separator at all, a literal ".00" is appended.
            formattedAmount =  integralPart + ".00";
        }
        return formattedAmount;
    }
    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = new View(context);
        HashMap<String, String> item = new HashMap<String, String>();

        // Any exception in the body, such as a missing key giving a NullPointerException, ends
        // here and the row is returned as far as it was built.
        try {

            item = new HashMap<String, String>();
            item = items.get(position);

            vi = inflater.inflate(R.layout.spend_acc_tran_sub, null);

            RelativeLayout mainLayout = vi.findViewById(R.id.mainLayout);
            RelativeLayout refreshLayout = vi.findViewById(R.id.refreshLayout);
            RelativeLayout moreLayout = vi.findViewById(R.id.moreLayout);
            RelativeLayout headLayout = vi.findViewById(R.id.headLayout);
            TextView  tranDate =  vi.findViewById(R.id.tranDate);
            TextView  tranType =  vi.findViewById(R.id.tranType);
            TextView  tranAmount =  vi.findViewById(R.id.tranAmount);
            TextView  tranBalance =  vi.findViewById(R.id.tranBalance);
            TextView  tranNarration = vi.findViewById(R.id.tranNarration);
            TextView  lblMerchant = vi.findViewById(R.id.lblMerchant);
            TextView  lblChannel = vi.findViewById(R.id.lblChannel);
            TextView  lblCategory = vi.findViewById(R.id.lblCategory);
            TextView  merchant = vi.findViewById(R.id.Merchant);
            TextView  channel = vi.findViewById(R.id.Channel);
            TextView  category = vi.findViewById(R.id.Category);

            ImageView notes = vi.findViewById(R.id.notes);


            TextView lblHead = vi.findViewById(R.id.lblhead);
            TextView lblNoData = vi.findViewById(R.id.lblnoData);
            tranDate.setTypeface(AppFonts.primaryTypeface);
            tranType.setTypeface(AppFonts.secondaryTypeface);
            tranAmount.setTypeface(AppFonts.primaryTypeface);
            tranBalance.setTypeface(AppFonts.secondaryTypeface);
            tranNarration.setTypeface(AppFonts.primaryTypeface);
            lblHead.setTypeface(AppFonts.secondaryTypeface);
            lblNoData.setTypeface(AppFonts.primaryTypeface);
            lblMerchant.setTypeface(AppFonts.secondaryTypeface);
            lblChannel.setTypeface(AppFonts.secondaryTypeface);
            lblCategory.setTypeface(AppFonts.secondaryTypeface);
            merchant.setTypeface(AppFonts.primaryTypeface);
            channel.setTypeface(AppFonts.primaryTypeface);
            category.setTypeface(AppFonts.primaryTypeface);

            // All four sections are hidden first, so each branch below only has to reveal its own.
            mainLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);

            // Only the presence of the REFRESH or MORE key matters; its value is never read.
            if(item.containsKey("REFRESH"))
            {
                mainLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.GONE);
                moreLayout.setTag(position);
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int tappedPosition = (int) view.getTag();
                    }
                });

            }
            else if(item.containsKey("MORE"))
            {
                mainLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
                moreLayout.setTag(position);
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int tappedPosition = (int) view.getTag();
                    }
                });



            }
            else
            {
                // A month with no data is marked by a narration containing NO_ROW and a
                // debit/credit flag of "0"; the text after the first "@@@" becomes the header, so
                // "NO_ROW@@@X" shows "X".
                if (item.get("TXN_NARRATION").contains("NO_ROW") && item.get("TXN_DB_CR").equalsIgnoreCase("0") )
                {
                    mainLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    headLayout.setVisibility(View.VISIBLE);
                    lblHead.setText(item.get("TXN_NARRATION").split("@@@")[1]);
                    lblNoData.setText("No Transaction found for this month!");
                    // Returns early so the transaction fields below are never touched for a
                    // placeholder row.
                    return vi;


                }
                mainLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
                try {
                    // Dates arrive as yyyyMMdd and are shown as dd-MM-yyyy; a missing or
                    // unparsable date leaves the field blank instead of failing the row.
                    SimpleDateFormat inputformat = new SimpleDateFormat("yyyyMMdd");
                    Date date = inputformat.parse(item.get("TRAN_DATE"));
                    DateFormat outputformat = new SimpleDateFormat("dd-MM-yyyy");
                    String formattedDate = outputformat.format(date);

                    tranDate.setText(formattedDate);
                } catch (Exception ex) {
                    tranDate.setText("");
                }

                // The flag is matched case-insensitively; a value other than D or C leaves the
                // type text and colours at their layout defaults.
                if(item.get("TXN_DB_CR").equalsIgnoreCase("D"))
                {
                    tranType.setText("Dr");
                    tranType.setTextColor(vi.getResources().getColor(R.color.red));
                    tranAmount.setTextColor(vi.getResources().getColor(R.color.red));


                }
                else if(item.get("TXN_DB_CR").equalsIgnoreCase("C"))
                {
                    tranType.setText("Cr");
                    tranType.setTextColor(vi.getResources().getColor(R.color.darkgreen));
                    tranAmount.setTextColor(vi.getResources().getColor(R.color.darkgreen));
                }
                tranNarration.setText(item.get("TXN_NARRATION"));

                // The amount goes through formatAmount, while the balance is shown exactly as
                // stored.
                tranAmount.setText(formatAmount(item.get("TXN_AMT")));
                tranBalance.setText(item.get("BAL_AFTER_TXN"));

                // Commas are removed so grouped strings parse: "-1,250.50" becomes -1250.50 and is
                // shown red, while zero or more is green. A non-numeric balance throws
                // NumberFormatException and is caught by the outer catch.
                String sbal = String.valueOf(item.get("BAL_AFTER_TXN")).replace(",","");
                BigDecimal balance = new BigDecimal(sbal);
                BigDecimal diff = balance.subtract(BigDecimal.ZERO);
                if(diff.compareTo(BigDecimal.ZERO) >= 0) {
                    tranBalance.setTextColor(vi.getResources().getColor(R.color.darkgreen));

                } else {
                    tranBalance.setTextColor(vi.getResources().getColor(R.color.red));

                }
                notes.setVisibility(View.GONE);
                merchant.setText(item.get("TXN_DESC"));
                channel.setText(item.get("CHANNEL"));
                category.setText(item.get("CATEGORY"));
                // The position travels in the tag and is read back when tapped, so the listener
                // indexes items as they are at tap time.
                mainLayout.setTag(position);
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int tappedPosition = (int) view.getTag();
                        // The context must be a SpendTransactions instance; otherwise the cast
                        // throws on tap, outside getView's try block.
                        SpendTransactions spendTransactions = (SpendTransactions) context;
                        // Sends twelve fields plus the position as thirteen "@@@"-separated
                        // segments, in this fixed order; a missing key is concatenated as the text
                        // "null".
                        spendTransactions.parseActionArgs("CHANGE_CATEGORY",
                                items.get(tappedPosition).get("ACC_NUM") + "@@@" +
                                items.get(tappedPosition).get("TRAN_DATE") + "@@@" +
                                items.get(tappedPosition).get("TXN_ID") + "@@@" +
                                items.get(tappedPosition).get("TXN_DB_CR") + "@@@" +
                                items.get(tappedPosition).get("TXN_AMT") + "@@@" +
                                items.get(tappedPosition).get("BAL_AFTER_TXN") + "@@@" +
                                items.get(tappedPosition).get("TXN_NARRATION") + "@@@" +
                                items.get(tappedPosition).get("TXN_NOTES") + "@@@" +
                                items.get(tappedPosition).get("TXN_VALUE_DATE") + "@@@" +
                                items.get(tappedPosition).get("CHANNEL") + "@@@" +
                                items.get(tappedPosition).get("CATEGORY") + "@@@" +
                                items.get(tappedPosition).get("TXN_DESC") + "@@@" + String.valueOf(tappedPosition));
                    }
                });


            }
        } catch (Exception e) {
        }
        return vi;
    }
}
