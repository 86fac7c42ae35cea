/*
 * Exposes a JavaScript bridge that lets web content in a WebView report pages, element impressions
 * and tasks. Each bridge method passes its JSON string to dispatch. dispatch reads the optional
 * callback name, deserializes the typed parameters with Gson, and runs the matching builder, which
 * forwards the event to the Kanas singleton. It then answers the page through callJs, which turns
 * the result into a javascript: URL and loads it on the WebView from the main thread.
 */
package com.kwai.kanas;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;
import com.kwai.kanas.js.JsElement;
import com.kwai.kanas.js.JsPage;
import com.kwai.kanas.js.JsParams;
import com.kwai.kanas.js.JsResult;
import com.kwai.kanas.js.JsTask;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.StringUtils;

public class KanasJsInterface {
  private static final Gson gson = new Gson();

  public static final String NAME = "Kanas";
  private static final String TAG = "KanasJsInterface";
  /**
   * Accepts only plain or dotted JavaScript identifiers such as "app.onLogged". A name like
   * "f();g" is refused, so nothing but a function reference is spliced into the javascript: URL.
   */
  private static final Pattern CALLBACK_NAME_PATTERN =
      Pattern.compile("^[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*$");
  private WebView webView;

  public interface ParamCallback<T> {
    void invoke(T param);
  }

  public KanasJsInterface(WebView webView) {
    this.webView = webView;
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void setCurrentPage(@NonNull String params) {
    dispatch(params, JsPage.class, KanasJsInterface::buildPage);
  }

  private static void buildPage(JsPage param) {
    // Every page set through this bridge is tagged with page type 2, and missing params or content
    // become empty strings.
    Page page = Page
        .builder()
        .name(param.page)
        .status(param.status)
        .params(StringUtils.emptyIfNull(param.pageParams))
        .details(StringUtils.emptyIfNull(param.content))
        .pageType(2)
        .build();
    Kanas.get().setCurrentPage(page);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void showElement(@NonNull String params) {
    dispatch(params, JsElement.class, KanasJsInterface::buildElement);
  }

  private static void buildElement(JsElement param) {
    Element element = Element
        .builder()
        .action(param.action)
        .params(StringUtils.emptyIfNull(param.elementParams))
        .details(StringUtils.emptyIfNull(param.content))
        .build();
    Kanas.get().addElementShowEvent(element);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public void addTask(@NonNull String params) {
    dispatch(params, JsTask.class, KanasJsInterface::buildTask);
  }

  private static void buildTask(JsTask param) {
    Task task = Task
        .builder()
        .action(param.action)
        .type(param.taskType)
        .status(param.status)
        .operationType(param.operationType)
        .sessionId(param.sessionId)
        .params(StringUtils.emptyIfNull(param.elementParams))
        .details(StringUtils.emptyIfNull(param.content))
        .build();
    Kanas.get().addTaskEvent(task);
  }

  private void reportResultSuccess(@Nullable String callback) {
    // Without a callback name there is nowhere to send the result, so success and error reports
    // are both dropped silently.
    if (callback == null) {
      return;
    }
    JsResult jsResult = new JsResult();
    jsResult.result = 1;
    callJs(callback, jsResult);
  }

  private void reportError(@Nullable String callback, Throwable t) {
    if (callback == null) {
      return;
    }
    JsResult jsResult = new JsResult();
    // 412 marks a failure, whereas success reports 1. The stack trace travels with it, shortened
    // by StringUtils.truncate to a 1000-character limit.
    jsResult.result = 412;
    jsResult.error_msg = StringUtils.truncate(Log.getStackTraceString(t), 1_000);
    callJs(callback, jsResult);
  }

  private <T extends JsParams> void dispatch(@NonNull String params,
      Type type,
      @NonNull ParamCallback<T> callback) {
    String callbackName = null;
    // The first parse only extracts the callback name. If it fails, callbackName stays null and
    // the event is still attempted, but no result can be sent back.
    try {
      JsParams baseParams = gson.fromJson(params, JsParams.class);
      callbackName = baseParams == null ? null : baseParams.callback;
    } catch (JsonSyntaxException e) {
      Log.e(TAG, "Invalid parameter format: " + params);
    }
    if (callbackName == null) {
      Log.e(TAG, "Missing callback function: " + params);
    }
    try {
      @SuppressWarnings("unchecked")
      T param = (T) gson.fromJson(params, type);
      // Gson returns null for an empty string, so that case is turned into a JsonSyntaxException
      // and reported like any other bad input.
      if (param == null) {
        throw new JsonSyntaxException(params);
      }
      callback.invoke(param);
      reportResultSuccess(callbackName);
    } catch (JsonSyntaxException e) {
      Log.e(TAG, "Invalid parameter format: " + params);
      reportError(callbackName, e);
    } catch (Throwable t) {
      Log.e(TAG, "Unhandled exception : ", t);
      reportError(callbackName, t);
    }
  }

  private void callJs(@NonNull String methodName, Object object) {
    if (!CALLBACK_NAME_PATTERN.matcher(methodName).matches()) {
      Log.e(TAG, "Invalid callback function name: " + methodName);
      return;
    }
    // For callback "app.onLogged" the URL becomes javascript:app.onLogged(<result JSON>); a null
    // object gives an empty argument list.
    String js = object == null ? "" : gson.toJson(object);
    String url = String.format(Locale.US,
        "javascript:%s(%s)",
        methodName,
        js);
    // Bridge calls arrive on a background thread, and WebView methods must run on the main thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      webView.loadUrl(url);
    } else {
      webView.post(() -> webView.loadUrl(url));
    }
  }
}
