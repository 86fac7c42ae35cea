package unnamed;

public class AudioSizeUtil {

    /**
     * Size in KB of a constant-bitrate stream: 32000 bit/s for 60 s gives 234.375.
     */
    public static double estimateSizeKb(int bitrate, double seconds) {
        return bitrate * seconds / 8.0 / 1024.0;
    }
}
