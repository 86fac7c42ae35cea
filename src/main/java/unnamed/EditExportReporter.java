/*
 * Builds analytics events about video export and sends them through KanasReporter. The click
 * report walks the project's tracks, audio assets, subtitles and cover. It sends one
 * "edit_export_style" event per filter, transition, audio asset and first-track audio filter, then
 * one summary event with counts and duration. The cancel report computes the same counts but
 * writes them into a map the caller supplies. The error report records the SDK error and the first
 * missing asset file. The finished report is driven by the project's model config. Every method is
 * static and keeps no state between calls.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;
import com.kwai.videoeditor.mvpModel.entity.VideoAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditExportReporter {
    /**
     * Later pairs with an existing key overwrite earlier ones. A null varargs array gives an empty
     * map.
     */
    public static HashMap<String, String> createParams(Pair<String, String>... params) {
        HashMap<String, String> reportParams = new HashMap<>();
        if (params != null) {
            for (Pair<String, String> pair : params) {
                reportParams.put(pair.first, pair.second);
            }
        }
        return reportParams;
    }

    public static void reportExportClick(VideoProject project) {
        // Model index 0 to 3 selects the ratio label. Any other index keeps "origin".
        int modelIndex = project.getModelIndex();
        String ratio = "origin";
        switch (modelIndex) {
            case 0:
                ratio = "origin";
                break;
            case 1:
                ratio = "1:1";
                break;
            case 2:
                ratio = "16:9";
                break;
            case 3:
                ratio = "9:16";
                break;

        }


        int filterCount = 0;
        List<VideoTrackAsset> videoTrackAssets = project.getTrackAssets();
        int videoCount = 0;
        int picCount = 0;

        String fontName = "";
        float textSize = 0;
        int textColor = 0;
        String coverId = "";
        if (videoTrackAssets != null) {
            for (VideoTrackAsset videoTrackAsset : videoTrackAssets) {
                // Type 2 counts as a video and type 1 as a picture; tracks of other types add to
                // neither count.
                if (videoTrackAsset.getType() == 2) {
                    videoCount += 1;
                } else if (videoTrackAsset.getType() == 1) {
                    picCount += 1;
                }

                // A track counts as filtered only when its filter has a non-empty name. Each such
                // track also sends its own style event carrying the UI filter's display name.
                if (videoTrackAsset.getFilter() != null && !TextUtils.isEmpty(videoTrackAsset.getFilter().getName())) {
                    EntityUIFilter uiFilter = VideoEditorApplication.getInstance().getAppComponent().getFilterManager().findFilter(videoTrackAsset.getFilter().getName());
                    filterCount += 1;
                    KanasReporter.reportEventWithParams("edit_export_style", EditExportReporter.createParams(Pair.create("filter_name", uiFilter.getFilterName())));
                }

                // Transition type 0 is skipped. Any other type is reported by the name that
                // TransitionCatalog gives for it.
                if (videoTrackAsset.getTransitionParam() != null && videoTrackAsset.getTransitionParam().type != 0) {
                    KanasReporter.reportEventWithParams("edit_export_style", EditExportReporter.createParams(Pair.create("transition", TransitionCatalog.INSTANCE.getTransitionName(videoTrackAsset.getTransitionParam().type))));

                }
            }

            // Only the first track's audio filter is reported; the emptiness check keeps get(0)
            // from running on an empty list.
            if (!videoTrackAssets.isEmpty() && videoTrackAssets.get(0).getAudioFilter() != null) {
                String effectName = VideoEditorApplication.getInstance().getAppComponent().getSoundChangeList().getTitleByType(videoTrackAssets.get(0).getAudioFilter().type);
                KanasReporter.reportEventWithParams("edit_export_style", EditExportReporter.createParams(Pair.create("video_effect", effectName)));
            }
        }

        int recordCount = 0;
        int effectCount = 0;
        int musicCount = 0;
        List<VideoAudioAsset> audioAssets = project.getAudioAssets();
        if (audioAssets != null) {
            for (VideoAudioAsset videoAudioAsset : audioAssets) {
                String key = "";
                // Types other than 2, 3 and 4 leave the key empty and change no counter. The style
                // event below is still sent for them, under the empty key.
                switch (videoAudioAsset.getType()) {
                    case 3:
                        key = "record_effect";
                        recordCount += 1;
                        break;
                    case 4:
                        key = "music_name";
                        musicCount += 1;
                        break;
                    case 2:
                        key = "effect_name";
                        effectCount += 1;
                        break;
                }

                KanasReporter.reportEventWithParams("edit_export_style", EditExportReporter.createParams(Pair.create(key, videoAudioAsset.getName())));
            }
        }

        List<VideoSubtitleAsset> subTitles = project.getSubtitleAssets();
        if (subTitles != null) {
            // Each pass overwrites the previous values, so the last subtitle's font, size and
            // color are reported. With no subtitles they stay "", 0 and 0.
            for (VideoSubtitleAsset videoSubtitleAsset : subTitles) {
                fontName = videoSubtitleAsset.getFontName();
                textSize = videoSubtitleAsset.getTextSize();
                textColor = videoSubtitleAsset.getTextColor();
            }
        }

        if (project.getCover() != null) {
            coverId = project.getCover().getCoverId();
        }

        // Produces text such as "1280 * 720" from the width and height.
        String pixel = String.valueOf(project.getVideoWidth()) + " * " + String.valueOf(project.getVideoHeight());
        HashMap<String, String> map = new HashMap<>();
        map.put("music_count", String.valueOf(musicCount));
        map.put("effect_count", String.valueOf(effectCount));
        map.put("record_count", String.valueOf(recordCount));
        map.put("filter_count", String.valueOf(filterCount));
        map.put("cover", coverId);
        map.put("subtitle_font", fontName);
        map.put("subtitle_size", String.valueOf(textSize));
        // Writes the color int as unpadded lowercase hex. For example, 0xFFFF0000 gives "ffff0000"
        // and 0 gives "0".
        map.put("subtitle_color", Integer.toHexString(textColor));
        map.put("video_count", String.valueOf(videoCount));
        map.put("pic_count", String.valueOf(picCount));
        map.put("ratio", ratio);
        map.put("pixel", pixel);
        // The summary event carries the project duration narrowed to int as its duration argument.
        KanasReporter.reportEventWithDuration("edit_export_click", map, (int) project.getDuration());
    }

    /**
     * Each argument is optional: a null exception or null project only leaves out its keys, and
     * the event is still sent.
     */
    public static void reportExportError(EditorSdk2.EditorSdkError exception, VideoProject project, boolean isBeforeExport) {
        HashMap<String, String> map = new HashMap<>();
        if (exception != null) {
            map.put("error_message", exception.message);
            map.put("error_code", String.valueOf(exception.code));
        }

        if (project != null) {
            // Records whether every asset file exists, then the kind and path of the first missing
            // one. A missing asset of none of the four listed classes is reported with an empty
            // kind.
            boolean hasAllFiles = VideoProjectHelpersKt.hasAllAssetFiles(project);
            map.put("project_validate", String.valueOf(hasAllFiles));
            VideoAsset file = VideoProjectHelpersKt.findFirstMissingAsset(project);
            if (file != null) {
                String assetName = "";
                if (file instanceof VideoTrackAsset) {
                    assetName = "video";
                } else if (file instanceof VideoAudioAsset) {
                    assetName = "audio";
                } else if (file instanceof VideoSubtitleAsset) {
                    assetName = "subtitle";
                } else if (file instanceof VideoCover) {
                    assetName = "cover";
                }
                map.put("not_exist_asset", assetName);
                map.put("not_exist_file", file.getPath());
            }
        }

        map.put("before_export", String.valueOf(isBeforeExport));
        // Checks at report time whether the export directory exists on disk.
        map.put("export_dir_exist", String.valueOf(new File(StoragePaths.getExportDir()).exists()));
        KanasReporter.reportEventWithParams("video_export_error_detail", map);
    }

    /**
     * Writes its fields into the caller's exportInfo map, which it changes in place, and sends it
     * as "video_export_service_cancelled".
     */
    public static void reportExportCancelled(VideoProject project, long startTime, String progress, Map<String, String> exportInfo) {
        // End time is taken first, so the cost covers the time up to this call.
        long endTime = System.currentTimeMillis();
        int modelIndex = project.getModelIndex();
        String ratio = "origin";
        switch (modelIndex) {
            case 0:
                ratio = "origin";
                break;
            case 1:
                ratio = "1:1";
                break;
            case 2:
                ratio = "16:9";
                break;
            case 3:
                ratio = "9:16";
                break;
        }

        int filterCount = 0;
        String fontName = "";
        float textSize = 0;
        int textColor = 0;
        String coverId = "";
        ArrayList<VideoTrackAsset> videoTrackAssets = project.getTrackAssets();
        int videoCount = 0;
        int picCount = 0;
        if (videoTrackAssets != null) {
            for (VideoTrackAsset videoTrackAsset : videoTrackAssets) {
                if (videoTrackAsset.getType() == 2) {
                    videoCount += 1;
                } else if (videoTrackAsset.getType() == 1) {
                    picCount += 1;
                }

                // Filters are only counted here; unlike the click report, no per-item style events
                // are sent.
                if (videoTrackAsset.getFilter() != null && !TextUtils.isEmpty(videoTrackAsset.getFilter().getName())) {
                    filterCount += 1;
                }
            }
        }

        int recordCount = 0;
        int effectCount = 0;
        int musicCount = 0;
        ArrayList<VideoAudioAsset> audioAssets = project.getAudioAssets();
        if (audioAssets != null) {
            for (VideoAudioAsset videoAudioAsset : audioAssets) {
                switch (videoAudioAsset.getType()) {
                    case 3: {
                        recordCount += 1;
                        break;
                    }

                    case 4: {
                        musicCount += 1;
                        break;
                    }

                    case 2: {
                        effectCount += 1;
                        break;
                    }
                }
            }

            // Subtitle, cover and the event send all sit inside the audio-list null check. The
            // cancelled event is therefore sent only when the project's audio list is non-null.
            ArrayList<VideoSubtitleAsset> subTitles = project.getSubtitleAssets();
            if (subTitles != null) {
                for (VideoSubtitleAsset videoSubtitleAsset : subTitles) {
                    fontName = videoSubtitleAsset.getFontName();
                    textSize = videoSubtitleAsset.getTextSize();
                    textColor = videoSubtitleAsset.getTextColor();
                }
            }

            if (project.getCover() != null) {
                coverId = project.getCover().getCoverId();
            }

            String pixel = String.valueOf(project.getVideoWidth()) + " * " + String.valueOf(project.getVideoHeight());
            exportInfo.put("music_count", String.valueOf(musicCount));
            exportInfo.put("effect_count", String.valueOf(effectCount));
            exportInfo.put("record_count", String.valueOf(recordCount));
            exportInfo.put("filter_count", String.valueOf(filterCount));
            exportInfo.put("cover", coverId);
            exportInfo.put("subtitle_font", fontName);
            exportInfo.put("subtitle_size", String.valueOf(textSize));
            exportInfo.put("subtitle_color", Integer.toHexString(textColor));
            exportInfo.put("video_count", String.valueOf(videoCount));
            exportInfo.put("pic_count", String.valueOf(picCount));
            exportInfo.put("ratio", ratio);
            exportInfo.put("pixel", pixel);
            exportInfo.put("duration", String.valueOf(project.getDuration()));
            exportInfo.put("progress", progress);
            // Converts to whole seconds with integer division. For example, 12 500 ms gives "12".
            exportInfo.put("export_time_cost", String.valueOf((endTime - startTime) / 1000));

            KanasReporter.reportEventWithParams("video_export_service_cancelled", exportInfo);
        }
    }

    /**
     * Returns without sending anything when the project has no model config. Otherwise its from,
     * record count, font and color fields fill the map.
     */
    public static void reportExportFinished(String eventName, VideoProject videoproject) {
        if (videoproject.getModelConfig() == null) return;

        Map<String, String> map = new HashMap<>();
        map.put("duration", String.valueOf(videoproject.getDuration()));
        map.put("from", videoproject.getModelConfig().from);
        map.put("record_count", videoproject.getModelConfig().recordCount);
        map.put("cover", VideoProjectHelpersKt.isFirstTrackCover(videoproject) ? "yes" : "no");

        String recordEffectName = "none";
        // The first audio asset's filter title is used only when there are at least two audio
        // assets. Otherwise the effect stays "none".
        if (videoproject.getAudioAssets() != null && videoproject.getAudioAssets().size() > 1) {
            AudioEffects.AudioFilterConfig audioFilterConfig = videoproject.getAudioAssets().get(0).getAudioFilter();
            if (audioFilterConfig != null) {
                recordEffectName = VideoEditorApplication.getInstance().getAppComponent().getSoundChangeList().getTitleByType(audioFilterConfig.type);
            }
        }

        map.put("record_effect", recordEffectName);
        map.put("text_font", videoproject.getModelConfig().fontName);
        map.put("text_color", videoproject.getModelConfig().colorId);

        String backgroundName = "";
        List<VideoTrackAsset> videoTrackAssets = videoproject.getTrackAssets();
        // Uses the file name of the first track that is neither a cover nor of track type 2. When
        // no track qualifies, the name stays empty.
        for (VideoTrackAsset videoTrackAsset : videoTrackAssets) {
            if (!videoTrackAsset.isCover() && videoTrackAsset.getTrackType() != 2) {
                File file = new File(videoTrackAsset.getPath());
                backgroundName = file.getName();
                break;
            }
        }

        map.put("background_color", backgroundName);

        int modelIndex = videoproject.getModelIndex();
        String ratio = "origin";
        switch (modelIndex) {
            case 0:
                ratio = "origin";
                break;
            case 1:
                ratio = "1:1";
                break;
            case 2:
                ratio = "16:9";
                break;
            case 3:
                ratio = "9:16";
                break;

        }

        map.put("ratio", ratio);
        KanasReporter.reportEventWithParams(eventName, map);
    }
}
