package unnamed;

/**
 * Receives the page's bridge calls: method is one of the "call_*" keys, param the page's JSON.
 */
public interface WebJsCallback {
    void callJs(String method, String param);
}
