// Stand-in for the Kanas analytics SDK (not available): an element-show event.
package com.kwai.kanas.interfaces;

public final class Element {
  private final String action;
  private final String params;
  private final String details;

  private Element(Builder b) {
    this.action = b.action;
    this.params = b.params;
    this.details = b.details;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String action() {
    return action;
  }

  public String params() {
    return params;
  }

  public String details() {
    return details;
  }

  public static final class Builder {
    private String action;
    private String params = "";
    private String details = "";

    public Builder action(String action) {
      this.action = action;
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

    /** The action is required. */
    public Element build() {
      if (action == null || action.isEmpty()) {
        throw new IllegalArgumentException("element action is empty");
      }
      return new Element(this);
    }
  }
}
