/*
 * Turns camera sizes from both camera APIs into one value type that compares and hashes by width
 * and height, so resolutions from either source can be matched or used as map keys.
 */
package unnamed;

import android.hardware.Camera;
import android.util.Size;

import java.util.List;

/** An immutable width x height in pixels. */
public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Camera2 output sizes; null gives an empty array. */
    public static Resolution[] fromSizes(Size[] sizes) {
        if (sizes == null) {
            return new Resolution[0];
        }
        // The output array keeps the order of the input.
        Resolution[] result = new Resolution[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            result[i] = new Resolution(sizes[i].getWidth(), sizes[i].getHeight());
        }
        return result;
    }

    /** Camera1 supported sizes; null gives an empty array. */
    public static Resolution[] fromSizes(List<Camera.Size> sizes) {
        if (sizes == null) {
            return new Resolution[0];
        }
        Resolution[] result = new Resolution[sizes.size()];
        for (int i = 0; i < result.length; i++) {
            Camera.Size size = sizes.get(i);
            result[i] = new Resolution(size.width, size.height);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of instanceof, a subclass with the same dimensions compares equal.
        if (!(o instanceof Resolution)) {
            return false;
        }
        Resolution other = (Resolution) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 1920x1080 gives 1920 * 31 + 1080 = 60600; 1x31 and 2x0 both hash to 62, and
        // equals still tells them apart.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        // Prints in the form "1280x720".
        return width + "x" + height;
    }
}
