/*
 * Turns cookies on for a WebView and writes each non-null CookieParams entry as a cookie for every
 * app host, flushing the store once per host. Every failure is printed and swallowed, so callers
 * get no signal. An error inside one host's loop skips only the rest of that host's cookies.
 */
package unnamed

import android.webkit.CookieManager
import android.webkit.WebView
import com.yxcorp.utility.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object WebCookieSetter {

    fun setCookiesForWebView(webView: WebView) {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            for (host in WebViewUtils.getAppHosts()) {
                setCookiesForDomain(host)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setCookiesForDomain(domain: String) {
        try {
            val cookieParams = CookieParams.cookieParams
            for (key in cookieParams.keys) {
                val value = cookieParams[key] ?: continue

                val cookieStr = buildCookieString(key, value, domain)
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie(domain, cookieStr)
            }

            CookieManager.getInstance().flush()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun buildCookieString(key: String, value: String, domain: String): String {
        // Key and value pass through TextUtils.a and are then URL-encoded as UTF-8. The result
        // looks like "did=123; Domain=example.com; Path=/".
        val encodedKey = URLEncoder.encode(TextUtils.a(key), "UTF-8")
        val encodedValue = URLEncoder.encode(TextUtils.a(value), "UTF-8")
        return LocaleUSUtil.format("%s=%s; Domain=%s; Path=/", encodedKey, encodedValue, domain)
    }
}
