// Stand-in for wysaid's CGE image filter engine (libCGE) (not available): the library's constants.
// The app only uses the texture blend modes (FMAEBlendMode maps After Effects blend modes onto them).
package org.wysaid.nativePort;

public class CGENativeLibrary {

  private CGENativeLibrary() {
  }

  public enum TextureBlendMode {
    CGE_BLEND_ADDREV,
    CGE_BLEND_MULTIPLY,
    CGE_BLEND_SCREEN,
    CGE_BLEND_OVERLAY,
    CGE_BLEND_DARKEN,
    CGE_BLEND_LIGHTEN,
    CGE_BLEND_COLORDODGE,
    CGE_BLEND_COLORBURN,
    CGE_BLEND_HARDLIGHT,
    CGE_BLEND_SOFTLIGHT,
    CGE_BLEND_DIFFERENCE,
    CGE_BLEND_EXCLUDE,
    CGE_BLEND_HUE,
    CGE_BLEND_SATURATION,
    CGE_BLEND_COLOR,
    CGE_BLEND_LUMINOSITY,
    CGE_BLEND_DISSOLVE,
    CGE_BLEND_LINEARBURN,
    CGE_BLEND_DARKER_COLOR,
    CGE_BLEND_ADD,
    CGE_BLEND_LINEARDODGE,
    CGE_BLEND_LIGHTERCOLOR,
    CGE_BLEND_LINEARLIGHT,
    CGE_BLEND_VIVIDLIGHT,
    CGE_BLEND_PINLIGHT,
    CGE_BLEND_HARDMIX,
    CGE_BLEND_SUBTRACT,
    CGE_BLEND_DIVIDE,
  }
}
