package com.baidu.nani.corelib.db.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.nani.corelib.NaniApplication2;

import java.util.LinkedHashMap;

/**
 * The drafts table on the device: one row per draft, holding its JSON, the owner's uid and a
 * type. Rows are listed newest first.
 */
public class DraftDao {
    private static final String DB_NAME = "nani_draft.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "draft";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_TIME = "create_time";

    private final DraftDbHelper helper;

    public DraftDao() {
        helper = new DraftDbHelper(NaniApplication2.getAppContext());
    }

    private static String nonNull(String uid) {
        return uid == null ? "" : uid;
    }

    public long insert(String data, String uid, int type) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, nonNull(uid));
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_DATA, data);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public int update(String data, long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATA, data);
        return helper.getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    public int delete(long id) {
        return helper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The draft's JSON, or null when the uid has no row with that id.
     */
    public String query(String uid, long id) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_DATA},
                COLUMN_ID + " = ? AND " + COLUMN_UID + " = ?", new String[]{String.valueOf(id), nonNull(uid)},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public LinkedHashMap<Long, String> queryAll(String uid, int type) {
        return queryRows(uid, type, null);
    }

    public LinkedHashMap<Long, String> queryLatest(String uid, int type) {
        return queryRows(uid, type, "1");
    }

    public int queryCount(String uid, int type) {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                COLUMN_UID + " = ? AND " + COLUMN_TYPE + " = ?", new String[]{nonNull(uid), String.valueOf(type)});
    }

    public int queryTotal(String uid, int type) {
        return helper.getWritableDatabase().delete(TABLE, COLUMN_UID + " = ? AND " + COLUMN_TYPE + " = ?",
                new String[]{nonNull(uid), String.valueOf(type)});
    }

    private LinkedHashMap<Long, String> queryRows(String uid, int type, String limit) {
        LinkedHashMap<Long, String> rows = new LinkedHashMap<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_DATA},
                COLUMN_UID + " = ? AND " + COLUMN_TYPE + " = ?", new String[]{nonNull(uid), String.valueOf(type)},
                null, null, COLUMN_ID + " DESC", limit)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return rows;
    }

    private static class DraftDbHelper extends SQLiteOpenHelper {
        DraftDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_UID + " TEXT NOT NULL, " + COLUMN_TYPE + " INTEGER NOT NULL, "
                    + COLUMN_DATA + " TEXT, " + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
