/*
 * Fetches a URL over HttpURLConnection as a deferred Observable: nothing connects until it is
 * subscribed. The connection and the response stream are kept in fields so close can release them
 * afterwards. A status outside 2xx fails the Observable with a LoadException carrying the code.
 */
package unnamed;

import android.net.Uri;

import com.kwai.filter.resourceloader.LoadException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import io.reactivex.Observable;

public class HttpUrlFetcher implements GenericFetcher {

    private String url;
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * Applies to both connecting and reading, in milliseconds.
     */
    private final int timeoutMs;

    @Override
    public Object fetch() throws Exception {
        return fetchStream();
    }

    public HttpUrlFetcher(String url) {
        this.url = url;
        timeoutMs = 3000;
    }

    public Observable<InputStream> fetchStream() throws Exception {
        return Observable.fromCallable(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                return connect();
            }

            public InputStream connect() throws Exception {
                // Runs on the subscribing thread. The fields are set here so that close can reach
                // them later.
                connection = (HttpURLConnection) buildUrl().openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                // Bypasses the HTTP cache so that each call reaches the server.
                connection.setUseCaches(false);
                connection.connect();
                int statusCode = connection.getResponseCode();
                // Error responses throw before the body is read. The connection stays in its field
                // for close to disconnect.
                if (!isSuccessCode(statusCode)) {
                    throw new LoadException("http error " + statusCode);
                }
                stream = connection.getInputStream();
                return stream;
            }
        });
    }

    @Override
    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            // Nulling the connection makes a second close skip disconnect.
            connection.disconnect();
            connection = null;
        }
    }

    private boolean isSuccessCode(int code) {
        // Integer division keeps the hundreds digit. For example, 204 gives 2 and passes, 304
        // gives 3 and fails, and -1 for an unreadable response gives 0.
        return code / 100 == 2;
    }

    private URL buildUrl() throws MalformedURLException {
        // Percent-encodes everything except letters, digits and the listed characters. Separators
        // and existing %xx escapes survive, while a space becomes %20.
        return new URL(Uri.encode(this.url, "@#&=*+-_.,:!?()/~'%;$"));
    }
}
