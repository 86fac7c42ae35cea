// Stand-in for the Kanas analytics SDK (not available): charset names used for its files.
package unnamed;

public final class Encodings {
  /** Charset of the sdcard device-id file. */
  public static final String FILE_CHARSET = "UTF-8";

  private Encodings() {
  }
}
