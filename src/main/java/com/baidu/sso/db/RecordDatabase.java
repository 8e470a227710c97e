package com.baidu.sso.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.sso.model.LogRecord;

import java.util.ArrayList;

/**
 * The queue of records waiting for upload (SQLite, table "record").
 */
public class RecordDatabase extends SQLiteOpenHelper {

    /** At most this many records go in one batch on a metered network. */
    private static final int QUOTA_BATCH = 50;

    /**
     * Volatile so the double-checked lookup in getInstance never hands out a partly built helper
     * to another thread.
     */
    private static volatile RecordDatabase instance;

    private RecordDatabase(Context context) {
        // Uses the application context, so the singleton holds no activity. This is version 1 and
        // onUpgrade is empty, so raising the version alone leaves the old table as it is.
        super(context.getApplicationContext(), "sso_record.db", null, 1);
    }

    public static RecordDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordDatabase.class) {
                if (instance == null) {
                    instance = new RecordDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, log_type INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(LogRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("log_type", record.getLogType());
        values.put("content", record.getContent());
        // insert returns the new row id, or -1 on failure. That id is what delete later matches.
        record.setId(getWritableDatabase().insert("record", null, values));
    }

    /** The records whose log type is one of the comma-separated levels, oldest first. */
    public ArrayList<LogRecord> queryRecords(String levels) {
        return query(levels, null);
    }

    /** As queryRecords, at most QUOTA_BATCH of them. */
    public ArrayList<LogRecord> queryRecordsWithQuota(String levels) {
        return query(levels, String.valueOf(QUOTA_BATCH));
    }

    private synchronized ArrayList<LogRecord> query(String levels, String limit) {
        // One placeholder per level: "1,3" gives "?,?" with args {"1","3"}. An empty string splits
        // into one empty level, so it matches nothing.
        String[] args = levels.split(",");
        StringBuilder in = new StringBuilder("?");
        for (int i = 1; i < args.length; i++) {
            in.append(",?");
        }
        ArrayList<LogRecord> records = new ArrayList<>();
        Cursor c = getReadableDatabase().query("record", new String[]{"id", "type", "log_type", "content"},
                "log_type IN (" + in + ")", args, null, null, "id", limit);
        try {
            while (c.moveToNext()) {
                LogRecord record = new LogRecord();
                record.setId(c.getLong(0));
                record.setType(c.getInt(1));
                record.setLogType(c.getInt(2));
                record.setContent(c.getString(3));
                records.add(record);
            }
        } finally {
            c.close();
        }
        return records;
    }

    public synchronized void delete(ArrayList<LogRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (LogRecord record : records) {
            // One delete per id. A record never stored (id 0) or whose insert failed (id -1)
            // deletes no row.
            db.delete("record", "id = ?", new String[]{String.valueOf(record.getId())});
        }
    }
}
