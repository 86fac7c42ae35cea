// Stand-in for the Kwai camera SDK "Daenerys" (not available): chooses the camera preview and picture
// sizes for a resolution request among the sizes a camera supports, and the centred crop and scale
// that turn them into the requested aspect and size. Sizes are in camera (sensor) orientation; with
// swapXY the requested width and height are swapped into that orientation first.
package com.kwai.camerasdk.videoCapture.cameras;

import unnamed.Resolution;
import unnamed.ResolutionRequest;

public class ResolutionSelector {
  private final Resolution previewSize;
  private final Resolution previewCropSize;
  private final float previewScaleRatio;
  private final Resolution pictureSize;
  private final Resolution pictureCropSize;
  private final float pictureScaleRatio;

  public ResolutionSelector(ResolutionRequest request, boolean swapXY, Resolution[] previewSizes,
                            Resolution[] pictureSizes) {
    boolean crop = request.canCrop || request.fixedResolution;

    Resolution wanted = request.requestChangePreviewSize != null
        ? request.requestChangePreviewSize : request.previewSize;
    int tw = widthOf(wanted);
    int th = heightOf(wanted);
    if (swapXY) {
      int t = tw;
      tw = th;
      th = t;
    }
    int maxEdge = request.maxPreviewSize == null ? 0
        : Math.max(request.maxPreviewSize.getWidth(), request.maxPreviewSize.getHeight());

    Resolution chosenPreview = pick(previewSizes, tw, th, maxEdge);
    if (chosenPreview == null) {
      chosenPreview = new Resolution(Math.max(tw, 0), Math.max(th, 0));
    }
    previewSize = chosenPreview;
    previewCropSize = crop ? fit(previewSize, tw, th) : previewSize;
    previewScaleRatio = ratio(previewCropSize, tw);

    int pw = widthOf(request.pictureSize);
    int ph = heightOf(request.pictureSize);
    if (swapXY) {
      int t = pw;
      pw = ph;
      ph = t;
    }
    Resolution chosenPicture;
    if (pw > 0 && ph > 0) {
      chosenPicture = pick(pictureSizes, pw, ph, 0);
    } else {
      // No explicit picture size: the largest picture with the preview's aspect (closest match).
      chosenPicture = largestWithAspect(pictureSizes, previewCropSize.getWidth(), previewCropSize.getHeight());
    }
    if (chosenPicture == null) {
      chosenPicture = previewSize;
    }
    pictureSize = chosenPicture;
    if (crop) {
      pictureCropSize = pw > 0 && ph > 0 ? fit(pictureSize, pw, ph)
          : fit(pictureSize, previewCropSize.getWidth(), previewCropSize.getHeight());
    } else {
      pictureCropSize = pictureSize;
    }
    pictureScaleRatio = ratio(pictureCropSize, pw);
  }

  /** Preview size to open the camera with. */
  public Resolution getPreviewSize() {
    return previewSize;
  }

  /** Picture size to capture with. */
  public Resolution getPictureSize() {
    return pictureSize;
  }

  /** Centred crop of the preview that has the requested aspect. */
  public Resolution getPreviewCropSize() {
    return previewCropSize;
  }

  /** Centred crop of the picture. */
  public Resolution getPictureCropSize() {
    return pictureCropSize;
  }

  /** Scale from the preview crop to the requested width (never above 1). */
  public float getPreviewScaleRatio() {
    return previewScaleRatio;
  }

  /** Scale from the picture crop to the requested picture width (never above 1). */
  public float getPictureScaleRatio() {
    return pictureScaleRatio;
  }

  private static int widthOf(Resolution r) {
    return r == null ? 0 : r.getWidth();
  }

  private static int heightOf(Resolution r) {
    return r == null ? 0 : r.getHeight();
  }

  /**
   * The smallest size covering tw x th (ties: closest aspect); if none covers it, the largest. Sizes
   * whose long edge exceeds maxEdge (when > 0) are skipped unless nothing else is left. Null for an
   * empty list.
   */
  private static Resolution pick(Resolution[] sizes, int tw, int th, int maxEdge) {
    if (sizes == null || sizes.length == 0) {
      return null;
    }
    boolean anyWithinMax = false;
    for (Resolution s : sizes) {
      if (s != null && (maxEdge <= 0 || Math.max(s.getWidth(), s.getHeight()) <= maxEdge)) {
        anyWithinMax = true;
        break;
      }
    }
    double aspect = tw > 0 && th > 0 ? (double) tw / th : 0;
    Resolution covering = null;
    Resolution largest = null;
    for (Resolution s : sizes) {
      if (s == null) {
        continue;
      }
      if (anyWithinMax && maxEdge > 0 && Math.max(s.getWidth(), s.getHeight()) > maxEdge) {
        continue;
      }
      if (tw > 0 && th > 0 && s.getWidth() >= tw && s.getHeight() >= th) {
        if (covering == null || better(s, covering, aspect, true)) {
          covering = s;
        }
      }
      if (largest == null || better(s, largest, aspect, false)) {
        largest = s;
      }
    }
    return covering != null ? covering : largest;
  }

  /** Whether a beats b: smaller (or larger) area first, then the aspect closer to the target. */
  private static boolean better(Resolution a, Resolution b, double aspect, boolean smaller) {
    long areaA = (long) a.getWidth() * a.getHeight();
    long areaB = (long) b.getWidth() * b.getHeight();
    if (areaA != areaB) {
      return smaller ? areaA < areaB : areaA > areaB;
    }
    return aspectDistance(a, aspect) < aspectDistance(b, aspect);
  }

  private static double aspectDistance(Resolution r, double aspect) {
    if (aspect <= 0 || r.getHeight() <= 0) {
      return 0;
    }
    return Math.abs((double) r.getWidth() / r.getHeight() - aspect);
  }

  private static Resolution largestWithAspect(Resolution[] sizes, int aw, int ah) {
    if (sizes == null || sizes.length == 0) {
      return null;
    }
    double aspect = aw > 0 && ah > 0 ? (double) aw / ah : 0;
    Resolution best = null;
    for (Resolution s : sizes) {
      if (s == null) {
        continue;
      }
      if (best == null) {
        best = s;
        continue;
      }
      double ds = aspectDistance(s, aspect);
      double db = aspectDistance(best, aspect);
      if (ds < db - 1e-3 || (Math.abs(ds - db) <= 1e-3
          && (long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight())) {
        best = s;
      }
    }
    return best;
  }

  /** The largest centred rectangle of aspect aw:ah inside size, with even sides. */
  private static Resolution fit(Resolution size, int aw, int ah) {
    int w = size.getWidth();
    int h = size.getHeight();
    if (aw <= 0 || ah <= 0 || w <= 0 || h <= 0) {
      return size;
    }
    int cw;
    int ch;
    if ((long) w * ah > (long) h * aw) {
      ch = h;
      cw = (int) ((long) h * aw / ah);
    } else {
      cw = w;
      ch = (int) ((long) w * ah / aw);
    }
    cw &= ~1;
    ch &= ~1;
    if (cw == w && ch == h) {
      return size;
    }
    return new Resolution(Math.max(cw, 2), Math.max(ch, 2));
  }

  private static float ratio(Resolution crop, int targetWidth) {
    if (targetWidth <= 0 || crop.getWidth() <= 0) {
      return 1f;
    }
    return Math.min(1f, (float) targetWidth / crop.getWidth());
  }
}
