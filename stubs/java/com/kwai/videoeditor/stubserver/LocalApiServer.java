// Stand-in for the app's remote servers (not available): the REST API behind ApiClientFactory
// (KmovieApi, AudioTextApi, ResourceApi, on the placeholder hosts api/push/id.example), the log
// upload host of FileUploader (upload.example), the link monitor of MonitorReporter
// (report.example) and the file host the lists point at, as one HTTP/1.1 server on 127.0.0.1 and a
// free port. Plain java.net.ServerSocket, JSON by Gson.
//
// Data: stubs/server/*.json (music.json, resources.json, app.json, zips.json), read at start. In
// every reply built from them, a string "/files/..." becomes an absolute URL on this server, a
// string "@now", "@now+30d", "@now-2h" (d, h, m, s) becomes that time in epoch milliseconds, and in
// resource lists "{name}" is filled from the request's query (defaults: resources.json
// "paramDefaults"). Files under /files/ are generated (StubFiles). Web pages for the app's WebView
// are stubs/server/web/<name>.html, served under /web/<name>.html with their "/files/..." links made
// absolute on this server. Uploads are kept in a temp folder that stop() deletes.
//
// Use: LocalApiServer.startShared() starts one server for the process and sets the system
// property videoeditor.api.base to its base URL; the app's ApiClientFactory, FileUploader and
// MonitorReporter send their requests there while that property is set. main() runs it alone:
// java ... com.kwai.videoeditor.stubserver.LocalApiServer [port]. The data folder is the system
// property videoeditor.stubserver.data, else stubs/server above the working directory.
package com.kwai.videoeditor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalApiServer {
  /** The base URL ("http://127.0.0.1:PORT/") the app's clients use while it is set. */
  public static final String BASE_URL_PROPERTY = "videoeditor.api.base";
  /** Folder holding music.json, resources.json, app.json and zips.json. */
  public static final String DATA_DIR_PROPERTY = "videoeditor.stubserver.data";

  private static final Pattern NOW = Pattern.compile("@now(?:([+-])(\\d+)([dhms]))?");
  private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");
  private static final int IDLE_TIMEOUT_MS = 30000;
  private static final int LOG_LIMIT = 1000;

  private static LocalApiServer shared;

  private final File dataDir;
  private final int requestedPort;
  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private JsonObject music;
  private JsonObject resources;
  private JsonObject app;
  private JsonObject zips;
  private ServerSocket serverSocket;
  private ExecutorService pool;
  private File storeDir;
  private volatile String baseUrl;
  private final Set<Socket> openSockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
  private final AtomicInteger sequence = new AtomicInteger();
  private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
  private final Map<String, File> blobs = new ConcurrentHashMap<>();
  /** recognition id -> fileKey */
  private final Map<String, String> recognitions = new ConcurrentHashMap<>();
  private final Map<String, JsonArray> speechResults = new ConcurrentHashMap<>();
  private final Set<String> uploadTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
  private final List<File> logUploads = Collections.synchronizedList(new ArrayList<File>());
  private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
  private final AtomicInteger monitorRecords = new AtomicInteger();
  private final Map<String, byte[]> zipCache = new ConcurrentHashMap<>();

  public LocalApiServer(File dataDir) {
    this(dataDir, 0);
  }

  /** port 0 picks a free one. */
  public LocalApiServer(File dataDir, int port) {
    this.dataDir = dataDir;
    this.requestedPort = port;
  }

  // ---- hook for the start command and tests ----

  /**
   * Starts the process-wide server once (later calls return the same URL), sets
   * videoeditor.api.base and returns the base URL. Call it before the app's clients send anything.
   */
  public static synchronized String startShared() {
    if (shared == null) {
      LocalApiServer server = new LocalApiServer(findDataDir());
      try {
        server.start();
      } catch (IOException e) {
        throw new IllegalStateException("local API server did not start", e);
      }
      shared = server;
      // so the upload folder goes away even when no one calls stopShared
      Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "stubserver-stop"));
    }
    System.setProperty(BASE_URL_PROPERTY, shared.baseUrl);
    return shared.baseUrl;
  }

  /** The server startShared started, or null. */
  public static synchronized LocalApiServer shared() {
    return shared;
  }

  public static synchronized void stopShared() {
    if (shared != null) {
      if (shared.baseUrl != null && shared.baseUrl.equals(System.getProperty(BASE_URL_PROPERTY))) {
        System.clearProperty(BASE_URL_PROPERTY);
      }
      shared.stop();
      shared = null;
    }
  }

  public static void main(String[] args) throws Exception {
    final LocalApiServer server = new LocalApiServer(findDataDir(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.start());
    Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    Thread.currentThread().join();
  }

  static File findDataDir() {
    String configured = System.getProperty(DATA_DIR_PROPERTY);
    if (configured != null) {
      return new File(configured);
    }
    for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      File candidate = new File(dir, "stubs/server");
      if (new File(candidate, "music.json").isFile()) {
        return candidate;
      }
    }
    throw new IllegalStateException("stubs/server not found above " + System.getProperty("user.dir")
        + "; set -D" + DATA_DIR_PROPERTY);
  }

  // ---- lifecycle ----

  /** Reads the data, binds 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:40123/". */
  public synchronized String start() throws IOException {
    if (serverSocket != null) {
      return baseUrl;
    }
    music = readJson("music.json");
    resources = readJson("resources.json");
    app = readJson("app.json");
    zips = readJson("zips.json");
    storeDir = Files.createTempDirectory("videoeditor-stubserver").toFile();
    final ServerSocket socket = new ServerSocket();
    socket.setReuseAddress(true);
    socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 50);
    serverSocket = socket;
    baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stubserver-connection");
      t.setDaemon(true);
      return t;
    });
    Thread acceptor = new Thread(() -> acceptLoop(socket), "stubserver-accept");
    acceptor.setDaemon(true);
    acceptor.start();
    return baseUrl;
  }

  public synchronized void stop() {
    if (serverSocket == null) {
      return;
    }
    try {
      serverSocket.close();
    } catch (IOException ignored) {
      // closing anyway
    }
    for (Socket s : new ArrayList<>(openSockets)) {
      try {
        s.close();
      } catch (IOException ignored) {
        // closing anyway
      }
    }
    pool.shutdownNow();
    delete(storeDir);
    serverSocket = null;
    baseUrl = null;
  }

  public String baseUrl() {
    return baseUrl;
  }

  // ---- what the server received, for tests ----

  /** "METHOD /path" of the latest requests, oldest first. */
  public List<String> requestLog() {
    synchronized (requestLog) {
      return new ArrayList<>(requestLog);
    }
  }

  /** The stored upload behind a fileKey, or null. */
  public File blobFile(String fileKey) {
    return blobs.get(fileKey);
  }

  /** The corrected sentences sent back for a recognition id, or null. */
  public JsonArray speechTextResult(String id) {
    JsonArray result = speechResults.get(id);
    return result == null ? null : result.deepCopy();
  }

  public List<File> uploadedLogs() {
    synchronized (logUploads) {
      return new ArrayList<>(logUploads);
    }
  }

  public int monitorRecordCount() {
    return monitorRecords.get();
  }

  // ---- connections ----

  private void acceptLoop(ServerSocket socket) {
    while (!socket.isClosed()) {
      try {
        final Socket client = socket.accept();
        openSockets.add(client);
        pool.execute(() -> serve(client));
      } catch (IOException e) {
        // closed by stop(), or a failed accept: the loop condition decides
      } catch (RuntimeException e) {
        // the pool was shut down
        return;
      }
    }
  }

  private void serve(Socket socket) {
    try {
      socket.setSoTimeout(IDLE_TIMEOUT_MS);
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      String remote = socket.getInetAddress().getHostAddress();
      while (true) {
        HttpRequest request;
        try {
          request = HttpRequest.read(in, remote);
        } catch (HttpRequest.BadRequest e) {
          write(out, error(e.status, e.getMessage()), false, true);
          return;
        }
        if (request == null) {
          return;
        }
        synchronized (requestLog) {
          requestLog.add(request.method + " " + request.path);
          if (requestLog.size() > LOG_LIMIT) {
            requestLog.remove(0);
          }
        }
        Reply reply;
        try {
          reply = handle(request);
        } catch (IOException | RuntimeException e) {
          reply = error(500, e.toString());
        }
        // Only an explicit "Connection: close" ends the loop, so an HTTP/1.0 request, which the
        // request reader accepts, is kept alive too, while HTTP/1.0 closes by default unless the
        // client asks for keep-alive.
        boolean close = "close".equalsIgnoreCase(request.header("connection"));
        write(out, reply, request.method.equals("HEAD"), close);
        if (close) {
          return;
        }
      }
    } catch (SocketTimeoutException e) {
      // idle keep-alive connection
    } catch (IOException e) {
      // the peer went away
    } finally {
      openSockets.remove(socket);
      try {
        socket.close();
      } catch (IOException ignored) {
        // closing anyway
      }
    }
  }

  private static final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, String contentType, byte[] body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }
  }

  private void write(OutputStream out, Reply reply, boolean head, boolean close) throws IOException {
    StringBuilder h = new StringBuilder();
    h.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
    h.append("Content-Type: ").append(reply.contentType).append("\r\n");
    h.append("Content-Length: ").append(reply.body.length).append("\r\n");
    for (Map.Entry<String, String> e : reply.headers.entrySet()) {
      h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
    }
    h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
    out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
    if (!head) {
      out.write(reply.body);
    }
    out.flush();
  }

  private static String reason(int status) {
    switch (status) {
      case 200: return "OK";
      case 400: return "Bad Request";
      case 401: return "Unauthorized";
      case 404: return "Not Found";
      case 405: return "Method Not Allowed";
      case 413: return "Payload Too Large";
      case 431: return "Request Header Fields Too Large";
      // Statuses without a case here, such as the 500 that serve sends when a handler throws, get
      // the phrase "Error" instead of the standard one ("Internal Server Error" for 500).
      default: return "Error";
    }
  }

  // ---- routing ----

  private Reply handle(HttpRequest r) throws IOException {
    if (r.path.startsWith("/files/")) {
      return need(r, "GET", "HEAD") ? files(r.path.substring("/files/".length())) : error(405, r.method);
    }
    if (r.path.startsWith("/web/")) {
      return need(r, "GET", "HEAD") ? webPage(r.path.substring("/web/".length())) : error(405, r.method);
    }
    switch (r.path) {
      case "/rest/n/kmovie/app/photograph/activity/get":
        return need(r, "GET") ? json(campaigns()) : error(405, r.method);
      case "/rest/n/kmovie/app/music/channel":
        return need(r, "POST") ? cached(json(musicChannels())) : error(405, r.method);
      case "/rest/n/kmovie/app/channel/music":
        return need(r, "POST") ? cached(json(channelMusic(r))) : error(405, r.method);
      case "/rest/n/kmovie/app/search/music/v2":
        return need(r, "POST") ? json(searchMusic(r)) : error(405, r.method);
      case "/rest/k/file/blobstore/uploadImage":
        return need(r, "POST") ? uploadBlob(r) : error(405, r.method);
      case "/rest/n/kmovie/audio/fileKeyToText":
        return need(r, "POST") ? recognize(r, false) : error(405, r.method);
      case "/rest/n/kmovie/audio/fileKeyToWord":
        return need(r, "POST") ? recognize(r, true) : error(405, r.method);
      case "/rest/n/kmovie/audio/sendSpeechTextResult":
        return need(r, "POST") ? json(speechTextResult(r)) : error(405, r.method);
      case "/rest/n/kmovie/app/resource/get":
        return need(r, "GET") ? resourceList(r) : error(405, r.method);
      case "/rest/n/kmovie/ad/active":
        return need(r, "GET") ? json(adActive(r)) : error(405, r.method);
      case "/rest/n/kmovie/sdk/getDeviceDecode":
        return need(r, "GET") ? json(deviceConfig(r, "deviceDecode", "decodeConfig")) : error(405, r.method);
      case "/rest/n/kmovie/sdk/getDeviceEncode":
        return need(r, "GET") ? json(deviceConfig(r, "deviceEncode", "encodeConfig")) : error(405, r.method);
      case "/rest/n/kmovie/app/hallFame/setting/info/getHallFame":
        return need(r, "GET") ? json(hallOfFame()) : error(405, r.method);
      case "/rest/n/kmovie/app/android/update/getNewest":
        return need(r, "GET") ? json(newestUpdate()) : error(405, r.method);
      case "/rest/n/kmovie/app/common/ip2country":
        return need(r, "GET") ? json(ipLocation(r)) : error(405, r.method);
      case "/rest/n/kmovie/app/getBanner":
        return need(r, "POST") ? json(banner(r)) : error(405, r.method);
      case "/pass/visitor/login":
        return need(r, "POST") ? json(visitorLogin(r)) : error(405, r.method);
      case "/rest/infra/push/token/k_movie/bind/android":
        return need(r, "POST") ? json(bindPushToken(r)) : error(405, r.method);
      case "/rest/infra/push/ack/k_movie/arrive":
      case "/rest/infra/push/ack/k_movie/click":
        return need(r, "POST") ? json(pushAck(r)) : error(405, r.method);
      case "/rest/log/sdk/file/token":
        return need(r, "POST") ? json(logUploadToken(r)) : error(405, r.method);
      case "/rest/log/sdk/file/upload":
        return need(r, "POST") ? logUpload(r) : error(405, r.method);
      case "/report/monitor":
        return need(r, "POST") ? json(monitorReport(r)) : error(405, r.method);
      default:
        return error(404, "no endpoint " + r.path);
    }
  }

  private static boolean need(HttpRequest r, String... methods) {
    for (String m : methods) {
      if (m.equals(r.method)) {
        return true;
      }
    }
    return false;
  }

  private Reply json(JsonElement body) {
    return new Reply(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  /** The music lists carry a max-age that the app's cache interceptor stores as their expiry. */
  private Reply cached(Reply reply) {
    reply.headers.put("Cache-Control", "max-age=" + music.get("cacheMaxAgeSeconds").getAsInt());
    return reply;
  }

  private Reply error(int status, String message) {
    JsonObject body = new JsonObject();
    body.addProperty("result", 0);
    body.addProperty("error_msg", message);
    return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static JsonObject result(int code) {
    JsonObject o = new JsonObject();
    o.addProperty("result", code);
    return o;
  }

  private static JsonObject failure(String message) {
    JsonObject o = result(0);
    o.addProperty("error_msg", message);
    return o;
  }

  // ---- music ----

  private JsonObject musicChannels() {
    JsonObject reply = result(1);
    reply.add("channels", resolve(music.get("channels"), null));
    return reply;
  }

  /** One page of a channel (music.json pageSize): pcursor is the offset; the reply's is the next offset, or "no_more". */
  private JsonObject channelMusic(HttpRequest r) {
    int channel = intParam(r, "channel", -1);
    List<JsonObject> tracks = new ArrayList<>();
    for (JsonElement e : music.getAsJsonArray("music")) {
      for (JsonElement c : e.getAsJsonObject().getAsJsonArray("channels")) {
        if (c.getAsInt() == channel) {
          tracks.add(e.getAsJsonObject());
          break;
        }
      }
    }
    int pageSize = music.get("pageSize").getAsInt();
    String cursor = r.param("pcursor") == null ? "" : r.param("pcursor").trim();
    // "" is the first page; a cursor that is not an offset (e.g. "no_more") gives an empty last page
    int offset = cursor.isEmpty() ? 0 : Math.max(0, intParam(r, "pcursor", tracks.size()));
    int end = Math.min(tracks.size(), offset + pageSize);
    JsonObject reply = result(1);
    JsonArray page = new JsonArray();
    for (int i = offset; i < end; i++) {
      page.add(musicEntity(tracks.get(i)));
    }
    reply.add("music", page);
    reply.addProperty("pcursor", end < tracks.size() ? String.valueOf(end) : "no_more");
    return reply;
  }

  /** Tracks whose name or artist contains the keyword, ignoring case. */
  private JsonObject searchMusic(HttpRequest r) {
    String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
    JsonArray found = new JsonArray();
    if (!keyword.isEmpty()) {
      for (JsonElement e : music.getAsJsonArray("music")) {
        JsonObject m = e.getAsJsonObject();
        if (m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
            || m.get("artist").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
          found.add(musicEntity(m));
        }
      }
    }
    JsonObject reply = result(1);
    reply.add("music", found);
    reply.addProperty("pcursor", "no_more");
    return reply;
  }

  /** MusicEntity fields; url is a WAV of the track's duration, avatarUrl a square of a palette colour. */
  private JsonObject musicEntity(JsonObject m) {
    long id = m.get("id").getAsLong();
    long duration = m.get("duration").getAsLong();
    JsonArray colors = music.getAsJsonArray("avatarColors");
    JsonObject o = new JsonObject();
    o.addProperty("id", id);
    o.addProperty("name", m.get("name").getAsString());
    o.addProperty("artist", m.get("artist").getAsString());
    o.addProperty("duration", duration);
    o.addProperty("url", fileUrl("wav/" + duration + "/music-" + id + ".wav"));
    o.addProperty("avatarUrl", fileUrl("png/120x120/" + colors.get((int) (id % colors.size())).getAsString() + "/music-" + id + ".png"));
    return o;
  }

  // ---- speech to text ----

  private Reply uploadBlob(HttpRequest r) throws IOException {
    HttpRequest.Part file = r.part("file");
    if (file == null || file.fileName == null) {
      return error(400, "multipart part \"file\" missing");
    }
    String key = "blob" + sequence.incrementAndGet() + "_" + md5Hex(file.data).substring(0, 12);
    File stored = new File(storeDir, key + extension(file.fileName));
    Files.write(stored.toPath(), file.data);
    blobs.put(key, stored);
    JsonObject reply = result(1);
    reply.addProperty("fileKey", key);
    return json(reply);
  }

  /**
   * One sentence per speech.segmentSeconds of the upload's duration, texts taken in turn from
   * speech.phrases; for words, each sentence is split at spaces, or into characters when it has
   * none, and its time shared evenly. An unknown fileKey gets 404, which ends the callers' flow
   * at once (the subtitle screen tries another result code again, a few times).
   */
  private Reply recognize(HttpRequest r, boolean words) {
    String key = r.param("fileKey");
    File file = key == null ? null : blobs.get(key);
    if (file == null) {
      return error(404, "unknown fileKey " + key);
    }
    JsonObject speech = app.getAsJsonObject("speech");
    double segment = speech.get("segmentSeconds").getAsDouble();
    JsonArray phrases = speech.getAsJsonArray("phrases");
    double duration = StubFiles.durationSeconds(file);
    String id = (words ? "words-" : "text-") + key;
    recognitions.put(id, key);
    JsonArray text = new JsonArray();
    for (int i = 0; i * segment < duration; i++) {
      double start = i * segment;
      double end = Math.min(duration, start + segment);
      String phrase = phrases.get(i % phrases.size()).getAsString();
      JsonObject sentence = new JsonObject();
      sentence.addProperty("startTime", round(start));
      sentence.addProperty("endTime", round(end));
      sentence.addProperty("text", phrase);
      if (!words) {
        text.add(sentence);
        continue;
      }
      List<String> pieces = new ArrayList<>();
      if (phrase.trim().contains(" ")) {
        Collections.addAll(pieces, phrase.trim().split("\\s+"));
      } else {
        phrase.codePoints().forEach(cp -> pieces.add(new String(Character.toChars(cp))));
      }
      JsonArray wordList = new JsonArray();
      for (int w = 0; w < pieces.size(); w++) {
        JsonObject word = new JsonObject();
        word.addProperty("startTime", round(start + (end - start) * w / pieces.size()));
        word.addProperty("endTime", round(start + (end - start) * (w + 1) / pieces.size()));
        word.addProperty("word", pieces.get(w));
        wordList.add(word);
      }
      JsonObject item = new JsonObject();
      item.add("sentence", sentence);
      item.add("wordList", wordList);
      text.add(item);
    }
    JsonObject reply = result(1);
    reply.addProperty("id", id);
    reply.add("text", text);
    return json(reply);
  }

  /** Keeps the corrected sentences (each "text" field is one sentence as JSON) under the id. */
  private JsonObject speechTextResult(HttpRequest r) {
    String id = r.param("id");
    if (id == null || !recognitions.containsKey(id)) {
      return failure("unknown id " + id);
    }
    JsonArray sentences = new JsonArray();
    for (String value : r.params("text")) {
      try {
        JsonElement e = new JsonParser().parse(value);
        if (e.isJsonObject()) {
          sentences.add(e);
        }
      } catch (RuntimeException ignored) {
        // not a sentence
      }
    }
    speechResults.put(id, sentences);
    JsonObject reply = result(1);
    reply.addProperty("count", sentences.size());
    return reply;
  }

  // ---- resources ----

  /**
   * {"result":1,"resourceList":[...]} for the type in resourceType; AD_SPLASH replies with its
   * whole object (period and resourceList). TEMPLATE_CLASSIFICATION, unless listed, is the distinct
   * classifications of the TEMPLATE items.
   */
  private Reply resourceList(HttpRequest r) {
    String type = r.param("resourceType");
    if (type == null || type.isEmpty()) {
      return error(400, "resourceType missing");
    }
    Map<String, String> params = new LinkedHashMap<>();
    JsonObject defaults = resources.getAsJsonObject("paramDefaults");
    for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
      params.put(e.getKey(), e.getValue().getAsString());
    }
    params.putAll(r.paramMap());
    JsonElement data = resources.get(type);
    if ("AD_SPLASH".equals(type) && data != null) {
      JsonObject reply = resolve(data, params).getAsJsonObject();
      reply.addProperty("result", 1);
      return json(reply);
    }
    JsonArray list;
    if (data == null && "TEMPLATE_CLASSIFICATION".equals(type)) {
      list = new JsonArray();
      Set<JsonElement> seen = new LinkedHashSet<>();
      for (JsonElement t : resources.getAsJsonArray("TEMPLATE")) {
        JsonElement classifications = t.getAsJsonObject().get("classifications");
        if (classifications != null && classifications.isJsonArray()) {
          for (JsonElement c : classifications.getAsJsonArray()) {
            if (seen.add(c)) {
              list.add(c.deepCopy());
            }
          }
        }
      }
    } else {
      list = data == null ? new JsonArray() : resolve(data, params).getAsJsonArray();
    }
    JsonObject reply = result(1);
    reply.add("resourceList", list);
    return json(reply);
  }

  // ---- app start, settings, share ----

  private JsonObject campaigns() {
    JsonObject reply = result(1);
    reply.add("List", resolve(app.get("campaigns"), null));
    return reply;
  }

  /** The newest version; the APK's size and MD5 are taken from the file this server hosts. */
  private JsonObject newestUpdate() throws IOException {
    JsonObject info = resolve(app.get("update"), null).getAsJsonObject();
    String apkPath = "apk/" + info.remove("apk").getAsString() + ".apk";
    byte[] apk = fileBytes(apkPath);
    if (apk == null) {
      return failure("no APK " + apkPath);
    }
    info.addProperty("downloadUrl", fileUrl(apkPath));
    info.addProperty("fileMd5", md5Hex(apk));
    info.addProperty("fileSize", apk.length);
    JsonObject reply = result(1);
    reply.add("updateInfo", info);
    return reply;
  }

  private JsonObject hallOfFame() {
    JsonObject data = resolve(app.get("hallOfFame"), null).getAsJsonObject();
    List<JsonElement> users = new ArrayList<>();
    for (JsonElement e : data.getAsJsonArray("topUserList")) {
      users.add(e);
    }
    users.sort((a, b) -> Integer.compare(b.getAsJsonObject().get("rankWeight").getAsInt(), a.getAsJsonObject().get("rankWeight").getAsInt()));
    JsonArray sorted = new JsonArray();
    users.forEach(sorted::add);
    JsonObject reply = result(1);
    reply.add("topUserList", sorted);
    reply.add("settingInfo", data.get("settingInfo"));
    return reply;
  }

  /** The first rule whose "when" fields all equal the request's (ignoring case) gives the config. */
  private JsonObject deviceConfig(HttpRequest r, String rules, String field) {
    for (JsonElement e : app.getAsJsonArray(rules)) {
      JsonObject rule = e.getAsJsonObject();
      boolean matches = true;
      if (rule.has("when")) {
        for (Map.Entry<String, JsonElement> w : rule.getAsJsonObject("when").entrySet()) {
          matches &= w.getValue().getAsString().equalsIgnoreCase(r.param(w.getKey()));
        }
      }
      if (matches) {
        JsonObject reply = result(1);
        reply.add(field, rule.get(field).deepCopy());
        return reply;
      }
    }
    return failure("no " + field + " for this device");
  }

  private JsonObject adActive(HttpRequest r) {
    String imei = r.param("imei");
    return imei == null || imei.isEmpty() ? failure("imei missing") : result(1);
  }

  /** The rule with the longest "prefix" of the client's address (X-Forwarded-For first). */
  private JsonObject ipLocation(HttpRequest r) {
    String ip = r.header("x-forwarded-for").split(",")[0].trim();
    if (ip.isEmpty()) {
      ip = r.remoteAddress;
    }
    JsonObject best = null;
    for (JsonElement e : app.getAsJsonArray("ipLocations")) {
      JsonObject rule = e.getAsJsonObject();
      String prefix = rule.get("prefix").getAsString();
      if (ip.startsWith(prefix) && (best == null || prefix.length() > best.get("prefix").getAsString().length())) {
        best = rule;
      }
    }
    if (best == null) {
      return failure("no location for " + ip);
    }
    JsonObject reply = result(1);
    reply.add("countryCode", best.get("countryCode"));
    reply.add("ipResult", best.get("ipResult").deepCopy());
    return reply;
  }

  /** The banners placed at locateId. */
  private JsonObject banner(HttpRequest r) {
    int locateId = intParam(r, "locateId", -1);
    JsonArray list = new JsonArray();
    for (JsonElement e : resolve(app.get("banners"), null).getAsJsonArray()) {
      JsonObject b = e.getAsJsonObject();
      if (b.remove("locateId").getAsInt() == locateId) {
        list.add(b);
      }
    }
    JsonObject reply = result(1);
    reply.add("list", list);
    return reply;
  }

  /** A visitor identity derived from the device id and sid: userId, "<sid>_st" and ssecurity. */
  private JsonObject visitorLogin(HttpRequest r) {
    String sid = r.param("sid");
    if (sid == null || sid.isEmpty()) {
      return failure("sid missing");
    }
    String did = r.param("did") == null ? "" : r.param("did");
    String digest = md5Hex((did + "/" + sid).getBytes(StandardCharsets.UTF_8));
    JsonObject reply = new JsonObject();
    reply.addProperty("result", "1");
    reply.addProperty("userId", String.valueOf(Long.parseLong(digest.substring(0, 12), 16)));
    reply.addProperty(sid + "_st", "st_" + digest);
    reply.addProperty("ssecurity", digest.substring(16));
    return reply;
  }

  private JsonObject bindPushToken(HttpRequest r) {
    String token = r.param("provider_token");
    if (token == null || token.isEmpty()) {
      return failure("provider_token missing");
    }
    pushTokens.put(String.valueOf(r.param("provider")), token);
    JsonObject reply = result(1);
    reply.add("bind_interval_ms", app.getAsJsonObject("push").get("bindIntervalMs"));
    return reply;
  }

  private JsonObject pushAck(HttpRequest r) {
    String pushBack = r.param("push_back");
    return pushBack == null ? failure("push_back missing") : result(1);
  }

  // ---- log upload, link monitor ----

  private JsonObject logUploadToken(HttpRequest r) {
    String sid = r.param("sid");
    if (sid == null || sid.isEmpty() || r.param("fileExtend") == null) {
      return failure("sid and fileExtend are needed");
    }
    String token = "upload_" + UUID.randomUUID();
    uploadTokens.add(token);
    JsonObject reply = result(1);
    reply.addProperty("uploadToken", token);
    return reply;
  }

  /**
   * Needs a token from logUploadToken (else 401, which makes FileUploader fetch a new one) and a
   * "file" part whose MD5 matches Content-MD5 when that header is sent; a token is used once.
   */
  private Reply logUpload(HttpRequest r) throws IOException {
    String token = r.param("uploadToken");
    if (token == null || !uploadTokens.remove(token)) {
      return error(401, "upload token invalid");
    }
    HttpRequest.Part file = r.part("file");
    if (file == null) {
      JsonObject reply = result(2);
      reply.addProperty("error_msg", "file part missing");
      return json(reply);
    }
    String expected = r.header("content-md5");
    if (!expected.isEmpty() && !expected.equals(Base64.getEncoder().encodeToString(md5(file.data)))) {
      JsonObject reply = result(3);
      reply.addProperty("error_msg", "Content-MD5 does not match the file");
      return json(reply);
    }
    String name = new File(r.header("origin-name").isEmpty() ? file.fileName : r.header("origin-name")).getName();
    File stored = new File(storeDir, "log" + sequence.incrementAndGet() + "_" + name);
    Files.write(stored.toPath(), file.data);
    logUploads.add(stored);
    return json(result(1));
  }

  private JsonObject monitorReport(HttpRequest r) {
    JsonObject reply = new JsonObject();
    try {
      JsonObject batch = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
      int count = batch.getAsJsonArray("monitorInfos").size();
      monitorRecords.addAndGet(count);
      reply.addProperty("code", 1);
      reply.addProperty("received", count);
    } catch (RuntimeException e) {
      reply.addProperty("code", 0);
      reply.addProperty("message", "not a monitor batch");
    }
    return reply;
  }

  // ---- files ----

  private Reply files(String path) throws IOException {
    if (path.contains("..")) {
      return error(404, path);
    }
    boolean zip = path.startsWith("zip/") || path.startsWith("apk/");
    byte[] cached = zip ? zipCache.get(path) : null;
    if (cached != null) {
      return new Reply(200, path.startsWith("apk/") ? "application/vnd.android.package-archive" : "application/zip", cached);
    }
    StubFiles.Generated file = StubFiles.generate(path, zips);
    if (file == null) {
      return error(404, "no file " + path);
    }
    if (zip) {
      zipCache.put(path, file.data);
    }
    return new Reply(200, file.contentType, file.data);
  }

  /** A page from the data folder's web/ (a bare name, no folders), its "/files/..." links made absolute. */
  private Reply webPage(String name) throws IOException {
    File page = new File(new File(dataDir, "web"), name);
    if (!name.matches("[\\w-]+\\.html") || !page.isFile()) {
      return error(404, "no page " + name);
    }
    String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)
        .replace("\"/files/", "\"" + baseUrl + "files/");
    return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
  }

  private byte[] fileBytes(String path) throws IOException {
    Reply reply = files(path);
    return reply.status == 200 ? reply.body : null;
  }

  private String fileUrl(String path) {
    return baseUrl + "files/" + path;
  }

  // ---- data ----

  private JsonObject readJson(String name) throws IOException {
    try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)) {
      return new JsonParser().parse(reader).getAsJsonObject();
    }
  }

  /** A copy with "{param}", "/files/..." and "@now±N[dhms]" strings filled in (see the top). */
  private JsonElement resolve(JsonElement e, Map<String, String> params) {
    if (e.isJsonObject()) {
      JsonObject copy = new JsonObject();
      for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
        copy.add(entry.getKey(), resolve(entry.getValue(), params));
      }
      return copy;
    }
    if (e.isJsonArray()) {
      JsonArray copy = new JsonArray();
      for (JsonElement item : e.getAsJsonArray()) {
        copy.add(resolve(item, params));
      }
      return copy;
    }
    if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
      return e.deepCopy();
    }
    String s = e.getAsString();
    if (params != null) {
      Matcher m = PLACEHOLDER.matcher(s);
      StringBuffer filled = new StringBuffer();
      while (m.find()) {
        String value = params.get(m.group(1));
        m.appendReplacement(filled, Matcher.quoteReplacement(value != null ? value : m.group()));
      }
      m.appendTail(filled);
      s = filled.toString();
    }
    if (s.startsWith("/files/")) {
      return new JsonPrimitive(baseUrl + s.substring(1));
    }
    Matcher now = NOW.matcher(s);
    if (now.matches()) {
      long t = System.currentTimeMillis();
      if (now.group(1) != null) {
        long n = Long.parseLong(now.group(2));
        long unit = "d".equals(now.group(3)) ? 86400000L : "h".equals(now.group(3)) ? 3600000L : "m".equals(now.group(3)) ? 60000L : 1000L;
        t += ("-".equals(now.group(1)) ? -1 : 1) * n * unit;
      }
      return new JsonPrimitive(t);
    }
    return new JsonPrimitive(s);
  }

  // ---- helpers ----

  private static int intParam(HttpRequest r, String name, int fallback) {
    try {
      return Integer.parseInt(r.param(name).trim());
    } catch (RuntimeException e) {
      return fallback;
    }
  }

  private static double round(double seconds) {
    return Math.round(seconds * 1000) / 1000.0;
  }

  private static String extension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    String ext = dot < 0 ? "" : fileName.substring(dot);
    return ext.matches("\\.[A-Za-z0-9]{1,8}") ? ext : "";
  }

  private static byte[] md5(byte[] data) {
    try {
      return MessageDigest.getInstance("MD5").digest(data);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String md5Hex(byte[] data) {
    StringBuilder s = new StringBuilder();
    for (byte b : md5(data)) {
      s.append(String.format("%02x", b));
    }
    return s.toString();
  }

  private static void delete(File f) {
    File[] children = f == null ? null : f.listFiles();
    if (children != null) {
      for (File c : children) {
        delete(c);
      }
    }
    if (f != null) {
      f.delete();
    }
  }
}
