/*
 * One tab of the account list. On view creation it queries the signed-in customer's ACCOUNT rows
 * of the TYPE given as an argument and turns each row into an Account. It shows them through
 * AccountAdapter, with itself as the action listener. An ACC_DETAILS action opens
 * ParticularAccount for the tapped account with its number and type; any other action is ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mobile.canaraepassbook.account.ParticularAccount;

import java.util.ArrayList;
import java.util.List;

/** Tab of EbookAccount: the customer's accounts of argument TYPE ("OTHER TYPE" = any other code). */
public class AccountTypeFragment extends Fragment implements AccountAdapter.AccountActionListener {
    /**
     * Type codes that have tabs of their own; the OTHER TYPE tab lists every row whose type is not
     * in this SQL list, which is pasted into the query text as it stands.
     */
    public static final String KNOWN = "('SBA','CAA','ODA','CCA','TDA','RDA','LAA','PPF')";
    /**
     * Shared with the adapter, so the position passed to onAction indexes the same Account the row
     * shows.
     */
    public final List<Account> accounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // With no arguments or no TYPE the type is empty, which matches only rows whose AC_TYPE is
        // the empty string.
        String type = getArguments() == null ? "" : getArguments().getString("TYPE", "");
        DatabaseHelper db = new DatabaseHelper(getActivity());
        db.open();
        ArrayList<ContentValues> rows = "OTHER TYPE".equals(type)
                ? db.query("ACCOUNT", null, "CUSTID=? AND AC_TYPE NOT IN " + KNOWN, new String[]{"" + AppFonts.customerId}, null, null, null)
                : db.query("ACCOUNT", null, "CUSTID=? AND AC_TYPE=?", new String[]{"" + AppFonts.customerId, type}, null, null, null);
        db.close();
        for (ContentValues r : rows)
            accounts.add(new Account(r.getAsString("AC_TYPE"), r.getAsString("AC_BRN"), r.getAsString("AC_NAME"), r.getAsString("CUSTID"),
                    r.getAsString("AC_NO"), r.getAsString("ACC_CUR_CODE"), r.getAsString("AVL_BAL").replace(",", "")));
        list.setAdapter(new AccountAdapter(getActivity(), accounts, this));
        return list;
    }

    @Override
    public void onAction(String action, int pos) {
        if (!"ACC_DETAILS".equals(action)) return;
        Intent intent = new Intent(getActivity(), ParticularAccount.class);
        intent.putExtra("AC_NO", accounts.get(pos).getAccountNumber());
        intent.putExtra("TYPE", accounts.get(pos).getAccountType());
        startActivity(intent);
    }
}
