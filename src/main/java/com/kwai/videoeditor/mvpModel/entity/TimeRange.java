/*
 * Mutable time interval backed directly by a TimeRangeModel proto; every getter and setter reads
 * or writes that proto, so wrappers built on the same model see each other's changes.
 */
package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

import unnamed.AudioEffects;

public class TimeRange implements Serializable {
    private AudioEffects.TimeRangeModel model;

    public TimeRange(AudioEffects.TimeRangeModel m) {
        model = m;
    }

    public TimeRange(double start, double end) {
        model = new AudioEffects.TimeRangeModel();
        model.startTime = start;
        model.endTime = end;
    }

    public AudioEffects.TimeRangeModel getModel() {
        return model;
    }

    @Deprecated
    private TimeRange() {

    }


    public double getStartTime() {
        return model.startTime;
    }

    public void setStartTime(double startTime) {
        model.startTime = startTime;
    }

    public double getEndTime() {
        return model.endTime;
    }

    public void setEndTime(double endTime) {
        model.endTime = endTime;
    }

    /**
     * 获取时间范围的长度
     */
    public double getDuration() {
        // No ordering check: start 5, end 3 gives -2.
        return model.endTime - model.startTime;
    }

    public boolean contain(double rangeStart) {
        // Both ends count as inside: for 1 to 3, 1 and 3 return true, 3.01 returns false.
        if (rangeStart < model.startTime || rangeStart > model.endTime) {
            return false;
        }
        return true;
    }

}
