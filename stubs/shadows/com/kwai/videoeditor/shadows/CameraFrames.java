// Part of the stand-in for the camera SDK's native library "daenerys": the pixel conversions its
// pipeline does on camera frames (the YUV layouts i420/nv12/nv21 and RGBA that VideoFrame carries,
// BT.601 full range as the sessions tag their frames), in plain Java.
package com.kwai.videoeditor.shadows;

import android.graphics.Rect;

import com.kwai.camerasdk.video.VideoFrame;

import java.nio.ByteBuffer;

final class CameraFrames {
    static final int I420 = 0;
    static final int NV12 = 1;
    static final int NV21 = 2;
    static final int RGBA = 3;

    private CameraFrames() {
    }

    /** Planar 4:2:0 picture: width x height luma, (width / 2) x (height / 2) for each chroma plane. */
    static final class Yuv420 {
        final int width;
        final int height;
        final byte[] y;
        final byte[] u;
        final byte[] v;

        Yuv420(int width, int height) {
            this.width = width;
            this.height = height;
            this.y = new byte[width * height];
            this.u = new byte[(width / 2) * (height / 2)];
            this.v = new byte[(width / 2) * (height / 2)];
        }
    }

    /** The part of the frame that is meant to be used (its crop, or all of it), at even size. */
    static Rect usedArea(VideoFrame frame) {
        Rect crop = frame.getCropRect();
        Rect area = crop == null ? new Rect(0, 0, frame.width, frame.height) : new Rect(crop);
        if (!area.intersect(0, 0, frame.width, frame.height)) {
            area.set(0, 0, frame.width, frame.height);
        }
        area.left &= ~1;
        area.top &= ~1;
        area.right = area.left + ((area.right - area.left) & ~1);
        area.bottom = area.top + ((area.bottom - area.top) & ~1);
        return area;
    }

    /** Copies the used area of a frame (any layout) into a planar 4:2:0 picture. */
    static Yuv420 toI420(VideoFrame frame) {
        Rect area = usedArea(frame);
        Yuv420 out = new Yuv420(area.width(), area.height());
        ByteBuffer data = frame.data.byteBuffer;
        int stride = frame.width;
        if (frame.format == RGBA) {
            for (int row = 0; row < out.height; row++) {
                for (int col = 0; col < out.width; col++) {
                    int at = ((area.top + row) * stride + area.left + col) * 4;
                    int r = get(data, at);
                    int g = get(data, at + 1);
                    int b = get(data, at + 2);
                    out.y[row * out.width + col] = clamp(0.299 * r + 0.587 * g + 0.114 * b);
                    if ((row & 1) == 0 && (col & 1) == 0) {
                        int c = (row / 2) * (out.width / 2) + col / 2;
                        out.u[c] = clamp(-0.168736 * r - 0.331264 * g + 0.5 * b + 128);
                        out.v[c] = clamp(0.5 * r - 0.418688 * g - 0.081312 * b + 128);
                    }
                }
            }
            return out;
        }
        int lumaSize = stride * frame.height;
        for (int row = 0; row < out.height; row++) {
            for (int col = 0; col < out.width; col++) {
                out.y[row * out.width + col] = (byte) get(data, (area.top + row) * stride + area.left + col);
            }
        }
        for (int row = 0; row < out.height / 2; row++) {
            for (int col = 0; col < out.width / 2; col++) {
                int srcRow = area.top / 2 + row;
                int srcCol = area.left / 2 + col;
                int c = row * (out.width / 2) + col;
                if (frame.format == I420) {
                    int planeSize = (stride / 2) * (frame.height / 2);
                    out.u[c] = (byte) get(data, lumaSize + srcRow * (stride / 2) + srcCol);
                    out.v[c] = (byte) get(data, lumaSize + planeSize + srcRow * (stride / 2) + srcCol);
                } else {
                    int at = lumaSize + srcRow * stride + srcCol * 2;
                    boolean vFirst = frame.format == NV21;
                    out.u[c] = (byte) get(data, vFirst ? at + 1 : at);
                    out.v[c] = (byte) get(data, vFirst ? at : at + 1);
                }
            }
        }
        return out;
    }

    /** RGBA bytes (as an ARGB_8888 bitmap holds them) of a whole YUV frame of the given layout. */
    static byte[] toRgba(VideoFrame frame) {
        if (frame.format == RGBA) {
            ByteBuffer data = frame.data.byteBuffer.duplicate();
            data.rewind();
            byte[] copy = new byte[frame.width * frame.height * 4];
            data.get(copy, 0, Math.min(copy.length, data.remaining()));
            return copy;
        }
        ByteBuffer data = frame.data.byteBuffer;
        int w = frame.width;
        int h = frame.height;
        int lumaSize = w * h;
        byte[] rgba = new byte[w * h * 4];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int y = get(data, row * w + col);
                int u;
                int v;
                if (frame.format == I420) {
                    int c = (row / 2) * (w / 2) + col / 2;
                    u = get(data, lumaSize + c);
                    v = get(data, lumaSize + (w / 2) * (h / 2) + c);
                } else {
                    int at = lumaSize + (row / 2) * w + (col / 2) * 2;
                    boolean vFirst = frame.format == NV21;
                    u = get(data, vFirst ? at + 1 : at);
                    v = get(data, vFirst ? at : at + 1);
                }
                int o = (row * w + col) * 4;
                rgba[o] = clamp(y + 1.402 * (v - 128));
                rgba[o + 1] = clamp(y - 0.344136 * (u - 128) - 0.714136 * (v - 128));
                rgba[o + 2] = clamp(y + 1.772 * (u - 128));
                rgba[o + 3] = (byte) 0xff;
            }
        }
        return rgba;
    }

    /** A sample of the buffer; past its end (a short frame) reads as mid grey. */
    private static int get(ByteBuffer data, int index) {
        return index < data.limit() ? data.get(index) & 0xff : 128;
    }

    private static byte clamp(double value) {
        long rounded = Math.round(value);
        return (byte) (rounded < 0 ? 0 : rounded > 255 ? 255 : rounded);
    }
}
