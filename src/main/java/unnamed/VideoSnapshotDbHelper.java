/*
 * Static greenDAO access to video snapshots, each stored with a project id. A higher snapshot Id
 * is treated as newer, so every "latest" query orders by Id descending. getLatestPair is
 * destructive: it deletes the newest snapshot it returns. ProjectRefTracker relies on
 * getLatestSnapshotExcluding and deleteSnapshotsForProject.
 */
package unnamed;

import android.util.Pair;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.support.greenDao.VideoSnapshotDao;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VideoSnapshotDbHelper {
  public static long insertSnapshot(VideoSnapshot videoSnapshot) {
    return VideoEditorApplication.getDaoSession().getVideoSnapshotDao().insertOrReplace(videoSnapshot);
  }

  /**
   * Returns the snapshot with the highest Id for the project, or null when it has none.
   */
  public static VideoSnapshot getLatestSnapshot(long projectId) {
    QueryBuilder<VideoSnapshot> builder = VideoEditorApplication.getDaoSession().getVideoSnapshotDao()
        .queryBuilder()
        .where(VideoSnapshotDao.Properties.ProjectId.eq(projectId))
        .orderDesc(VideoSnapshotDao.Properties.Id)
        .limit(1);

    List<VideoSnapshot> queryResult = builder.list();
    if (queryResult == null || queryResult.isEmpty()) {
      return null;
    }

    return queryResult.get(0);
  }

  public static Pair<VideoSnapshot, VideoSnapshot> getLatestPair(long projectId) {
    // Clears the DAO's cached entities so the query below builds its objects from the stored rows.
    VideoEditorApplication.getDaoSession().getVideoSnapshotDao().detachAll();
    QueryBuilder<VideoSnapshot> builder = VideoEditorApplication.getDaoSession().getVideoSnapshotDao()
        .queryBuilder()
        .where(VideoSnapshotDao.Properties.ProjectId.eq(projectId))
        .orderDesc(VideoSnapshotDao.Properties.Id)
        .limit(2);

    List<VideoSnapshot> queryResult = builder.list();
    if (queryResult == null || queryResult.isEmpty()) {
      return null;
    }

    VideoSnapshot latest = queryResult.get(0);
    // The latest snapshot is deleted from storage but still returned. For example, with ids 7, 8
    // and 9 this returns (9, 8) and removes 9, and the next call returns (8, 7).
    deleteSnapshot(latest.getId());

    VideoSnapshot second = null;
    // When only one snapshot exists, second is null and that single snapshot is still deleted.
    if (queryResult.size() > 1) {
      second = queryResult.get(1);
    }
    return new Pair<>(latest, second);
  }

  public static void deleteSnapshot(long id) {
    VideoEditorApplication.getDaoSession().getVideoSnapshotDao().deleteByKey(id);
  }

  /**
   * A bulk delete that skips detaching entities, so snapshot objects already loaded in the DAO's
   * cache are not removed from it.
   */
  public static void deleteSnapshotsForProject(long projectId) {
    VideoEditorApplication.getDaoSession().getVideoSnapshotDao().queryBuilder()
        .where(VideoSnapshotDao.Properties.ProjectId.eq(projectId))
        .buildDelete().executeDeleteWithoutDetachingEntities();
  }

  /**
   * Returns the highest-Id snapshot whose project id is not in the collection, or null when none
   * match.
   */
  public static VideoSnapshot getLatestSnapshotExcluding(Collection<Long> excludeProjectIds) {
    QueryBuilder<VideoSnapshot> builder = VideoEditorApplication.getDaoSession().getVideoSnapshotDao()
        .queryBuilder()
        .where(VideoSnapshotDao.Properties.ProjectId.notIn(excludeProjectIds))
        .orderDesc(VideoSnapshotDao.Properties.Id)
        .limit(1);

    List<VideoSnapshot> queryResult = builder.list();
    return queryResult.isEmpty() ? null : queryResult.get(0);
  }

  /**
   * Runs a count query for the given project id, without loading any snapshot.
   */
  public static long countSnapshots(long projectId) {
    return VideoEditorApplication.getDaoSession().getVideoSnapshotDao().queryBuilder()
        .where(VideoSnapshotDao.Properties.ProjectId.eq(projectId))
        .buildCount().count();
  }
}
