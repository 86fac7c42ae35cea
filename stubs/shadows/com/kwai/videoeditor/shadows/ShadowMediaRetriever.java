// Stand-in for the device's media metadata reader behind android.media.MediaMetadataRetriever (the
// native media framework, which Robolectric does not have): a Robolectric shadow, set for every run in
// robolectric.properties. It reads the file that it is given. MP4/3GP/MOV/M4A files are parsed with
// org.mp4parser: duration (movie header, else the longest track), the video sample entry's (else the
// track header's) width and height, the rotation of the track matrix, frame count, which tracks there
// are, bit rate and MIME type. MP3 files give duration and bit rate from their frame headers, WAV files
// from their fmt and data chunks. Still
// pictures (JPEG, PNG, GIF, WebP, BMP) give their size and EXIF rotation through BitmapFactory and
// ExifInterface. Like the device, setDataSource throws on a missing file or one it cannot read. It
// decodes no frames: getFrameAtTime gives a plain black frame of the video's displayed size.
package com.kwai.videoeditor.shadows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.kwai.videoeditor.stubserver.StubFiles;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SampleDescriptionBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.support.Matrix;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaRetriever {

    /** What the file said, by METADATA_KEY_*; empty until a data source is set. */
    private final Map<Integer, String> metadata = new HashMap<>();

    @Implementation
    protected void setDataSource(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new IllegalArgumentException("setDataSource failed: no file " + path);
        }
        metadata.clear();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[16];
            int n = in.read(head);
            if (n >= 8 && isIso(head) && !isHeif(head)) {
                readIso(new IsoFile(file), file.length());
                return;
            }
            if (n >= 4 && isMp3(head) && readMp3(java.nio.file.Files.readAllBytes(file.toPath()))) {
                return;
            }
        } catch (IOException e) {
            throw new RuntimeException("setDataSource failed: " + e.getMessage(), e);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degrees;
        try {
            degrees = degrees(new ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            degrees = 0;
        }
        if (!putPicture(options, degrees)) {
            throw new RuntimeException("setDataSource failed: unsupported file " + path);
        }
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        setDataSource(uri);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("null uri");
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
            return;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                throw new IllegalArgumentException("setDataSource failed: cannot open " + uri);
            }
            setDataSource(pfd.getFileDescriptor(), 0, pfd.getStatSize() >= 0 ? pfd.getStatSize() : Long.MAX_VALUE);
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + uri, e);
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            FileChannel channel = new FileInputStream(fd).getChannel();
            long size = Math.min(length, channel.size() - offset);
            if (size < 0 || size > Integer.MAX_VALUE) {
                throw new RuntimeException("setDataSource failed: size " + size);
            }
            ByteBuffer buffer = ByteBuffer.allocate((int) size);
            while (buffer.hasRemaining()) {
                if (channel.read(buffer, offset + buffer.position()) <= 0) {
                    break;
                }
            }
            byte[] bytes = new byte[buffer.position()];
            buffer.flip();
            buffer.get(bytes);
            readBytes(bytes);
        } catch (IOException e) {
            throw new RuntimeException("setDataSource failed: " + e.getMessage(), e);
        }
    }

    @Implementation
    protected void setDataSource(MediaDataSource source) {
        try {
            long size = source.getSize();
            // A size of -1 is refused here, because the whole source is read into memory at once.
            // The platform reads a MediaDataSource through readAt as it needs data, and accepts -1
            // from getSize for a source of unknown size.
            if (size < 0 || size > Integer.MAX_VALUE) {
                throw new RuntimeException("setDataSource failed: unknown size");
            }
            byte[] bytes = new byte[(int) size];
            int done = 0;
            while (done < bytes.length) {
                int n = source.readAt(done, bytes, done, bytes.length - done);
                if (n <= 0) {
                    break;
                }
                done += n;
            }
            readBytes(bytes);
        } catch (IOException e) {
            throw new RuntimeException("setDataSource failed: " + e.getMessage(), e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return metadata.get(keyCode);
    }

    /**
     * A frame of the video: the device would decode it; here it is plain black, in the video's
     * displayed size (turned by its rotation). Null for a file without video.
     */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // timeUs and option are ignored, so every time gives the same frame. The platform decodes
        // the frame nearest timeUs, chosen by the option.
        int width = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int height = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (width <= 0 || height <= 0) {
            return null;
        }
        boolean turned = number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 != 0;
        Bitmap frame = Bitmap.createBitmap(turned ? height : width, turned ? width : height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    private int number(int key) {
        String value = metadata.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Implementation
    protected void release() {
        metadata.clear();
    }

    // ---- reading ----

    private void readBytes(byte[] bytes) throws IOException {
        metadata.clear();
        if (isIso(bytes) && !isHeif(bytes)) {
            readIso(new IsoFile(Channels.newChannel(new ByteArrayInputStream(bytes))), bytes.length);
        } else if (!(isMp3(bytes) && readMp3(bytes)) && !readWav(bytes) && !readPicture(bytes)) {
            throw new RuntimeException("setDataSource failed: unsupported file");
        }
    }

    /** An ID3v2 tag or an MPEG audio frame sync at the start. */
    private static boolean isMp3(byte[] b) {
        return (b[0] == 'I' && b[1] == 'D' && b[2] == '3') || ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0);
    }

    /**
     * MPEG audio layer III: the first frame header (after an ID3v2 tag) gives the bit rate and sample
     * rate; the duration is the Xing/Info frame count times the samples per frame, else the size at
     * that constant bit rate.
     */
    private boolean readMp3(byte[] b) {
        int at = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            at = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        if (at + 4 > b.length || (b[at] & 0xff) != 0xff || (b[at + 1] & 0xe0) != 0xe0) {
            return false;
        }
        int version = (b[at + 1] >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
        int layer = (b[at + 1] >> 1) & 3; // 1 is layer III
        int bitrateIndex = (b[at + 2] >> 4) & 0xf;
        int rateIndex = (b[at + 2] >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return false;
        }
        int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int kbps = (version == 3 ? mpeg1 : mpeg2)[bitrateIndex];
        int sampleRate = new int[]{44100, 48000, 32000}[rateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
        int samplesPerFrame = version == 3 ? 1152 : 576;
        boolean mono = ((b[at + 3] >> 6) & 3) == 3;
        int xing = at + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        String tag = xing + 12 <= b.length ? new String(b, xing, 4, StandardCharsets.ISO_8859_1) : "";
        long ms;
        if ((tag.equals("Xing") || tag.equals("Info")) && (b[xing + 7] & 1) != 0) {
            long frames = ByteBuffer.wrap(b, xing + 8, 4).getInt() & 0xffffffffL;
            ms = frames * samplesPerFrame * 1000 / sampleRate;
        } else {
            ms = (b.length - at) * 8L / kbps;
        }
        metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, "1");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(kbps * 1000));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        return true;
    }

    /** RIFF WAVE: the duration is the data chunk's size at the fmt chunk's byte rate. */
    private boolean readWav(byte[] b) {
        double seconds = StubFiles.wavSeconds(b);
        if (seconds < 0) {
            return false;
        }
        long ms = Math.round(seconds * 1000);
        metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, "1");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        if (ms > 0) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(b.length * 8L * 1000 / ms));
        }
        metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/x-wav");
        return true;
    }

    private void readIso(IsoFile iso, long fileSize) throws IOException {
        try {
            MovieBox moov = iso.getMovieBox();
            if (moov == null) {
                throw new RuntimeException("setDataSource failed: no movie box");
            }
            boolean video = false;
            boolean audio = false;
            int tracks = 0;
            double longest = 0;
            for (TrackBox trak : moov.getBoxes(TrackBox.class)) {
                if (trak.getMediaBox() == null || trak.getMediaBox().getHandlerBox() == null) {
                    continue;
                }
                tracks++;
                String handler = trak.getMediaBox().getHandlerBox().getHandlerType();
                MediaHeaderBox mdhd = trak.getMediaBox().getMediaHeaderBox();
                double seconds = mdhd != null && mdhd.getTimescale() > 0
                        ? mdhd.getDuration() / (double) mdhd.getTimescale() : 0;
                if ("vide".equals(handler) && !video) {
                    video = true;
                    longest = Math.max(longest, seconds);
                    readVideoTrack(trak);
                } else if ("soun".equals(handler)) {
                    audio = true;
                    longest = Math.max(longest, seconds);
                }
            }
            MovieHeaderBox mvhd = moov.getMovieHeaderBox();
            double movie = mvhd != null && mvhd.getTimescale() > 0
                    ? mvhd.getDuration() / (double) mvhd.getTimescale() : 0;
            double seconds = movie > 0 ? movie : longest;
            long ms = Math.round(seconds * 1000);
            metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, String.valueOf(tracks));
            if (video) {
                metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            }
            if (audio) {
                metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (ms > 0) {
                metadata.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(fileSize * 8 * 1000 / ms));
            }
            metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mimeType(iso, video));
        } finally {
            iso.close();
        }
    }

    private void readVideoTrack(TrackBox trak) {
        int width = 0;
        int height = 0;
        SampleTableBox stbl = trak.getSampleTableBox();
        SampleDescriptionBox stsd = stbl == null ? null : stbl.getSampleDescriptionBox();
        if (stsd != null) {
            for (VisualSampleEntry entry : stsd.getBoxes(VisualSampleEntry.class)) {
                width = entry.getWidth();
                height = entry.getHeight();
                break;
            }
        }
        TrackHeaderBox tkhd = trak.getTrackHeaderBox();
        if ((width <= 0 || height <= 0) && tkhd != null) {
            width = (int) Math.round(tkhd.getWidth());
            height = (int) Math.round(tkhd.getHeight());
        }
        metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                String.valueOf(tkhd == null ? 0 : rotation(tkhd.getMatrix())));
        SampleSizeBox stsz = stbl == null ? null : stbl.getSampleSizeBox();
        if (stsz != null) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(stsz.getSampleCount()));
        }
    }

    private static int rotation(Matrix matrix) {
        if (Matrix.ROTATE_90.equals(matrix)) {
            return 90;
        }
        if (Matrix.ROTATE_180.equals(matrix)) {
            return 180;
        }
        if (Matrix.ROTATE_270.equals(matrix)) {
            return 270;
        }
        return 0;
    }

    private static String mimeType(IsoFile iso, boolean video) {
        String brand = "";
        for (FileTypeBox ftyp : iso.getBoxes(FileTypeBox.class)) {
            brand = ftyp.getMajorBrand();
            break;
        }
        if (brand.startsWith("3gp") || brand.startsWith("3g2")) {
            return video ? "video/3gpp" : "audio/3gpp";
        }
        if ("qt  ".equals(brand)) {
            return "video/quicktime";
        }
        return video ? "video/mp4" : "audio/mp4";
    }

    private boolean readPicture(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int degrees;
        try (InputStream in = new ByteArrayInputStream(bytes)) {
            degrees = degrees(new ExifInterface(in));
        } catch (IOException | RuntimeException e) {
            degrees = 0;
        }
        return putPicture(options, degrees);
    }

    /** A still picture: size and EXIF rotation, as the device reports them for images. */
    private boolean putPicture(BitmapFactory.Options options, int degrees) {
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        metadata.put(MediaMetadataRetriever.METADATA_KEY_HAS_IMAGE, "yes");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_IMAGE_COUNT, "1");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_IMAGE_PRIMARY, "0");
        metadata.put(MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH, String.valueOf(options.outWidth));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT, String.valueOf(options.outHeight));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_IMAGE_ROTATION, String.valueOf(degrees));
        if (options.outMimeType != null) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, options.outMimeType);
        }
        return true;
    }

    private static int degrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static boolean isIso(byte[] h) {
        if (h.length < 8) {
            return false;
        }
        String type = new String(h, 4, 4, StandardCharsets.ISO_8859_1);
        return type.equals("ftyp") || type.equals("moov") || type.equals("mdat")
                || type.equals("wide") || type.equals("free") || type.equals("skip");
    }

    private static boolean isHeif(byte[] h) {
        if (h.length < 12) {
            return false;
        }
        String brand = new String(h, 8, 4, StandardCharsets.ISO_8859_1);
        return brand.equals("heic") || brand.equals("heix") || brand.equals("mif1");
    }
}
