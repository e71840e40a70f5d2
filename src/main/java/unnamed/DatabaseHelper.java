package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local database. One shared connection is kept open; open and close are only
 * markers, so background tasks and screens can use it at the same time.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "L12c03D14e002_Lcode";
    private static final String[] SCHEMA = {
            "CREATE TABLE LCODEPB_USERS(USER_ID TEXT, USER_MOBILE_NO TEXT, USER_IMEI_NO TEXT, USER_REGISTN_TIME TEXT, USER_LAST_ACCESS_TIME TEXT, USER_OTP TEXT, USER_MOBILE_PIN TEXT, USER_NEWOTP_FLG TEXT, USER_FINGER_PRINT TEXT DEFAULT '0', USER_TOKEN TEXT DEFAULT '', LOGIN_ATTEMPT INTEGER DEFAULT 5)",
            "CREATE TABLE CUSTOMER(CUSTID TEXT, CUSTNAME TEXT, CUSTADDR TEXT, CUSTCITY TEXT, CUSTSTATE TEXT, CUSTCOUNTRY TEXT, CUSTPIN TEXT, CUSTEMAIL TEXT, CUSTEDOB TEXT)",
            "CREATE TABLE ACCOUNT(CUSTID TEXT, AC_BRN TEXT, AC_NO TEXT, AC_TYPE TEXT, AVL_BAL TEXT, AC_NAME TEXT, ACC_CUR_CODE TEXT, PRIMARY KEY(CUSTID, AC_NO))",
            "CREATE TABLE ACCOUNT_DTL(AC_NO TEXT PRIMARY KEY, AC_LABEL TEXT, AC_VALUES TEXT)",
            "CREATE TABLE ACCOUNT_TRAN(ACC_NUM TEXT, TRAN_DATE TEXT, TXN_ID TEXT, TXN_DB_CR TEXT, TXN_AMT TEXT, BAL_AFTER_TXN TEXT, TXN_NARRATION TEXT, DTL_SL INTEGER, TXN_VALUE_DATE TEXT, TXN_DESC TEXT, CHANNEL TEXT, CATEGORY TEXT, PRIMARY KEY(ACC_NUM, TRAN_DATE, TXN_ID, DTL_SL))",
            "CREATE TABLE ACCOUNT_TRAN_NOTES(ACC_NUM TEXT, TRAN_DATE TEXT, TXN_ID TEXT, TXN_NOTES TEXT, PRIMARY KEY(ACC_NUM, TRAN_DATE, TXN_ID))",
            "CREATE TABLE ACNO_SYNC_DATE(ACNUM TEXT PRIMARY KEY, SYNC_START_DATE TEXT, SYNC_END_DATE TEXT)",
            "CREATE TABLE HOLIDAY(HOL_SL TEXT, HOL_DATE TEXT, HOL_DESCN TEXT, HOL_GLOBAL TEXT, HOL_KEY TEXT, STATE_NAME TEXT)",
            "CREATE TABLE LCODEPB_UDA(UDA_USERID TEXT, UDA_UDA_ACNUM TEXT, UDA_CURRCODE TEXT, UDA_ACOPDT TEXT, UDA_OPBAL TEXT, UDA_DRCR TEXT, UDA_CLSBAL TEXT, UDA_REMARKS TEXT, PRIMARY KEY(UDA_USERID, UDA_UDA_ACNUM))",
            "CREATE TABLE LCODEPB_UDATRAN(UDAT_USERID TEXT, UDAT_UDA_ACNUM TEXT, UDAT_SL INTEGER, UDAT_TRANDT TEXT, UDAT_TRANAMT REAL, UDAT_DRCR TEXT, UDAT_REMARKS TEXT, PRIMARY KEY(UDAT_USERID, UDAT_UDA_ACNUM, UDAT_SL))",
            "CREATE TABLE LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM TEXT, TRAN_UDAN_DATE TEXT, TRAN_UDAN_CBSREFNUM TEXT, TRAN_UDAN_HEAD_CODE TEXT, TRAN_UDAN_NOTE TEXT, TRAN_UDAN_SRL TEXT, PRIMARY KEY(TRAN_UDAN_ACNUM, TRAN_UDAN_DATE, TRAN_UDAN_CBSREFNUM))",
            "CREATE TABLE PRE_ADV(ADV_KEY TEXT, ADV_SL INTEGER, ADV_IMG BLOB, ADV_URL TEXT)",
            "CREATE TABLE ALERTS(ALERT_ID TEXT, ALERT_TITLE TEXT, ALERT_MSG TEXT, ALERT_DATE TEXT, ALERT_TIME TEXT, ALERT_STATUS TEXT)",
            "CREATE TABLE OFFERS(OFFER_ID TEXT, OFFER_TITLE TEXT, OFFER_URL TEXT, OFFER_DESC TEXT)",
    };
    private static DatabaseHelper shared;
    private final DatabaseHelper helper;

    public DatabaseHelper(Context context) {
        this(context, true);
    }

    private DatabaseHelper(Context context, boolean wrap) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        synchronized (DatabaseHelper.class) {
            if (wrap && (shared == null || !context.getDatabasePath(DATABASE_NAME).exists())) {
                if (shared != null) shared.release();
                shared = new DatabaseHelper(context, false);
            }
            helper = wrap ? shared : this;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs any statement. A SELECT returns its rows, keyed by column label, SQL NULL as null;
     * other statements return an empty list.
     */
    public ArrayList<ContentValues> query(String sql) {
        return rows(helper.getWritableDatabase().rawQuery(sql, null));
    }

    public ArrayList<ContentValues> query(String table, String[] columns, String where, String[] args, String groupBy, String having, String orderBy) {
        return rows(helper.getWritableDatabase().query(table, columns, where, args, groupBy, having, orderBy));
    }

    private static ArrayList<ContentValues> rows(Cursor cursor) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL: row.putNull(name); break;
                        case Cursor.FIELD_TYPE_INTEGER: row.put(name, cursor.getLong(i)); break;
                        case Cursor.FIELD_TYPE_FLOAT: row.put(name, cursor.getDouble(i)); break;
                        case Cursor.FIELD_TYPE_BLOB: row.put(name, cursor.getBlob(i)); break;
                        default: row.put(name, cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Inserts the values into the table named by their TNAME entry. */
    public long insert(ContentValues values) {
        ContentValues row = new ContentValues(values);
        String table = row.getAsString("TNAME");
        row.remove("TNAME");
        return helper.getWritableDatabase().insertOrThrow(table, null, row);
    }

    public int delete(String table, String where) {
        return helper.getWritableDatabase().delete(table, where, null);
    }

    public ArrayList<ContentValues> executeQuery(String sql) { return query(sql); }

    public ArrayList<ContentValues> runQuery(String sql) { return query(sql); }

    public ArrayList<ContentValues> rawQuery(String sql) { return query(sql); }

    public ArrayList<ContentValues> select(String sql) { return query(sql); }

    public ArrayList<ContentValues> selectRows(String sql) { return query(sql); }

    public ArrayList<ContentValues> execute(String sql) { return query(sql); }

    public void executeSql(String sql) { helper.getWritableDatabase().execSQL(sql); }

    public ArrayList<ContentValues> queryTable(String table, String[] columns, String where, String[] args, String groupBy, String having, String orderBy) {
        return query(table, columns, where, args, groupBy, having, orderBy);
    }

    public void open() { helper.getWritableDatabase(); }

    public void openDatabase() { open(); }

    /** The shared connection stays open for the other users. */
    @Override
    public void close() { }

    public void closeDatabase() { }

    private void release() { super.close(); }
}
