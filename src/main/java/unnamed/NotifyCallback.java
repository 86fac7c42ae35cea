/*
 * Receives a push notice as its id and its content.
 */
package unnamed;

public interface NotifyCallback {

    public void onNotice(String pushId, String pushContent);

}
