/*
 * Tests the accounts, account detail, transaction list, statement and search filter screens. Most
 * tests write rows straight into the local database; a few run against BankServer after a login.
 * setUp fills the shared AppFonts session fields with the customer id and mobile number that the
 * helper rows use, so screens reading those fields find the inserted data. Only tests that call
 * login set the server flag, so tearDown stops a server only when one was started. Waits poll the
 * main looper in 50 ms steps until a dialog message appears, a row count is reached or an activity
 * starts.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.mobile.canaraepassbook.EbookAcStatement;
import com.mobile.canaraepassbook.EbookAccount;
import com.mobile.canaraepassbook.EbookSearchFilter;
import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.account.AccountTran;
import com.mobile.canaraepassbook.account.ParticularAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bankstub.BankServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import unnamed.AppFonts;
import unnamed.CurrencyFormatter;
import unnamed.DatabaseHelper;
import unnamed.ProtocolRequestTest;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * These are the same customer id, mobile and account number that the registration and login
     * flow tests get from BankServer, so downloaded rows fall under the same keys as the inserted
     * ones.
     */
    private static final String MOBILE = "919876543210", CIF = "100200301", ACNO = "0101101000123";
    private DatabaseHelper db;
    /**
     * Set by login; tells tearDown that a server was started.
     */
    private boolean server;

    @Before
    public void setUp() {
        AppFonts.customerId = CIF;
        AppFonts.mobileNumber = MOBILE;
        AppFonts.lastActivityTime = null;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server) BankServer.stop();
    }

    private void account(String no, String type, String bal) {
        // The balance is written as the given text, so a test can store "1,000.50", "-20" or ""
        // unchanged. Every account gets branch 0101, the same holder name and INR.
        db.executeSql("INSERT INTO ACCOUNT(CUSTID,AC_BRN,AC_NO,AC_TYPE,AVL_BAL,AC_NAME,ACC_CUR_CODE) VALUES('" + CIF + "','0101','" + no + "','" + type + "','" + bal + "','ASHA RAO','INR')");
    }

    private void tran(String date, String id, String drcr, String amt, String narration) {
        // Every transaction is filed under ACNO whatever accounts exist, with balance after 0,
        // detail serial 1 and value date equal to the transaction date.
        db.executeSql("INSERT INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY)"
                + " VALUES('" + ACNO + "','" + date + "','" + id + "','" + drcr + "','" + amt + "','0','" + narration + "',1,'" + date + "','','','')");
    }

    /** Logs the customer in on the stand-in server, as registration and login leave the session. */
    private void login() throws Exception {
        server = true;
        // loginOn gets a freshly started server's port and two fixed values; the session it leaves
        // is what the refresh, statement and download requests run under.
        ProtocolRequestTest.loginOn(BankServer.start(0), "DEV1", "P1");
    }

    /**
     * Returns the text of the first showing dialog that has a message view. After about ten
     * seconds it returns an empty string, which then fails the caller's equality check.
     */
    private static String awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // Requiring a message view skips dialogs without one, such as a list picker still
            // open.
            if (d != null && d.isShowing() && d.findViewById(android.R.id.message) != null)
                return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
            Thread.sleep(50);
        }
        return "";
    }

    /**
     * Clicks the given position in the latest AlertDialog's list, passing the position as the id
     * too.
     */
    private static void pick(int item) {
        // Idling first lets the dialog the click posted show before its list is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private int count(String sql) {
        return db.query(sql).size();
    }

    @Test
    public void accountsGroupedIntoTabsWithTotals() {
        // Three types give three tabs, with XYZ in the third, titled OTHER TYPE. label4b is
        // expected to hold 1000.50 + 10 = 1010.50, the SBA and XYZ balances once the comma is
        // dropped; label5b holds the LAA 5000.
        account("1", "SBA", "1,000.50");
        account("2", "LAA", "5000");
        account("3", "XYZ", "10");
        EbookAccount screen = Robolectric.buildActivity(EbookAccount.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("OTHER TYPE", tabs.getTabAt(2).getText().toString());
        // Expected text comes from CurrencyFormatter.format, so the check does not fix the exact
        // currency formatting.
        assertEquals(CurrencyFormatter.format("1010.50", "INR"), ((TextView) screen.findViewById(R.id.label4b)).getText().toString());
        assertEquals(CurrencyFormatter.format("5000", "INR"), ((TextView) screen.findViewById(R.id.label5b)).getText().toString());
    }

    /** The card's amount of a tab's account: its sign kept, and its point read under a comma locale too. */
    @Test
    public void accountCardShowsTheBalanceAsStored() {
        account("1", "SBA", "-1,234.50");
        account("2", "CAA", "1234.50");
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY the decimal separator is a comma. The cards must still read the
        // stored point as a decimal point and keep the minus sign.
        Locale.setDefault(Locale.GERMANY);
        try {
            EbookAccount screen = Robolectric.buildActivity(EbookAccount.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> amounts = new ArrayList<>();
            // Each pager child is one tab's list, and the first row of each is read; sorting
            // removes any dependence on tab order.
            for (int i = 0; i < screen.viewPager.getChildCount(); i++) {
                ListView list = (ListView) screen.viewPager.getChildAt(i);
                amounts.add(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString());
            }
            Collections.sort(amounts);
            assertEquals(Arrays.asList("-1,234.50", "1,234.50"), amounts);
        } finally {
            // The default locale is restored in finally so later tests do not run under German
            // formatting.
            Locale.setDefault(locale);
        }
    }

    /** An account stored without a balance gives an error for the totals, and the tabs and refresh still come up. */
    @Test
    public void accountWithoutBalanceStillGetsTabs() throws Exception {
        // An empty balance cannot be read as a number. The screen is expected to show the error
        // dialog, still build both tabs and give the refresh button a listener.
        account("1", "SBA", "");
        account("2", "LAA", "5000");
        EbookAccount screen = Robolectric.buildActivity(EbookAccount.class).setup().get();
        assertEquals("Unable to read the account balances.", awaitDialog());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
        assertTrue(screen.findViewById(R.id.proceed).hasOnClickListeners());
    }

    @Test
    public void refreshStoresCustomerAndAccountsFromServer() throws Exception {
        login();
        EbookAccount screen = Robolectric.buildActivity(EbookAccount.class).setup().get();
        screen.findViewById(R.id.proceed).performClick();
        // Polls until both of the customer's accounts are stored or about ten seconds pass; the
        // assert after the loop reports the count either way.
        for (int i = 0; i < 200 && count("SELECT * FROM ACCOUNT WHERE CUSTID='" + CIF + "'") < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, count("SELECT * FROM ACCOUNT WHERE CUSTID='" + CIF + "'"));
        // The refresh also stores the customer row, checked here through its email.
        assertEquals("asha.rao@example.com", db.query("SELECT CUSTEMAIL FROM CUSTOMER").get(0).getAsString("CUSTEMAIL"));
    }

    @Test
    public void accountDetailsListedAndShared() {
        account(ACNO, "SBA", "-20");
        // Labels and values are joined with "@@@" in matching order. The third value is a single
        // space, and the list is expected to show two entries, so the blank Nominee entry is left
        // out.
        db.executeSql("INSERT INTO ACCOUNT_DTL(AC_NO,AC_LABEL,AC_VALUES) VALUES('" + ACNO + "','Account Holder Name@@@Branch Name@@@Nominee','ASHA RAO@@@MG ROAD@@@ ')");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ParticularAccount.class).putExtra("AC_NO", ACNO).putExtra("TYPE", "SBA");
        ParticularAccount screen = Robolectric.buildActivity(ParticularAccount.class, start).setup().get();
        assertEquals(2, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
        // The balance of -20 is expected to show in the red colour.
        assertEquals(screen.getResources().getColor(R.color.red), ((TextView) screen.findViewById(R.id.amount)).getCurrentTextColor());
        screen.findViewById(R.id.share).performClick();
        String text = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the assertion message, so a failure prints it in full.
        assertTrue(text, text.startsWith("Account Name: ASHA RAO\n") && text.contains("Branch : MG ROAD"));
    }

    /** A downloaded transaction filed under a head with no note keeps its own entry there and leaves the head's others alone. */
    @Test
    public void downloadedHeadWithoutNoteKeepsEntries() {
        // Two entries sit under head RENT: serial 1 with remark "other", and serial 2 with an
        // empty remark. The note row ties transaction T9 on 20240105 to RENT with serial "2" and
        // an empty note.
        db.executeSql("INSERT INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) VALUES('" + CIF + "','RENT',1,'20240101','100','D','other')");
        db.executeSql("INSERT INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) VALUES('" + CIF + "','RENT',2,'20240105','250','D','')");
        db.executeSql("INSERT INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE) VALUES('" + ACNO + "','20240105','T9','2','RENT','')");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountTran.class).putExtra("AC_NO", ACNO);
        AccountTran screen = Robolectric.buildActivity(AccountTran.class, start).setup().get();
        // Saving an empty note again for the same transaction and head must leave serial 1's
        // remark as "other" and keep exactly one row for serial 2.
        screen.saveTranNotes(ACNO, "20240105", "T9", "", "RENT", "250", "D");
        assertEquals("other", db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_SL=1").get(0).getAsString("UDAT_REMARKS"));
        assertEquals(1, count("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_UDA_ACNUM='RENT' AND UDAT_SL=2"));
    }

    /** A filter result that matches nothing empties the shown list. */
    @Test
    public void filterMatchingNothingEmptiesList() {
        // One debit makes the list non-empty before filtering, so the drop to zero below is
        // visible.
        tran("20240105", "1", "D", "100", "UPI");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountTran.class).putExtra("AC_NO", ACNO);
        AccountTran screen = Robolectric.buildActivity(AccountTran.class, start).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(list.getCount() > 0);
        // The searchFilter click starts the filter activity; that start is handed to receiveResult
        // as the request being answered.
        screen.findViewById(R.id.searchFilter).performClick();
        // The returned query selects only credits, and none exist, so the shown list should become
        // empty.
        Intent result = new Intent().putExtra("QUERY", "SELECT * FROM ACCOUNT_TRAN  WHERE ACC_NUM = '" + ACNO + "' AND TXN_DB_CR = 'C'");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals(0, list.getCount());
    }

    @Test
    public void statementNeedsAnAccountWhenSeveralExist() throws Exception {
        // Two accounts exist and none is picked before proceeding, so the screen must ask for one.
        account("1", "SBA", "1");
        account("2", "CAA", "1");
        db.executeSql("INSERT INTO CUSTOMER(CUSTID,CUSTEMAIL) VALUES('" + CIF + "','a@b.in')");
        EbookAcStatement screen = Robolectric.buildActivity(EbookAcStatement.class).setup().get();
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Please select your Account Number", awaitDialog());
    }

    @Test
    public void statementMailedByServer() throws Exception {
        login();
        account(ACNO, "SBA", "1");
        db.executeSql("INSERT INTO CUSTOMER(CUSTID,CUSTEMAIL) VALUES('" + CIF + "','asha.rao@example.com')");
        EbookAcStatement screen = Robolectric.buildActivity(EbookAcStatement.class).setup().get();
        // StmtFor and StmtType each open a list dialog; position 0 is picked in each.
        screen.findViewById(R.id.StmtFor).performClick();
        pick(0);
        screen.findViewById(R.id.StmtType).performClick();
        pick(0);
        screen.findViewById(R.id.proceed).performClick();
        String msg = awaitDialog();
        // Only the ending, which names the email stored above, is asserted.
        assertTrue(msg, msg.endsWith("has been sent to asha.rao@example.com as PDF."));
    }

    /** A refresh since a sync 40 days back downloads the transactions; the reopened list runs newest first. */
    @Test
    public void pullToRefreshDownloadsTransactions() throws Exception {
        login();
        // Sync start and end are both set to the date 40 days back in dd-MM-yyyy form, so the
        // refresh has that span to download.
        Calendar synced = Calendar.getInstance();
        synced.add(Calendar.DATE, -40);
        String day = new SimpleDateFormat("dd-MM-yyyy").format(synced.getTime());
        db.executeSql("INSERT INTO ACNO_SYNC_DATE(ACNUM,SYNC_START_DATE,SYNC_END_DATE) VALUES('" + ACNO + "','" + day + "','" + day + "')");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountTran.class).putExtra("AC_NO", ACNO);
        AccountTran screen = Robolectric.buildActivity(AccountTran.class, start).setup().get();
        screen.onRefresh();
        // peekNextStartedActivity does not consume the intent, so the loop can stop and
        // getNextStartedActivity still takes it.
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ACNO, reopened.getStringExtra("AC_NO"));
        // The refresh ends by restarting AccountTran for the same account; that intent is opened
        // to read the stored list.
        ListView list = Robolectric.buildActivity(AccountTran.class, reopened).setup().get().findViewById(android.R.id.list);
        List<String> dates = new ArrayList<>();
        // Positions 0 and last are skipped, so only the inner rows, each a map holding TRAN_DATE,
        // are collected.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) dates.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("TRAN_DATE").toString());
        List<String> newestFirst = new ArrayList<>(dates);
        newestFirst.sort(Collections.reverseOrder());
        // Requiring at least two rows with differing first and last dates keeps the order check
        // from passing on a single date.
        assertTrue(dates.size() > 1 && !dates.get(0).equals(dates.get(dates.size() - 1)));
        // The shown order must equal the dates sorted in reverse string order.
        assertEquals(newestFirst, dates);
    }

    @Test
    public void statementFromDateCannotPassUptoDate() {
        EbookAcStatement screen = Robolectric.buildActivity(EbookAcStatement.class).setup().get();
        // The fromDate click comes first so the listener's next date is taken as the from date. A
        // date two days ahead is expected to be later than the Upto date and is refused with a
        // toast.
        screen.findViewById(R.id.fromDate).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 2);
        screen.dateSetListener.onDateSet(null, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DATE));
        assertEquals("From Date cannot be greater than Upto Date", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Calendar months are zero-based, so (2024, 0, 5) is 5 January 2024, shown as 05-01-2024.
        screen.dateSetListener.onDateSet(null, 2024, 0, 5);
        assertEquals("05-01-2024", ((TextView) screen.findViewById(R.id.fromDate)).getText().toString());
    }

    /**
     * Builds the filter screen for ACNO with a transaction type and amount bounds, fills the
     * bounds and presses proceed. The activity is returned so its result can be checked.
     */
    private Activity filter(String tranType, String fromAmt, String uptoAmt) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EbookSearchFilter.class).putExtra("AC_NO", ACNO).putExtra("TRANTYPE", tranType);
        EbookSearchFilter screen = Robolectric.buildActivity(EbookSearchFilter.class, start).setup().get();
        ((TextView) screen.findViewById(R.id.fromAmt)).setText(fromAmt);
        ((TextView) screen.findViewById(R.id.uptoAmt)).setText(uptoAmt);
        screen.findViewById(R.id.proceed).performClick();
        return screen;
    }

    @Test
    public void filterMatchesAmountRangeIgnoringCommas() {
        // With type "B" and bounds 100 to 2000, "1,500.00" matches once its comma is dropped, 200
        // matches and 90 is below the range, so COUNT is "2".
        tran("20240105", "1", "D", "1,500.00", "POS/CITY MART");
        tran("20240106", "2", "C", "200", "NEFT");
        tran("20240107", "3", "D", "90", "UPI");
        Activity screen = filter("B", "100", "2000");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("COUNT"));
    }

    /** After a month filter, All can be picked again, and then every date counts. */
    @Test
    public void filterCanGoBackToAllDates() {
        // One row from 2020 and one dated today; FILTER "ONE" starts the screen on a month filter.
        // Picking position 0 in its list is expected to choose All, so both rows count.
        tran("20200105", "1", "D", "100", "OLD");
        tran(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()), "2", "D", "100", "NEW");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EbookSearchFilter.class).putExtra("AC_NO", ACNO).putExtra("FILTER", "ONE");
        EbookSearchFilter screen = Robolectric.buildActivity(EbookSearchFilter.class, start).setup().get();
        screen.findViewById(R.id.filter).performClick();
        pick(0);
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("COUNT"));
    }

    @Test
    public void filterWithNoMatchSaysSo() throws Exception {
        // Only a credit exists, so a "D" filter with empty bounds matches nothing and shows the
        // no-results dialog.
        tran("20240106", "2", "C", "200", "NEFT");
        filter("D", "", "");
        assertEquals("Your Search did not return any results !", awaitDialog());
    }
}
