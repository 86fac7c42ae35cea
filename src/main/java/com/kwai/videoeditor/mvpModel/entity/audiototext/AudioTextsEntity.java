package com.kwai.videoeditor.mvpModel.entity.audiototext;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Recognised text of an uploaded audio file: result 1 means success, id names the recognition and
 * text holds one entry per sentence.
 */
public class AudioTextsEntity implements Serializable {
    private int result;
    private String id;
    private List<AudioTextEntity> text;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AudioTextEntity> getText() {
        return text;
    }

    public void setText(List<AudioTextEntity> text) {
        this.text = text;
    }

    /**
     * One sentence, with its start and end in seconds.
     */
    public static class AudioTextEntity implements Serializable {
        private double startTime;
        private double endTime;
        private String text;

        public double getStartTime() {
            return startTime;
        }

        public void setStartTime(double startTime) {
            this.startTime = startTime;
        }

        public double getEndTime() {
            return endTime;
        }

        public void setEndTime(double endTime) {
            this.endTime = endTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Retrofit sends each entry of a @Field list as its toString, so this is the entry as JSON.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
