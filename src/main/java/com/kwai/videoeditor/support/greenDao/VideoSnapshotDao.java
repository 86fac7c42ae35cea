/*
 * Maps VideoSnapshot entities to rows of the VIDEO_SNAPSHOT table for greenDAO. Column positions 0
 * to 7 are shared by createTable, both bindValues variants, readKey, readEntity and Properties, so
 * they must change together. The two converter fields turn the project state into an integer and
 * the project into a blob when writing, and turn them back when reading. Nullable fields (id,
 * state, project, tips) are left unbound when null, so they are stored as NULL and read back as
 * null. After an insert, the new row id is written back into the entity's id.
 */
package com.kwai.videoeditor.support.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.videoeditor.mvpModel.entity.GreenDaoConvert;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoSnapshotDao extends AbstractDao<VideoSnapshot, Long> {

    public static final String TABLENAME = "VIDEO_SNAPSHOT";

    /**
     * Converters are shared by the write path (bindValues) and the read path (readEntity), so the
     * stored format depends on them staying consistent in both directions.
     */
    private final GreenDaoConvert.VideoProjectStateConvert projectStateConverter = new GreenDaoConvert.VideoProjectStateConvert();
    private final GreenDaoConvert.VideoProjectConverter videoProjectConverter = new GreenDaoConvert.VideoProjectConverter();

    public VideoSnapshotDao(DaoConfig config) {
        super(config);
    }
    
    public VideoSnapshotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement succeeds when the table already exists, so it can
        // run on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each column's position here must match the bind index minus one in bindValues, the
        // cursor offset in readEntity and the ordinal in Properties; adding a column means
        // updating all four.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_SNAPSHOT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: projectId
                "\"PROJECT_STATE\" INTEGER," + // 2: projectState
                "\"VIDEO_PROJECT\" BLOB," + // 3: videoProject
                "\"FOCUS_TIME\" REAL NOT NULL ," + // 4: focusTime
                "\"FOCUS_TRACK_ID\" INTEGER NOT NULL ," + // 5: focusTrackId
                "\"TIPS\" TEXT," + // 6: tips
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 7: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_SNAPSHOT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoSnapshot entity) {
        // Clearing matters because null fields below are skipped rather than bound, so a reused
        // statement would otherwise keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite's INTEGER PRIMARY KEY AUTOINCREMENT assigns a
        // new id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, so column position 1 (PROJECT_ID) is parameter 2, and
        // position 7 (TIMESTAMP) is parameter 8.
        stmt.bindLong(2, entity.getProjectId());
 
        VideoProjectState projectState = entity.getProjectState();
        if (projectState != null) {
            stmt.bindLong(3, projectStateConverter.convertToDatabaseValue(projectState));
        }
 
        VideoProject videoProject = entity.getVideoProject();
        if (videoProject != null) {
            stmt.bindBlob(4, videoProjectConverter.convertToDatabaseValue(videoProject));
        }
        stmt.bindDouble(5, entity.getFocusTime());
        stmt.bindLong(6, entity.getFocusTrackId());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(7, tips);
        }
        stmt.bindLong(8, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoSnapshot entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
 
        VideoProjectState projectState = entity.getProjectState();
        if (projectState != null) {
            stmt.bindLong(3, projectStateConverter.convertToDatabaseValue(projectState));
        }
 
        VideoProject videoProject = entity.getVideoProject();
        if (videoProject != null) {
            stmt.bindBlob(4, videoProjectConverter.convertToDatabaseValue(videoProject));
        }
        stmt.bindDouble(5, entity.getFocusTime());
        stmt.bindLong(6, entity.getFocusTrackId());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(7, tips);
        }
        stmt.bindLong(8, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, so offset + 0 is the _id
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoSnapshot readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; nullable columns are checked with isNull
        // first, so NULL becomes null instead of reaching the converters or a getter.
        VideoSnapshot entity = new VideoSnapshot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : projectStateConverter.convertToEntityProperty(cursor.getInt(offset + 2)), // projectState
            cursor.isNull(offset + 3) ? null : videoProjectConverter.convertToEntityProperty(cursor.getBlob(offset + 3)), // videoProject
            cursor.getDouble(offset + 4), // focusTime
            cursor.getLong(offset + 5), // focusTrackId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tips
            cursor.getLong(offset + 7) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoSnapshot entity, int offset) {
        // Refills an existing entity from the same offsets as the constructing readEntity, so both
        // must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getLong(offset + 1));
        entity.setProjectState(cursor.isNull(offset + 2) ? null : projectStateConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setVideoProject(cursor.isNull(offset + 3) ? null : videoProjectConverter.convertToEntityProperty(cursor.getBlob(offset + 3)));
        entity.setFocusTime(cursor.getDouble(offset + 4));
        entity.setFocusTrackId(cursor.getLong(offset + 5));
        entity.setTips(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoSnapshot entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the insert's rowId equals the new _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoSnapshot entity) {
        // A null entity yields a null key here, while hasKey dereferences the entity and needs a
        // non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VideoSnapshot entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing VideoSnapshot rows.
        return true;
    }
    
    /** Properties of entity VideoSnapshot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal matches the column position; the declared types are the database-side ones,
         * such as Integer for ProjectState and byte[] for VideoProject.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, long.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjectState = new Property(2, Integer.class, "projectState", false, "PROJECT_STATE");
        public final static Property VideoProject = new Property(3, byte[].class, "videoProject", false, "VIDEO_PROJECT");
        public final static Property FocusTime = new Property(4, double.class, "focusTime", false, "FOCUS_TIME");
        public final static Property FocusTrackId = new Property(5, long.class, "focusTrackId", false, "FOCUS_TRACK_ID");
        public final static Property Tips = new Property(6, String.class, "tips", false, "TIPS");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
    }

}
