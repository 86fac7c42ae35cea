// Stand-in for the Kanas analytics SDK (not available): the report event envelope
// (common package + one event) as a protobuf-nano message.
package unnamed;

public final class ReportEvents {
  private ReportEvents() {
  }

  public static final class ReportEvent extends BasePackages.Message {
    public long clientTimestamp;
    public long clientIncrementId;
    public String sessionId = "";
    public String timeZone = "";
    public CommonPackages.CommonPackage commonPackage;
    public EventPackages.EventPackage eventPackage;

    public ReportEvent() {
      super("clientTimestamp", "clientIncrementId", "sessionId", "timeZone", "commonPackage",
          "eventPackage");
    }
  }
}
