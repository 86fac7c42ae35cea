// Stand-in for the Kanas analytics SDK (not available): event payloads (task, element show, page
// show) and the page/element references they carry, as protobuf-nano messages.
package unnamed;

public final class EventPackages {
  private EventPackages() {
  }

  /** Exactly one of the event fields is set per report event. */
  public static final class EventPackage extends BasePackages.Message {
    public TaskEvent taskEvent;
    public ShowEvent showEvent;
    public PageShowEvent pageShowEvent;
    public AppEvents.LaunchEvent launchEvent;
    public AppEvents.AppUsageEvent appUsageEvent;
    public AppEvents.WifiStatEvent wifiStatEvent;
    public AppEvents.AppStateEvent appStateEvent;

    public EventPackage() {
      super("taskEvent", "showEvent", "pageShowEvent", "launchEvent", "appUsageEvent",
          "wifiStatEvent", "appStateEvent");
    }
  }

  public static final class ElementPackage extends BasePackages.Message {
    public String action = "";
    public String params = "";

    public ElementPackage() {
      super("action", "params");
    }
  }

  public static final class UrlPackage extends BasePackages.Message {
    public String page = "";
    public String identity = "";
    public String params = "";
    public int pageType;

    public UrlPackage() {
      super("page", "identity", "params", "pageType");
    }
  }

  public static final class TaskEvent extends BasePackages.Message {
    public int type;
    public int operationType;
    public int status;
    public String action = "";
    public String sessionId = "";
    public String params = "";
    public String details = "";
    public UrlPackage urlPackage;

    public TaskEvent() {
      super("type", "operationType", "status", "action", "sessionId", "params", "details",
          "urlPackage");
    }
  }

  public static final class ShowEvent extends BasePackages.Message {
    public ElementPackage elementPackage;
    public String details = "";
    public UrlPackage urlPackage;

    public ShowEvent() {
      super("elementPackage", "details", "urlPackage");
    }
  }

  /** action is PageLogger.ENTER or PageLogger.LEAVE; stayLength (ms) is set on LEAVE. */
  public static final class PageShowEvent extends BasePackages.Message {
    public int action;
    public UrlPackage urlPackage;
    public UrlPackage referUrlPackage;
    public long stayLength;
    public int status;
    public String details = "";

    public PageShowEvent() {
      super("action", "urlPackage", "referUrlPackage", "stayLength", "status", "details");
    }
  }
}
