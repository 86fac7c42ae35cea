/*
 * Holds the settings for one recording in a builder. The file path and the audio flag are fixed
 * when the builder is created, and the other values are set through chained setters and read back
 * through getters.
 */
package unnamed;

/** Parameters of one recording. */
public class RecordConfig {
    public static class Builder {
        private final String filePath;
        private final boolean disableAudio;
        /**
         * Speed defaults to 1.0 and the other values default to zero or false; startTimeOffset has
         * no setter in this class, so it stays 0.
         */
        private float speed = 1.0f;
        private int startPts;
        private boolean uploadMp4;
        private long startTimeOffset;

        public Builder(String filePath, boolean enableUserAudio) {
            this.filePath = filePath;
            // The flag is stored inverted, so passing true for enableUserAudio makes
            // isDisableAudio return false.
            this.disableAudio = !enableUserAudio;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setStartPts(int startPts) {
            this.startPts = startPts;
            return this;
        }

        public Builder setUploadMp4(boolean uploadMp4) {
            this.uploadMp4 = uploadMp4;
            return this;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isDisableAudio() {
            return disableAudio;
        }

        public float getSpeed() {
            return speed;
        }

        public int getStartPts() {
            return startPts;
        }

        public boolean isUploadMp4() {
            return uploadMp4;
        }

        /** Milliseconds added to the current time to give the recording's start time. */
        public long getStartTimeOffset() {
            return startTimeOffset;
        }
    }
}
