/*
 * Sets the app's working directories at startup and creates any that are missing. It then
 * schedules cleanup of the download directory on a background thread and marks the root directory
 * with a .nomedia file. initDirectories writes the directory File fields of
 * VideoEditorApplication.
 */
package unnamed;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;

import java.io.File;
import io.reactivex.schedulers.Schedulers;

public class StorageInitModule extends InitModule {

    public void initDirectories() {
        // DCIM/Vidora on external storage is the default; it is replaced below when external
        // storage is not mounted.
        VideoEditorApplication.dcimDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Vidora");
        // A local copy: the fallback below changes only this variable, not
        // VideoEditorApplication.rootDir, which the .nomedia step in onApplicationCreate reads.
        String rootDir = VideoEditorApplication.rootDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without mounted external storage, every directory moves under the app's internal
            // files directory, inside appDirName.
            rootDir = VideoEditorApplication.getInstance().getFilesDir() + File.separator + VideoEditorApplication.appDirName;
            VideoEditorApplication.dcimDir = new File(VideoEditorApplication.getInstance().getFilesDir() + File.separator + "DCIM" + File.separator + "Vidora");
        }
        // These lines only assign paths; nothing is created until the mkdirs calls below.
        VideoEditorApplication.musicsDir = new File(rootDir, ".musics");
        VideoEditorApplication.projectsDir = new File(rootDir, ".projects");
        VideoEditorApplication.fontsDir = new File(rootDir, ".fonts");
        VideoEditorApplication.subtitlesDir = new File(rootDir, ".subtitles");
        VideoEditorApplication.backgroundDir = new File(rootDir + "/.background");
        VideoEditorApplication.distinguishAudioDir = new File(rootDir + "/.distinguishAudio");
        VideoEditorApplication.tmpRecordDir = new File(rootDir + "/.tmprecord");
        VideoEditorApplication.tmpCoverDir = new File(rootDir + "/.tmpCover");
        VideoEditorApplication.textVideoBgDir = new File(rootDir + "/.textVideoBg");
        // The two resource paths are nested, so mkdirs below also creates their shared
        // .resourceDownload parent.
        VideoEditorApplication.resourceObjDir = new File(rootDir + "/.resourceDownload/.obj");
        VideoEditorApplication.resourceUnzipDir = new File(rootDir + "/.resourceDownload/.unzip");
        // Each missing directory is made with mkdirs, parents included. Its boolean result is not
        // checked, and a directory that already exists is left alone.
        if (!VideoEditorApplication.projectsDir.exists()) {
            VideoEditorApplication.projectsDir.mkdirs();
        }
        if (!VideoEditorApplication.musicsDir.exists()) {
            VideoEditorApplication.musicsDir.mkdirs();
        }
        if (!VideoEditorApplication.fontsDir.exists()) {
            VideoEditorApplication.fontsDir.mkdirs();
        }
        if (!VideoEditorApplication.subtitlesDir.exists()) {
            VideoEditorApplication.subtitlesDir.mkdirs();
        }
        if (!VideoEditorApplication.distinguishAudioDir.exists()) {
            VideoEditorApplication.distinguishAudioDir.mkdirs();
        }
        if (!VideoEditorApplication.tmpRecordDir.exists()) {
            VideoEditorApplication.tmpRecordDir.mkdirs();
        }
        if (!VideoEditorApplication.tmpCoverDir.exists()) {
            VideoEditorApplication.tmpCoverDir.mkdirs();
        }
        if (!VideoEditorApplication.backgroundDir.exists()) {
            VideoEditorApplication.backgroundDir.mkdirs();
        }
        if (!VideoEditorApplication.dcimDir.exists()) {
            VideoEditorApplication.dcimDir.mkdirs();
        }
        if (!VideoEditorApplication.textVideoBgDir.exists()) {
            VideoEditorApplication.textVideoBgDir.mkdirs();
        }
        if (!VideoEditorApplication.resourceObjDir.exists()) {
            VideoEditorApplication.resourceObjDir.mkdirs();
        }
        if (!VideoEditorApplication.resourceUnzipDir.exists()) {
            VideoEditorApplication.resourceUnzipDir.mkdirs();
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // An exception from initDirectories skips both the cleanup scheduling and the .nomedia
        // step. Any exception here, including an IOException from createNewFile, is only printed.
        try {
            initDirectories();
            // Handed to Schedulers.io() once the directories are set. Each entry in downloadDir whose
            // FileUtil.getFileTime is at or before the current time is deleted. A null listing is
            // skipped.
            Schedulers.io().scheduleDirect(() -> {
                // The lambda runs later on an io thread, outside the try above, so an error inside
                // it (such as downloadDir being null) is not caught there.
                File[] files = VideoEditorApplication.downloadDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Entries with an empty name are skipped. Files and directories are
                        // treated alike, and delete fails on a non-empty directory.
                        if (file != null && !TextUtils.isEmpty(file.getName())) {
                            if (AppUtils.getCurrentTime() >= FileUtil.getFileTime(file.getAbsolutePath())) {
                                file.delete();
                            }
                        }
                    }
                }
            });
            // A .nomedia file keeps Android's media scanner from indexing rootDir and the folders
            // under it, so the app's working files stay out of gallery apps.
            String noMedia = FileUtil.joinPath(VideoEditorApplication.rootDir, ".nomedia");
            if (!new File(noMedia).exists()) {
                new File(noMedia).createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
