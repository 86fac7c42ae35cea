/*
 * Uploads one file over HTTP as a multipart form and reports progress and outcome through listener
 * callbacks. uploadFile wraps the caller's listener. doUpload first gets an upload token with a
 * blocking call in fetchUploadToken, then builds the form in buildUploadRequest around a streaming
 * body from createProgressBody, which reports progress and may pause between chunks. It then
 * enqueues the request on a fresh OkHttp client whose cookie jar takes session, user and device
 * cookies from buildHeaders. Results arrive on an OkHttp worker thread: a JSON result of 1 means
 * success, HTTP 401 triggers at most one retry, and any other outcome becomes onFailure with a
 * numeric code.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.kwai.chat.sdk.logreport.config.UploadSpeedLimit;
import com.kwai.logger.utils.KwaiLogConstant;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传器
 */
public class FileUploader {

    /**
     * A null listener is allowed and silences all callbacks. The method blocks while the upload
     * token is fetched, then returns before the upload itself finishes. On onTokenInvalid it
     * either calls uploadFile again with retryOnError false, or, if this was already the retry,
     * reports the token-invalid code and message.
     */
    public static void uploadFile(@NonNull final UploadParams params, final String filePath, final String fileExtension, final String contentType, final boolean retryOnError, final UploadListener listener) {
        doUpload(params, filePath, fileExtension, contentType, new RetryUploadListener() {
            @Override
            public void onProgress(long totalBytes, long currentBytes) {
                if (listener != null) {
                    listener.onProgress(totalBytes, currentBytes);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onFailure(errorCode, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onTokenInvalid() {
                // Passing false bounds the recursion: a second 401 lands in the else branch
                // instead of starting a third attempt.
                if (retryOnError) {
                    uploadFile(params, filePath, fileExtension, contentType, false, listener);
                } else {
                    DebugLog.logError("upload file " + filePath + " failed, error token.");
                    if (listener != null) {
                        listener.onFailure(KwaiLogConstant.Error.TOKEN_INVALID.getCode(), KwaiLogConstant.Error.TOKEN_INVALID.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Local failures are reported before anything is sent: -1 when the MD5 algorithm is
     * unavailable, -2 when the file cannot be read for hashing. Network and server outcomes are
     * reported later from the OkHttp callback.
     */
    private static void doUpload(@NonNull UploadParams params, String filePath, String fileExtension, String contentType, RetryUploadListener listener) {
        Request request = null;
        File file = new File(filePath);
        // The blocking token request runs on the calling thread before the main request exists, so
        // a slow token endpoint delays this method by up to that request's own timeouts.
        RequestBody body = buildUploadRequest(params, filePath, fileExtension, listener);
        try {
            // Content-MD5 carries the raw 16-byte digest in Base64; NO_WRAP keeps out the trailing
            // line break the default flags add, which would not be a valid header value. The file
            // is read twice, once here for the hash and once when the body streams. file-type gets
            // a leading dot, so "zip" is sent as ".zip".
            request = new Request.Builder()
                    .url(getUploadUrl())
                    .post(body)
                    .addHeader("Content-MD5", Base64.encodeToString(Md5Util.computeMd5(filePath), Base64.NO_WRAP))
                    .addHeader("file-type", "." + fileExtension)
                    .addHeader("origin-name", file.getName())
                    .build();
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logException(e);
            if (listener != null) {
                listener.onFailure(-1, "error when get file md5");
            }
            return;
        } catch (IOException e) {
            DebugLog.logException(e);
            if (listener != null) {
                listener.onFailure(-2, "error when get file md5");
            }
            return;
        }
        if (request == null) {
            if (listener != null) {
                listener.onFailure(-2, "error request is null");
            }
            return;
        }

        // A new client is built for every upload. Its cookie jar answers each request with cookies
        // built for that request's host and drops any cookies the server sets, so nothing persists
        // between calls. The 500-second write timeout leaves room for bodies slowed by the
        // speed-limit pauses in createProgressBody.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        return buildHeaders(httpUrl.host(), params.sessionId, params.token, params.userId, params.deviceId);
                    }

                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {

                    }

                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(500, TimeUnit.SECONDS)
                .build();
        // enqueue returns at once; both callbacks below run on an OkHttp dispatcher thread, not
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.logException(e);
                if (listener != null) {
                    // Code -4 marks a transport failure; the message is whatever the exception
                    // carries and may be null.
                    listener.onFailure(-4, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                DebugLog.log("file upload response ----->" + result);
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (listener != null) {
                            // optInt yields 0 when "result" is missing or not numeric, so such a
                            // reply is a failure with code 0; only an exact 1 is success. For
                            // example {"result":2,"error_msg":"x"} gives onFailure(2, "x").
                            int code = jsonObject.optInt("result");
                            if (code != 1) {
                                String message = jsonObject.optString("error_msg");
                                listener.onFailure(code, message);
                            } else {
                                listener.onSuccess();
                            }
                        }

                    } catch (JSONException e) {
                        DebugLog.logException(e);
                        if (listener != null) {
                            // A 2xx reply whose body is not a JSON object is reported as -6.
                            listener.onFailure(-6, "server error");
                        }
                    }

                } else if (response.code() == 401) {
                    if (listener != null) {
                        // 401 is the only status routed to onTokenInvalid, where uploadFile
                        // decides whether to retry.
                        listener.onTokenInvalid();
                    }
                } else if (listener != null) {
                    // Any other HTTP status becomes the error code itself, e.g. a 503 reply gives
                    // onFailure(503, "... error code: 503").
                    listener.onFailure(response.code(), "response is not successful, error code: " + response.code());
                }
            }
        });
    }

    /**
     * Returns the server's upload token, or an empty string on any failure. Failures are a non-2xx
     * status, an I/O error, unparsable JSON, or a "result" other than 1; a missing field defaults
     * to -1 here. The caller does not treat the empty value as an error; the upload goes ahead
     * with an empty uploadToken part. did and token are sent only when non-empty, and this client
     * has its own 5-second connect and write timeouts.
     */
    private static String fetchUploadToken(String token, String deviceId, String sessionId, String fileExtension) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sid", sessionId)
                .addFormDataPart("fileExtend", fileExtension)
                .addFormDataPart("bizType", String.valueOf(4));
        if (!TextUtils.isEmpty(deviceId)) {
            builder.addFormDataPart("did", deviceId);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addFormDataPart("token", token);
        }

        Request request = new Request.Builder().url(getTokenUrl())
                .post(builder.build())
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        Call call = client.newCall(request);

        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("result", -1);
                    if (code == 1) {
                        return jsonObject.optString("uploadToken");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }


        return "";
    }

    /**
     * Because it calls fetchUploadToken first, building the form costs a network round trip on the
     * calling thread. The fixed parts come first in this order, then the file part, then token,
     * did, uid and extraInfo, each added only when non-empty.
     */
    public static RequestBody buildUploadRequest(@NonNull UploadParams params, String filePath, String fileExtension, RetryUploadListener listener) {
        File file = new File(filePath);
        String uploadToken = fetchUploadToken(params.token, params.deviceId, params.sessionId, fileExtension);
        // The file part is always typed application/octet-stream and named after the file itself.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sid", params.sessionId)
                .addFormDataPart("sys", params.sys)
                .addFormDataPart("mod", params.mod)
                .addFormDataPart("appver", params.appVersion)
                .addFormDataPart("uploadToken", uploadToken)
                .addFormDataPart("file", file.getName(),
                        createProgressBody(MediaType.parse("application/octet-stream"), file, listener));

        if (!TextUtils.isEmpty(params.token)) {
            builder.addFormDataPart("token", params.token);
        }
        if (!TextUtils.isEmpty(params.deviceId)) {
            builder.addFormDataPart("did", params.deviceId);
        }
        if (!TextUtils.isEmpty(params.userId)) {
            builder.addFormDataPart("uid", params.userId);
        }
        if (!TextUtils.isEmpty(params.extraInfo)) {
            builder.addFormDataPart("extraInfo", params.extraInfo);
        }
        return builder.build();
    }

    /**
     * The returned body streams the file from disk rather than loading it into memory, reporting
     * progress after every chunk and optionally sleeping to limit upload speed.
     */
    private static RequestBody createProgressBody(final MediaType contentType, final File file, final RetryUploadListener listener) {

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Asked of the file on each call, so it reflects the file's size at that moment;
                // writeTo uses it as the progress total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {

                Source source = null;
                try {
                    source = Okio.source(file);
                    // byteCount counts bytes since the last throttle pause and is reset after each
                    // sleep; sentCount counts every byte written and drives progress.
                    Buffer buffer = new Buffer();
                    long total = contentLength();
                    long byteCount = 0L;
                    long sentCount = 0L;
                    long readCount = 0L;
                    // Reads at most 2048 bytes per pass until end of file (-1) and moves each
                    // chunk straight to the sink, so memory stays bounded by the chunk size.
                    while ((readCount = source.read(buffer, 2048L)) != -1) {
                        sink.write(buffer, readCount);
                        byteCount += readCount;
                        sentCount += readCount;

                        if (LogSettings.getInstance().getSpeedLimit() != null
                                && LogSettings.getInstance().getSpeedLimit().getLimit() != UploadSpeedLimit.NO_LIMIT) {
                            // Throttling applies only to files larger than the size threshold, and
                            // only after more than 500 KiB (512000 bytes) since the last pause.
                            // With 2048-byte reads that happens after the 251st read (514048
                            // bytes), so a 3 MiB file pauses about every 502 KiB while a limit is
                            // set. A file at or under the threshold is never slowed.
                            if (total > LogSettings.getInstance().getSizeThreshold() && byteCount > 500 * 1024) {
                                // sleep is static and pauses the current thread, which is the
                                // OkHttp thread doing the write.
                                Thread.currentThread().sleep(LogSettings.getInstance().getSpeedLimit().getLimit().getSleepMillis());
                                byteCount = 0L;
                            }
                        }

                        // Progress goes out on the writing thread after each chunk, e.g. (3145728,
                        // 2048), then (3145728, 4096).
                        if (listener != null) {
                            listener.onProgress(total, sentCount);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    // Every failure, including an InterruptedException from the throttle sleep,
                    // leaves as an IOException, so OkHttp fails the call and the upload is
                    // reported with code -4.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }

            }
        };
    }





    /**
     * The token goes in a cookie named by the session id, alongside userId and did cookies. Each
     * cookie is added only when its value is non-empty, so all-empty input yields an empty list.
     */
    private static List<Cookie> buildHeaders(String domain, String sessionId, String token, String userId, String deviceId) {
        List<Cookie> cookies = new ArrayList<>();

        if (!TextUtils.isEmpty(token)) {
            cookies.add(new Cookie.Builder()
                    .domain(domain)
                    .name(sessionId)
                    .value(token)
                    .build());
        }

        if (!TextUtils.isEmpty(userId)) {
            cookies.add(new Cookie.Builder()
                    .domain(domain)
                    .name("userId")
                    .value(userId)
                    .build());
        }

        if (!TextUtils.isEmpty(deviceId)) {
            cookies.add(new Cookie.Builder()
                    .domain(domain)
                    .name("did")
                    .value(deviceId)
                    .build());
        }
        return cookies;
    }

    /**
     * Both endpoints share one base read from a system property with a built-in default; the path
     * is appended directly, so a configured base must end with a slash.
     */
    private static String getUploadUrl() {
        return System.getProperty("videoeditor.api.base", "https://upload.example/") + "rest/log/sdk/file/upload";
    }

    private static String getTokenUrl() {
        return System.getProperty("videoeditor.api.base", "https://upload.example/") + "rest/log/sdk/file/token";
    }

    /**
     * The extra onTokenInvalid callback lets uploadFile catch an HTTP 401 and retry before the
     * caller hears of it.
     */
    public interface RetryUploadListener {
        void onProgress(long totalBytes, long currentBytes);
        void onFailure(int errorCode, String msg);
        void onSuccess();
        void onTokenInvalid();
    }
    /**
     * Never sees a 401 directly: uploadFile turns it into a retry or an onFailure with the
     * token-invalid code.
     */
    public interface UploadListener {
        void onProgress(long totalBytes, long currentBytes);
        void onFailure(int errorCode, String msg);
        void onSuccess();

    }
}
