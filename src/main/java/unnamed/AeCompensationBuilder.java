/*
 * Holds exposure data for one frame as an immutable value, filled through the nested mutable
 * builder, whose setters return the builder for chaining. build() copies all seven fields into a
 * new instance, so later setter or clear() calls on the same builder leave objects already built
 * unchanged. Both constructors are private, so newBuilder() is the only way to start.
 */
package unnamed;

/**
 * Exposure facts attached to a camera frame: when they were read, exposure time, ISO (relative to
 * the sensor's lowest sensitivity) and the AE compensation in force with its range. Built with
 * {@link FrameAttributesBuilder}; a builder can be cleared and reused, each build() is a snapshot.
 */
public final class AeCompensationBuilder {
    /** Milliseconds (monotonic clock). */
    private final long timestamp;
    /** Microseconds. */
    private final long exposureTime;
    private final float iso;
    private final float maxAnalogIso;
    private final float aeCompensation;
    private final float maxAeCompensation;
    private final float minAeCompensation;

    /**
     * Copies field by field; the outer class can read the builder's private fields because it is
     * nested.
     */
    private AeCompensationBuilder(FrameAttributesBuilder builder) {
        this.timestamp = builder.timestamp;
        this.exposureTime = builder.exposureTime;
        this.iso = builder.iso;
        this.maxAnalogIso = builder.maxAnalogIso;
        this.aeCompensation = builder.aeCompensation;
        this.maxAeCompensation = builder.maxAeCompensation;
        this.minAeCompensation = builder.minAeCompensation;
    }

    public static FrameAttributesBuilder newBuilder() {
        return new FrameAttributesBuilder();
    }

    /**
     * Has no synchronization, so concurrent setters on one builder are not coordinated.
     */
    public static final class FrameAttributesBuilder {
        private long timestamp;
        private long exposureTime;
        private float iso;
        private float maxAnalogIso;
        private float aeCompensation;
        private float maxAeCompensation;
        private float minAeCompensation;

        private FrameAttributesBuilder() {
        }

        /** Back to all zero. */
        public FrameAttributesBuilder clear() {
            timestamp = 0;
            exposureTime = 0;
            iso = 0;
            maxAnalogIso = 0;
            aeCompensation = 0;
            maxAeCompensation = 0;
            minAeCompensation = 0;
            return this;
        }

        public FrameAttributesBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public FrameAttributesBuilder setExposureTime(long exposureTime) {
            this.exposureTime = exposureTime;
            return this;
        }

        public FrameAttributesBuilder setIso(float iso) {
            this.iso = iso;
            return this;
        }

        public FrameAttributesBuilder setMaxAnalogIso(float maxAnalogIso) {
            this.maxAnalogIso = maxAnalogIso;
            return this;
        }

        public FrameAttributesBuilder setAeCompensation(float aeCompensation) {
            this.aeCompensation = aeCompensation;
            return this;
        }

        public FrameAttributesBuilder setMaxAeCompensation(float maxAeCompensation) {
            this.maxAeCompensation = maxAeCompensation;
            return this;
        }

        public FrameAttributesBuilder setMinAeCompensation(float minAeCompensation) {
            this.minAeCompensation = minAeCompensation;
            return this;
        }

        /**
         * Each call creates a separate instance from the current field values.
         */
        public AeCompensationBuilder build() {
            return new AeCompensationBuilder(this);
        }
    }
}
