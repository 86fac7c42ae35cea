// Stand-in for the Kwai effect engine "Westeros" (not available): which effect stages the face-magic
// pipeline runs (lookup, beautify, deform, makeup, basic adjustment).
package com.kwai.video.westeros.models;

/**
 * No getters, equals or hashCode are defined, so the six flags cannot be read back once built and
 * equal controls compare unequal, unlike a protobuf-generated message.
 */
public final class EffectControl {
  private final boolean enableLookupEffect;
  private final boolean enableBeautifyEffect;
  private final boolean enableDeformEffect;
  private final boolean enableMakeupEffect;
  private final boolean disableBeautifyV3;
  private final boolean enableBasicAdjustEffect;

  private EffectControl(Builder b) {
    enableLookupEffect = b.enableLookupEffect;
    enableBeautifyEffect = b.enableBeautifyEffect;
    enableDeformEffect = b.enableDeformEffect;
    enableMakeupEffect = b.enableMakeupEffect;
    disableBeautifyV3 = b.disableBeautifyV3;
    enableBasicAdjustEffect = b.enableBasicAdjustEffect;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private boolean enableLookupEffect;
    private boolean enableBeautifyEffect;
    private boolean enableDeformEffect;
    private boolean enableMakeupEffect;
    private boolean disableBeautifyV3;
    private boolean enableBasicAdjustEffect;

    private Builder() {
    }

    public Builder setEnableLookupEffect(boolean value) {
      enableLookupEffect = value;
      return this;
    }

    public Builder setEnableBeautifyEffect(boolean value) {
      enableBeautifyEffect = value;
      return this;
    }

    public Builder setEnableDeformEffect(boolean value) {
      enableDeformEffect = value;
      return this;
    }

    public Builder setEnableMakeupEffect(boolean value) {
      enableMakeupEffect = value;
      return this;
    }

    public Builder setDisableBeautifyV3(boolean value) {
      disableBeautifyV3 = value;
      return this;
    }

    public Builder setEnableBasicAdjustEffect(boolean value) {
      enableBasicAdjustEffect = value;
      return this;
    }

    public EffectControl build() {
      return new EffectControl(this);
    }
  }
}
