package unnamed;

/** A frame passed from a source to its sinks; mediaType() is 0 for video, 1 for audio. */
public interface MediaFrame {
    int mediaType();
}
