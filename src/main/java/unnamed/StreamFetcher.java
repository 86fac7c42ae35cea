/*
 * A source that opens an input stream, followed by close to release what opening acquired.
 */
package unnamed;

import java.io.InputStream;

public interface StreamFetcher {

    public InputStream openStream() throws Exception;

    public void close();
}
