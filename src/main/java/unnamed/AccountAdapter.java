/*
 * Fills one card row per account in a list view: it sets fonts and texts, colours the currency and
 * amount green or red by the sign of the balance, and shows the balance through groupDigits.
 * groupDigits cleans the integer part, strips leading zeros, adds Indian-style separators through
 * addThousandsSeparators, restores a minus sign and cuts the fraction to two digits. A tap on a
 * card passes the string ACC_DETAILS and the row position to the AccountActionListener given to
 * the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.mobile.canaraepassbook.R;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AccountAdapter extends ArrayAdapter<Account> {
    public List<Account> accounts;
    public LayoutInflater inflater;
    public Context context;
    /**
     * One flag per account, sized to the list when the adapter is built.
     */
    public boolean[] selected;
    public AccountActionListener listener;
    public final char originalDecimalSeparator =
            DecimalFormatSymbols.getInstance().getDecimalSeparator();
    // Balances are stored with a point whatever the device's locale.
    public char decimalSeparator = '.';
    /**
     * Matches anything that is not a digit or the separator. It is built once from
     * decimalSeparator, so changing that field later leaves this pattern as it was.
     */
    public String invalidCharsRegex= "[^\\d\\" + decimalSeparator + "]";
    /**
     * Removes leading zeros, but the lookahead keeps one zero when the string is all zeros, so 000
     * becomes 0 and 0075 becomes 75.
     */
    public final String leadingZerosRegex = "^0+(?!$)";
    public boolean groupingDisabled = false;

    /**
     * Strips any commas first. It then walks right to left from the second-last digit, adding a
     * comma before every second digit it prepends unless that digit is the first one, and finally
     * puts the last digit back at the end. Example: 1234567 gives 12,34,567, and a single digit
     * comes back unchanged. Input needs at least one character, since the last one is read before
     * the loop.
     */
    public static String addThousandsSeparators(String intStr) {
        String commaSeparated = "";
        intStr = intStr.replace(",","");
        final char commaChar = ',';
        char endingChar = intStr.charAt(intStr.length()-1);
        // Indian-style grouping: the last digit is kept apart, the digits before it go in pairs
        for (int i = intStr.length()-1-1, j = 0; i >=0; i--, j++) {
            commaSeparated = intStr.charAt(i) + commaSeparated;
            if ((j+1) % 2 == 0) {
                if (i > 0) {
                    commaSeparated = commaChar + commaSeparated;
                }
            }
        }
        commaSeparated += endingChar;
        return commaSeparated;
    }

    public final String groupDigits(String text) {
        // The limit of -1 keeps a trailing empty fraction, so 12. splits into 12 and an empty
        // string. Example: -1234567.891 gives 1234567 after cleaning and 12,34,567 after grouping.
        // The sign makes it -12,34,567, and the fraction is cut, not rounded, to give
        // -12,34,567.89.
        String[] tok = text.split("\\"+ decimalSeparator,-1);

        text   = tok[0].replaceAll(invalidCharsRegex,"");

        // drop leading zeros
        text = text.replaceFirst(leadingZerosRegex, "");

        if(!groupingDisabled)
            text = addThousandsSeparators(text);
        // the minus sign went with the other invalid characters above
        if (tok[0].trim().startsWith("-"))
            text = "-" + text;
        if (tok.length>1) {
            String s = tok[1];
            if (s.length() < 3) {
                text += decimalSeparator+s;
            } else {
                s = s.substring(0, 2);
                text += decimalSeparator+s;
            }
        }
        else {
            // With no fraction part, .00 is added using a literal point rather than
            // decimalSeparator.
            text+=".00";
        }
        return text;
    }
    public static AccountActionListener getListener(AccountAdapter adapter) {
        return adapter.listener;
    }
    public AccountAdapter(Activity context, List<Account> accounts, AccountActionListener actionListener) {
        super(context, R.layout.ebook_account_sub, accounts);
        this.accounts=accounts;
        inflater = context.getLayoutInflater();
        this.context=context;
        selected=new boolean[accounts.size()];
        listener=actionListener;
    }
    @NonNull @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call with no parent, so the view passed in is not reused.
        view=inflater.inflate(R.layout.ebook_account_sub, null);
        try {
            final CardView card = view.findViewById(R.id.card_view);
            final TextView accounttype=view.findViewById(R.id.acnttype);
            final TextView branch=view.findViewById(R.id.branch);
            final TextView branchcode=view.findViewById(R.id.branchcode);
            final TextView custname=view.findViewById(R.id.custname);
            final TextView customerId=view.findViewById(R.id.customerId);
            final TextView custacntno=view.findViewById(R.id.custacntno);
            final TextView cur=view.findViewById(R.id.cur);
            final TextView country=view.findViewById(R.id.country);
            final TextView balance=view.findViewById(R.id.balance);
            final TextView amount=view.findViewById(R.id.amount);


            accounttype.setTypeface(AppFonts.boldFont);
            branch.setTypeface(AppFonts.regularFont);
            branchcode.setTypeface(AppFonts.regularFont);
            custname.setTypeface(AppFonts.mediumFont);
            customerId.setTypeface(AppFonts.mediumFont);
            custacntno.setTypeface(AppFonts.mediumFont);
            cur.setTypeface(AppFonts.regularFont);
            country.setTypeface(AppFonts.boldFont);
            balance.setTypeface(AppFonts.regularFont);
            amount.setTypeface(AppFonts.boldFont);

            // Strictly positive balances are green, and zero or negative ones are red. If this
            // constructor or any later step throws, the catch below returns the row with whatever
            // was already set.
            final BigDecimal balanceValue=new BigDecimal(accounts.get(position).getBalance());
            if(balanceValue.compareTo(new BigDecimal(0))>0) {
                country.setTextColor(context.getResources().getColor(R.color.green));
                amount.setTextColor(context.getResources().getColor(R.color.green));
            } else  {
                country.setTextColor(context.getResources().getColor(R.color.red));
                amount.setTextColor(context.getResources().getColor(R.color.red));
            }
            accounttype.setText(String.valueOf(accounts.get(position).getAccountType()));
            branchcode.setText(String.valueOf(accounts.get(position).getBranchCode()));
            custname.setText(String.valueOf(accounts.get(position).getCustomerName()));
            customerId.setText(String.valueOf(accounts.get(position).getCustomerId()));
            custacntno.setText(String.valueOf(accounts.get(position).getAccountNumber()));
            country.setText(String.valueOf(accounts.get(position).getCurrency()));
            amount.setText(groupDigits(String.valueOf(accounts.get(position).getBalance())));
            branch.setText("BRANCH");
            cur.setText("CUR");
            balance.setText("BALANCE");

            // The position is stored on the card and read back in the click handler, so the
            // listener gets the row that was tapped.
            card.setTag(position);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    listener.onAction("ACC_DETAILS", pos);
                }
            });
            cur.setVisibility(View.VISIBLE);
            country.setVisibility(View.VISIBLE);
            balance.setVisibility(View.VISIBLE);
            amount.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // the row is returned as far as it could be filled
        }
        return view;
    }
    /**
     * Callback through which the adapter reports a row action by name, with its list position.
     */
    public interface AccountActionListener {
        void onAction(String action, int pos);
    }
}
