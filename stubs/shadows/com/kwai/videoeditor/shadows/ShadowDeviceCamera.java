// Stand-in for the device's camera behind android.hardware.Camera: Robolectric's camera shadow, set
// for every run in robolectric.properties, whose takePicture hands the JPEG callback no picture at
// all (0 bytes). Here the picture is what the camera sees: its current preview frame (the NV21 frame
// last given to the preview callback, mid grey before the first one) at the preview size, encoded as
// a real JPEG.
package com.kwai.videoeditor.shadows;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.FrameBuffer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    private byte[] previewFrame = new byte[0];

    @Override
    public void invokePreviewCallback(byte[] data) {
        previewFrame = data;
        super.invokePreviewCallback(data);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPreviewSize();
        VideoFrame frame = VideoFrame.fromCpuFrame(new FrameBuffer(ByteBuffer.wrap(previewFrame)),
                size.width, size.height, CameraFrames.NV21, 0);
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(ByteBuffer.wrap(CameraFrames.toRgba(frame)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
