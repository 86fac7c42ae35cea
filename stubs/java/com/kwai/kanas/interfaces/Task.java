// Stand-in for the Kanas analytics SDK (not available): a task (custom) event.
package com.kwai.kanas.interfaces;

public final class Task {
  private final String action;
  private final int type;
  private final int status;
  private final int operationType;
  private final String sessionId;
  private final String params;
  private final String details;

  private Task(Builder b) {
    this.action = b.action;
    this.type = b.type;
    this.status = b.status;
    this.operationType = b.operationType;
    this.sessionId = b.sessionId;
    this.params = b.params;
    this.details = b.details;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String action() {
    return action;
  }

  public int type() {
    return type;
  }

  public int status() {
    return status;
  }

  public int operationType() {
    return operationType;
  }

  public String sessionId() {
    return sessionId;
  }

  public String params() {
    return params;
  }

  public String details() {
    return details;
  }

  public static final class Builder {
    private String action;
    private int type;
    private int status;
    private int operationType;
    private String sessionId = "";
    private String params = "";
    private String details = "";

    public Builder action(String action) {
      this.action = action;
      return this;
    }

    public Builder type(int type) {
      this.type = type;
      return this;
    }

    public Builder status(int status) {
      this.status = status;
      return this;
    }

    public Builder operationType(int operationType) {
      this.operationType = operationType;
      return this;
    }

    public Builder sessionId(String sessionId) {
      this.sessionId = sessionId;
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
    public Task build() {
      if (action == null || action.isEmpty()) {
        throw new IllegalArgumentException("task action is empty");
      }
      return new Task(this);
    }
  }
}
