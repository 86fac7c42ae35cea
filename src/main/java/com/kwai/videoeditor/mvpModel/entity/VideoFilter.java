/*
 * Wraps an AudioEffects.FilterConfig so callers read and write its type, name and value through
 * accessors. Every accessor works directly on the wrapped config, so a change shows up in that
 * config at once.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

import unnamed.AudioEffects;

/**
 * video滤镜的model
 */
public class VideoFilter implements Serializable {

    private AudioEffects.FilterConfig model;

    public VideoFilter(AudioEffects.FilterConfig model) {
        this.model = model;
    }

    /**
     * Builds a new config instead of wrapping an existing one. For example, (2, "x", 0.5f) yields
     * a config with type 2, name x and value 0.5.
     */
    public VideoFilter(int subType, String subName, float value) {
        model = new AudioEffects.FilterConfig();
        model.type = subType;
        model.name = subName;
        model.value = value;
    }

    public int getType() {
        return model.type;
    }

    public void setType(int type) {
        model.type = type;
    }

    public String getName() {
        return model.name;
    }

    public void setName(String name) {
        model.name = name;

        // A null name is stored as the empty string, so getName returns "" rather than null after
        // setName(null).
        if (name == null) {
            model.name = "";
        }
    }

    public float getValue() {
        return model.value;
    }

    public void setValue(float value) {
        model.value = value;
    }

    /**
     * Protected, so only same-package or subclass code, such as VideoTrackAsset.setFilter, can
     * reach the raw config this wrapper shares.
     */
    protected AudioEffects.FilterConfig getModel() {
        return model;
    }
}
