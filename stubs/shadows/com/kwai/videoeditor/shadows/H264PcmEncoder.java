// Part of the stand-in for the camera SDK's native library "daenerys": its video encoder. The device
// encoder compresses; here each picture becomes one H.264 IDR access unit (Baseline profile, CAVLC)
// whose macroblocks are all I_PCM, i.e. the picture's own 4:2:0 samples carried losslessly. Any H.264
// decoder plays the result; it is large because nothing is compressed.
package com.kwai.videoeditor.shadows;

import java.io.ByteArrayOutputStream;

final class H264PcmEncoder {
    private static final int PROFILE_BASELINE = 66;
    /** constraint_set0 and constraint_set1: the stream keeps to Baseline and Main. */
    private static final int CONSTRAINTS = 0xC0;
    private static final int MB_TYPE_I_PCM = 25;

    /** Levels with their largest frame in macroblocks (H.264 table A-1). */
    private static final int[][] LEVELS = {
            {10, 99}, {11, 396}, {20, 396}, {21, 792}, {22, 1620}, {30, 1620}, {31, 3600},
            {32, 5120}, {40, 8192}, {42, 8704}, {50, 22080}, {51, 36864}, {60, 139264}};

    final int width;
    final int height;
    private final int mbWidth;
    private final int mbHeight;
    final int level;

