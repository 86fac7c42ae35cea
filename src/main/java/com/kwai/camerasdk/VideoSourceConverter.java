/*
 * Subclasses handle a parsed YUV frame request.
 */
package com.kwai.camerasdk;

import android.support.annotation.Keep;

import com.google.protobuf.InvalidProtocolBufferException;
import com.kwai.camerasdk.log.Log;

import unnamed.VideoSourceYuvRequest;

@Keep
public abstract class VideoSourceConverter {

    public abstract void setYUVVideoFrameRequest(VideoSourceYuvRequest videoSourceYuvRequest);

    /**
     * Parses the protobuf bytes and calls the abstract overload. On a parse error it logs the
     * message and the abstract method is not called.
     */
    private void setYUVVideoFrameRequest(byte[] data) {
        try {
            Log.i("VideoSourceConverter", "SetYUVVideoFrameRequest");
            VideoSourceYuvRequest request = VideoSourceYuvRequest.parseFrom(data);
            setYUVVideoFrameRequest(request);
        } catch (InvalidProtocolBufferException e) {
            Log.e("VideoSourceConverter", "VideoSourceYuvRequest.parseFrom error : " + e.getMessage());
        }
    }
}
