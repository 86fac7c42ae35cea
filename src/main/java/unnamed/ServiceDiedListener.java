package unnamed;

/**
 * The link service's process died; the client binds it again.
 */
public interface ServiceDiedListener {
    void onKwaiLinkServiceDied();
}
