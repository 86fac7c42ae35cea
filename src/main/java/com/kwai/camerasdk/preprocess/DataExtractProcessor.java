/*
 * Receives raw frame data of a chosen extract type through onReceiveRawData, which subclasses
 * implement, backed by a native processor made in the constructor.
 */
package com.kwai.camerasdk.preprocess;

import android.support.annotation.Keep;

import com.kwai.camerasdk.models.DataExtractType;
import com.kwai.camerasdk.video.VideoFrame;

import unnamed.BaseProcessor;

@Keep
public abstract class DataExtractProcessor extends BaseProcessor {
  private static final String TAG = "DataExtractProcessor";

  public abstract void onReceiveRawData(VideoFrame videoFrame);

  public DataExtractProcessor(DataExtractType dataExtractType) {
    // The handle is made here from the type's protobuf number rather than in createNativeResource,
    // and a null type throws NullPointerException.
    nativeProcessor = nativeCreateDataExtractProcessor(dataExtractType.getNumber());
  }

  @Override
  protected long createNativeResource() {
    // Returns 0 because the constructor has already stored the real handle in nativeProcessor.
    return 0;
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleaseDataExtractProcessor(nativeProcessor);
  }

  private native long nativeCreateDataExtractProcessor(int dataExtractType);

  private native void nativeReleaseDataExtractProcessor(long instancePtr);
}
