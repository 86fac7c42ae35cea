/*
 * Serializable holder pairing a title string with an update flag, both fixed at construction and
 * readable only through getters.
 */
package com.kwai.videoeditor.mvpModel.entity.Tralied;

import java.io.Serializable;

public class TraliedInfo implements Serializable {

    private String title;
    private boolean flagUpdate;

    public TraliedInfo(String title, boolean flagUpdate) {
        this.title = title;
        this.flagUpdate = flagUpdate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlagUpdate() {
        return flagUpdate;
    }
}
