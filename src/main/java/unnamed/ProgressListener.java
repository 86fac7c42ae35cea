package unnamed;

/**
 * Told once when a CustomEditorMusicEffectedView's progress animation has run out.
 */
public interface ProgressListener {

    void onProgressComplete();
}
