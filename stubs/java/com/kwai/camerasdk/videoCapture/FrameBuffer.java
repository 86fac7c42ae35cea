// Stand-in for the Kwai camera SDK "Daenerys" (not available): the pixel memory of a camera frame.
package com.kwai.camerasdk.videoCapture;

import java.nio.ByteBuffer;

public class FrameBuffer {
  public final ByteBuffer byteBuffer;

  public FrameBuffer(ByteBuffer byteBuffer) {
    this.byteBuffer = byteBuffer;
  }

  /**
   * Replaces the content with data (which must fit the buffer's capacity) and leaves the buffer
   * ready to be read from position 0.
   */
  public FrameBuffer put(byte[] data) {
    byteBuffer.clear();
    byteBuffer.put(data);
    byteBuffer.flip();
    return this;
  }
}
