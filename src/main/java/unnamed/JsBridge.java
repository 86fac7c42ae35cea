package unnamed;

import android.webkit.JavascriptInterface;

/**
 * The "kwaiying" JavaScript interface. Each page method forwards its JSON argument under its
 * "call_*" key; calls arrive on the WebView's JS thread, the callback switches threads itself.
 */
public class JsBridge {
    private final WebJsCallback callback;

    public JsBridge(WebJsCallback callback) {
        this.callback = callback;
    }

    /**
     * A call without argument arrives as null and is passed on as an empty JSON object.
     */
    private void forward(String method, String param) {
        callback.callJs(method, param == null ? "{}" : param);
    }

    @JavascriptInterface
    public void goBack(String param) {
        forward("call_go_back", param);
    }

    @JavascriptInterface
    public void showTopBar(String param) {
        forward("call_show_top_bar", param);
    }

    @JavascriptInterface
    public void getAPPVersion(String param) {
        forward("call_app_version", param);
    }

    @JavascriptInterface
    public void getNetworkState(String param) {
        forward("call_network", param);
    }

    @JavascriptInterface
    public void isAppInstall(String param) {
        forward("call_app_install", param);
    }

    @JavascriptInterface
    public void share(String param) {
        forward("call_share", param);
    }

    @JavascriptInterface
    public void download(String param) {
        forward("call_download", param);
    }

    @JavascriptInterface
    public void open(String param) {
        forward("call_open", param);
    }

    @JavascriptInterface
    public void closePage(String param) {
        forward("call_close_page", param);
    }
}
