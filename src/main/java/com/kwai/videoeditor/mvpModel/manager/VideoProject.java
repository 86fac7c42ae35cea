/*
 * Wraps a protobuf-nano ProjectModel as an editable video project. It keeps scalar project fields,
 * a cover and four wrapper lists (tracks, audio, subtitles, animated subtitles) that mirror arrays
 * inside that model. rebuildAssets derives the wrappers from the model at construction and
 * whenever the model is replaced. The list mutators call a sync method that rewrites the matching
 * model array from each wrapper's getModel(), which keeps the model current for toProto and copy.
 * The time queries return the assets visible at a project time, converting times for assets bound
 * to a track into that track's clip time.
 */
package com.kwai.videoeditor.mvpModel.manager;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.nano.MessageNano;
import unnamed.AudioEffects;
import unnamed.SdkProjectBuilder;

public class VideoProject implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable only while the field layout
     * stays compatible.
     */
    static final long serialVersionUID = 42L;

    private Long id;
    private String title;
    private String path;
    private String coverUrl;
    private String exportUrl;
    private double duration;
    private int videoWidth;
    private int videoHeight;
    private long createTime;
    private long modifyTime;
    private int videoType;
    private VideoProjectState state;
    /**
     * This default only holds for the no-argument constructor; the full constructor overwrites it
     * with the caller's value.
     */
    private int modelVersion = 2;
    private VideoCover cover;
    /**
     * Holds the data that is persisted and copied. The wrapper lists and cover below are rebuilt
     * from it, and after any constructor or setProjectModel it is never null.
     */
    private AudioEffects.ProjectModel projectModel;

    private ArrayList<VideoTrackAsset> trackAssets;     //多段视频轨道
    private ArrayList<VideoAudioAsset> audioAssets;     //音乐列表
    private ArrayList<VideoSubtitleAsset> subtitleAssets; //字幕列表
    private ArrayList<VideoAnimatedSubAsset> animatedSubAssets;// 动画字幕

    /**
     * The empty project still gets a fresh ProjectModel and empty asset lists from rebuildAssets,
     * so list mutators can be called right away.
     */
    public VideoProject() {
        rebuildAssets();
    }

    /**
     * Scalar arguments are stored as given, with no null-to-empty conversion as in the setters. A
     * null title, path or state can therefore survive until toProto replaces it.
     */
    public VideoProject(Long id, String title, String path, String coverUrl, String exportUrl, double duration, int videoWidth,
                        int videoHeight, long createTime, long modifyTime, int videoType, VideoProjectState state, int modelVersion,
                        AudioEffects.ProjectModel projectModel) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.coverUrl = coverUrl;
        this.exportUrl = exportUrl;
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.videoType = videoType;
        this.state = state;
        this.modelVersion = modelVersion;
        this.projectModel = projectModel;

        // Must run after projectModel is assigned, because the wrapper lists and cover are built
        // from it.
        rebuildAssets();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // A null title is stored as an empty string. The same rule applies in setPath, setCoverUrl
        // and setExportUrl.
        if (title == null) {
            title = "";
        }
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        if (path == null) {
            path = "";
        }
        this.path = path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        if (coverUrl == null) {
            coverUrl = "";
        }
        this.coverUrl = coverUrl;
    }

    public String getExportUrl() {
        return exportUrl;
    }

    public void setExportUrl(String exportUrl) {
        if (exportUrl == null) {
            exportUrl = "";
        }
        this.exportUrl = exportUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public VideoProjectState getState() {
        return state;
    }

    public void setState(VideoProjectState state) {
        // A null state falls back to STATE_CREATE. A null passed through the constructor is not
        // converted here, and toProto writes it as 0.
        if (state == null) {
            state = VideoProjectState.STATE_CREATE;
        }
        this.state = state;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public void setModelVersion(int version) {
        this.modelVersion = version;
    }

    public VideoCover getCover() {
        return cover;
    }

    /**
     * Also writes the cover's model into projectModel.cover, so the cover is persisted and copied
     * with the model. Passing null clears both.
     */
    public void setCover(VideoCover cover) {
        this.cover = cover;
        if (cover != null) {
            this.projectModel.cover = cover.getModel();
        } else {
            this.projectModel.cover = null;
        }
    }

    /**
     * This and the following model accessors read and write projectModel directly, so no sync step
     * is needed for them.
     */
    public int getModelWidth() {
        return projectModel.width;
    }

    public void setModelWidth(int width) {
        projectModel.width = width;
    }

    public int getModelHeight() {
        return projectModel.height;
    }

    public void setModelHeight(int height) {
        projectModel.height = height;
    }

    public boolean isEnabled() {
        return !projectModel.disabled;
    }

    public void setEnabled(boolean enabled) {
        projectModel.disabled = !enabled;
    }

    public AudioEffects.ProjectModel getProjectModel() {
        return projectModel;
    }

    /**
     * Replaces the whole model and rebuilds every wrapper list and the cover from it. Wrappers
     * that callers still hold from before are no longer part of this project. Passing null yields
     * a fresh empty model.
     */
    public void setProjectModel(AudioEffects.ProjectModel project) {
        this.projectModel = project;
        rebuildAssets();
    }

    public AudioEffects.StyleParam getModelTransform() {
        return projectModel.transform;
    }

    public void setModelTransform(AudioEffects.StyleParam transform) {
        projectModel.transform = transform;
    }

    public int getModelIndex() {
        return projectModel.index;
    }

    public void setModelIndex(int index) {
        this.projectModel.index = index;
    }

    public double getModelScale() {
        return this.projectModel.scale;
    }

    public void setModelScale(double modelScale) {
        this.projectModel.scale = modelScale;
    }

    public String getModelName() {
        return this.projectModel.name;
    }

    public void setModelName(String modelName) {
        this.projectModel.name = modelName;
    }

    /**
     * Creating the model first makes the later projectModel null checks always pass. A null asset
     * array in the model yields an empty list, never a null list. Each element gets a new wrapper,
     * and the model's array order is kept.
     */
    private void rebuildAssets() {
        if (this.projectModel == null) {
            this.projectModel = new AudioEffects.ProjectModel();
        }

        //build track assets
        ArrayList<VideoTrackAsset> tracks = new ArrayList<>();
        if (this.projectModel != null && this.projectModel.trackAssets != null) {
            for (AudioEffects.TrackAsset model : this.projectModel.trackAssets) {
                tracks.add(new VideoTrackAsset(model));
            }
        }
        this.trackAssets = tracks;

        //build audio assets
        ArrayList<VideoAudioAsset> audios = new ArrayList<>();
        if (this.projectModel != null && this.projectModel.audioAssets != null) {
            for (AudioEffects.AudioModel model : this.projectModel.audioAssets) {
                audios.add(new VideoAudioAsset(model));
            }
        }
        this.audioAssets = audios;

        //build subtitle assets
        ArrayList<VideoSubtitleAsset> subtitles = new ArrayList<>();
        if (this.projectModel != null && this.projectModel.subtitleAssets != null) {
            for (AudioEffects.SubtitleAsset model : this.projectModel.subtitleAssets) {
                subtitles.add(new VideoSubtitleAsset(model));
            }
        }
        this.subtitleAssets = subtitles;

        //build animated subtitle assets
        ArrayList<VideoAnimatedSubAsset> animatedSubtitles = new ArrayList<>();
        if (this.projectModel != null && this.projectModel.animatedSubAssets != null) {
            for (AudioEffects.AnimatedSubModel model : this.projectModel.animatedSubAssets) {
                animatedSubtitles.add(new VideoAnimatedSubAsset(model));
            }
        }
        this.animatedSubAssets = animatedSubtitles;

        //cover asset
        if (this.projectModel.cover != null) {
            this.cover = new VideoCover(this.projectModel.cover);
        } else {
            this.cover = null;
        }
    }

    /**
     * Serializes projectModel to bytes and parses it back. The copy's model, wrappers and cover
     * are then independent of this project, while scalar fields are copied directly. A parse
     * failure is printed and rethrown unchecked.
     */
    public VideoProject copy() {
        try {
            return new VideoProject(
                    id,
                    title,
                    path,
                    coverUrl,
                    exportUrl,
                    duration,
                    videoWidth,
                    videoHeight,
                    createTime,
                    modifyTime,
                    videoType,
                    state,
                    modelVersion,
                    AudioEffects.ProjectModel.parseFrom(MessageNano.toByteArray(projectModel))
            );
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The record's state number is mapped through VideoProjectState.fromValue. The record's
     * projectModel instance is handed to the new project without copying, so edits through the
     * project also change the record's model.
     */
    public static VideoProject fromProto(AudioEffects.ProjectRecord proto) {
        return new VideoProject(
                proto.id,
                proto.title,
                proto.path,
                proto.coverUrl,
                proto.exportUrl,
                proto.duration,
                proto.videoWidth,
                proto.videoHeight,
                proto.createTime,
                proto.modifyTime,
                proto.videoType,
                VideoProjectState.fromValue(proto.state),
                proto.modelVersion,
                proto.projectModel
        );
    }

    /**
     * Builds a record in which null fields become 0, an empty string or a new ProjectModel. The
     * non-null model is the project's own instance, not a copy, so later edits to the project show
     * in the record.
     */
    public static AudioEffects.ProjectRecord toProto(VideoProject project) {
        AudioEffects.ProjectRecord retProject = new AudioEffects.ProjectRecord();
        retProject.id = project.id == null ? 0 : project.id;
        retProject.title = project.title == null ? "" : project.title;
        retProject.path = project.path == null ? "" : project.path;
        retProject.coverUrl = project.coverUrl == null ? "" : project.coverUrl;
        retProject.exportUrl = project.exportUrl == null ? "" : project.exportUrl;
        retProject.duration = project.duration;
        retProject.videoWidth = project.videoWidth;
        retProject.videoHeight = project.videoHeight;
        retProject.createTime = project.createTime;
        retProject.modifyTime = project.modifyTime;
        retProject.videoType = project.videoType;
        retProject.state = project.state == null ? 0 : project.state.getValue();
        retProject.modelVersion = project.modelVersion;
        retProject.projectModel = project.projectModel == null ? new AudioEffects.ProjectModel() : project.projectModel;

        return retProject;
    }

    public ArrayList<VideoTrackAsset> getTrackAssets() {
        return trackAssets;
    }

    /**
     * Stores the caller's list itself. Later changes made through the caller's reference reach the
     * model only when syncTrackModels is called again.
     */
    public void setTrackAssets(ArrayList<VideoTrackAsset> assets) {
        this.trackAssets = assets;
        syncTrackModels();
    }

    public void addTrackAsset(VideoTrackAsset asset) {
        this.trackAssets.add(asset);
        syncTrackModels();
    }

    /**
     * An index outside 0..size throws from ArrayList before the sync, which leaves the model array
     * unchanged.
     */
    public void insertTrackAsset(int index, VideoTrackAsset asset) {
        this.trackAssets.add(index, asset);
        syncTrackModels();
    }

    public void addTrackAssets(List<VideoTrackAsset> assets) {
        this.trackAssets.addAll(assets);
        syncTrackModels();
    }

    public void insertTrackAssets(int index, List<VideoTrackAsset> assets) {
        this.trackAssets.addAll(index, assets);
        syncTrackModels();
    }

    /**
     * Reorders only when the counts match. It walks the given infos in order and collects assets
     * whose id matches. Example: assets with ids [5,7,9] and infos [9,5,7] give [9,5,7]. If the
     * collected count differs, the old order is kept, though the model is still resynced.
     */
    public void reorderTrackAssets(ArrayList<VideoTrackInfo> tracks) {
        if (trackAssets.size() == tracks.size()) {
            ArrayList<VideoTrackAsset> assets = new ArrayList<>();
            for (VideoTrackInfo track : tracks) {
                for (VideoTrackAsset asset : trackAssets) {
                    if (asset.getId() == track.getId()) {
                        assets.add(asset);
                    }
                }
            }
            if (assets.size() == trackAssets.size()) {
                this.trackAssets = assets;
            }
            syncTrackModels();
        }
    }

    public void removeTrackAsset(VideoTrackAsset asset) {
        // Removal uses the wrapper's equals. An asset not in the list leaves it unchanged, but the
        // model array is still rebuilt.
        this.trackAssets.remove(asset);
        syncTrackModels();
    }

    /**
     * Public so callers that edit the list returned by getTrackAssets can push those edits into
     * the model. The list order becomes the model array order.
     */
    public void syncTrackModels() {  // synchronize track models to proto model
        AudioEffects.TrackAsset[] models = new AudioEffects.TrackAsset[trackAssets.size()];
        for (int i = 0; i < trackAssets.size(); i++) {
            models[i] = trackAssets.get(i).getModel();
        }
        projectModel.trackAssets = models;
    }

    // 根据ID查询当前时间的轨道素材
    public VideoTrackAsset getTrackAssetAt(long trackAssetId, double time) {
        // An id of 0 means no asset and returns null without a lookup.
        if (trackAssetId == 0) {
            return null;
        }
        // The lookup by id is delegated to SdkProjectBuilder, which searches this project.
        VideoTrackAsset trackAsset = SdkProjectBuilder.instance.findTrackAssetById(trackAssetId, this);
        if (trackAsset == null) {
            return null;
        }

        // The time is tested against the clip range, not the display range. An asset whose clip
        // range does not contain the time yields null even though it exists.
        if (!trackAsset.getClipRange().contain(time)) {
            return null;
        }

        return trackAsset;
    }

    // 查询与该素材同路径且包含指定时间的素材
    public VideoTrackAsset findTrackAssetOnPath(long trackAssetId, double time) {
        if (trackAssetId == 0) {
            return null;
        }
        // The looked-up asset only supplies the path. It need not itself contain the time to be
        // returned.
        VideoTrackAsset trackAsset = SdkProjectBuilder.instance.findTrackAssetById(trackAssetId, this);
        if (trackAsset == null) {
            return null;
        }
        String path = trackAsset.getPath();
        List<VideoTrackAsset> rst = new ArrayList<>();
        for (VideoTrackAsset asset : this.getTrackAssets()) {
            // Gathers every track with the same path whose clip range contains the time.
            if (asset.getPath().equals(path) && asset.getClipRange().contain(time)) {
                rst.add(asset);
            }
        }
        VideoTrackAsset ref = null;
        if (rst.size() > 0) {
            // With several candidates the one carrying the requested id wins, otherwise the first
            // in list order. Example: ids 3 and 4 share the path and both contain the time. Asking
            // for 4 returns 4, and if only 4 contains the time, asking for 3 also returns 4.
            if (rst.size() > 1) {
                for (VideoTrackAsset asset : rst) {
                    if (asset.getId() == trackAssetId) {
                        ref = asset;
                    }
                }
            }
            if (ref == null) {
                ref = rst.get(0);
            }
        }
        return ref;
    }

    /**
     * Returns null when no track asset has this id, as reported by SdkProjectBuilder.
     */
    public VideoTrackAsset getTrackAssetById(long assetId) {
        return SdkProjectBuilder.instance.findTrackAssetById(assetId, this);
    }

    public VideoTrackAsset[] getTrackAssetsAt(double time) {
        // An out-of-range time is only reported to Bugly as a caught exception. Filtering still
        // proceeds, so the result may simply be empty.
        if (time < 0 || time > duration) {
            CrashReport.postCatchedException(new Exception("exception on VideoProject duration is out of range,duration = " + duration + " time = " + time));
        }
        // 返回该时间点显示的视频轨道素材
        ArrayList<VideoTrackAsset> rv = new ArrayList<VideoTrackAsset>();
        for (VideoTrackAsset video : this.getTrackAssets()) {
            // Uses the display range, which is the project timeline position, unlike the
            // clip-range checks above. The result keeps list order and is an empty array when
            // nothing matches.
            if (video.getDisplayRange().contain(time)) {
                rv.add(video);
            }
        }
        return rv.toArray(new VideoTrackAsset[0]);
    }

    public ArrayList<VideoAudioAsset> getAudioAssets() {
        return audioAssets;
    }

    /**
     * Stores the caller's list itself and resyncs the audio model array from it.
     */
    public void setAudioAssets(ArrayList<VideoAudioAsset> audioAssets) {
        this.audioAssets = audioAssets;
        syncAudioModels();
    }

    public void addAudioAsset(VideoAudioAsset asset) {
        this.audioAssets.add(asset);
        syncAudioModels();
    }

    public void removeAudioAsset(VideoAudioAsset asset) {
        this.audioAssets.remove(asset);
        syncAudioModels();
    }

    /**
     * Clears and refills the existing list instead of swapping it, so a list obtained earlier from
     * getAudioAssets still reflects the project.
     */
    public void replaceAudioAssets(List<VideoAudioAsset> assets) {
        this.audioAssets.clear();
        this.audioAssets.addAll(assets);
        syncAudioModels();
    }

    /**
     * Private, so edits made through getAudioAssets reach the model only on the next audio mutator
     * call here.
     */
    private void syncAudioModels() {
        AudioEffects.AudioModel[] models = new AudioEffects.AudioModel[audioAssets.size()];
        for (int i = 0; i < audioAssets.size(); i++) {
            models[i] = audioAssets.get(i).getModel();
        }
        projectModel.audioAssets = models;
    }

    /**
     * Returns the first asset with the id in list order, or null.
     */
    public VideoAudioAsset getAudioAssetById(long materialId) {
        VideoAudioAsset rv = null;
        for (VideoAudioAsset video : getAudioAssets()) {
            if (video.getId() == materialId) {
                rv = video;
                break;
            }
        }
        return rv;
    }

    public VideoAudioAsset findAudioAsset(long materialId) {
        return getAudioAssetById(materialId);
    }

    public VideoAudioAsset[] getAudioAssetsAt(double time) {
        ArrayList<VideoAudioAsset> rv = new ArrayList<VideoAudioAsset>();
        for (VideoAudioAsset video : getAudioAssets()) {
            // A bind id of 0 means the asset sits on the project timeline and is tested against
            // the time directly.
            if (video.getBindTrackId() == 0) {
                if (video.getDisplayRange().contain(time)) {
                    rv.add(video);
                }
            } else {
                // If the bound track cannot be found, the asset is skipped, not tested on project
                // time.
                VideoTrackAsset trackAsset = this.getTrackAssetById(video.getBindTrackId());
                if (trackAsset != null) {
                    // Converts project time into the bound track's clip time. Example: a track
                    // displayed from 10 with clip start 2 turns time 13 into 5, which is then
                    // checked against the audio display range.
                    double actualTime = time - trackAsset.getDisplayRange().getStartTime() + trackAsset.getClipRange().getStartTime();
                    if (video.getDisplayRange().contain(actualTime)) {
                        rv.add(video);
                    }
                }
            }
        }
        return rv.toArray(new VideoAudioAsset[0]);
    }

    public ArrayList<VideoSubtitleAsset> getSubtitleAssets() {
        return subtitleAssets;
    }

    public void setSubtitleAssets(ArrayList<VideoSubtitleAsset> subtitleAssets) {
        // Stores the caller's list itself, as setAudioAssets does for audio.
        this.subtitleAssets = subtitleAssets;
        syncSubtitleModels();
    }

    public void addSubtitleAssets(List<VideoSubtitleAsset> assets) {
        this.subtitleAssets.addAll(assets);
        syncSubtitleModels();
    }

    public void removeSubtitleAsset(VideoSubtitleAsset asset) {
        this.subtitleAssets.remove(asset);
        syncSubtitleModels();
    }

    /**
     * Keeps the same list object, so references taken from getSubtitleAssets stay current.
     */
    public void replaceSubtitleAssets(List<VideoSubtitleAsset> assets) {
        this.subtitleAssets.clear();
        this.subtitleAssets.addAll(assets);
        syncSubtitleModels();
    }

    /**
     * Private, so subtitle edits made through getSubtitleAssets reach the model only on the next
     * subtitle mutator.
     */
    private void syncSubtitleModels() {
        AudioEffects.SubtitleAsset[] models = new AudioEffects.SubtitleAsset[subtitleAssets.size()];
        for (int i = 0; i < subtitleAssets.size(); i++) {
            models[i] = subtitleAssets.get(i).getModel();
        }
        projectModel.subtitleAssets = models;
    }

    /**
     * Returns the first subtitle with the id in list order, or null.
     */
    public VideoSubtitleAsset getSubtitleAssetById(long materialId) {
        VideoSubtitleAsset rv = null;
        for (VideoSubtitleAsset video : getSubtitleAssets()) {
            if (video.getId() == materialId) {
                rv = video;
                break;
            }
        }
        return rv;
    }

    public VideoSubtitleAsset findSubtitleAsset(long materialId) {
        return getSubtitleAssetById(materialId);
    }

    /**
     * Uses the same unbound or track-bound time rule as getAudioAssetsAt, including skipping
     * assets whose bound track is missing.
     */
    public VideoSubtitleAsset[] getSubtitleAssetsAt(double time) {
        ArrayList<VideoSubtitleAsset> rv = new ArrayList<VideoSubtitleAsset>();
        for (VideoSubtitleAsset video : getSubtitleAssets()) {
            if (video.getBindTrackId() == 0) {
                if (video.getDisplayRange().contain(time)) {
                    rv.add(video);
                }
            } else {
                VideoTrackAsset trackAsset = this.getTrackAssetById(video.getBindTrackId());
                if (trackAsset != null) {
                    double actualTime = time - trackAsset.getDisplayRange().getStartTime() + trackAsset.getClipRange().getStartTime();
                    if (video.getDisplayRange().contain(actualTime)) {
                        rv.add(video);
                    }
                }
            }
        }
        return rv.toArray(new VideoSubtitleAsset[0]);
    }

    public ArrayList<VideoAnimatedSubAsset> getAnimatedSubAssets() {
        return animatedSubAssets;
    }

    /**
     * Animated subtitles have no whole-list setter. They change only through add, remove and
     * replace, and each call resyncs the model array.
     */
    public void addAnimatedSubAsset(VideoAnimatedSubAsset asset) {
        this.animatedSubAssets.add(asset);
        syncAnimatedSubModels();
    }

    public void removeAnimatedSubAsset(VideoAnimatedSubAsset asset) {
        this.animatedSubAssets.remove(asset);
        syncAnimatedSubModels();
    }

    public void replaceAnimatedSubAssets(List<VideoAnimatedSubAsset> assets) {
        this.animatedSubAssets.clear();
        this.animatedSubAssets.addAll(assets);
        syncAnimatedSubModels();
    }

    /**
     * Rebuilds the model's animated subtitle array in list order from each wrapper's model.
     */
    private void syncAnimatedSubModels() {
        AudioEffects.AnimatedSubModel[] models = new AudioEffects.AnimatedSubModel[animatedSubAssets.size()];
        for (int i = 0; i < animatedSubAssets.size(); i++) {
            models[i] = animatedSubAssets.get(i).getModel();
        }
        projectModel.animatedSubAssets = models;
    }

    /**
     * Returns the first animated subtitle with the id in list order, or null.
     */
    public VideoAnimatedSubAsset getAnimatedSubAssetById(long materialId) {
        VideoAnimatedSubAsset rv = null;
        for (VideoAnimatedSubAsset video : getAnimatedSubAssets()) {
            if (video.getId() == materialId) {
                rv = video;
                break;
            }
        }
        return rv;
    }

    /**
     * Applies the same bound-track time conversion as getAudioAssetsAt. Example: a track displayed
     * from 4 with clip start 0 maps time 6 to 2.
     */
    public VideoAnimatedSubAsset[] getAnimatedSubAssetsAt(double time) {
        ArrayList<VideoAnimatedSubAsset> rv = new ArrayList<VideoAnimatedSubAsset>();
        for (VideoAnimatedSubAsset video : getAnimatedSubAssets()) {
            if (video.getBindTrackId() == 0) {
                if (video.getDisplayRange().contain(time)) {
                    rv.add(video);
                }
            } else {
                VideoTrackAsset trackAsset = this.getTrackAssetById(video.getBindTrackId());
                if (trackAsset != null) {
                    double actualTime = time - trackAsset.getDisplayRange().getStartTime() + trackAsset.getClipRange().getStartTime();
                    if (video.getDisplayRange().contain(actualTime)) {
                        rv.add(video);
                    }
                }
            }
        }
        return rv.toArray(new VideoAnimatedSubAsset[0]);
    }

    /**
     * Config, ready flag, extra and mv asset are stored only in projectModel, so they are
     * persisted by toProto and duplicated by copy with the rest of the model.
     */
    public void setModelConfig(AudioEffects.TextBlock block) {
        projectModel.config = block;
    }

    public AudioEffects.TextBlock getModelConfig(){
        return projectModel.config;
    }

    public void setModelReady(boolean ready){
        projectModel.ready = ready;
    }

    public boolean isModelReady() {
        return projectModel.ready;
    }

    public void setModelExtra(AudioEffects.StyleParam extra) {
        projectModel.extra = extra;
    }

    public AudioEffects.StyleParam getModelExtra(){
        return projectModel.extra;
    }

    public void setMvAsset(AudioEffects.MvAsset mvAsset) {
        projectModel.mvAsset = mvAsset;
    }

    public AudioEffects.MvAsset getMvAsset() {
        return projectModel.mvAsset;
    }
}
