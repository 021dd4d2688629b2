/*
 * Wraps SQLiteOpenHelper. When the database is first created, it runs each CREATE statement it was
 * given, in order. It holds one SQLiteDatabase handle, which openDatabase replaces and
 * closeDatabase closes. Two helpers turn query cursors into string maps keyed by column name: one
 * for all rows and one for the first row only.
 */
package dramedex.diaryjournaltodo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class DatabaseMgr extends SQLiteOpenHelper {

    /**
     * The byte code groups overlap in value (several are 0x00), so a code means something only
     * alongside its group.
     */
    public static final byte DATA_RESP_SUCCESS = 0x00;
    public static final byte DATA_RESP_FAILURE = 0x01;

    protected static final byte CALLBACK_READ = 0x00;
    protected static final byte CALLBACK_WRITE = 0x01;
    protected static final byte CALLBACK_DELETE = 0x02;

    public static final byte OPERATION_READ = 0x00;
    public static final byte OPERATION_BULK_INSERT = 0x01;
    public static final byte OPERATION_UPDATE_INSERTONCOND = 0x02;
    public static final byte OPERATION_REPLACE = 0x03;
    public static final byte OPERATION_DELETE = 0x04;
    public static final byte OPERATION_FOREIGN = 0x05;

    private Context mContext = null;

    private String mDatabaseName = null;

    private String[] mTables;

    private SQLiteDatabase db = null;

    public DatabaseMgr(Context context, String DBname, int DBversion, String[] tables) {
        super(context, DBname, null, DBversion);

        this.mTables = tables;
        mContext = context;
        mDatabaseName = DBname;
    }

    /**
     * Closes any handle from an earlier call before opening a new one, so at most one connection
     * is held here. It opens through the Context rather than getWritableDatabase, so this call by
     * itself does not trigger onCreate or onUpgrade.
     */
    public SQLiteDatabase openDatabase(Context context) {

        /* Close the earlier opened connection */
        closeDatabase();

        /* Open new connection */
        db = context.openOrCreateDatabase(mDatabaseName,
                Context.MODE_PRIVATE, null);

        return db;
    }

    /**
     * Null or already closed handles are skipped; the field keeps the closed object, so later
     * calls rely on isOpen.
     */
    public void closeDatabase() {
        if (db != null && db.isOpen())
            db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        this.db = database;

        // Runs each statement in array order. An exception from execSQL leaves onCreate early and
        // reaches the caller that opened the database.
        for (int i = 0; i < mTables.length; i++)
            database.execSQL(mTables[i]);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            this.db = database;
        }
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows, so callers must check for
     * null. Each row becomes a map from column name to the text from getString, and SQL NULL is
     * stored as an empty string. For example, the row (NotesId 5, NoteTitle NULL) gives
     * {NotesId="5", NoteTitle=""}. The cursor is moved but not closed here.
     */
    protected ArrayList<HashMap<String, String>> convertCursorToList(Cursor cursor) {
        if (cursor.getCount() > 0) {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            cursor.moveToFirst();
            if (cursor.isFirst()) {
                do {

                    int total = cursor.getColumnCount();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    for (int i = 0; i < total; i++) {
                        if (cursor.getColumnName(i) != null) {
                            if (cursor.getString(i) != null)
                                hashMap.put(cursor.getColumnName(i), cursor.getString(i));
                            else
                                hashMap.put(cursor.getColumnName(i), "");
                        }
                    }
                    arrayList.add(hashMap);
                } while (cursor.moveToNext());
            }
            return arrayList;
        } else
            return null;
    }

    /**
     * Same conversion as convertCursorToList but for the first row only; further rows are ignored,
     * and zero rows gives null.
     */
    protected HashMap<String, String> convertCursorToMap(Cursor cursor) {
        if (cursor.getCount() > 0) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            cursor.moveToFirst();
            if (cursor.isFirst()) {
                int total = cursor.getColumnCount();
                for (int i = 0; i < total; i++) {
                    if (cursor.getColumnName(i) != null) {
                        if (cursor.getString(i) != null)
                            hashMap.put(cursor.getColumnName(i), cursor.getString(i));
                        else
                            hashMap.put(cursor.getColumnName(i), "");
                    }
                }
            }
            return hashMap;
        } else
            return null;
    }
}
