package unnamed;

/** Receives the frames a source publishes. */
public interface MediaSink {
    void onMediaFrame(MediaFrame mediaFrame);
}
