/*
 * Describes a one-table SQLite database. A subclass supplies the name, version and upgrade, and
 * registers its table through addTable with a TableBuilder, which always starts with the integer
 * primary key _id and appends columns in call order. onCreate, getTableName and getColumns all
 * read that builder, so addTable must run before any of them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A database of one table: name, version, upgrade, and the table's columns after the integer
 * primary key "_id".
 */
abstract class DbSchema {
    /**
     * Null until addTable is called; a second addTable replaces it.
     */
    private TableBuilder table;

    public abstract String getDbName();

    public abstract int getVersion();

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected void addTable(TableBuilder builder) {
        table = builder;
    }

    public String getTableName() {
        return table.name;
    }

    /**
     * Column names in table order, "_id" first.
     */
    public List<String> getColumns() {
        // A read-only view of the builder's list, so columns added later still show in it.
        return Collections.unmodifiableList(table.columns);
    }

    void onCreate(SQLiteDatabase db) {
        db.execSQL(table.createSql());
    }

    static class TableBuilder {
        private final String name;
        private final List<String> columns = new ArrayList<>();
        private final List<String> definitions = new ArrayList<>();

        TableBuilder(String name) {
            this.name = name;
            columns.add("_id");
            definitions.add(" INTEGER PRIMARY KEY ");
        }

        /**
         * definition is the SQL type and constraints, e.g. " INTEGER DEFAULT 0 ".
         */
        TableBuilder addColumn(String column, String definition) {
            columns.add(column);
            definitions.add(definition);
            return this;
        }

        String createSql() {
            // Each definition needs its own leading space: table t with column a as " INTEGER
            // DEFAULT 0 " yields CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY ,a INTEGER
            // DEFAULT 0 ).
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                }
                sql.append(columns.get(i)).append(definitions.get(i));
            }
            return sql.append(')').toString();
        }
    }
}
