/*
 * An eagerly created singleton binds MonitorDbSchema to the base database manager and maps cursor
 * rows and ContentValues to MonitorInfo objects. bulkInsert brackets one SQLite transaction with
 * the helper's beginWrite and endWrite calls. It returns how many rows were actually written.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

class MonitorDbManager extends BaseDbManager {
    /**
     * Built when the class loads, so AppConfig.getContext() must already return a context by the
     * first getInstance call.
     */
    private static MonitorDbManager INSTANCE = new MonitorDbManager(new MonitorDbSchema(), AppConfig.getContext());

    @Override // unnamed.BaseDbManager
    protected List<String> getUniqueColumns() {
        return null;
    }

    @Override // unnamed.BaseDbManager
    protected DbModel fromCursor(Cursor cursor) {
        return cursorToInfo(cursor);
    }

    @Override // unnamed.BaseDbManager
    protected DbModel fromValues(ContentValues values) {
        return valuesToInfo(values);
    }

    public static MonitorDbManager getInstance() {
        return INSTANCE;
    }

    private MonitorDbManager(DbSchema schema, Context context) {
        super(schema, context);
    }

    protected MonitorInfo cursorToInfo(Cursor cursor) {
        return new MonitorInfo(cursor);
    }

    protected MonitorInfo valuesToInfo(ContentValues values) {
        return new MonitorInfo(values);
    }

    public boolean insert(MonitorInfo info) {
        return insert(info, false);
    }

    @Override // unnamed.BaseDbManager, unnamed.DbAccess
    public int bulkInsert(ContentValues[] values, boolean withTransaction) {
        int inserted = 0;
        // Null or empty input writes nothing, returns 0 and never calls beginWrite.
        if (values != null && values.length > 0) {
            String tableName = getHelper().getSchema().getTableName();
            try {
                getHelper().beginWrite();
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                int count = 0;
                try {
                    ContentValues[] contentValuesArr = values;
                    int length = contentValuesArr.length;
                    for (int i = 0; i < length; i++) {
                        ContentValues value = contentValuesArr[i];
                        long row = 0;
                        try {
                            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row
                            // that clashes on a unique key replaces the old one. A row whose
                            // insert throws SQLException is skipped, and the loop goes on.
                            row = db.insertWithOnConflict(tableName, null, value, 5);
                        } catch (SQLException e) {
                            // a failed row is skipped
                        }
                        // Only positive row ids are counted. For example, three values where the
                        // second throws give a count of 2.
                        if (row > 0) {
                            count++;
                        }
                    }
                    // Any other exception skips this call, so endTransaction rolls the whole batch
                    // back and the count is reset to 0.
                    db.setTransactionSuccessful();
                } catch (Exception e2) {
                    // transaction is rolled back in finally
                    count = 0;
                } finally {
                    db.endTransaction();
                }
                inserted = count;
            } finally {
                // Runs even if the transaction code throws, so every beginWrite is paired with an
                // endWrite.
                getHelper().endWrite();
            }
        }
        return inserted;
    }
}
