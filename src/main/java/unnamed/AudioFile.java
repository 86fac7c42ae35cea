/*
 * Local audio file in the music directory, named by appending .m4a to the given name.
 */
package unnamed;

/**
 * Class wrap for a local audio file
 */
public class AudioFile extends LocalFile {
    private String audioFileName;

    public AudioFile(String fullPath, String extension) {
        super(fullPath, extension + ".m4a", StoragePaths.getMusicDir());

        audioFileName = extension + ".m4a";
    }

    /**
     * Rebuilds the path from the music directory and the stored name. For example, name "a" gives
     * the music directory joined with "a.m4a".
     */
    public String getFilePath() {
        return FileUtil.joinPath(StoragePaths.getMusicDir(), audioFileName);
    }


}
