// Stand-in for the Kwai effect engine "Westeros" (not available): one effect command (switch/clear a
// lookup filter, set its intensity, beauty bright/soften, deform, basic adjustment), built like the
// engine's protobuf message but as a plain immutable value.
package com.kwai.video.westeros.models;

/**
 * equals and hashCode are not overridden, so two commands with the same field values compare
 * unequal, unlike a protobuf-generated message, which compares by field values.
 */
public final class EffectCommand {
  private final EffectCommandType commandType;
  private final String lookupPath;
  private final int lookupType;
  private final int lookupDimension;
  private final float lookupIntensity;
  private final float bright;
  private final float soften;
  private final float deformIndensity;
  private final int deformMode;
  private final FilterBasicAdjustType filterBasicAdjustType;
  private final float basicAdjustIntensity;

  private EffectCommand(Builder b) {
    commandType = b.commandType;
    lookupPath = b.lookupPath;
    lookupType = b.lookupType;
    lookupDimension = b.lookupDimension;
    lookupIntensity = b.lookupIntensity;
    bright = b.bright;
    soften = b.soften;
    deformIndensity = b.deformIndensity;
    deformMode = b.deformMode;
    filterBasicAdjustType = b.filterBasicAdjustType;
    basicAdjustIntensity = b.basicAdjustIntensity;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public EffectCommandType getCommandType() {
    return commandType;
  }

  public String getLookupPath() {
    return lookupPath;
  }

  public int getLookupType() {
    return lookupType;
  }

  public int getLookupDimension() {
    return lookupDimension;
  }

  public float getLookupIntensity() {
    return lookupIntensity;
  }

  public float getBright() {
    return bright;
  }

  public float getSoften() {
    return soften;
  }

  public float getDeformIndensity() {
    return deformIndensity;
  }

  public int getDeformMode() {
    return deformMode;
  }

  public FilterBasicAdjustType getFilterBasicAdjustType() {
    return filterBasicAdjustType;
  }

  public float getBasicAdjustIntensity() {
    return basicAdjustIntensity;
  }

  public static final class Builder {
    // Unset enum fields read as the first constant, like a protobuf default.
    private EffectCommandType commandType = EffectCommandType.kSwitchLookupEffect;
    private String lookupPath = "";
    private int lookupType;
    private int lookupDimension;
    private float lookupIntensity;
    private float bright;
    private float soften;
    private float deformIndensity;
    private int deformMode;
    private FilterBasicAdjustType filterBasicAdjustType = FilterBasicAdjustType.kBrightness;
    private float basicAdjustIntensity;

    private Builder() {
    }

    /**
     * UNRECOGNIZED is accepted here, whereas a protobuf-generated builder stores value.getNumber()
     * and so throws IllegalArgumentException for it.
     */
    public Builder setCommandType(EffectCommandType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      commandType = value;
      return this;
    }

    public Builder setLookupPath(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      lookupPath = value;
      return this;
    }

    public Builder setLookupType(int value) {
      lookupType = value;
      return this;
    }

    public Builder setLookupDimension(int value) {
      lookupDimension = value;
      return this;
    }

    public Builder setLookupIntensity(float value) {
      lookupIntensity = value;
      return this;
    }

    public Builder setBright(float value) {
      bright = value;
      return this;
    }

    public Builder setSoften(float value) {
      soften = value;
      return this;
    }

    public Builder setDeformIndensity(float value) {
      deformIndensity = value;
      return this;
    }

    public Builder setDeformMode(int value) {
      deformMode = value;
      return this;
    }

    public Builder setFilterBasicAdjustType(FilterBasicAdjustType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      filterBasicAdjustType = value;
      return this;
    }

    public Builder setBasicAdjustIntensity(float value) {
      basicAdjustIntensity = value;
      return this;
    }

    public EffectCommand build() {
      return new EffectCommand(this);
    }
  }
}
