package screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.mobile.canaraepassbook.PBookAnalysis;
import com.mobile.canaraepassbook.SpendAnalyserFilter;
import com.mobile.canaraepassbook.SpendTransactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppFonts;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    private static final String ACNO = "0101101000123";
    private final String month = new SimpleDateFormat("yyyyMM").format(new Date());

    @Before
    public void setUp() {
        AppFonts.lastActivityTime = null;
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        tran(db, "01", "1", "D", "1,200.50", "UPI", "FOOD");
        tran(db, "02", "2", "D", "300", "ATM", "CASH");
        tran(db, "02", "3", "C", "5000", "NEFT", "SALARY");
    }

    private void tran(DatabaseHelper db, String day, String id, String dc, String amt, String channel, String cat) {
        db.executeSql("INSERT INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,"
                + "TXN_DESC,CHANNEL,CATEGORY) VALUES('" + ACNO + "','" + month + day + "','" + id + "','" + dc + "','" + amt
                + "','0','N" + id + "',1,'M" + id + "','" + channel + "','" + cat + "')");
    }

    @Test
    public void monthlyAnalysisSumsDebitsByWeek() {
        PBookAnalysis screen = Robolectric.buildActivity(PBookAnalysis.class,
                new Intent().putExtra("AC_NO", ACNO)).setup().get();
        LineDataSet set = (LineDataSet) ((LineData) screen.binding.lineChart.getData()).getDataSetByIndex(0);
        float sum = 0;
        for (Entry e : set.getValues()) sum += e.getY();
        assertEquals(1500.5f, sum, 0.01f);
        assertEquals(2, screen.binding.tabLayout.getTabCount());
    }

    @Test
    public void filterReturnsQueryOfMatchingRows() {
        SpendAnalyserFilter screen = Robolectric.buildActivity(SpendAnalyserFilter.class, new Intent()
                .putExtra("AC_NO", ACNO).putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28")).setup().get();
        screen.channel = "UPI";
        screen.proceedButton.performClick();
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        DatabaseHelper db = new DatabaseHelper(screen);
        db.open();
        assertEquals("1", db.query(result.getStringExtra("QUERY")).get(0).getAsString("TXN_ID"));
    }
}
