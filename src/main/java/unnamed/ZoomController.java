package unnamed;

/** Zoom of an open camera session. */
public interface ZoomController {
    interface OnZoomListener {
        void onZoom(float zoom);
    }

    boolean isZoomSupported();

    int getMaxZoomSteps();

    float getMaxZoom();

    float getZoom();

    void setZoom(float zoomRatio);

    void setZoom(int zoomStep);

    void setOnZoomListener(OnZoomListener listener);

    /** Back to no zoom, as after opening. */
    void reset();
}
