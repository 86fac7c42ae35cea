/*
 * Migrates projects from a legacy SQLite database into the current DAO store. The database is
 * looked up first on external storage and then in the app's private directory.
 * importLegacyDatabase opens it read-only and converts each row through readProjectRow,
 * toVideoProject, parseTrackAssets and generateThumbnail, skipping rows that fail. It inserts the
 * results in one transaction, then moves the old file aside and sets a preference flag whether or
 * not the import worked. isLegacyDbPending uses the same lookup and flag, so a caller can decide
 * whether to run the import.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.TimeRange;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.widget.customView.axis.thumbnail.ImageThumbnailView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProjectImporter {
    /**
     * getDir returns a File, and the concatenation uses its path string.
     */
    private static final String privateDbPath = VideoEditorApplication.getInstance().getDir("gdata", 0) + "/.private/kwai.db";
    private static final String externalDbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KwaiVideo/.private/kwai.db";
    private SQLiteDatabase database;

    //旧数据库存在且尚未导入时返回true
    public static boolean isLegacyDbPending(){
        // The flag is set in importLegacyDatabase's finally block, so this returns false after any
        // attempt, successful or not.
        boolean translated = new PreferenceStore(VideoEditorApplication.getInstance()).getBoolean("translated_old_db_v2", false);
        File file = new File(externalDbPath);
        // The external path wins; the private path is checked only when the external one is
        // missing or is not a regular file.
        if (!file.exists() || !file.isFile()) {
            file = new File(privateDbPath);

        }
        return file.exists() && file.isFile() && !translated;
    }

    public void importLegacyDatabase(){
        File file = null;
        try {
            file = new File(externalDbPath);
            if (!file.exists() || !file.isFile()) {
                file = new File(privateDbPath);
            }

            if (file.exists() && file.isFile()) {
                Log.i("DataMerge", "Old database exist,open it!");
                database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            }

            // database stays null when neither file exists, and then no rows are read.
            if (database != null) {
                Log.i("DataMerge", "Open old database success,begin load data!");

                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from KWAI_PROJECT", null);
                    // An empty table returns early, but the outer finally still moves the file
                    // aside and sets the flag.
                    if (cursor == null || (cursor.getCount() <= 0)) {
                        Log.i("DataMerge", "Database empty!");
                        return;
                    }

                    List<VideoProject> projects = new ArrayList<>();

                    // Rows that fail conversion come back null and are skipped, so one bad row
                    // does not stop the rest.
                    while (cursor.moveToNext()) {
                        VideoProject project = importCursorRow(cursor);
                        if (project != null)
                            projects.add(project);


                    }

                    // All converted projects are inserted in one call. An exception here is caught
                    // below, and the old database is still moved aside.
                    VideoEditorApplication.getDaoSession().getVideoProjectDao().insertInTx(projects);

                    Log.i("DataMerge", "Translate data complete: " + projects.size());
                } finally {
                    if (cursor != null) cursor.close();
                    if (database != null) database.close();
                }
            }

        } catch (Throwable e) {
            Logger.error("DataMerge", e);
        } finally {

            // Runs after success or failure. For example, ".../kwai.db" is renamed to
            // ".../kwai-backup.db", and if the rename fails the file is deleted, so neither lookup
            // path finds it again.
            if (file != null && file.exists() && file.isFile()) {
                //删除前备份
                String backupPath = file.getAbsolutePath();
                if(backupPath.endsWith(".db")){
                    backupPath = backupPath.substring(0, backupPath.length() - ".db".length())
                            + "-backup" + ".db";

                }
                File targetFile = new File(backupPath);
                if (file.renameTo(targetFile)) {
                    Log.i("DataMerge", "Delete old database success");
                } else {
                    Log.e("DataMerge", "Delete old database failed");
                    file.delete();
                }
            }

            PreferenceStore preferenceStore = new PreferenceStore(VideoEditorApplication.getInstance());
            // The flag is set even after a failed import, so the migration is not retried.
            preferenceStore.saveBoolean("translated_old_db_v2", true);
        }
    }


    /**
     * Any exception from reading or converting the row is logged, and the row yields null.
     */
    private VideoProject importCursorRow(Cursor cursor) {
        try {
            ProjectRow row = readProjectRow(cursor);

            if (row != null) {
                return toVideoProject(row);
            }
        } catch (Exception e) {
            Log.w("DataMerge", e.getMessage());

            e.printStackTrace();
        }

        return null;
    }

    private ProjectRow readProjectRow(Cursor cursor) {
        ProjectRow row = new ProjectRow();
        // PROJECT_ID is read, but toVideoProject assigns a fresh random id instead.
        row.projectId = cursor.getString(cursor.getColumnIndex("PROJECT_ID"));
        row.title = cursor.getString(cursor.getColumnIndex("TITLE"));
        row.projectFolder = cursor.getString(cursor.getColumnIndex("PROJECT_FOLDER"));
        row.coverUrl = cursor.getString(cursor.getColumnIndex("COVER_URL"));
        row.exportUrl = cursor.getString(cursor.getColumnIndex("EXPORT_URL"));
        row.duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
        row.videoWidth = cursor.getInt(cursor.getColumnIndex("VIDEO_WIDTH"));
        row.videoHeight = cursor.getInt(cursor.getColumnIndex("VIDEO_HEIGHT"));
        row.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
        row.modifyTime = cursor.getLong(cursor.getColumnIndex("MODIFY_TIME"));
        row.isDeleted = cursor.getLong(cursor.getColumnIndex("IS_DELETED"));
        row.videoType = cursor.getLong(cursor.getColumnIndex("VIDEO_TYPE"));
        row.modelJson = cursor.getString(cursor.getColumnIndex("MODEL_JSON"));

        return row;
    }

    private VideoProject toVideoProject(ProjectRow row) throws JSONException {
        VideoProject project = new VideoProject();
        project.setId(EditorSdk2Utils.getRandomID());
        project.setTitle(row.title);
        project.setPath(row.projectFolder);
        project.setCoverUrl(row.coverUrl);
        project.setExportUrl(row.exportUrl);
        // The stored value is divided by 1000; for example, 12500 becomes 12.5.
        project.setDuration(row.duration / 1000.0f);
        project.setVideoWidth(row.videoWidth);
        project.setVideoHeight(row.videoHeight);
        project.setCreateTime(row.createTime);
        project.setModifyTime(row.modifyTime);
        // The deleted flag takes priority. Otherwise a videoType that is a multiple of 10 becomes
        // a draft; for example, 20 gives a draft and 21 gives an exported project.
        if (row.isDeleted != 0) {
            project.setState(VideoProjectState.STATE_DELETED);
        } else {
            if (row.videoType % 10 == 0) {
                project.setState(VideoProjectState.STATE_DRAFT);
            } else {
                project.setState(VideoProjectState.STATE_EXPORTED);
            }
        }

        // Every imported project gets video type 0, whatever the legacy value was.
        project.setVideoType(0);

        //tracks
        ArrayList<VideoTrackAsset> tracks = parseTrackAssets(row);
        project.setTrackAssets(tracks);

        // This may replace the cover URL copied from the row with a newly generated one.
        generateThumbnail(project);

        return project;
    }

    private ArrayList<VideoTrackAsset> parseTrackAssets(ProjectRow row) throws JSONException {
        JSONObject jsonObject = new JSONObject(row.modelJson);
        // A missing "mTrackAssets" array throws JSONException, which drops the whole row in
        // importCursorRow.
        JSONArray jsonArray = jsonObject.getJSONArray("mTrackAssets");
        if (jsonArray.length() == 0) throw new JSONException("No entity item exception");

        ArrayList<VideoTrackAsset> tracks = new ArrayList<>();
        double displayStart = 0;
        // Each item has its own try, so a bad item is logged and skipped. displayStart advances
        // only for kept items, so the kept clips stay contiguous with no gaps.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                VideoTrackAsset track = VideoTrackAsset.newInstance();
                double sourceLen = item.getDouble("mSourceLen");
                double srcOffset = item.getDouble("mSrcOffset");
                // The end is mSrcOffset plus mSourceLen. With mSrcOffset 2 and mSourceLen 3, the
                // clip is [2, 5].
                double srcEnd = srcOffset + sourceLen;

                //过滤mSourceLen不大于0，或结束点不大于mSrcOffset的条目
                if ((srcEnd <= srcOffset) || (sourceLen <= 0))
                    continue;

                //统一clip和fixclip
                track.setClipRange(new TimeRange(srcOffset, srcEnd));
                track.setFixClipRange(new TimeRange(srcOffset, srcEnd));

                // Clips are laid end to end on the display axis. The [2, 5] clip at displayStart 0
                // shows as [0, 3], and the next clip starts at 3.
                double displayEnd = srcEnd - srcOffset + displayStart;
                track.setDisplayRange(new TimeRange(displayStart, displayEnd));

                // A missing path throws into the per-item catch after the ranges are set, but
                // before displayStart advances, so the next clip reuses this slot.
                track.setPath(item.getString("mStrFilePath"));
                track.setId(EditorSdk2Utils.getRandomID());

                String type = item.getString("mAssetType");
                // VIDEO maps to 2 and IMAGE to 1; generateThumbnail relies on these values. Other
                // types are skipped without advancing displayStart.
                if ("VIDEO".equals(type)) {
                    track.setType(2);
                } else if ("IMAGE".equals(type)) {
                    track.setType(1);
                } else {
                    //其它类别先忽略掉
                    continue;
                }

                // Imported clips get normal speed and volume, whatever the legacy model held.
                track.setSpeed(1.0);
                track.setVolume(1.0);

                tracks.add(track);
                displayStart = displayEnd;
            } catch (Exception e) {

                Log.w("DataMerge", e.getMessage());
            }

        }

        // A row with no usable items throws, so importCursorRow drops the whole project.
        if (tracks.size() == 0)
            throw new JSONException("Resolve entity item exception!");

        return tracks;
    }


    /**
     * Holds one legacy row. The boxed fields are filled by autoboxing from the cursor's getLong
     * and getInt.
     */
    class ProjectRow {

        private String projectId;
        private String title;
        private String projectFolder;

        private String coverUrl;
        private String exportUrl;
        private Long duration;
        private Integer videoWidth;
        private Integer videoHeight;
        private Long createTime;
        private Long modifyTime;
        private Long isDeleted;
        private Long videoType;
        private String modelJson;
    }

    private void generateThumbnail(VideoProject project){
        if (project == null || project.getTrackAssets().isEmpty()) return;

        VideoTrackAsset firstAsset = project.getTrackAssets().get(0);
        String coverPath = project.getTrackAssets().get(0).getPath();
        // The first clip's start is scaled by 1,000,000 into the microseconds getFrameAtTime
        // expects; for example, 2.5 gives 2500000.
        long startTime = (long) (project.getTrackAssets().get(0).getClipRange().getStartTime() * 1000000L);
        Bitmap bitmap = null;
        // A video takes a frame at the clip start and an image is loaded scaled. Any other type
        // leaves bitmap null and keeps the cover URL from the row.
        if (firstAsset.getType() == 2) {
            bitmap = extractFrame(coverPath, startTime);
        } else if (firstAsset.getType() == 1) {
            bitmap = ImageThumbnailView.loadScaledImage(coverPath, 720, 0);
        }

        if(bitmap != null) {
            // The cover is named after the current time in milliseconds, saved, set as the cover
            // URL, and then the bitmap is recycled.
            String targetPath = FileUtil.joinPath(StoragePaths.getCoverDir(), (System.currentTimeMillis() + ".jpg"));
            BitmapFileUtils.saveBitmap(bitmap, targetPath);
            project.setCoverUrl(targetPath);
            bitmap.recycle();
        }
    }

    /**
     * Returns null if setting the source or grabbing the frame throws. The retriever is released
     * in finally on every path, and release errors are only printed.
     */
    public Bitmap extractFrame(String path, long timeUs) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mmr.setDataSource(path);
            bitmap = mmr.getFrameAtTime(timeUs);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
