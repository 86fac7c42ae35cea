// Stand-in for the Kanas analytics SDK (not available): receives page enter/leave from the
// per-activity page trackers.
package unnamed;

public interface PageLogger {
  int ENTER = 1;
  int LEAVE = 2;

  /**
   * @param page the page entered or left
   * @param referPage the page shown before it (may be null)
   * @param action ENTER or LEAVE
   * @param stayMs time shown in ms for LEAVE, 0 for ENTER
   */
  void onPageEvent(PageRecord page, PageRecord referPage, int action, long stayMs);
}
