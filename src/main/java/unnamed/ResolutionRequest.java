package unnamed;

/** What a camera session is asked to deliver; the selector picks the nearest supported sizes. */
public class ResolutionRequest {
    public Resolution pictureSize;
    public Resolution previewSize;
    /** Set when the preview size is changed after opening; takes precedence over previewSize. */
    public Resolution requestChangePreviewSize;
    public Resolution maxPreviewSize;
    public int width;
    public int height;
    public boolean fixedResolution;
    public boolean canCrop;
}
