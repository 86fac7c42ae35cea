/*
 * Counts in-memory references to project ids, so that getCurrentProject returns the project from
 * the newest stored snapshot that no one currently holds. addReference and removeReference must be
 * paired, because a project stays excluded until its count drops back to zero. Nothing is
 * persisted, and the snapshot reads and deletes go to VideoSnapshotDbHelper.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.HashMap;

public class ProjectRefTracker {
  /**
   * Keys exist only while their count is at least 1, so keySet() is exactly the set of referenced
   * project ids.
   */
  private HashMap<Long, Integer> refCounts = new HashMap<>();

  public void addReference(long projectId) {
    int count = 0;
    if (refCounts.get(projectId) != null) {
      count = refCounts.get(projectId);
    }
    ++count;
    refCounts.put(projectId, count);
  }

  /**
   * Removing an id that is not tracked starts from 0, goes to -1 and removes nothing. For example,
   * after two adds and one remove, the count is 1 and the project is still excluded.
   */
  public void removeReference(long projectId) {
    int count = 0;
    if (refCounts.get(projectId) != null) {
      count = refCounts.get(projectId);
    }

    --count;
    if (count <= 0) {
      refCounts.remove(projectId);
    } else {
      refCounts.put(projectId, count);
    }
  }

  public VideoProject getCurrentProject() {
    // For example, if the snapshots with the highest ids belong to project 5 and project 5 is
    // referenced, the newest snapshot of any other project is chosen.
    VideoSnapshot snapshot = VideoSnapshotDbHelper.getLatestSnapshotExcluding(refCounts.keySet());
    if (snapshot == null) {
      return null;
    }
    return snapshot.getVideoProject();
  }

  /**
   * Removes only this project's snapshots; the project row and its reference count are left
   * untouched.
   */
  public void deleteProject(long projectId) {
    VideoSnapshotDbHelper.deleteSnapshotsForProject(projectId);
  }
}
