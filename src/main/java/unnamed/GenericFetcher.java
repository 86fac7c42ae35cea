package unnamed;

/**
 * A fetch whose result type the caller picks at the call site, followed by close to release
 * whatever the fetch opened.
 */
public interface GenericFetcher {

    public <T> T fetch() throws Exception;

    public void close();
}
