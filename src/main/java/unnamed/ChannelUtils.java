package unnamed;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Release channel, written by the packaging step as an empty entry META-INF/channel_NAME in the
 * APK. Read once; DEFAULT_CHANNEL when the APK has no such entry.
 */
public class ChannelUtils {

    private static final String ENTRY_PREFIX = "META-INF/channel_";
    public static final String DEFAULT_CHANNEL = "unknown";

    private static String channel;

    public static synchronized String getChannel() {
        if (channel == null) {
            channel = readChannel(VideoEditorApplication.getInstance().getApplicationInfo().sourceDir);
        }
        return channel;
    }

    private static String readChannel(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(ENTRY_PREFIX) && name.length() > ENTRY_PREFIX.length()) {
                    return name.substring(ENTRY_PREFIX.length());
                }
            }
        } catch (Exception e) {
            // no readable APK, e.g. in tests
        }
        return DEFAULT_CHANNEL;
    }
}
