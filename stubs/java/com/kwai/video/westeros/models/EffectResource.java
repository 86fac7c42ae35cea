// Stand-in for the Kwai effect engine "Westeros" (not available): an effect package on disk (its
// directory and index file), as built by EffectStickerEntity.
package com.kwai.video.westeros.models;

public final class EffectResource {
  private final String assetDir;
  private final String indexFile;

  private EffectResource(Builder b) {
    assetDir = b.assetDir;
    indexFile = b.indexFile;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private String assetDir = "";
    private String indexFile = "";

    private Builder() {
    }

    public Builder setAssetDir(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      assetDir = value;
      return this;
    }

    public Builder setIndexFile(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      indexFile = value;
      return this;
    }

    public EffectResource build() {
      return new EffectResource(this);
    }
  }
}
