/*
 * Wraps a native group of preprocessors, identified by the nativeGroup handle passed in at
 * construction. Processors are added or removed by their native handles, and groups can be linked
 * to or unlinked from other groups, with every operation forwarded to JNI. createNativeResource
 * returns 0, so no native resource is made here, but releaseNativeResource frees nativeGroup.
 */
package com.kwai.camerasdk.preprocess;

import android.support.annotation.Keep;

import com.kwai.camerasdk.video.VideoFrame;

import unnamed.BaseProcessor;

@Keep
public class GlPreProcessorGroup extends BaseProcessor {
  private static final String TAG = "GlPreProcessorGroup";
  /**
   * Handle of the native group; every native call here passes it as the first argument.
   */
  private long nativeGroup;

  public GlPreProcessorGroup(long nativeGroup) {
    this.nativeGroup = nativeGroup;
  }

  public long getNativeGroup() {
    return nativeGroup;
  }

  private GlPreProcessorGroup() {
  }

  @Override
  protected long createNativeResource() {
    return 0;
  }

  @Override
  protected void releaseNativeResource() {
    nativeReleaseNativePreProcessorGroup(nativeGroup);
  }

  public void addProcessor(BaseProcessor processor) {
    addProcessor(processor, false);
  }

  public void addProcessor(BaseProcessor processor, boolean prepend) {
    // A null processor throws NullPointerException before anything reaches native code.
    nativeAddProcessor(nativeGroup, processor.getNativeProcessor(), prepend);
  }

  public void removeProcessor(BaseProcessor processor) {
    nativeRemoveProcessor(nativeGroup, processor.getNativeProcessor());
  }

  public void connectToGroup(GlPreProcessorGroup glPreProcessorGroup) {
    // This group is the source and the argument is the target, matching fromGroupPtr and
    // toGroupPtr.
    nativeConnectToGroup(nativeGroup, glPreProcessorGroup.nativeGroup);
  }

  public void disconnetFromGroup(GlPreProcessorGroup glPreProcessorGroup) {
    // Uses the same source and target order as connectToGroup.
    nativeDisconnetFromGroup(nativeGroup, glPreProcessorGroup.nativeGroup);
  }

  public void disconnectFromAllGroups() {
    nativeDisconnectFromAllGroups(nativeGroup);
  }

  private native void nativeAddProcessor(
      long nativeGroup, long processorInstancePtr, boolean prepend);

  private native void nativeRemoveProcessor(
      long nativeGroup, long processorInstancePtr);

  private native void nativeConnectToGroup(
      long fromGroupPtr, long toGroupPtr);

  private native void nativeDisconnetFromGroup(
      long fromGroupPtr, long toGroupPtr);

  private native void nativeDisconnectFromAllGroups(
      long groupPtr);

  private native void nativeReleaseNativePreProcessorGroup(long nativeGroup);

  public void onVideoFrame(VideoFrame videoFrame) {
  }

}
