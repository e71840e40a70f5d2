/*
 * Robolectric tests for the personal ledger: creating heads, adding entries, the detail view with
 * its running balance, the home list and bar chart, upload and download, and filing a bank
 * transaction note under a head. Heads live in LCODEPB_UDA and entries in LCODEPB_UDATRAN, keyed
 * by the user id that setUp puts in AppFonts.customerId. The helpers idle the main looper before
 * touching dialogs, pick items from the newest AlertDialog list, and rebuild list rows through the
 * adapter to read their cells. Background requests are awaited by polling until the dialog message
 * changes, and one test runs a full upload and download against a local bank stub.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.mobile.canaraepassbook.EbookAddNotes;
import com.mobile.canaraepassbook.EbookCreateLedger;
import com.mobile.canaraepassbook.EbookLedger;
import com.mobile.canaraepassbook.EbookLedgerTran;
import com.mobile.canaraepassbook.EbookLedgerdtls;
import com.mobile.canaraepassbook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import bankstub.BankServer;

import unnamed.AppFonts;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.RecordList;

@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    /**
     * Only the upload and download test uses these in place of C100, matching the user the stub is
     * logged in as.
     */
    private static final String MOBILE = "919876543210", CIF = "100200301";
    private DatabaseHelper db;

    @Before
    public void setUp() {
        AppFonts.customerId = "C100";
        AppFonts.lastActivityTime = null;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts a head for user C100 with its closing balance equal to its opening. drcr is "D" or
     * "C", and no argument may contain a single quote.
     */
    private void head(String name, String opbal, String drcr) {
        db.executeSql("INSERT INTO LCODEPB_UDA(UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_CLSBAL,UDA_DRCR,UDA_REMARKS)"
                + " VALUES('C100','" + name + "','INR','20240101','" + opbal + "','" + opbal + "','" + drcr + "','')");
    }

    /**
     * Inserts an entry for user C100 at the given serial with a fixed date. The caller must make
     * sure the serial is not already used.
     */
    private void entry(String name, int sl, String amt, String drcr, String remarks) {
        db.executeSql("INSERT INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS)"
                + " VALUES('C100','" + name + "'," + sl + ",'20240105','" + amt + "','" + drcr + "','" + remarks + "')");
    }

    /**
     * Idling first lets dialogs posted to the main looper appear. The call throws if no dialog is
     * showing or it has no message view.
     */
    private static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the item in the newest AlertDialog list, passing the index as both its position and
     * its id.
     */
    private static void pick(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
    }

    /**
     * Inflates a fresh row for the given position and reads one column's text.
     */
    private static String cell(ListView list, int row, int col) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(col)).getText().toString();
    }

    /** A new head needs a type; once DEBIT is picked it is saved with its opening balance and the screen returns OK. */
    @Test
    public void createLedgerSavesHead() {
        EbookCreateLedger screen = Robolectric.buildActivity(EbookCreateLedger.class).setup().get();
        ((TextView) screen.findViewById(R.id.ledger)).setText("RENT");
        ((TextView) screen.findViewById(R.id.openingbal)).setText("1500");
        screen.findViewById(R.id.proceed).performClick();
        // Proceeding without a transaction type is stopped with this message.
        assertEquals("Please Select Transaction Type", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.baltype).performClick();
        // Item 0 is DEBIT, which is stored as "D".
        pick(0);
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Record Saved", dialogMessage());
        ArrayList<ContentValues> rows = db.query("SELECT * FROM LCODEPB_UDA WHERE UDA_USERID='C100' AND UDA_UDA_ACNUM='RENT'");
        // The text "1500" is saved as "1500.0", so the balance goes through a numeric parse before
        // it is stored.
        assertEquals("1500.0", rows.get(0).getAsString("UDA_OPBAL"));
        assertEquals("D", rows.get(0).getAsString("UDA_DRCR"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Saving an existing head again with a balance that is no number is refused, and the head stays. */
    @Test
    public void createLedgerRefusesBadBalanceAndKeepsHead() {
        head("RENT", "1000", "D");
        EbookCreateLedger screen = Robolectric.buildActivity(EbookCreateLedger.class).setup().get();
        ((TextView) screen.findViewById(R.id.ledger)).setText("RENT");
        ((TextView) screen.findViewById(R.id.openingbal)).setText(".");
        screen.findViewById(R.id.baltype).performClick();
        pick(0);
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Please Enter Valid Opening Balance", dialogMessage());
        // The stored head still has its earlier opening balance, so nothing was written.
        assertEquals("1000", db.query("SELECT * FROM LCODEPB_UDA WHERE UDA_UDA_ACNUM='RENT'").get(0).getAsString("UDA_OPBAL"));
    }

    /** An entry added to a head takes the next serial after the head's highest one. */
    @Test
    public void ledgerTranAddsNextSerial() {
        head("RENT", "1000", "C");
        // The head's highest serial is 4, so the next entry must get 5.
        entry("RENT", 4, "50", "D", "old");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EbookLedgerTran.class).putExtra("HEAD_CODE", "RENT");
        EbookLedgerTran screen = Robolectric.buildActivity(EbookLedgerTran.class, in).setup().get();
        ((TextView) screen.findViewById(R.id.TranAmount)).setText("300");
        screen.findViewById(R.id.TranType).performClick();
        // Item 1 is stored as "C".
        pick(1);
        screen.findViewById(R.id.Submit).performClick();
        // Missing remarks are checked and reported before anything is saved.
        assertEquals("Please Enter the Remarks", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) screen.findViewById(R.id.Remarks)).setText("paid");
        screen.findViewById(R.id.Submit).performClick();
        assertEquals("Record Saved", dialogMessage());
        // Serial 5 is the highest existing serial, 4, plus 1.
        ContentValues row = db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_UDA_ACNUM='RENT' AND UDAT_SL=5").get(0);
        assertEquals("300.0", row.getAsString("UDAT_TRANAMT"));
        assertEquals("C", row.getAsString("UDAT_DRCR"));
    }

    /** A debit opening of 1,000 and a credit of 300 close at 700 Dr; rows are header, closing, entries, opening. */
    @Test
    public void ledgerDetailsShowRunningBalance() {
        head("RENT", "1000", "D");
        // A 1000 debit opening less a 300 credit closes at 700 on the debit side.
        entry("RENT", 1, "300", "C", "refund");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EbookLedgerdtls.class).putExtra("HEAD_CODE", "RENT");
        EbookLedgerdtls screen = Robolectric.buildActivity(EbookLedgerdtls.class, in).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        // Four rows: header, closing balance, the single entry, and the opening balance.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Amount (INR)", cell(list, 0, R.id.col5));
        assertEquals("Dr", cell(list, 1, R.id.col4));
        // The closing row is marked "Dr" in col4 and carries a minus sign in col5, while the
        // opening row shows 1,000.00 with grouping and no sign.
        assertEquals("-700.00", cell(list, 1, R.id.col5));
        // The entry date is shown as dd-MM-yyyy, converted from the stored yyyyMMdd.
        assertEquals("05-01-2024", cell(list, 2, R.id.col1));
        assertEquals("refund", cell(list, 2, R.id.col3));
        assertEquals("1,000.00", cell(list, 3, R.id.col5));
        ((TextView) screen.findViewById(R.id.search)).setText("nothing");
        // A search that matches no entry still leaves one row in the list.
        assertEquals(1, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** Heads are listed with signed balances, charted one bar per head, and a tap opens the head's entries. */
    @Test
    public void ledgerHomeListsAndChartsHeads() {
        // FOOD has a 200 credit opening. RENT closes at 1000 - 300 = 700 on the debit side.
        head("FOOD", "200", "C");
        head("RENT", "1000", "D");
        entry("RENT", 1, "300", "C", "refund");
        EbookLedger screen = Robolectric.buildActivity(EbookLedger.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals("RENT", cell(list, 1, R.id.col1));
        // The home list shows the balance without a sign and with a "Dr" suffix, unlike the minus
        // sign used on the detail screen.
        assertEquals("700.00 Dr", cell(list, 1, R.id.col5));
        Entry bar = ((BarChart) screen.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryForIndex(1);
        // Bar X is the head's row index, and a debit balance is plotted as a negative Y.
        assertEquals(1f, bar.getX(), 0f);
        assertEquals(-700f, bar.getY(), 0f);
        // Clicking the inflated row view fires the row's own listener, not a ListView item click,
        // and that listener starts the detail screen for the head.
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EbookLedgerdtls.class.getName(), next.getComponent().getClassName());
        assertEquals("RENT", next.getStringExtra("HEAD_CODE"));
    }

    /** Uploading with no notes and no entries stops before any request. */
    @Test
    public void uploadWithNothingStops() {
        // With empty tables the upload stops at this message.
        EbookLedger screen = Robolectric.buildActivity(EbookLedger.class).setup().get();
        click(screen, R.id.Upload);
        assertEquals("No records to upload", dialogMessage());
    }

    /** Cards ignore taps within a second of the last one, so the clock moves on first. */
    private static void click(Activity screen, int id) {
        // Idling for two seconds moves Robolectric's clock past the one-second guard, so every
        // click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(id).performClick();
    }

    /** Waits for the reply of a request that runs in the background, then returns the dialog text. */
    private static String awaitDialog(String previous) throws InterruptedException {
        // Polls for at most 200 rounds of 50 ms. On timeout it returns previous, so the caller's
        // assertion fails showing the old text.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // Only dialogs with a message view are read, so list pickers are skipped.
            if (d != null && d.isShowing() && d.findViewById(android.R.id.message) != null) {
                String text = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
                // Passing the earlier message lets a second wait skip the dialog left over from
                // the first request.
                if (!text.equals(previous)) return text;
            }
            Thread.sleep(50);
        }
        return previous;
    }

    /** A download reply that carries the entries alone still saves them. */
    @Test
    public void downloadWithEntriesOnlySavesThem() throws Exception {
        EbookLedger screen = Robolectric.buildActivity(EbookLedger.class).setup().get();
        // The reply holds only PER_LED_TRAN entries and no heads. It is delivered straight to
        // onResponse as if it came from the server.
        ParamMap entry = new ParamMap();
        entry.put("CATEG_CODE", "RENT");
        entry.put("TXN_REF_ID", "1");
        entry.put("TXN_AMOUNT", "300");
        entry.put("TXN_REMARKS", "refund");
        RecordList entries = new RecordList();
        entries.add(entry);
        ParamMap reply = new ParamMap();
        reply.put("PER_LED_TRAN", entries);
        screen.onResponse("GET_PER_LED", reply);
        // Saving may finish in the background, so the dialog is awaited instead of read at once.
        assertEquals("Ledger Details downloaded successfully!", awaitDialog(""));
        assertEquals("refund", db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_UDA_ACNUM='RENT'").get(0).getAsString("UDAT_REMARKS"));
    }

    /** Heads and entries uploaded to the server come back on download after the local ledger is wiped. */
    @Test
    public void ledgerUploadThenDownloadRestoresRows() throws Exception {
        int port = BankServer.start(0);
        try {
            unnamed.ProtocolRequestTest.loginOn(port, "DEV1", "P1");
            // Set after the login. The rows below are keyed to CIF, so the upload finds them.
            AppFonts.customerId = CIF;
            AppFonts.mobileNumber = MOBILE;
            db.executeSql("INSERT INTO LCODEPB_UDA(UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_CLSBAL,UDA_DRCR,UDA_REMARKS)"
                    + " VALUES('" + CIF + "','RENT','INR','20240101','1000','1000','D','')");
            db.executeSql("INSERT INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS)"
                    + " VALUES('" + CIF + "','RENT',1,'20240105','300','C','refund')");
            EbookLedger screen = Robolectric.buildActivity(EbookLedger.class).setup().get();
            click(screen, R.id.Upload);
            // The message counts one head, one entry and no notes.
            assertEquals("Personal ledger uploaded: 1 ledgers, 1 entries, 0 notes.", awaitDialog(""));
            db.executeSql("DELETE FROM LCODEPB_UDATRAN");
            db.executeSql("DELETE FROM LCODEPB_UDA");
            // Both tables are wiped and a fresh screen is built, so only the download can bring
            // the rows back.
            screen = Robolectric.buildActivity(EbookLedger.class).setup().get();
            click(screen, R.id.Download);
            assertEquals("Ledger Details downloaded successfully!", awaitDialog("Personal ledger uploaded: 1 ledgers, 1 entries, 0 notes."));
            assertEquals("refund", db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_USERID='" + CIF + "' AND UDAT_SL=1").get(0).getAsString("UDAT_REMARKS"));
            // The 1000 debit opening less the 300 credit gives 700, reported as "700.00/NEGATIVE"
            // for a debit balance.
            assertEquals("700.00/NEGATIVE", screen.getAccountBalance("RENT"));
        } finally {
            BankServer.stop();
        }
    }

    /** A note on a debit transaction filed under a head adds a ledger entry and links the note to it. */
    @Test
    public void addNotesFilesTransactionUnderHead() {
        head("RENT", "0", "C");
        // The extras describe a 250 debit bank transaction with id T9. With no TXN_NOTES extra it
        // is a new note.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EbookAddNotes.class).putExtra("ACNUM", "111")
                .putExtra("TRNDATE", "20240105").putExtra("TXN_ID", "T9").putExtra("TXN_DB_CR", "D").putExtra("TXN_AMT", "250");
        EbookAddNotes screen = Robolectric.buildActivity(EbookAddNotes.class, in).setup().get();
        screen.findViewById(R.id.spinnerLink).performClick();
        // RENT is the only head, so item 0 files the note under it.
        pick(0);
        ((TextView) screen.findViewById(R.id.edittextRemarks)).setText("rent jan");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Notes Added", dialogMessage());
        // The new entry takes its debit side from TXN_DB_CR and its remarks from the note text.
        ContentValues e = db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_UDA_ACNUM='RENT'").get(0);
        assertEquals("D", e.getAsString("UDAT_DRCR"));
        assertEquals("rent jan", e.getAsString("UDAT_REMARKS"));
        ContentValues link = db.query("SELECT * FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_CBSREFNUM='T9'").get(0);
        assertEquals("RENT", link.getAsString("TRAN_UDAN_HEAD_CODE"));
        // The note is saved once, and the link row ties T9 to the RENT head.
        assertTrue(db.query("SELECT * FROM ACCOUNT_TRAN_NOTES WHERE TXN_ID='T9'").size() == 1);
    }

    /** Editing a note already filed under a head updates that head's entry for it, and no other. */
    @Test
    public void addNotesEditUpdatesOwnEntry() {
        head("RENT", "0", "C");
        entry("RENT", 1, "100", "D", "other");
        entry("RENT", 2, "250", "D", "rent jan");
        // This link already ties T9 to RENT serial 2, so saving again edits that entry.
        db.executeSql("INSERT INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE)"
                + " VALUES('111','20240105','T9','2','RENT','rent jan')");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EbookAddNotes.class).putExtra("ACNUM", "111").putExtra("TRNDATE", "20240105")
                .putExtra("TXN_ID", "T9").putExtra("TXN_DB_CR", "D").putExtra("TXN_AMT", "250").putExtra("TXN_NOTES", "rent jan");
        EbookAddNotes screen = Robolectric.buildActivity(EbookAddNotes.class, in).setup().get();
        ((TextView) screen.findViewById(R.id.edittextRemarks)).setText("rent feb");
        screen.findViewById(R.id.save).performClick();
        assertEquals("Notes Added", dialogMessage());
        assertEquals("other", db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_SL=1").get(0).getAsString("UDAT_REMARKS"));
        assertEquals("rent feb", db.query("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_SL=2").get(0).getAsString("UDAT_REMARKS"));
        // Serial 1 keeps its remarks, serial 2 takes the new text, and the link still points to
        // serial 2, so no new entry was added.
        assertEquals("2", db.query("SELECT * FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_CBSREFNUM='T9'").get(0).getAsString("TRAN_UDAN_SRL"));
    }
}
