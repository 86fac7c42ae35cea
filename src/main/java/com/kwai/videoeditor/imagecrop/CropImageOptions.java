package com.kwai.videoeditor.imagecrop;

/**
 * Settings of a CropImageView. Window sizes are view pixels, result sizes are image pixels.
 */
public class CropImageOptions {
    /** Width : height of the crop window when fixAspectRatio is set. */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio = false;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

    public float minCropWindowWidth = 100f;
    public float minCropWindowHeight = 100f;
    public float minCropResultWidth = 40f;
    public float minCropResultHeight = 40f;
    public float maxCropResultWidth = 99999f;
    public float maxCropResultHeight = 99999f;
}
