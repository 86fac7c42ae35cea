// Stand-in for the Kanas analytics SDK (not available): start-up configuration. Events stay in
// memory (Kanas.getEvents()); the hosts are kept but nothing is sent.
package com.kwai.kanas.interfaces;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public final class KanasConfig {
  private final Context context;
  private final List<String> hosts;
  private final String productName;
  private final int platform;
  private final String channel;
  private final String deviceId;
  private final boolean debugMode;
  private final KanasAgent agent;
  private final Logger logger = (Throwable t) -> Log.e("Kanas", "error", t);

  private KanasConfig(Builder b) {
    this.context = b.context;
    this.hosts = Collections.unmodifiableList(new ArrayList<>(b.hosts));
    this.productName = b.productName;
    this.platform = b.platform;
    this.channel = b.channel;
    this.deviceId = b.deviceId;
    this.debugMode = b.debugMode;
    this.agent = b.agent;
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public Context context() {
    return context;
  }

  public String productName() {
    return productName;
  }

  public int platform() {
    return platform;
  }

  public String channel() {
    return channel;
  }

  public String deviceId() {
    return deviceId;
  }

  public boolean debugMode() {
    return debugMode;
  }

  public KanasAgent agent() {
    return agent;
  }

  /** Not configurable here: null, so the SDK default applies. */
  public String safetyId() {
    return null;
  }

  /** Not configurable here: no install-unique id. */
  public String iuId() {
    return null;
  }

  /** Not configurable here: the supplier gives no global id. */
  public Supplier<String> globalId() {
    return () -> null;
  }

  public Logger logger() {
    return logger;
  }

  public boolean autoLaunchEvent() {
    return true;
  }

  public boolean autoAddAppUsageEvent() {
    return true;
  }

  public boolean autoWifiStatEvent() {
    return true;
  }

  /** A background stay longer than this starts a new session on return. */
  public long newSessionBkgIntervalMs() {
    return 30_000L;
  }

  /** A background stay longer than this counts as a hot launch on return. */
  public long hotLaunchBkgIntervalMs() {
    return 30_000L;
  }

  /** Interval of the usage-time snapshot saved while in the foreground. */
  public long appUsageSaveInterval() {
    return 60_000L;
  }

  public long wifiStatIntervalMs() {
    return 5 * 60_000L;
  }

  /** The debug page overlay is shown only in debug mode. */
  public Boolean showPageInfoView() {
    return debugMode;
  }

  public interface Logger {
    void logErrors(Throwable t);
  }

  public static final class Builder {
    private final Context context;
    private final List<String> hosts = new ArrayList<>();
    private String productName;
    private int platform;
    private String channel = "";
    private String deviceId = "";
    private boolean debugMode;
    private KanasAgent agent;

    private Builder(Context context) {
      Context app = context.getApplicationContext();
      this.context = app != null ? app : context;
    }

    public Builder hosts(List<String> hosts) {
      this.hosts.clear();
      if (hosts != null) {
        this.hosts.addAll(hosts);
      }
      return this;
    }

    public Builder productName(String productName) {
      this.productName = productName;
      return this;
    }

    public Builder platform(int platform) {
      this.platform = platform;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder deviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder debugMode(boolean debugMode) {
      this.debugMode = debugMode;
      return this;
    }

    public Builder agent(KanasAgent agent) {
      this.agent = agent;
      return this;
    }

    /** productName and agent are required (every event reads them). */
    public KanasConfig build() {
      if (productName == null) {
        throw new IllegalStateException("productName is required");
      }
      if (agent == null) {
        throw new IllegalStateException("agent is required");
      }
      return new KanasConfig(this);
    }
  }
}
