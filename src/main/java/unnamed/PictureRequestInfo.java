package unnamed;

/**
 * Frame attribute telling the low-light state of the session (CameraSession.setLowLight / isLowLight): whether it is
 * on, and whether it was switched on just before this frame (set on exactly one frame).
 */
public final class PictureRequestInfo {
    /** The low-light state is on. */
    private final boolean requested;
    /** The state was switched on just before this frame. */
    private final boolean pending;

    private PictureRequestInfo(boolean requested, boolean pending) {
        this.requested = requested;
        this.pending = pending;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean requested;
        private boolean pending;

        private Builder() {
        }

        public Builder setRequested(boolean requested) {
            this.requested = requested;
            return this;
        }

        public Builder setPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public PictureRequestInfo build() {
            return new PictureRequestInfo(requested, pending);
        }
    }
}
