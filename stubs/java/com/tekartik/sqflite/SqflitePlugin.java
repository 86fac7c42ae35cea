// Stand-in for the sqflite Flutter plugin (not available): channel "com.tekartik.sqflite" backed by
// android.database.sqlite. Protocol (own choice, the Dart side is absent):
//   getPlatformVersion -> "Android <release>"; getDatabasesPath -> String
//   openDatabase({path, readOnly?}) -> Integer id;  closeDatabase({id}) -> null
//   deleteDatabase({path}) -> null (closes it first when open)
//   execute({id, sql, arguments?}) -> null;  insert(...) -> Long row id (-1 if none)
//   update(...) -> Integer changed rows;  query(...) -> {columns: [String], rows: [[value]]}
// arguments is a List bound to the '?' placeholders. SQL errors answer error("sqlite_error", msg).
package com.tekartik.sqflite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers method calls on one channel with SQLite work, keeping each open database in a map under
 * an integer id from a counter that starts at 1 and is never reused. openDatabase adds to that
 * map, while closeDatabase and deleteDatabase remove from it. Every other database call looks up
 * its database by the "id" argument and gets an SQLException when that id is no longer open. The
 * handler is synchronized, so calls that touch the map run one at a time. Arguments bind to the
 * '?' placeholders in order, with booleans stored as 1 or 0.
 */
public class SqflitePlugin implements MethodChannel.MethodCallHandler {
    private final Context context;
    private final Map<Integer, SQLiteDatabase> databases = new HashMap<Integer, SQLiteDatabase>();
    private int nextId = 1;

    private SqflitePlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "com.tekartik.sqflite");
        channel.setMethodCallHandler(new SqflitePlugin(registrar.context()));
    }

    @Override
    public synchronized void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "getPlatformVersion":
                    result.success("Android " + Build.VERSION.RELEASE);
                    break;
                case "getDatabasesPath":
                    result.success(context.getDatabasePath("sqflite").getParent());
                    break;
                case "openDatabase":
                    result.success(open((String) call.argument("path"), Boolean.TRUE.equals(call.argument("readOnly"))));
                    break;
                case "closeDatabase": {
                    SQLiteDatabase db = databases.remove(idOf(call));
                    if (db != null) {
                        db.close();
                    }
                    result.success(null);
                    break;
                }
                case "deleteDatabase":
                    delete((String) call.argument("path"));
                    result.success(null);
                    break;
                case "execute":
                    db(call).execSQL(sql(call), bindArgs(call));
                    result.success(null);
                    break;
                case "insert": {
                    SQLiteStatement st = statement(call);
                    try {
                        result.success(st.executeInsert());
                    } finally {
                        st.close();
                    }
                    break;
                }
                case "update": {
                    SQLiteStatement st = statement(call);
                    try {
                        result.success(st.executeUpdateDelete());
                    } finally {
                        st.close();
                    }
                    break;
                }
                case "query":
                    result.success(query(db(call), sql(call), arguments(call)));
                    break;
                default:
                    result.notImplemented();
            }
        } catch (SQLException e) {
            result.error("sqlite_error", e.getMessage(), call.arguments);
        }
    }

    private int open(String path, boolean readOnly) {
        if (path == null) {
            throw new IllegalArgumentException("path == null");
        }
        File file = path.startsWith("/") ? new File(path) : context.getDatabasePath(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        SQLiteDatabase db = readOnly
                ? SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)
                : SQLiteDatabase.openOrCreateDatabase(file, null);
        int id = nextId++;
        databases.put(id, db);
        return id;
    }

    private void delete(String path) {
        File file = path.startsWith("/") ? new File(path) : context.getDatabasePath(path);
        for (Map.Entry<Integer, SQLiteDatabase> e : new ArrayList<Map.Entry<Integer, SQLiteDatabase>>(databases.entrySet())) {
            if (new File(e.getValue().getPath()).equals(file)) {
                e.getValue().close();
                databases.remove(e.getKey());
            }
        }
        SQLiteDatabase.deleteDatabase(file);
    }

    private static Integer idOf(MethodCall call) {
        Object id = call.argument("id");
        if (!(id instanceof Number)) {
            throw new IllegalArgumentException("id missing");
        }
        return ((Number) id).intValue();
    }

    private SQLiteDatabase db(MethodCall call) {
        SQLiteDatabase db = databases.get(idOf(call));
        if (db == null) {
            throw new SQLException("database closed: " + call.argument("id"));
        }
        return db;
    }

    private static String sql(MethodCall call) {
        String sql = call.argument("sql");
        if (sql == null) {
            throw new IllegalArgumentException("sql missing");
        }
        return sql;
    }

    private static List<?> arguments(MethodCall call) {
        List<?> args = call.argument("arguments");
        return args == null ? new ArrayList<Object>() : args;
    }

    private static Object[] bindArgs(MethodCall call) {
        List<?> args = arguments(call);
        Object[] out = new Object[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = args.get(i);
            out[i] = v instanceof Boolean ? (((Boolean) v) ? 1L : 0L) : v;
        }
        return out;
    }

    private SQLiteStatement statement(MethodCall call) {
        SQLiteStatement st = db(call).compileStatement(sql(call));
        bind(st, arguments(call));
        return st;
    }

    private static void bind(SQLiteProgram program, List<?> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            int index = i + 1;
            if (v == null) {
                program.bindNull(index);
            } else if (v instanceof Double || v instanceof Float) {
                program.bindDouble(index, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                program.bindLong(index, ((Number) v).longValue());
            } else if (v instanceof Boolean) {
                program.bindLong(index, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof byte[]) {
                program.bindBlob(index, (byte[]) v);
            } else {
                program.bindString(index, String.valueOf(v));
            }
        }
    }

    private static Map<String, Object> query(SQLiteDatabase db, String sql, final List<?> args) {
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        try {
            List<String> columns = new ArrayList<String>();
            for (String c : cursor.getColumnNames()) {
                columns.add(c);
            }
            List<List<Object>> rows = new ArrayList<List<Object>>();
            while (cursor.moveToNext()) {
                List<Object> row = new ArrayList<Object>(columns.size());
                for (int i = 0; i < columns.size(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.add(cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.add(cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.add(cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.add(cursor.getBlob(i));
                            break;
                        default:
                            row.add(null);
                    }
                }
                rows.add(row);
            }
            Map<String, Object> out = new HashMap<String, Object>();
            out.put("columns", columns);
            out.put("rows", rows);
            return out;
        } finally {
            cursor.close();
        }
    }
}
