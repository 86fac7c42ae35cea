/*
 * Builds a path animation and an opacity animation for each mask and keeps them in lists parallel
 * to the masks, so index i in all three lists refers to the same mask.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimationSet {
    private final List<Mask> masks;
    private final List<Animation2<ShapePath, Path>> maskPathAnimations;
    private final List<Animation2<Integer, Integer>> maskOpacityAnimations;

    /**
     * A null mask list fails at size(); an empty list yields empty animation lists.
     */
    public MaskAnimationSet(List<Mask> masks) {
        this.masks = masks;
        maskPathAnimations = new ArrayList<>(masks.size());
        maskOpacityAnimations = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            maskPathAnimations.add(masks.get(i).b().a());
            maskOpacityAnimations.add(masks.get(i).c().a());
        }
    }

    public List<Mask> getMasks() {
        // The getters return the live fields, not copies.
        return masks;
    }

    public List<Animation2<ShapePath, Path>> getMaskPathAnimations() {
        return maskPathAnimations;
    }

    public List<Animation2<Integer, Integer>> getMaskOpacityAnimations() {
        return maskOpacityAnimations;
    }
}
