/*
 * Builds three Retrofit services (KmovieApi, ResourceApi and AudioTextApi), each on its own
 * OkHttpClient that reuses the static interceptors defined here. Application interceptors run in
 * the order each client adds them: common headers and signed form fields, logging, cookie, offline
 * forced-cache and then the local-server redirect. cacheInterceptor runs as a network interceptor,
 * only on responses that really come from the network. Each service is created lazily under a lock
 * on the class and takes currentBaseUrl at build time. switchEnvironment changes that URL and
 * drops the built services, so the next getter call rebuilds them against the new host.
 */
package unnamed;

import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.support.greenDao.cache.CacheUtils;
import com.kwai.videoeditor.utils.CPU;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
  private static final String TAG = "cia";

  /**
   * Each service field stays null until its getter builds it, and goes back to null in
   * switchEnvironment.
   */
  private static KmovieApi apiService;
  private static ResourceApi resourceService;
  private static AudioTextApi audioService;
  private static String baseUrl = "https://api.example/";
  private static String testBaseUrl = "http://api.test.example/";
  /**
   * Read only when a service is built, so assigning it directly does not reach services that
   * already exist; switchEnvironment pairs the change with clearing them.
   */
  public static String currentBaseUrl = baseUrl;

  private static final Interceptor networkCheckInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      // Without a connection the request is marked FORCE_CACHE, so OkHttp answers only from the
      // client's Cache and returns a 504 response when nothing usable is cached. Only the api and
      // resource clients, which have a Cache, add this interceptor.
      if (!NetworkUtils.isNetworkAvailable(VideoEditorApplication.getInstance())) {
        request = request.newBuilder()
            .cacheControl(CacheControl.FORCE_CACHE)
            .build();
        Logger.error(getTag(), "no network");
      }

      return chain.proceed(request);
    }
  };

  private static final Interceptor cacheInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Response response = chain.proceed(chain.request());
      // A network response with an empty Cache-Control is given max-age=1800, so the Cache may
      // serve it for 30 minutes; such responses never reach the save-time branches below.
      if (response.cacheControl() == null || TextUtils.isEmpty(response.cacheControl().toString())) {
        return response.newBuilder()
            .header("Cache-Control", "public, max-age=" + 1800)
            .removeHeader("Pragma")
            .build();
      } else if (response.request().url().toString().contains("/rest/n/kmovie/app/music/channel")) {
        // Stores the expiry as epoch seconds: max-age 600 received at 1,000,000 s gives 1,000,600.
        // The two paths differ in word order and neither contains the other, so at most one branch
        // matches.
        CacheUtils.saveTime("music_channel_save_time", response.cacheControl().maxAgeSeconds() + System.currentTimeMillis() / 1000);
      } else if (response.request().url().toString().contains("/rest/n/kmovie/app/channel/music")) {
        CacheUtils.saveTime("music_save_time", response.cacheControl().maxAgeSeconds() + System.currentTimeMillis() / 1000);
      }
      return response.newBuilder()
          .removeHeader("Pragma")
          .build();
    }
  };

  private static final Interceptor logInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      // The body is written into a separate buffer only for logging, and chain.proceed still gets
      // the unchanged request. Because this runs after commonParamsInterceptor, the logged body
      // already holds os, client_key, sig and did.
      Buffer requestBuffer = new Buffer();
      if (request.body() != null) {
        request.body().writeTo(requestBuffer);
      } else {
        Logger.info("LogTAG", "request.body() == null");
      }
      Logger.error(getTag(), request.url() + (request.body() != null ? "?" + getRequestBodyString(request.body(), requestBuffer) : ""));
      return chain.proceed(request);
    }
  };

  private static final Interceptor commonParamsInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request origin = chain.request();
      // Rebuilds the URL with its own scheme and host, so the address is unchanged and only
      // headers and form fields differ.
      HttpUrl.Builder urlBuilder = origin.url()
          .newBuilder()
          .scheme(origin.url().scheme())
          .host(origin.url().host());

      Request.Builder builder = origin.newBuilder().url(urlBuilder.build());
      // headers() copies the original headers first and addHeader then appends, so a header the
      // caller already set, such as os, is sent twice.
      builder.headers(origin.headers().newBuilder().build());
      builder.addHeader("os", "android");
      builder.addHeader("version", AppUtils.getVersionName());
      builder.addHeader("channelName", ChannelUtils.getChannel());
      builder.addHeader("language", SystemInfo.getLanguageTag());
      builder.addHeader("region", SystemInfo.getRegion());
      // Only POST bodies with the x-www-form-urlencoded subtype are rewritten; multipart POSTs and
      // GETs keep their body and only gain the headers.
      if (origin.method().equalsIgnoreCase("post")) {
        if (origin.body().contentType().subtype().equalsIgnoreCase("x-www-form-urlencoded")) {
          FormBody oldFormBody = (FormBody) origin.body();
          FormBody.Builder formBuilder = new FormBody.Builder();
          for (int i = 0; i < oldFormBody.size(); ++i) {
            formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
          }
          formBuilder.add("os", "android");
          formBuilder.add("client_key", "YOUR_CLIENT_KEY");
          // The signature covers the original fields plus os and client_key, but not did, which is
          // added after sig. For example, fields channel=3 and type=1 are signed as the sorted
          // join of channel=3, client_key=…, os=android and type=1.
          formBuilder.add("sig", generateSignature(formBuilder.build()));
          formBuilder.add("did", AppUtils.getDeviceId());

          builder.method(origin.method(), formBuilder.build());
          origin = builder.build();
        } else {
          origin = builder.build();
        }
      } else {
        origin = builder.build();
      }
      return chain.proceed(origin);
    }
  };

  private static final Interceptor cookieInterceptor = chain -> {
    Request.Builder requestBuilder = chain.request().newBuilder();
    HttpUrl url = chain.request().url();
    // Only the anonymous push-token bind path on either push host, or any request to id.example,
    // gets the cookie; header() replaces any Cookie already set.
    if (((url.host().equals("push.example") || url.host().equals("push.test.example")) && url.encodedPath().equals("/rest/infra/push/token/kwy/bind/android/anonymity")) ||
        url.host().equals("id.example")) {
      requestBuilder.header("Cookie", buildCookie());
      Logger.error(TAG, "bind token cookie = " + buildCookie());
    }
    return chain.proceed(requestBuilder.build());
  };

  /**
   * While the system property videoeditor.api.base is set (the local stand-in server sets it, e.g.
   * "http://127.0.0.1:40123/"), requests to the placeholder *.example hosts go to its scheme, host
   * and port, path kept. Added last, so the cookie interceptor still sees the original host.
   */
  private static final Interceptor localServerInterceptor = chain -> {
    String base = System.getProperty("videoeditor.api.base");
    // The property is read on every request, so setting or clearing it takes effect without
    // rebuilding the clients. A value that HttpUrl.parse rejects yields null, and requests then
    // pass through unchanged.
    HttpUrl target = base == null ? null : HttpUrl.parse(base);
    HttpUrl url = chain.request().url();
    if (target == null || !url.host().endsWith(".example")) {
      return chain.proceed(chain.request());
    }
    return chain.proceed(chain.request().newBuilder()
        .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()).build());
  };

  static String getTag() {
    return TAG;
  }


  public static KmovieApi getApiService() {
    if (apiService == null) {
      synchronized (ApiClientFactory.class) {
        // This second check, made while holding the class lock, keeps two threads that both saw
        // null from each building a service.
        if (apiService == null) {
          // A 100 MiB (104,857,600 bytes) disk cache kept in NetCache under the app cache
          // directory.
          final Cache cache = new Cache(new File(VideoEditorApplication.getInstance().getCacheDir(), "NetCache"),
              1024 * 1024 * 100);

          // cacheInterceptor is added as a network interceptor, so it sees only responses fetched
          // over the network, never cache hits, and the headers it rewrites are what the Cache
          // stores. Connect and read each time out after 10 seconds.
          OkHttpClient okHttpClient = new OkHttpClient()
              .newBuilder()
              .cache(cache)
              .retryOnConnectionFailure(true)
              .addInterceptor(commonParamsInterceptor)
              .addInterceptor(logInterceptor)
              .addInterceptor(cookieInterceptor)
              .addInterceptor(networkCheckInterceptor)
              .addInterceptor(localServerInterceptor)
              .addNetworkInterceptor(cacheInterceptor)
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .build();

          Retrofit retrofit = new Retrofit.Builder()
              .baseUrl(currentBaseUrl)
              .client(okHttpClient)
              .addConverterFactory(GsonConverterFactory.create())
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .build();
          apiService = retrofit.create(KmovieApi.class);
        }
      }
    }
    return apiService;
  }

  public static AudioTextApi getAudioService() {
    if (audioService == null) {
      synchronized (ApiClientFactory.class) {
        if (audioService == null) {
          // This client has no Cache, no cookie and no network check. Its 150-second read timeout
          // lets a response take fifteen times longer than on the other clients.
          OkHttpClient okHttpClient = new OkHttpClient()
              .newBuilder()
              .retryOnConnectionFailure(true)
              .addInterceptor(commonParamsInterceptor)
              .addInterceptor(logInterceptor)
              .addInterceptor(localServerInterceptor)
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(150, TimeUnit.SECONDS)
              .build();

          Retrofit retrofit = new Retrofit.Builder()
              .baseUrl(currentBaseUrl)
              .client(okHttpClient)
              .addConverterFactory(GsonConverterFactory.create())
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .build();
          audioService = retrofit.create(AudioTextApi.class);
        }
      }
    }
    return audioService;

  }

  public static ResourceApi getResourceService() {
    if (resourceService == null) {
      synchronized (ApiClientFactory.class) {
        if (resourceService == null) {
          // The resource service keeps its own 10 MiB cache in ResourceNetCache, apart from
          // NetCache, and its client does not add cookieInterceptor.
          Cache cache = new Cache(new File(VideoEditorApplication.getInstance().getCacheDir(), "ResourceNetCache"),
              10 * 1024 * 1024);
          OkHttpClient okHttpClient = new OkHttpClient()
              .newBuilder()
              .cache(cache)
              .retryOnConnectionFailure(true)
              .addInterceptor(commonParamsInterceptor)
              .addInterceptor(logInterceptor)
              .addInterceptor(networkCheckInterceptor)
              .addInterceptor(localServerInterceptor)
              .addNetworkInterceptor(cacheInterceptor)
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .build();

          Retrofit retrofit = new Retrofit.Builder()
              .baseUrl(currentBaseUrl)
              .client(okHttpClient)
              .addConverterFactory(GsonConverterFactory.create())
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .build();
          resourceService = retrofit.create(ResourceApi.class);
        }
      }
    }
    return resourceService;
  }

  /**
   * Assigns the base URL and nulls all three services without taking the class lock; a service
   * reference obtained earlier keeps sending to the previous host.
   */
  public static void switchEnvironment(boolean isTest) {
    if (isTest) {
      currentBaseUrl = testBaseUrl;
    } else {
      currentBaseUrl = baseUrl;
    }
    resourceService = null;
    apiService = null;
    audioService = null;
  }

  public static boolean isTestEnvironment() {
    // Any currentBaseUrl other than the test URL, including one assigned directly, counts as
    // production.
    return currentBaseUrl.equals(testBaseUrl);
  }

  /**
   * Multipart or untyped bodies are logged as "null". Other bodies are URL-decoded as UTF-8, e.g.
   * "a=1&b=x%20y" becomes "a=1&b=x y", and are logged as-is when they cannot be decoded.
   */
  private static String getRequestBodyString(RequestBody body, Buffer buffer) throws UnsupportedEncodingException {
    String postBodyString;
    if (body.contentType() != null && !body.contentType().toString().contains("multipart")) {
      String raw = buffer.readUtf8();
      try {
        // URLDecoder also turns each + into a space, so a literal plus sign in a value shows as a
        // space in the log.
        postBodyString = URLDecoder.decode(raw, "UTF-8");
      } catch (IllegalArgumentException e) {
        postBodyString = raw;
      }
    } else {
      postBodyString = "null";
    }
    return postBodyString;
  }

  private static String generateSignature(FormBody formBody) {
    List<String> params = new ArrayList<String>();
    for (int i = 0; i < formBody.size(); i++) {
      // Each field becomes name=value, and a null value is written as an empty string after the
      // equals sign.
      params.add(formBody.name(i) + "=" + (formBody.value(i) == null ? "" : formBody.value(i)));
    }
    try {
      // Sorting uses String's natural order over the whole name=value text, and the pieces are
      // joined with no separator, so b=2 and a=1 become "a=1b=2".
      Collections.sort(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The UTF-8 bytes of the joined text go to CPU.getClock along with the application context,
    // and its return value is used unchanged as sig.
    String sig = CPU.getClock(VideoEditorApplication.getInstance(), StringUtil.join(params, "").getBytes(Charset.forName("UTF-8")));

    Logger.error(TAG, StringUtil.join(params, ""));
    Logger.error(TAG, sig);

    return sig;
  }

  /**
   * Joins key=value pairs with ";" and no spaces. The order follows HashMap iteration, not the
   * order of the put calls, and a null value is written as the text null.
   */
  private static String buildCookie() {
    HashMap<String, String> cookies = new HashMap<>();
    cookies.put("mod", SystemInfo.getBrand());
    cookies.put("did", AppUtils.getDeviceId());
    // appver is a fixed string here, not read from the installed app.
    cookies.put("appver", "3.0.0.0106");
    cookies.put("language", SystemInfo.getLocaleString());

    StringBuilder builder = new StringBuilder();
    Object[] keys = cookies.keySet().toArray();

    for (int i = 0, cnt = keys.length; i < cnt; i++) {
      if (i > 0) {
        builder.append(";");
      }
      builder.append(keys[i]);
      builder.append('=');
      builder.append(cookies.get(keys[i].toString()));
    }

    return builder.toString();
  }


}
