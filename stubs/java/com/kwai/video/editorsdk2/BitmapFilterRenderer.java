// Stand-in for the Kwai editor SDK (not available): BitmapFilterRenderer, which applies a colour filter
// to a bitmap (in place when the bitmap is mutable). The filter's resource file is taken as a colour
// lookup table (a square PNG of n x n tiles of n x n colours, e.g. 512 x 512 for n = 64), looked up
// by name in the directory given, else in the colour-filter directory set at initJni, else as a path;
// each pixel is mapped through it and mixed with the original by the filter's intensity (0..1, or
// 0..100 as a percentage). Without a readable table the pixels are left as they are.
package com.kwai.video.editorsdk2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.File;

public class BitmapFilterRenderer {

    public BitmapFilterRenderer() {
    }

    /**
     * Filters input into output, or into input itself when output is null, and returns the bitmap
     * written. An immutable input cannot be written from Java: then a filtered mutable copy is
     * returned. resourceDir, when not null, is where the lookup table is looked for first.
     */
    public Bitmap filterBitmap(Bitmap input, Bitmap output, EditorSdk2.ColorFilterParam param, String resourceDir) {
        if (input == null) {
            return null;
        }
        Bitmap target = output != null && output.isMutable() ? output : input;
        if (!target.isMutable()) {
            target = input.copy(Bitmap.Config.ARGB_8888, true);
        }
        int width = Math.min(input.getWidth(), target.getWidth());
        int height = Math.min(input.getHeight(), target.getHeight());
        if (width <= 0 || height <= 0) {
            return target;
        }
        Bitmap lut = param == null ? null : loadLookupTable(param.resourceFiles, resourceDir);
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        if (lut != null) {
            float strength = param.intensity > 1f ? param.intensity / 100f : param.intensity;
            strength = Math.max(0f, Math.min(1f, strength));
            applyLookup(pixels, lut, strength);
        }
        target.setPixels(pixels, 0, width, 0, 0, width, height);
        return target;
    }

    private static Bitmap loadLookupTable(String[] names, String resourceDir) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            if (name == null || name.isEmpty()) {
                continue;
            }
            for (File candidate : new File[]{
                    resourceDir == null ? null : new File(resourceDir, name),
                    resourceDir == null ? null : new File(resourceDir, name + ".png"),
                    EditorSdk2Utils.colorFilterPath() == null ? null : new File(EditorSdk2Utils.colorFilterPath(), name),
                    EditorSdk2Utils.colorFilterPath() == null ? null : new File(EditorSdk2Utils.colorFilterPath(), name + ".png"),
                    new File(name)}) {
                if (candidate != null && candidate.isFile()) {
                    Bitmap lut = BitmapFactory.decodeFile(candidate.getAbsolutePath());
                    if (lut != null && tileSize(lut) > 0) {
                        return lut;
                    }
                }
            }
        }
        return null;
    }

    /** n for a square table of n x n tiles of n x n cells (n^3 == side^2), else 0. */
    private static int tileSize(Bitmap lut) {
        int side = lut.getWidth();
        if (side <= 0 || lut.getHeight() != side) {
            return 0;
        }
        int n = (int) Math.round(Math.cbrt((double) side * side));
        return (long) n * n * n == (long) side * side ? n : 0;
    }

    private static void applyLookup(int[] pixels, Bitmap lut, float strength) {
        int n = tileSize(lut);
        int side = lut.getWidth();
        int tilesPerRow = side / n;
        int[] table = new int[side * side];
        lut.getPixels(table, 0, side, 0, 0, side, side);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c) * (n - 1) / 255;
            int g = Color.green(c) * (n - 1) / 255;
            int b = Color.blue(c) * (n - 1) / 255;
            int x = (b % tilesPerRow) * n + r;
            int y = (b / tilesPerRow) * n + g;
            int mapped = table[y * side + x];
            int outR = mix(Color.red(c), Color.red(mapped), strength);
            int outG = mix(Color.green(c), Color.green(mapped), strength);
            int outB = mix(Color.blue(c), Color.blue(mapped), strength);
            pixels[i] = Color.argb(Color.alpha(c), outR, outG, outB);
        }
    }

    private static int mix(int from, int to, float strength) {
        return Math.round(from + (to - from) * strength);
    }
}
