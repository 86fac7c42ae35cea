// Stand-in for the Kanas analytics SDK (not available): a page to report as current.
package com.kwai.kanas.interfaces;

public final class Page {
  private final String name;
  private final int status;
  private final String params;
  private final String details;
  private final int pageType;

  private Page(Builder b) {
    this.name = b.name;
    this.status = b.status;
    this.params = b.params;
    this.details = b.details;
    this.pageType = b.pageType;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String name() {
    return name;
  }

  public int status() {
    return status;
  }

  public String params() {
    return params;
  }

  public String details() {
    return details;
  }

  public int pageType() {
    return pageType;
  }

  public static final class Builder {
    private String name;
    private int status;
    private String params = "";
    private String details = "";
    private int pageType;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder status(int status) {
      this.status = status;
      return this;
    }

    public Builder params(String params) {
      this.params = params;
      return this;
    }

    public Builder details(String details) {
      this.details = details;
      return this;
    }

    public Builder pageType(int pageType) {
      this.pageType = pageType;
      return this;
    }

    /** The page name is required. */
    public Page build() {
      if (name == null || name.isEmpty()) {
        throw new IllegalArgumentException("page name is empty");
      }
      return new Page(this);
    }
  }
}
