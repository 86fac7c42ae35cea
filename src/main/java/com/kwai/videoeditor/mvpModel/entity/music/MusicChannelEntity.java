/*
 * Holds one music channel's id, icon, name and type as a serializable bean, filled either all at
 * once through the four-argument constructor or field by field through the setters, with nothing
 * validated or derived.
 */
package com.kwai.videoeditor.mvpModel.entity.music;

import java.io.Serializable;

/**
 * A music channel from the server, cached by MusicChannelEntityDao.
 */
public class MusicChannelEntity implements Serializable {
    private int id;
    private String icon;
    private String name;
    private String type;

    /**
     * Leaves id at 0 and the three strings null until the setters fill them.
     */
    public MusicChannelEntity() {

    }

    public MusicChannelEntity(int id, String icon, String name, String type) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
