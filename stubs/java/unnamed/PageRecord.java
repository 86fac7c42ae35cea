// Stand-in for the Kanas analytics SDK (not available): one page shown in an activity.
package unnamed;

import com.kwai.kanas.interfaces.Page;

import java.util.UUID;

public class PageRecord {
  public final String name;
  /** Unique per shown page; reported as the page identity. */
  public final UUID id = UUID.randomUUID();
  public final int activityHash;
  private final String params;
  private final String details;
  private final int status;
  private final int pageType;
  /** The page shown before this one, or null. */
  final PageRecord referPage;

  public PageRecord(Page page, int activityHash, PageRecord referPage) {
    this.name = page.name();
    this.params = page.params();
    this.details = page.details();
    this.status = page.status();
    this.pageType = page.pageType();
    this.activityHash = activityHash;
    this.referPage = referPage;
  }

  public String getParams() {
    return params;
  }

  public String getDetails() {
    return details;
  }

  public int getStatus() {
    return status;
  }

  public int getPageType() {
    return pageType;
  }

  @Override
  public String toString() {
    return name + "#" + id;
  }
}
