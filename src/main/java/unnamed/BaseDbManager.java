package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to a single-table database described by a DbSchema; subclasses map rows to models.
 */
abstract class BaseDbManager {
    private final DbHelper helper;

    protected BaseDbManager(DbSchema schema, Context context) {
        helper = new DbHelper(context, schema);
    }

    /**
     * Columns that identify a row for insert(model, true); null when rows are told apart by _id
     * only.
     */
    protected abstract List<String> getUniqueColumns();

    protected abstract DbModel fromCursor(Cursor cursor);

    protected abstract DbModel fromValues(ContentValues values);

    public DbHelper getHelper() {
        return helper;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * With replace, a row with the same _id (and the same unique-column values) is replaced;
     * without, such an insert fails. True when a row was written.
     */
    public boolean insert(DbModel model, boolean replace) {
        ContentValues values = model.toContentValues();
        String table = helper.getSchema().getTableName();
        helper.beginWrite();
        try {
            SQLiteDatabase db = getWritableDatabase();
            List<String> unique = getUniqueColumns();
            if (replace && unique != null && !unique.isEmpty()) {
                StringBuilder where = new StringBuilder();
                String[] args = new String[unique.size()];
                for (int i = 0; i < unique.size(); i++) {
                    where.append(i == 0 ? "" : " AND ").append(unique.get(i)).append("=?");
                    args[i] = values.getAsString(unique.get(i));
                }
                db.delete(table, where.toString(), args);
            }
            return db.insertWithOnConflict(table, null, values,
                    replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT) > 0;
        } catch (android.database.SQLException e) {
            Logger.warn("BaseDbManager", "insert failed " + e);
            return false;
        } finally {
            helper.endWrite();
        }
    }

    /**
     * Inserts each row, replacing rows with the same _id; returns how many were written.
     */
    public int bulkInsert(ContentValues[] values, boolean withTransaction) {
        int inserted = 0;
        String table = helper.getSchema().getTableName();
        helper.beginWrite();
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (withTransaction) {
                db.beginTransaction();
            }
            try {
                for (ContentValues value : values) {
                    if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                        inserted++;
                    }
                }
                if (withTransaction) {
                    db.setTransactionSuccessful();
                }
            } finally {
                if (withTransaction) {
                    db.endTransaction();
                }
            }
        } finally {
            helper.endWrite();
        }
        return inserted;
    }

    /**
     * Rows of all columns, as SQLiteDatabase.query takes its clauses.
     */
    @SuppressWarnings("unchecked")
    public <T extends DbModel> List<T> query(String selection, String[] selectionArgs, String groupBy, String having,
                                             String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(helper.getSchema().getTableName(), null, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add((T) fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes every row; with dropTable the table is also dropped and created anew.
     */
    public void clear(boolean dropTable) {
        helper.beginWrite();
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (dropTable) {
                db.execSQL("DROP TABLE IF EXISTS " + helper.getSchema().getTableName());
                helper.getSchema().onCreate(db);
            } else {
                db.delete(helper.getSchema().getTableName(), null, null);
            }
        } finally {
            helper.endWrite();
        }
    }

    /**
     * Largest _id in the table, 0 when it is empty.
     */
    public long queryMaxId() {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT MAX(_id) FROM " + helper.getSchema().getTableName(), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }
}
