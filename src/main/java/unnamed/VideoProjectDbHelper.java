/*
 * Static greenDAO access to stored video projects through the application's DAO session. Inserts
 * and lookups use the row id. The list methods query drafts and exported projects separately,
 * concatenate them with drafts first, and sort each group newest modify time first. countProjects
 * counts rows of every state.
 */
package unnamed;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.support.greenDao.VideoProjectDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VideoProjectDbHelper {
  /**
   * insertOrReplace overwrites a row with the same key and returns its row id.
   */
  public static long insertProject(VideoProject videoProject) {
    return VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .insertOrReplace(videoProject);
  }

  public static VideoProject loadProject(long projectId) {
    return VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .loadByRowId(projectId);
  }

  public static void deleteProject(long projectId) {
    VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .deleteByKey(projectId);
  }

  /*
   * Drafts first, then exported projects, each newest first
   */
  public static List<VideoProject> listProjects() {
    // Only drafts and exported projects are listed, so projects in any other state are left out
    // here but still counted by countProjects.
    QueryBuilder<VideoProject> draftBuilder = VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .queryBuilder()
        .where(VideoProjectDao.Properties.State.eq(VideoProjectState.STATE_DRAFT.getValue()))
        .orderDesc(VideoProjectDao.Properties.ModifyTime);
    List<VideoProject> result = new ArrayList<>(draftBuilder.list());
    QueryBuilder<VideoProject> exportBuilder = VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .queryBuilder()
        .where(VideoProjectDao.Properties.State.eq(VideoProjectState.STATE_EXPORTED.getValue()))
        .orderDesc(VideoProjectDao.Properties.ModifyTime);
    result.addAll(exportBuilder.list());
    return result;
  }

  /**
   * Fills up to number slots with drafts first, then adds exported projects only when slots
   * remain. For example, with number 5 and 3 drafts, the 2 newest exported projects are added.
   */
  public static List<VideoProject> listRecentProjects(int number) {
    QueryBuilder<VideoProject> draftBuilder = VideoEditorApplication.getDaoSession().getVideoProjectDao()
        .queryBuilder()
        .where(VideoProjectDao.Properties.State.eq(VideoProjectState.STATE_DRAFT.getValue()))
        .orderDesc(VideoProjectDao.Properties.ModifyTime);
    List<VideoProject> result = new ArrayList<>(draftBuilder.limit(number).list());

    if (result.size() < number) {
      QueryBuilder<VideoProject> exportBuilder = VideoEditorApplication.getDaoSession().getVideoProjectDao()
          .queryBuilder()
          .where(VideoProjectDao.Properties.State.eq(VideoProjectState.STATE_EXPORTED.getValue()))
          .orderDesc(VideoProjectDao.Properties.ModifyTime);
      // The limit is whatever remains after the drafts, so the result never holds more than number
      // projects.
      result.addAll(exportBuilder.limit(number - result.size()).list());
    }
    return result;
  }

  /**
   * Counts all rows without a state filter, so it can exceed the size returned by listProjects.
   */
  public static long countProjects() {
    return VideoEditorApplication.getDaoSession().getVideoProjectDao().queryBuilder()
        .count();
  }
}
