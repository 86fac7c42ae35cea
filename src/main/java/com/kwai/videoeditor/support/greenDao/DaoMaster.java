package com.kwai.videoeditor.support.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the database: registers every DAO that DaoSession holds and creates sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        VideoProjectDao.createTable(db, ifNotExists);
        MusicUsedEntityDao.createTable(db, ifNotExists);
        MusicEntityDao.createTable(db, ifNotExists);
        MusicChannelEntityDao.createTable(db, ifNotExists);
        VideoSnapshotDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        VideoProjectDao.dropTable(db, ifExists);
        MusicUsedEntityDao.dropTable(db, ifExists);
        MusicEntityDao.dropTable(db, ifExists);
        MusicChannelEntityDao.dropTable(db, ifExists);
        VideoSnapshotDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up a config for each of these classes.
        registerDaoClass(VideoProjectDao.class);
        registerDaoClass(MusicUsedEntityDao.class);
        registerDaoClass(MusicEntityDao.class);
        registerDaoClass(MusicChannelEntityDao.class);
        registerDaoClass(VideoSnapshotDao.class);
    }

    /**
     * Entities read through the session are cached per session (IdentityScopeType.Session).
     */
    public DaoSession newSession() {
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is first created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
