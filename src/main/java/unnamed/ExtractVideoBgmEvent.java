package unnamed;

/**
 * Posted on RxEventBus by the music list's "extract video BGM" entry; MusicActivity answers it by
 * opening the video picker.
 */
public class ExtractVideoBgmEvent {
}
