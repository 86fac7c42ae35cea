package unnamed;

/**
 * The client is bound to the link service.
 */
public interface ServiceConnectedListener {
    void onKwaiLinkServiceConnected();
}
