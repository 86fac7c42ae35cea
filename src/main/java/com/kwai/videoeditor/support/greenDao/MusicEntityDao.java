/*
 * Maps MusicEntity rows of the MUSIC_ENTITY table for greenDAO. createTable and dropTable build
 * the SQL. The two bindValues methods write an entity into a statement by parameter index, and the
 * two readEntity methods turn a cursor row back into an entity. Every one of them relies on the
 * same column order, the ordinals in Properties, so adding or moving a column means changing all
 * of these places together. The key is the _id column, held as a primitive long.
 */
package com.kwai.videoeditor.support.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MUSIC_ENTITY". The music id from the server is the key, so insertOrReplace
 * overwrites the cached row of the same track.
*/
public class MusicEntityDao extends AbstractDao<MusicEntity, Long> {

    /**
     * The SQL strings below spell the table name out rather than using this constant, so a rename
     * has to change them as well.
     */
    public static final String TABLENAME = "MUSIC_ENTITY";

    /**
     * Properties of entity MusicEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) in the _id column. Each ordinal is the
         * cursor offset that readEntity reads, and ordinal + 1 is the parameter index in
         * bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property AvatarUrl = new Property(4, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        /**
         * Duration, status, type and lastPlayTime are primitives, so their columns are NOT NULL
         * and they are always bound.
         */
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property LastPlayTime = new Property(9, long.class, "lastPlayTime", false, "LAST_PLAY_TIME");
    }


    public MusicEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MusicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set this reads CREATE TABLE IF NOT EXISTS, so running it on an existing
        // database does nothing. Without it, an existing table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ARTIST\" TEXT," + // 2: artist
                "\"URL\" TEXT," + // 3: url
                "\"AVATAR_URL\" TEXT," + // 4: avatarUrl
                "\"PATH\" TEXT," + // 5: path
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"LAST_PLAY_TIME\" INTEGER NOT NULL );"); // 9: lastPlayTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there is a no-op instead of an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicEntity entity) {
        // Null strings are skipped rather than bound, so the bindings are cleared first.
        stmt.clearBindings();
        // Parameter indexes are 1-based: ordinal 0 (id) binds at index 1, and ordinal 9
        // (lastPlayTime) binds at index 10.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // A null name leaves index 2 unbound, and an unbound parameter is written as SQL NULL.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        // The primitive columns get no null check; each is always bound, matching the NOT NULL
        // columns in createTable.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getLastPlayTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicEntity entity) {
        // Same bindings as the DatabaseStatement version, for the plain Android statement. Both
        // versions must change together, and clearing first here too keeps a null string from
        // carrying a value bound for an earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(5, avatarUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getLastPlayTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column index; the key is the first column of this entity, at offset
        // + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public MusicEntity readEntity(Cursor cursor, int offset) {
        // Column order must match the Properties ordinals and the CREATE TABLE order.
        MusicEntity entity = new MusicEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artist
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatarUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.getLong(offset + 6), // duration
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // type
            cursor.getLong(offset + 9) // lastPlayTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MusicEntity entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor version.
        // The isNull checks turn a NULL column into null, not an empty string.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setLastPlayTime(cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MusicEntity entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id. Because _id is an INTEGER
        // PRIMARY KEY, SQLite uses it as the row id, so both are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MusicEntity entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The key is a primitive long and always set, so there is no "no key" state to report.
     */
    @Override
    public boolean hasKey(MusicEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so stored rows of this table may be updated through this DAO.
        return true;
    }
    
}
