/*
 * Groups the DAOs for five stored entity types over one database. The constructor takes each DAO's
 * configuration from the supplied map, clones it, and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy and registers it under its entity class.
 * clear empties all five identity scopes, and the getters return the DAOs built here.
 */
package com.kwai.videoeditor.support.greenDao;

import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoProjectDaoConfig;
    private final DaoConfig musicUsedEntityDaoConfig;
    private final DaoConfig musicEntityDaoConfig;
    private final DaoConfig musicChannelEntityDaoConfig;
    private final DaoConfig videoSnapshotDaoConfig;

    private final VideoProjectDao videoProjectDao;
    private final MusicUsedEntityDao musicUsedEntityDao;
    private final MusicEntityDao musicEntityDao;
    private final MusicChannelEntityDao musicChannelEntityDao;
    private final VideoSnapshotDao videoSnapshotDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for every DAO class used below; a missing entry makes get
        // return null and the clone call throw. Cloning gives this session its own config object,
        // so initIdentityScope does not alter the shared map entry.
        videoProjectDaoConfig = daoConfigMap.get(VideoProjectDao.class).clone();
        videoProjectDaoConfig.initIdentityScope(type);

        musicUsedEntityDaoConfig = daoConfigMap.get(MusicUsedEntityDao.class).clone();
        musicUsedEntityDaoConfig.initIdentityScope(type);

        musicEntityDaoConfig = daoConfigMap.get(MusicEntityDao.class).clone();
        musicEntityDaoConfig.initIdentityScope(type);

        musicChannelEntityDaoConfig = daoConfigMap.get(MusicChannelEntityDao.class).clone();
        musicChannelEntityDaoConfig.initIdentityScope(type);

        videoSnapshotDaoConfig = daoConfigMap.get(VideoSnapshotDao.class).clone();
        videoSnapshotDaoConfig.initIdentityScope(type);

        videoProjectDao = new VideoProjectDao(videoProjectDaoConfig, this);
        musicUsedEntityDao = new MusicUsedEntityDao(musicUsedEntityDaoConfig, this);
        musicEntityDao = new MusicEntityDao(musicEntityDaoConfig, this);
        musicChannelEntityDao = new MusicChannelEntityDao(musicChannelEntityDaoConfig, this);
        videoSnapshotDao = new VideoSnapshotDao(videoSnapshotDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic entity
        // operations can find the right DAO for an object.
        registerDao(VideoProject.class, videoProjectDao);
        registerDao(MusicUsedEntity.class, musicUsedEntityDao);
        registerDao(MusicEntity.class, musicEntityDao);
        registerDao(MusicChannelEntity.class, musicChannelEntityDao);
        registerDao(VideoSnapshot.class, videoSnapshotDao);
    }
    
    /**
     * Only the in-memory identity caches are emptied and database rows are untouched, so later
     * loads read entities from the database again.
     */
    public void clear() {
        videoProjectDaoConfig.clearIdentityScope();
        musicUsedEntityDaoConfig.clearIdentityScope();
        musicEntityDaoConfig.clearIdentityScope();
        musicChannelEntityDaoConfig.clearIdentityScope();
        videoSnapshotDaoConfig.clearIdentityScope();
    }

    public VideoProjectDao getVideoProjectDao() {
        return videoProjectDao;
    }

    public MusicUsedEntityDao getMusicUsedEntityDao() {
        return musicUsedEntityDao;
    }

    public MusicEntityDao getMusicEntityDao() {
        return musicEntityDao;
    }

    public MusicChannelEntityDao getMusicChannelEntityDao() {
        return musicChannelEntityDao;
    }

    public VideoSnapshotDao getVideoSnapshotDao() {
        return videoSnapshotDao;
    }

}
