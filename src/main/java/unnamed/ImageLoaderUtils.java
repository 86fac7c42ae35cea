/*
 * Helpers for the image loader: a callback wrapper that moves calls to the main thread, the
 * placeholder rule, dp-to-pixel conversion and base URL joining. dpToPx needs
 * ImageLoaderGlobals.init to have set the app context.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ImageLoaderUtils {
    /**
     * The proxy returns null for every method, which fits Callback's one void method. The call is
     * posted even when it is already on the main thread, so the callback always runs later. An
     * exception the callback throws is printed, not passed on.
     */
    public static ImageRequest.Callback mainThreadCallback(final ImageRequest.Callback callback) {
        // every call on the returned proxy is forwarded to the main thread
        return (ImageRequest.Callback) Proxy.newProxyInstance(ImageRequest.class.getClassLoader(),
                new Class<?>[]{ImageRequest.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(callback, args);
                                } catch (IllegalAccessException e) {

                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {

                                    e.printStackTrace();
                                }
                            }
                        });
                        return null;
                    }
                });
    }

    public static void runOnMainThread(Runnable runnable) {
        ImageLoaderGlobals.getMainHandler().post(runnable);
    }

    /**
     * A URL request with a placeholder passes this check; a resource id or a file path turns the
     * placeholder off.
     */
    public static boolean shouldDownload(ImageRequest request) {
        return request.getPlaceholderResId() > 0
                && request.getResId() <= 0
                && TextUtils.isEmpty(request.getFilePath())
                && !ImageLoaderGlobals.getLoader().isCached(request.getUrl());
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus
     * 0.5 gives 23 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * ImageLoaderGlobals.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Prepends baseUrl to a non-empty string that contains neither "http:" nor "https:" anywhere.
     * Null or empty input, or an unset or empty baseUrl, returns the string unchanged.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        boolean hasHttpHeader = url.contains("http:") || url.contains("https:");
        if (!hasHttpHeader && !TextUtils.isEmpty(ImageLoaderGlobals.baseUrl)) {
            return ImageLoaderGlobals.baseUrl + url;
        }
        return url;
    }
}
