/*
 * Local lyric file in the music directory, named by appending .lrc to the given name.
 */
package unnamed;

public class LyricFile extends LocalFile {
    private String lyricFileName;

    public LyricFile(String fullPath, String extension) {
        super(fullPath, extension + ".lrc", StoragePaths.getMusicDir());
        lyricFileName = extension + ".lrc";
    }
}
