// Stand-in for the Kanas analytics SDK (not available): app-level events (launch, usage time,
// Wi-Fi state, foreground/background) as protobuf-nano messages.
package unnamed;

public final class AppEvents {
  private AppEvents() {
  }

  public static final class LaunchEvent extends BasePackages.Message {
    /** true when the process was started in the background (e.g. by a receiver) before launch. */
    public boolean fromReceiver;
    /** true for the first launch event of this process. */
    public boolean coldStart;

    public LaunchEvent() {
      super("fromReceiver", "coldStart");
    }
  }

  public static final class AppUsageEvent extends BasePackages.Message {
    public long durationMs;
    public EventPackages.UrlPackage urlPackage;

    public AppUsageEvent() {
      super("durationMs", "urlPackage");
    }
  }

  public static final class WifiStatEvent extends BasePackages.Message {
    public boolean connected;
    public String ssid = "";
    public String bssid = "";
    public int rssi;
    public int networkType;

    public WifiStatEvent() {
      super("connected", "ssid", "bssid", "rssi", "networkType");
    }
  }

  public static final class AppStateEvent extends BasePackages.Message {
    public boolean foreground;
    public boolean newSession;

    public AppStateEvent() {
      super("foreground", "newSession");
    }
  }
}
