// Stand-in for the RxDownload-style download library's mission/request class (not served):
// a url plus where the downloaded file is saved.
package unnamed;

import java.io.File;

public class LocalFile {
    private final String url;
    private final String saveName;
    private final String saveDir;

    public LocalFile(String url, String saveName, String saveDir) {
        this.url = url;
        this.saveName = saveName;
        this.saveDir = saveDir;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    /** The file the download ends up in: saveDir/saveName. */
    public File getFile() {
        return new File(saveDir, saveName);
    }
}
