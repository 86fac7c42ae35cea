package unnamed;

import android.graphics.Point;

import com.kwai.videoeditor.mvpModel.entity.gallery.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds gallery Media from plain file paths (shared files, camera results).
 */
public class MediaListBuilder {

    /**
     * Same still duration the image loader gives pictures.
     */
    private static final long IMAGE_DURATION_MS = 2000L;

    /**
     * Paths that are missing, of another type or (videos) without a duration are skipped. Null in
     * gives null.
     */
    public static ArrayList<Media> buildMediaList(List<String> paths) {
        if (paths == null) {
            return null;
        }
        ArrayList<Media> medias = new ArrayList<>();
        for (String path : paths) {
            if (!FileUtil.fileExists(path)) {
                continue;
            }
            long created = new File(path).lastModified();
            if (FileUtil.isImageName(path)) {
                Point size = ImageUtils.INSTANCE.getImageSize(path);
                medias.add(new Media(-1, path, IMAGE_DURATION_MS, created, Media.TYPE_IMAGE, size.x, size.y));
            } else if (FileUtil.getVideoPattern().matcher(path).matches()) {
                long duration = MediaUtil.getVideoDuration(path);
                if (duration <= 0) {
                    continue;
                }
                Point size = MediaUtil.getVideoSize(path);
                medias.add(new Media(-1, path, duration, created, Media.TYPE_VIDEO, size.x, size.y));
            }
        }
        return medias;
    }
}
