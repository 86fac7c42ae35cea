// Stand-in for the app's remote file hosts (not available): builds the files that LocalApiServer
// hosts from parameters in their path or from stubs/server/zips.json, so no binary is committed:
//   wav/<seconds>/<name>.wav            silent 16-bit mono PCM, 8000 Hz, of that length
//   png/<w>x<h>/<rrggbb>[-<rrggbb>]/<name>.png
//                                       solid colour, or a checkerboard of 8-pixel cells of two colours
//   font/<file name>                    that font from the machine's font folders (else any .ttf there)
//   zip/<name>.zip, apk/<name>.apk      a zip of the entries that zips.json lists under <name>
//                                       (an entry "mp4": "WxH/seconds" is an MP4 with one H.264
//                                       video track of that size, 25 frames a second: an MV template
//                                       video, its colour and alpha side by side, is 1440x1280)
// It also measures the duration of an uploaded audio file from its bytes: a WAV header, an MP4's
// movie header (mp4parser), else the length at 32 kbit/s (the rate the app exports speech audio at).
package com.kwai.videoeditor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubFiles {
  static final int WAV_SAMPLE_RATE = 8000;
  static final double MAX_WAV_SECONDS = 600;
  static final int MAX_PNG_EDGE = 4096;
  /** Folders searched for fonts: Linux hosts, Android devices, macOS. */
  static final String[] FONT_DIRS = {"/usr/share/fonts", "/usr/local/share/fonts", "/system/fonts", "/Library/Fonts"};
  /** Fixed entry time so that a zip (and the APK's MD5) is the same on every build. */
  private static final long ZIP_TIME = 1546300800000L;

  private StubFiles() {
  }

  /** A generated file: its bytes and content type. */
  static final class Generated {
    final byte[] data;
    final String contentType;

    Generated(byte[] data, String contentType) {
      this.data = data;
      this.contentType = contentType;
    }
  }

  /**
   * Builds the file for a path under /files/ (without that prefix), or returns null when the path
   * names nothing that can be made.
   */
  static Generated generate(String path, JsonObject zips) throws IOException {
    String[] p = path.split("/");
    try {
      if (p.length == 3 && p[0].equals("wav") && p[2].endsWith(".wav")) {
        double seconds = Double.parseDouble(p[1]);
        return seconds < 0 || seconds > MAX_WAV_SECONDS ? null : new Generated(wav(seconds), "audio/wav");
      }
      if (p.length == 4 && p[0].equals("png") && p[3].endsWith(".png")) {
        String[] size = p[1].split("x");
        String[] colors = p[2].split("-");
        if (size.length != 2 || colors.length > 2) {
          return null;
        }
        int w = Integer.parseInt(size[0]);
        int h = Integer.parseInt(size[1]);
        if (w <= 0 || h <= 0 || w > MAX_PNG_EDGE || h > MAX_PNG_EDGE) {
          return null;
        }
        int c1 = Integer.parseInt(colors[0], 16);
        int c2 = colors.length == 2 ? Integer.parseInt(colors[1], 16) : c1;
        return new Generated(png(w, h, c1, c2), "image/png");
      }
    } catch (NumberFormatException e) {
      return null;
    }
    if (p.length == 2 && p[0].equals("font")) {
      File font = findFont(p[1]);
      return font == null ? null : new Generated(Files.readAllBytes(font.toPath()), "font/ttf");
    }
    if (p.length == 2 && (p[0].equals("zip") && p[1].endsWith(".zip") || p[0].equals("apk") && p[1].endsWith(".apk"))) {
      String name = p[1].substring(0, p[1].length() - 4);
      JsonElement entries = zips.get(name);
      if (entries == null || !entries.isJsonArray()) {
        return null;
      }
      return new Generated(zip(entries), p[0].equals("apk") ? "application/vnd.android.package-archive" : "application/zip");
    }
    return null;
  }

  /** Silent 16-bit mono PCM at 8000 Hz. */
  static byte[] wav(double seconds) {
    int samples = (int) Math.round(seconds * WAV_SAMPLE_RATE);
    int dataSize = samples * 2;
    ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
    b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(WAV_SAMPLE_RATE).putInt(WAV_SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
    b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
    return b.array(); // the samples are the zeros the buffer starts with
  }

  /** An 8-bit RGB PNG: one colour, or a checkerboard of 8-pixel cells when the colours differ. */
  static byte[] png(int width, int height, int rgb1, int rgb2) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    ByteBuffer ihdr = ByteBuffer.allocate(13);
    ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
    chunk(out, "IHDR", ihdr.array());
    ByteArrayOutputStream idat = new ByteArrayOutputStream();
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
    try (DeflaterOutputStream z = new DeflaterOutputStream(idat, deflater)) {
      byte[] row = new byte[1 + width * 3];
      for (int y = 0; y < height; y++) {
        row[0] = 0; // filter: none
        for (int x = 0; x < width; x++) {
          int c = ((x / 8 + y / 8) & 1) == 0 ? rgb1 : rgb2;
          row[1 + x * 3] = (byte) (c >> 16);
          row[2 + x * 3] = (byte) (c >> 8);
          row[3 + x * 3] = (byte) c;
        }
        z.write(row);
      }
    } finally {
      deflater.end();
    }
    chunk(out, "IDAT", idat.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream d = new DataOutputStream(out);
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    d.writeInt(data.length);
    d.write(t);
    d.write(data);
    d.writeInt((int) crc.getValue());
  }

  /** The named font file from the font folders, or else the first .ttf found there, or null. */
  static File findFont(String fileName) {
    if (fileName.contains("..") || fileName.contains("/")) {
      return null;
    }
    File any = null;
    for (String dir : FONT_DIRS) {
      File found = search(new File(dir), fileName, 4);
      if (found != null) {
        return found;
      }
      if (any == null) {
        any = search(new File(dir), null, 4);
      }
    }
    return any;
  }

  private static File search(File dir, String name, int depth) {
    File[] files = dir.listFiles();
    if (files == null || depth < 0) {
      return null;
    }
    java.util.Arrays.sort(files);
    for (File f : files) {
      if (f.isFile() && (name != null ? f.getName().equals(name) : f.getName().toLowerCase().endsWith(".ttf"))) {
        return f;
      }
    }
    for (File f : files) {
      File found = f.isDirectory() ? search(f, name, depth - 1) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Entries are {"name": ..., and one of "json": any JSON value (written as UTF-8 text), "text":
   * string, "wav": seconds, "png": "WxH/rrggbb"}; a name ending in "/" is a folder.
   */
  static byte[] zip(JsonElement entries) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Gson gson = new Gson();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      for (JsonElement e : entries.getAsJsonArray()) {
        JsonObject entry = e.getAsJsonObject();
        String name = entry.get("name").getAsString();
        ZipEntry zipEntry = new ZipEntry(name);
        zipEntry.setTime(ZIP_TIME);
        zip.putNextEntry(zipEntry);
        if (entry.has("json")) {
          zip.write(gson.toJson(entry.get("json")).getBytes(StandardCharsets.UTF_8));
        } else if (entry.has("text")) {
          zip.write(entry.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
        } else if (entry.has("wav")) {
          zip.write(wav(entry.get("wav").getAsDouble()));
        } else if (entry.has("mp4")) {
          String[] spec = entry.get("mp4").getAsString().split("[x/]");
          zip.write(mp4(Integer.parseInt(spec[0]), Integer.parseInt(spec[1]), Double.parseDouble(spec[2])));
        } else if (entry.has("png")) {
          Generated png = generate("png/" + entry.get("png").getAsString() + "/x.png", null);
          if (png == null) {
            throw new IOException("bad png spec in zip entry " + name);
          }
          zip.write(png.data);
        }
        zip.closeEntry();
      }
    }
    return out.toByteArray();
  }

  /** The MP4 below at 25 frames a second. */
  public static byte[] mp4(int width, int height, double seconds) throws IOException {
    return mp4(width, height, seconds, 25);
  }

  /**
   * An MP4 with one H.264 video track (Baseline) of the size, fps frames a second, every frame an
   * IDR picture of plain grey: each macroblock predicted (DC) from its neighbours, with no residual.
   */
  public static byte[] mp4(int width, int height, double seconds, int fps) throws IOException {
    Movie movie = new Movie();
    movie.addTrack(new FramesTrack(width, height, (int) Math.round(seconds * fps), fps));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DefaultMp4Builder().build(movie).writeContainer(Channels.newChannel(out));
    return out.toByteArray();
  }

  private static final class FramesTrack extends AbstractTrack {
    private final TrackMetaData meta = new TrackMetaData();
    private final VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
    private final List<Sample> samples = new ArrayList<>();
    private final long[] durations;

    FramesTrack(int width, int height, int frames, int fps) {
      super("video");
      entry.setWidth(width);
      entry.setHeight(height);
      entry.setDataReferenceIndex(1);
      entry.setDepth(24);
      entry.setFrameCount(1);
      entry.setHorizresolution(72);
      entry.setVertresolution(72);
      meta.setTimescale(fps);
      meta.setWidth(width);
      meta.setHeight(height);
      meta.setCreationTime(new Date(ZIP_TIME));
      meta.setModificationTime(new Date(ZIP_TIME));
      meta.setLanguage("und");
      int mbWidth = (width + 15) / 16;
      int mbHeight = (height + 15) / 16;
      AvcConfigurationBox avcC = new AvcConfigurationBox();
      avcC.setConfigurationVersion(1);
      avcC.setAvcProfileIndication(66);
      avcC.setAvcLevelIndication(51);
      avcC.setLengthSizeMinusOne(3);
      // SPS: Baseline, level 5.1, id 0, 4-bit frame_num, picture order = decoding order, one
      // reference frame, no gaps, the size in macroblocks, frames only, 8x8 direct inference,
      // cropped (in 2-sample units) to the size, no VUI
      avcC.setSequenceParameterSets(Collections.singletonList(ByteBuffer.wrap(nal(0x67, "01000010" + "00000000" + "00110011"
          + ue(0) + ue(0) + ue(2) + ue(1) + "0" + ue(mbWidth - 1) + ue(mbHeight - 1) + "11"
          + "1" + ue(0) + ue((mbWidth * 16 - width) / 2) + ue(0) + ue((mbHeight * 16 - height) / 2) + "0"))));
      // PPS: ids 0, CAVLC, one slice group, one reference, no weighting, QP 26, default deblocking
      avcC.setPictureParameterSets(Collections.singletonList(ByteBuffer.wrap(nal(0x68, "1100111000111000"))));
      entry.addBox(avcC);
      // IDR slice: first macroblock 0, type I, PPS 0, frame_num 0, idr_pic_id (consecutive IDR
      // pictures differ in it), no reference marking, QP delta 0; each macroblock I_16x16 DC with
      // no coded blocks: mb_type 3, chroma DC, QP delta 0, no DC coefficients
      String macroblocks = String.join("", Collections.nCopies(mbWidth * mbHeight, "00100111"));
      byte[][] idr = new byte[2][];
      for (int id = 0; id < 2; id++) {
        byte[] slice = nal(0x65, ue(0) + ue(7) + ue(0) + "0000" + ue(id) + "00" + ue(0) + macroblocks);
        idr[id] = ByteBuffer.allocate(4 + slice.length).putInt(slice.length).put(slice).array();
      }
      durations = new long[frames];
      for (int i = 0; i < frames; i++) {
        durations[i] = 1;
        samples.add(new SampleImpl(ByteBuffer.wrap(idr[i % 2]), entry));
      }
    }

    /** Exp-Golomb code of v, as bits. */
    private static String ue(int v) {
      String code = Integer.toBinaryString(v + 1);
      return code.substring(1).replace('1', '0') + code;
    }

    /**
     * A NAL unit: the header byte, then the bits, a stop bit and zeros to a whole byte. The bits
     * above never hold 22 zeros in a row, so no emulation prevention byte is due.
     */
    private static byte[] nal(int header, String bits) {
      StringBuilder rbsp = new StringBuilder(bits).append('1');
      while (rbsp.length() % 8 != 0) {
        rbsp.append('0');
      }
      byte[] out = new byte[1 + rbsp.length() / 8];
      out[0] = (byte) header;
      for (int i = 1; i < out.length; i++) {
        out[i] = (byte) Integer.parseInt(rbsp.substring(i * 8 - 8, i * 8), 2);
      }
      return out;
    }

    @Override
    public List<SampleEntry> getSampleEntries() {
      return Collections.<SampleEntry>singletonList(entry);
    }

    @Override
    public long[] getSampleDurations() {
      return durations;
    }

    @Override
    public TrackMetaData getTrackMetaData() {
      return meta;
    }

    @Override
    public String getHandler() {
      return "vide";
    }

    @Override
    public List<Sample> getSamples() {
      return samples;
    }

    @Override
    public void close() {
    }
  }

  /** Seconds of audio in the file, from a WAV header, an MP4 movie header, or its size at 32 kbit/s. */
  static double durationSeconds(File file) {
    byte[] head = new byte[64];
    int n = 0;
    try (java.io.InputStream in = new java.io.FileInputStream(file)) {
      n = in.read(head);
    } catch (IOException e) {
      return 0;
    }
    if (n >= 12 && new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
        && new String(head, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
      double wav = wavDuration(file);
      if (wav >= 0) {
        return wav;
      }
    }
    if (n >= 8 && new String(head, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")) {
      try (IsoFile iso = new IsoFile(file)) {
        MovieHeaderBox mvhd = iso.getMovieBox() == null ? null : iso.getMovieBox().getMovieHeaderBox();
        if (mvhd != null && mvhd.getTimescale() > 0) {
          return (double) mvhd.getDuration() / mvhd.getTimescale();
        }
      } catch (IOException | RuntimeException e) {
        // not a readable MP4: fall through to the size estimate
      }
    }
    return file.length() * 8 / 32000.0;
  }

  private static double wavDuration(File file) {
    try {
      return wavSeconds(Files.readAllBytes(file.toPath()));
    } catch (IOException e) {
      return -1;
    }
  }

  /**
   * Seconds of audio in a RIFF WAVE file's bytes: it walks the chunks for the byte rate ("fmt ")
   * and the length ("data"); -1 if it is no WAV or either chunk is missing.
   */
  public static double wavSeconds(byte[] bytes) {
    if (bytes.length < 12 || !new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
        || !new String(bytes, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
      return -1;
    }
    ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    long byteRate = 0;
    for (int at = 12; at + 8 <= bytes.length; ) {
      String id = new String(bytes, at, 4, StandardCharsets.US_ASCII);
      long size = b.getInt(at + 4) & 0xffffffffL;
      if (id.equals("fmt ") && at + 20 <= bytes.length) {
        byteRate = b.getInt(at + 16) & 0xffffffffL;
      } else if (id.equals("data")) {
        return byteRate > 0 ? Math.min(size, bytes.length - at - 8) / (double) byteRate : -1;
      }
      at += (int) Math.min(8 + size + (size & 1), bytes.length);
    }
    return -1;
  }
}
