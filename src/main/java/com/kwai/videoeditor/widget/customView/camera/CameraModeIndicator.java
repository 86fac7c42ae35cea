/*
 * Builds two TextView tabs in code on a horizontal LinearLayout and keeps the selected mode in one
 * field, starting at video. A tab tap calls setCameraMode, which ignores the mode already
 * selected, recolours both tabs and notifies the listener. setCameraMode is private and called
 * only from the tab taps, so the listener never hears about the initial mode.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.videoeditor.R;

/**
 * The video / photo tab switch under the shutter. The selected tab is white, the other grey; tapping
 * the other tab switches the mode and tells the listener.
 */
public class CameraModeIndicator extends LinearLayout {
    public enum CameraMode {
        CAMERA_MODE_VIDEO,
        CAMERA_MODE_PICTURE
    }

    public interface CameraModeListener {
        void onCameraModeChanged(CameraMode cameraMode);
    }

    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * White with alpha 0x99 (153 of 255, about 60 %) for the unselected tab.
     */
    private static final int COLOR_NORMAL = 0x99FFFFFF;

    private final TextView videoTab;
    private final TextView pictureTab;
    private CameraMode cameraMode = CameraMode.CAMERA_MODE_VIDEO;
    private CameraModeListener listener;

    public CameraModeIndicator(Context context) {
        this(context, null);
    }

    public CameraModeIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        videoTab = addTab(R.string.camera_mode_video, CameraMode.CAMERA_MODE_VIDEO);
        pictureTab = addTab(R.string.camera_mode_picture, CameraMode.CAMERA_MODE_PICTURE);
        // This runs after both tabs are assigned because updateTabs touches both. No listener can
        // be set yet, so nothing is notified.
        updateTabs();
    }

    private TextView addTab(int textRes, final CameraMode mode) {
        TextView tab = new TextView(getContext());
        tab.setText(textRes);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12dp is converted to pixels, and the vertical padding is half of that: at density 2 that
        // gives 24px left and right and 12px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        // Each tab's handler captures its own mode.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraMode(mode);
            }
        });
        addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tab;
    }

    public void setCameraModeListener(CameraModeListener listener) {
        this.listener = listener;
    }

    /** Selecting the current mode again does nothing. */
    private void setCameraMode(CameraMode mode) {
        // Tapping the selected tab again neither recolours nor calls the listener.
        if (mode == cameraMode) {
            return;
        }
        cameraMode = mode;
        updateTabs();
        if (listener != null) {
            listener.onCameraModeChanged(mode);
        }
    }

    private void updateTabs() {
        videoTab.setTextColor(cameraMode == CameraMode.CAMERA_MODE_VIDEO ? COLOR_SELECTED : COLOR_NORMAL);
        pictureTab.setTextColor(cameraMode == CameraMode.CAMERA_MODE_PICTURE ? COLOR_SELECTED : COLOR_NORMAL);
    }

    /** Drops the listener; the view is not used afterwards. */
    public void release() {
        // After this, taps still recolour the tabs but nothing is notified.
        listener = null;
    }
}
