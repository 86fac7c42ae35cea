package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Opens a DbSchema's database and serialises writers (beginWrite/endWrite).
 */
class DbHelper extends SQLiteOpenHelper {
    private final DbSchema schema;
    private final ReentrantLock writeLock = new ReentrantLock();

    DbHelper(Context context, DbSchema schema) {
        super(context, schema.getDbName(), null, schema.getVersion());
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schema.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schema.onUpgrade(db, oldVersion, newVersion);
    }

    public DbSchema getSchema() {
        return schema;
    }

    /**
     * Index of the column in the table's rows (as a query of all columns returns them), -1 when
     * the table has no such column.
     */
    public int count(String column) {
        return schema.getColumns().indexOf(column);
    }

    public void beginWrite() {
        writeLock.lock();
    }

    public void endWrite() {
        writeLock.unlock();
    }
}
