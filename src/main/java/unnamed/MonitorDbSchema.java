/*
 * Describes the monitor database: its file name, schema version 1, and one table, monitor_data,
 * with one column per MonitorInfo field. Numeric columns default to 0. MonitorDbManager receives
 * an instance when it is constructed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

class MonitorDbSchema extends DbSchema {
    public MonitorDbSchema() {
        // These column names must match the keys MonitorInfo writes in toContentValues and reads
        // back from cursors.
        TableBuilder builder = new TableBuilder("monitor_data");
        builder.addColumn("userId", " INTEGER DEFAULT 0 ");
        builder.addColumn("appVersion", " TEXT ");
        builder.addColumn("sysVersion", " TEXT ");
        builder.addColumn("linkVersion", " TEXT ");
        builder.addColumn("clientIp", " TEXT ");
        builder.addColumn("serverIp", " TEXT ");
        builder.addColumn("serverPort", " INTEGER DEFAULT 0 ");
        builder.addColumn("command", " TEXT ");
        builder.addColumn("errorCode", " INTEGER DEFAULT 0 ");
        builder.addColumn("cost", " INTEGER DEFAULT 0 ");
        builder.addColumn("seqId", " INTEGER DEFAULT 0 ");
        builder.addColumn("apnType", " INTEGER DEFAULT 0 ");
        builder.addColumn("apnName", " TEXT ");
        builder.addColumn("timeStamp", " INTEGER DEFAULT 0 ");
        builder.addColumn("extend", " TEXT ");
        addTable(builder);
    }

    @Override // unnamed.DbSchema
    public String getDbName() {
        return "MonitorAgent.db";
    }

    @Override // unnamed.DbSchema
    public int getVersion() {
        return 1;
    }

    /**
     * The body is empty, so nothing is done here when the version changes.
     */
    @Override // unnamed.DbSchema
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
