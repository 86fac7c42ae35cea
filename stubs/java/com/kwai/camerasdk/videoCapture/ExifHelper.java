// Stand-in for the Kwai camera SDK "Daenerys" (not available): writes the EXIF data of a capture
// into the JPEG file that was saved for it.
package com.kwai.camerasdk.videoCapture;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {
  private static final String[] TAGS = {
      ExifInterface.TAG_APERTURE,
      ExifInterface.TAG_DATETIME,
      ExifInterface.TAG_DATETIME_DIGITIZED,
      ExifInterface.TAG_DATETIME_ORIGINAL,
      ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
      ExifInterface.TAG_EXPOSURE_TIME,
      ExifInterface.TAG_FLASH,
      ExifInterface.TAG_FOCAL_LENGTH,
      ExifInterface.TAG_GPS_ALTITUDE,
      ExifInterface.TAG_GPS_ALTITUDE_REF,
      ExifInterface.TAG_GPS_DATESTAMP,
      ExifInterface.TAG_GPS_LATITUDE,
      ExifInterface.TAG_GPS_LATITUDE_REF,
      ExifInterface.TAG_GPS_LONGITUDE,
      ExifInterface.TAG_GPS_LONGITUDE_REF,
      ExifInterface.TAG_GPS_PROCESSING_METHOD,
      ExifInterface.TAG_GPS_TIMESTAMP,
      ExifInterface.TAG_IMAGE_LENGTH,
      ExifInterface.TAG_IMAGE_WIDTH,
      ExifInterface.TAG_ISO_SPEED_RATINGS,
      ExifInterface.TAG_MAKE,
      ExifInterface.TAG_MODEL,
      ExifInterface.TAG_ORIENTATION,
      ExifInterface.TAG_SUBSEC_TIME,
      ExifInterface.TAG_WHITE_BALANCE,
  };

  private ExifHelper() {
  }

  /**
   * Copies every tag that exif holds into the file at path and saves it. False when the file cannot
   * be read or written (for example it is not a JPEG).
   */
  public static boolean saveExif(String path, ExifInterface exif) {
    if (path == null || exif == null) {
      return false;
    }
    try {
      ExifInterface target = new ExifInterface(path);
      for (String tag : TAGS) {
        String value = exif.getAttribute(tag);
        if (value != null) {
          target.setAttribute(tag, value);
        }
      }
      target.saveAttributes();
      return true;
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }
}
