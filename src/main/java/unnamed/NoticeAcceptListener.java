/*
 * Receives an accepted notice as its id, header and body text.
 */
package unnamed;

public interface NoticeAcceptListener {
    public void onNoticeAccept(String _id, String header, String bodyString);
}