    H264PcmEncoder(int width, int height) {
        if (width <= 0 || height <= 0 || (width & 1) != 0 || (height & 1) != 0) {
            throw new IllegalArgumentException("picture size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.mbWidth = (width + 15) / 16;
        this.mbHeight = (height + 15) / 16;
        int chosen = LEVELS[LEVELS.length - 1][0];
        for (int[] entry : LEVELS) {
            if (mbWidth * mbHeight <= entry[1]) {
                chosen = entry[0];
                break;
            }
        }
        this.level = chosen;
    }

    int profile() {
        return PROFILE_BASELINE;
    }

    int constraints() {
        return CONSTRAINTS;
    }

    /** The sequence parameter set NAL unit (header byte included, no start code). */
    byte[] sps() {
        BitWriter w = new BitWriter();
        w.bits(PROFILE_BASELINE, 8);
        w.bits(CONSTRAINTS, 8);
        w.bits(level, 8);
        w.ue(0); // seq_parameter_set_id
        w.ue(0); // log2_max_frame_num_minus4
        w.ue(2); // pic_order_cnt_type: order follows decoding order
        w.ue(1); // max_num_ref_frames
        w.bits(0, 1); // gaps_in_frame_num_value_allowed_flag
        w.ue(mbWidth - 1);
        w.ue(mbHeight - 1);
        w.bits(1, 1); // frame_mbs_only_flag
        w.bits(1, 1); // direct_8x8_inference_flag
        boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
        w.bits(crop ? 1 : 0, 1);
        if (crop) {
            // in units of 2 samples for 4:2:0 frames
            w.ue(0);
            w.ue((mbWidth * 16 - width) / 2);
            w.ue(0);
            w.ue((mbHeight * 16 - height) / 2);
        }
        w.bits(1, 1); // vui_parameters_present_flag
        w.bits(0, 1); // aspect_ratio_info_present_flag
        w.bits(0, 1); // overscan_info_present_flag
        w.bits(1, 1); // video_signal_type_present_flag
        w.bits(5, 3); // video_format: unspecified
        w.bits(1, 1); // video_full_range_flag: camera frames are full range
        w.bits(0, 1); // colour_description_present_flag
        w.bits(0, 1); // chroma_loc_info_present_flag
        w.bits(0, 1); // timing_info_present_flag (the container carries timing)
        w.bits(0, 1); // nal_hrd_parameters_present_flag
        w.bits(0, 1); // vcl_hrd_parameters_present_flag
        w.bits(0, 1); // pic_struct_present_flag
        w.bits(0, 1); // bitstream_restriction_flag
        w.trailingBits();
        return nal(3, 7, w.toByteArray());
    }

    /** The picture parameter set NAL unit. */
    byte[] pps() {
        BitWriter w = new BitWriter();
        w.ue(0); // pic_parameter_set_id
        w.ue(0); // seq_parameter_set_id
        w.bits(0, 1); // entropy_coding_mode_flag: CAVLC
        w.bits(0, 1); // bottom_field_pic_order_in_frame_present_flag
        w.ue(0); // num_slice_groups_minus1
        w.ue(0); // num_ref_idx_l0_default_active_minus1
        w.ue(0); // num_ref_idx_l1_default_active_minus1
        w.bits(0, 1); // weighted_pred_flag
        w.bits(0, 2); // weighted_bipred_idc
        w.se(0); // pic_init_qp_minus26
        w.se(0); // pic_init_qs_minus26
        w.se(0); // chroma_qp_index_offset
        w.bits(1, 1); // deblocking_filter_control_present_flag
        w.bits(0, 1); // constrained_intra_pred_flag
        w.bits(0, 1); // redundant_pic_cnt_present_flag
        w.trailingBits();
        return nal(3, 8, w.toByteArray());
    }

    /**
     * One picture as an IDR slice NAL unit. Consecutive IDR pictures must differ in idrPicId.
     * Samples beyond the picture's edge (up to the macroblock grid) repeat the edge sample.
     */
    byte[] encodeIdr(CameraFrames.Yuv420 picture, int idrPicId) {
        if (picture.width != width || picture.height != height) {
            throw new IllegalArgumentException("picture " + picture.width + "x" + picture.height
                    + " for an encoder of " + width + "x" + height);
        }
        BitWriter w = new BitWriter(mbWidth * mbHeight * 386 + 32);
        w.ue(0); // first_mb_in_slice
        w.ue(7); // slice_type: I, as all slices of the picture
        w.ue(0); // pic_parameter_set_id
        w.bits(0, 4); // frame_num (log2_max_frame_num = 4)
        w.ue(idrPicId & 0xffff);
        w.bits(0, 1); // no_output_of_prior_pics_flag
        w.bits(0, 1); // long_term_reference_flag
        w.se(0); // slice_qp_delta
        w.ue(1); // disable_deblocking_filter_idc: off
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int mbY = 0; mbY < mbHeight; mbY++) {
            for (int mbX = 0; mbX < mbWidth; mbX++) {
                w.ue(MB_TYPE_I_PCM);
                w.alignZero();
                for (int y = 0; y < 16; y++) {
                    int row = Math.min(mbY * 16 + y, height - 1) * width;
                    for (int x = 0; x < 16; x++) {
                        w.rawByte(picture.y[row + Math.min(mbX * 16 + x, width - 1)]);
                    }
                }
                chroma(w, picture.u, chromaWidth, chromaHeight, mbX, mbY);
                chroma(w, picture.v, chromaWidth, chromaHeight, mbX, mbY);
            }
        }
        w.trailingBits();
        return nal(3, 5, w.toByteArray());
    }

    private static void chroma(BitWriter w, byte[] plane, int planeWidth, int planeHeight, int mbX, int mbY) {
        for (int y = 0; y < 8; y++) {
            int row = Math.min(mbY * 8 + y, planeHeight - 1) * planeWidth;
            for (int x = 0; x < 8; x++) {
                w.rawByte(plane[row + Math.min(mbX * 8 + x, planeWidth - 1)]);
            }
        }
    }

    /** NAL header and payload, with emulation prevention bytes inserted into the payload. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + rbsp.length / 64 + 8);
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** MSB-first bit writer with Exp-Golomb codes. */
    private static final class BitWriter {
        private byte[] buf;
        private int length;
        private int current;
        private int bitCount;

        BitWriter() {
            this(64);
        }

        BitWriter(int capacity) {
            buf = new byte[Math.max(16, capacity)];
        }

        void bits(long value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >>> i) & 1);
                if (++bitCount == 8) {
                    put((byte) current);
                    current = 0;
                    bitCount = 0;
                }
            }
        }

        void ue(int value) {
            long code = (long) value + 1;
            int size = 64 - Long.numberOfLeadingZeros(code);
            bits(0, size - 1);
            bits(code, size);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void alignZero() {
            if (bitCount != 0) {
                bits(0, 8 - bitCount);
            }
        }

        /** A whole byte; the writer must be byte aligned. */
        void rawByte(byte b) {
            put(b);
        }

        void trailingBits() {
            bits(1, 1);
            alignZero();
        }

        private void put(byte b) {
            if (length == buf.length) {
                byte[] bigger = new byte[buf.length * 2];
                System.arraycopy(buf, 0, bigger, 0, length);
                buf = bigger;
            }
            buf[length++] = b;
        }

        byte[] toByteArray() {
            byte[] out = new byte[length];
            System.arraycopy(buf, 0, out, 0, length);
            return out;
        }
    }
}
