/*
 * Local SQLite store with two event tables, one per SIM, and a history table of calls with a 0/1
 * sent mark. Event writes go through insertOrReplaceEvent with the fixed id 1, so each event table
 * holds at most one row. History rows are added by insertHistory, flipped by
 * updateHistoryByPhoneNumber, and read unsent-oldest-first or all-newest-first; no method here
 * deletes them. Each returned Cursor must be closed by the caller.
 */
package com.example.broadcastcheck.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: one event for each SIM, and the history of blocked calls with
 * whether their SMS went out.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "broadcastcheck.db";
    /**
     * onCreate runs only when the database file does not yet exist. Raising this number makes the
     * helper call onUpgrade instead.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_EVENT_SIM_1 = "event_sim_1";
    private static final String TABLE_EVENT_SIM_2 = "event_sim_2";
    private static final String TABLE_HISTORY = "history";

    /**
     * CursorAdapter needs a column named "_id", which HistoryItemAdapter relies on.
     */
    private static final String COLUMN_ID = "_id";
    public static final String COLUMN_EVENT_SIM_1 = "event_sim_1";
    public static final String COLUMN_PHONE_NUMBER_SIM_1 = "phone_number_sim_1";
    public static final String COLUMN_EVENT_SIM_2 = "event_sim_2";
    public static final String COLUMN_PHONE_NUMBER_SIM_2 = "phone_number_sim_2";
    /**
     * Both event tables use this column, and it holds the text "1" or "0".
     */
    public static final String COLUMN_SIM_ENABLED = "sim_enabled";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_SENT = "sent";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The plain INTEGER PRIMARY KEY lets CONFLICT_REPLACE swap out the row with id 1.
        db.execSQL("CREATE TABLE " + TABLE_EVENT_SIM_1 + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_EVENT_SIM_1 + " TEXT, " + COLUMN_PHONE_NUMBER_SIM_1 + " TEXT, "
                + COLUMN_SIM_ENABLED + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EVENT_SIM_2 + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_EVENT_SIM_2 + " TEXT, " + COLUMN_PHONE_NUMBER_SIM_2 + " TEXT, "
                + COLUMN_SIM_ENABLED + " TEXT)");
        // AUTOINCREMENT keeps ids rising and never reused, so sorting by _id follows insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_PHONE_NUMBER + " TEXT, "
                + COLUMN_SENT + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }

    public Cursor getEventSimOne() {
        // This returns every column; given the fixed id, there is at most one row.
        return getReadableDatabase().query(TABLE_EVENT_SIM_1, null, null, null, null, null, null);
    }

    public Cursor getEventSimTwo() {
        return getReadableDatabase().query(TABLE_EVENT_SIM_2, null, null, null, null, null, null);
    }

    public void insertOrReplaceEventSimOne(String eventName, String phoneNumber, boolean enabled) {
        insertOrReplaceEvent(TABLE_EVENT_SIM_1, COLUMN_EVENT_SIM_1, COLUMN_PHONE_NUMBER_SIM_1,
                eventName, phoneNumber, enabled);
    }

    public void insertOrReplaceEventSimTwo(String eventName, String phoneNumber, boolean enabled) {
        insertOrReplaceEvent(TABLE_EVENT_SIM_2, COLUMN_EVENT_SIM_2, COLUMN_PHONE_NUMBER_SIM_2,
                eventName, phoneNumber, enabled);
    }

    // Each SIM keeps one event: its row always has the id 1.
    private void insertOrReplaceEvent(String table, String eventColumn, String phoneNumberColumn,
            String eventName, String phoneNumber, boolean enabled) {
        ContentValues values = new ContentValues();
        // The fixed id makes a second save clash on the key, and CONFLICT_REPLACE then deletes the
        // old row. For example, saving "Meeting" and then "Call" leaves one row holding "Call".
        values.put(COLUMN_ID, 1);
        values.put(eventColumn, eventName);
        values.put(phoneNumberColumn, phoneNumber);
        // The enabled state is stored as text, unlike the integer sent column in the history
        // table.
        values.put(COLUMN_SIM_ENABLED, enabled ? "1" : "0");
        getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * There is no duplicate check: two calls from one number make two rows.
     */
    public void insertHistory(String phoneNumber, boolean sent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PHONE_NUMBER, phoneNumber);
        values.put(COLUMN_SENT, sent ? 1 : 0);
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    /**
     * This marks every row with that number. Two rows for the same number both become sent (1) or
     * unsent (0).
     */
    public void updateHistoryByPhoneNumber(String phoneNumber, boolean sent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SENT, sent ? 1 : 0);
        getWritableDatabase().update(TABLE_HISTORY, values, COLUMN_PHONE_NUMBER + " = ?",
                new String[] {phoneNumber});
    }

    /**
     * Selects rows with sent = 0, sorted by ascending _id, so the oldest comes first.
     */
    public Cursor listUndeliveredCalls() {
        return getReadableDatabase().query(TABLE_HISTORY, null, COLUMN_SENT + " = 0", null, null,
                null, COLUMN_ID);
    }

    /**
     * Sorted by descending _id, so the newest call comes first.
     */
    public Cursor listHistory() {
        return getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null,
                COLUMN_ID + " DESC");
    }
}
