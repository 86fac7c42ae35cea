/*
 * Maps MusicChannelEntity objects to rows of a four-column table with no primary key: an integer
 * id plus icon, name and type text. createTable and dropTable issue the table DDL. The two
 * bindValues overloads fill insert and update statements in the same column order as the
 * Properties ordinals, and the readEntity methods read those columns back from a cursor at a given
 * offset. The key type is Void, so every key accessor returns null and hasKey is false, which
 * leaves key-based operations with no key to use.
 */
package com.kwai.videoeditor.support.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MUSIC_CHANNEL_ENTITY".
*/
public class MusicChannelEntityDao extends AbstractDao<MusicChannelEntity, Void> {

    public static final String TABLENAME = "MUSIC_CHANNEL_ENTITY";

    /**
     * Properties of entity MusicChannelEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity; the false argument marks each column, ID included, as not a primary key.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }


    public MusicChannelEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MusicChannelEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL but not declared PRIMARY KEY, so several rows may share the same id.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_CHANNEL_ENTITY\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT);"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_CHANNEL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicChannelEntity entity) {
        // Clearing first matters because null strings are skipped rather than bound: a reused
        // statement would otherwise keep the previous entity's value at that index, while a
        // cleared one binds NULL.
        stmt.clearBindings();
        // Statement parameters are 1-based, one past the Properties ordinals: id 1, icon 2, name
        // 3, type 4.
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicChannelEntity entity) {
        // Binds the same values as the DatabaseStatement overload, but for the platform
        // SQLiteStatement; both must change together when a column is added.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is no key to read from the row.
        return null;
    }    

    @Override
    public MusicChannelEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so rows can also be read where
        // these columns start later; with offset 2, for example, icon is read from column 3.
        MusicChannelEntity entity = new MusicChannelEntity( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicChannelEntity entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form, so no
        // new object is allocated.
        entity.setId(cursor.getInt(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * No field is mapped to a key, so the insert row id is not written back into the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(MusicChannelEntity entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(MusicChannelEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(MusicChannelEntity entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
