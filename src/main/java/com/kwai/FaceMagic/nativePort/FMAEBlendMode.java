/*
 * Lists the compositing modes a layer can use and maps them to CGENativeLibrary texture blend
 * modes through two static tables filled when the enum class initializes. getTextureBlendMode
 * looks in the primary table first, then the secondary one, and returns CGE_BLEND_ADDREV when
 * neither holds the mode.
 */
package com.kwai.FaceMagic.nativePort;

import java.util.HashMap;
import java.util.Map;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * 自定义合成样式
 */
public enum FMAEBlendMode {
    Normal,
    Multiply,
    Screen,
    Overlay,
    Darken,
    Lighten,
    ColorDodge,
    ColorBurn,
    HardLight,
    SoftLight,
    Difference,
    Exclusion,
    Hue,
    Saturation,
    Color,
    Luminosity,
    Dissolve,
    DancingDissolve,
    ClassicColorBurn,
    LinearBurn,
    DarkerColor,
    Add,
    ClassicColorDodge,
    LinearDodge,
    LighterColor,
    LinearLight,
    VividLight,
    PinLight,
    HardMix,
    ClassicDifference,
    Subtract,
    Divide,
    StencilAlpha,
    StencilLuma,
    SilhouetteAlpha,
    SilhouetteLuma,
    AlphaAdd,
    LuminescentPremul,
    Unsupported,
    /**
     * The eleven modes absent from both tables are DancingDissolve, ClassicColorBurn,
     * ClassicColorDodge, ClassicDifference, StencilAlpha, StencilLuma, SilhouetteAlpha,
     * SilhouetteLuma, AlphaAdd, LuminescentPremul and Unsupported. All of them resolve to
     * CGE_BLEND_ADDREV.
     */
    ;

    /**
     * Holds sixteen entries. Normal maps to CGE_BLEND_ADDREV, the same value used as the final
     * fallback, so Normal and any unmapped mode give the same result.
     */
    static Map<FMAEBlendMode, CGENativeLibrary.TextureBlendMode> primaryModes = new HashMap<>();

    static {
        primaryModes.put(Normal, CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV);
        primaryModes.put(Multiply, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MULTIPLY);
        primaryModes.put(Screen, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SCREEN);
        primaryModes.put(Overlay, CGENativeLibrary.TextureBlendMode.CGE_BLEND_OVERLAY);
        primaryModes.put(Darken, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DARKEN);
        primaryModes.put(Lighten, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LIGHTEN);
        primaryModes.put(ColorDodge, CGENativeLibrary.TextureBlendMode.CGE_BLEND_COLORDODGE);
        primaryModes.put(ColorBurn, CGENativeLibrary.TextureBlendMode.CGE_BLEND_COLORBURN);
        primaryModes.put(HardLight, CGENativeLibrary.TextureBlendMode.CGE_BLEND_HARDLIGHT);
        primaryModes.put(SoftLight, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SOFTLIGHT);
        primaryModes.put(Difference, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DIFFERENCE);
        primaryModes.put(Exclusion, CGENativeLibrary.TextureBlendMode.CGE_BLEND_EXCLUDE);
        primaryModes.put(Hue, CGENativeLibrary.TextureBlendMode.CGE_BLEND_HUE);
        primaryModes.put(Saturation, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SATURATION);
        primaryModes.put(Color, CGENativeLibrary.TextureBlendMode.CGE_BLEND_COLOR);
        primaryModes.put(Luminosity, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LUMINOSITY);
    }

    /**
     * Holds twelve entries that share no key with the primary table, so the lookup order never
     * changes the result for a mode found in either table.
     */
    static Map<FMAEBlendMode, CGENativeLibrary.TextureBlendMode> secondaryModes = new HashMap<>();

    static {
        secondaryModes.put(Dissolve, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DISSOLVE);
        secondaryModes.put(LinearBurn, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LINEARBURN);
        secondaryModes.put(DarkerColor, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DARKER_COLOR);
        secondaryModes.put(Add, CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADD);
        secondaryModes.put(LinearDodge, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LINEARDODGE);
        secondaryModes.put(LighterColor, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LIGHTERCOLOR);
        secondaryModes.put(LinearLight, CGENativeLibrary.TextureBlendMode.CGE_BLEND_LINEARLIGHT);
        secondaryModes.put(VividLight, CGENativeLibrary.TextureBlendMode.CGE_BLEND_VIVIDLIGHT);
        secondaryModes.put(PinLight, CGENativeLibrary.TextureBlendMode.CGE_BLEND_PINLIGHT);
        secondaryModes.put(HardMix, CGENativeLibrary.TextureBlendMode.CGE_BLEND_HARDMIX);
        secondaryModes.put(Subtract, CGENativeLibrary.TextureBlendMode.CGE_BLEND_SUBTRACT);
        secondaryModes.put(Divide, CGENativeLibrary.TextureBlendMode.CGE_BLEND_DIVIDE);
    }

    /**
     * For example, Screen is found in the primary table and gives CGE_BLEND_SCREEN. Add misses it
     * and gives CGE_BLEND_ADD from the secondary table. DancingDissolve misses both and gives
     * CGE_BLEND_ADDREV.
     */
    public CGENativeLibrary.TextureBlendMode getTextureBlendMode() {
        if (primaryModes.containsKey(this)) {
            return primaryModes.get(this);
        } else if (secondaryModes.containsKey(this)) {
            return secondaryModes.get(this);
        }

        return CGENativeLibrary.TextureBlendMode.CGE_BLEND_ADDREV;  // 默认 fallback
    }
}
