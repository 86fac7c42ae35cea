/*
 * Records one saved state of a video project together with where the user was working: the
 * project, its id and state, the focused time and track, a tip text and a creation timestamp. The
 * first constructor derives project id, state and timestamp from the given project. The second
 * takes every field as given. The no-arg one leaves all fields at their defaults.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.io.Serializable;

/**
 * Videosnapshot的model对象
 */
public class VideoSnapshot implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized snapshots readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -8858374327825267284L;
    private long projectId;
    /**
     * Boxed Long so it can stay null until an id is assigned; the first constructor leaves it
     * null.
     */
    private Long id;
    private VideoProjectState projectState;
    /**
     * The reference is stored as passed; this class makes no copy of the project.
     */
    private VideoProject videoProject;
    private double focusTime;//操作时的当前时间
    private long focusTrackId;//操作时的trackID
    private String tips;
    private long timestamp;

    /**
     * videoProject must be non-null because its id and state are read immediately. Here
     * focusTrackId stays 0 and id stays null.
     */
    public VideoSnapshot(VideoProject videoProject, double focusTime, String tips) {
        this.videoProject = videoProject;
        this.focusTime = focusTime;
        this.tips = tips;
        this.projectId = videoProject.getId();
        this.projectState = videoProject.getState();
        // Stamped with wall-clock milliseconds when the object is constructed, not when it is
        // later stored.
        this.timestamp = System.currentTimeMillis();
    }

    public VideoSnapshot(
            Long id, long projectId, VideoProjectState projectState,
            VideoProject videoProject,
            double focusTime, long focusTrackId, String tips, long timestamp) {
        this.id = id;
        this.projectId = projectId;
        this.projectState = projectState;
        this.videoProject = videoProject;
        this.focusTime = focusTime;
        this.focusTrackId = focusTrackId;
        this.tips = tips;
        this.timestamp = timestamp;
    }

    public VideoSnapshot() {
    }

    public VideoProject getVideoProject() {
        return videoProject;
    }

    public void setVideoProject(VideoProject videoProject) {
        this.videoProject = videoProject;
    }

    public double getFocusTime() {
        return focusTime;
    }

    public void setFocusTime(double focusTime) {
        this.focusTime = focusTime;
    }

    public long getFocusTrackId() {
        return focusTrackId;
    }

    public void setFocusTrackId(long focusTrackId) {
        this.focusTrackId = focusTrackId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProjectId() {
        return this.projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public VideoProjectState getProjectState() {
        return this.projectState;
    }

    public void setProjectState(VideoProjectState projectState) {
        this.projectState = projectState;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
