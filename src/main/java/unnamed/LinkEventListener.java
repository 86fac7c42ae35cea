/*
 * Callbacks for three link events: token obtained, relogin, invalid packet.
 */
package unnamed;

public interface LinkEventListener {

    void onGetServiceToken();

    void onRelogin(int error, String message);

    void onInvalidPacket();

}
