// Stand-in for the Kanas analytics SDK (not available): the common package sent with every event
// (user, app, device, network, location, A/B test) as protobuf-nano messages.
package unnamed;

public final class CommonPackages {
  private CommonPackages() {
  }

  public static final class CommonPackage extends BasePackages.Message {
    public BasePackages.UserPackage userPackage;
    public AppPackage appPackage;
    public BasePackages.DevicePackage devicePackage;
    public BasePackages.NetworkPackage networkPackage;
    public BasePackages.LocationPackage locationPackage;
    public BasePackages.AbTestPackage[] abTestPackages = new BasePackages.AbTestPackage[0];
    public String sdkVersion = "";
    public String safetyId = "";

    public CommonPackage() {
      super("userPackage", "appPackage", "devicePackage", "networkPackage", "locationPackage",
          "abTestPackages", "sdkVersion", "safetyId");
    }
  }

  public static final class AppPackage extends BasePackages.Message {
    public String versionName = "";
    public int versionCode;
    public String channel = "";
    public String language = "";
    public int platform;
    public int productCode;
    public String productName = "";
    public String packageName = "";

    public AppPackage() {
      super("versionName", "versionCode", "channel", "language", "platform", "productCode",
          "productName", "packageName");
    }
  }
}
