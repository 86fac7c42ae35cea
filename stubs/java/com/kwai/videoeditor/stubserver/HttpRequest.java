// Stand-in for the app's remote servers (not available): the HTTP/1.1 request side of
// LocalApiServer. Reads one request from a socket stream (request line, headers, a body sized by
// Content-Length or sent chunked) and parses its query, an application/x-www-form-urlencoded body
// and a multipart/form-data body.
package com.kwai.videoeditor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HttpRequest {
  /** Bodies above this many bytes are refused (413). */
  static final int MAX_BODY = 256 * 1024 * 1024;

  final String method;
  final String path;
  final String rawQuery;
  /** Header names in lower case. */
  final Map<String, String> headers;
  final byte[] body;
  final String remoteAddress;
  private final Map<String, List<String>> query;
  private final Map<String, List<String>> form;
  private final List<Part> parts;

  /** One part of a multipart/form-data body. */
  static final class Part {
    final String name;
    final String fileName;
    final String contentType;
    final byte[] data;

    Part(String name, String fileName, String contentType, byte[] data) {
      this.name = name;
      this.fileName = fileName;
      this.contentType = contentType;
      this.data = data;
    }

    String text() {
      return new String(data, StandardCharsets.UTF_8);
    }
  }

  /** Thrown for a request that cannot be read; status is the HTTP code to answer with. */
  static final class BadRequest extends IOException {
    final int status;

    BadRequest(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private HttpRequest(String method, String target, Map<String, String> headers, byte[] body, String remoteAddress)
      throws BadRequest {
    this.method = method;
    int q = target.indexOf('?');
    // The path is decoded with URLDecoder, so a "+" in it becomes a space, whereas in a URI path
    // "+" is a literal character and only query form data uses "+" for space.
    this.path = decode(q < 0 ? target : target.substring(0, q));
    this.rawQuery = q < 0 ? "" : target.substring(q + 1);
    this.headers = headers;
    this.body = body;
    this.remoteAddress = remoteAddress;
    this.query = parseUrlEncoded(rawQuery);
    String type = header("content-type").toLowerCase(Locale.ROOT);
    this.form = type.startsWith("application/x-www-form-urlencoded")
        ? parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1))
        : Collections.<String, List<String>>emptyMap();
    this.parts = type.startsWith("multipart/form-data")
        ? parseMultipart(body, boundaryOf(header("content-type")))
        : Collections.<Part>emptyList();
  }

  /** Reads the next request, or returns null when the peer closed the connection first. */
  static HttpRequest read(InputStream in, String remoteAddress) throws IOException {
    String requestLine = readLine(in);
    while (requestLine != null && requestLine.isEmpty()) {
      requestLine = readLine(in);
    }
    if (requestLine == null) {
      return null;
    }
    String[] words = requestLine.split(" ");
    if (words.length != 3 || !words[2].startsWith("HTTP/1.")) {
      throw new BadRequest(400, "bad request line: " + requestLine);
    }
    Map<String, String> headers = new LinkedHashMap<>();
    for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
      int colon = line.indexOf(':');
      if (colon <= 0 || headers.size() > 200) {
        throw new BadRequest(400, "bad header: " + line);
      }
      // A repeated header name keeps only its last value here, while HTTP/1.1 lets a recipient
      // combine repeated fields into one comma-separated value.
      headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
    }
    byte[] body;
    // Only a Transfer-Encoding of exactly "chunked" is read as chunked; a list such as "gzip,
    // chunked", which HTTP/1.1 also frames as chunked, falls through to Content-Length and is read
    // as an empty body when no length is sent.
    if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
      body = readChunked(in);
    } else {
      long length = 0;
      try {
        String value = headers.get("content-length");
        length = value == null ? 0 : Long.parseLong(value);
      } catch (NumberFormatException e) {
        throw new BadRequest(400, "bad Content-Length");
      }
      if (length < 0 || length > MAX_BODY) {
        throw new BadRequest(413, "body too large");
      }
      body = readFully(in, (int) length);
    }
    return new HttpRequest(words[0].toUpperCase(Locale.ROOT), words[1], headers, body, remoteAddress);
  }

  String header(String name) {
    String value = headers.get(name.toLowerCase(Locale.ROOT));
    return value == null ? "" : value;
  }

  /** The first value of a query, form or text multipart field, or null. */
  String param(String name) {
    List<String> values = params(name);
    return values.isEmpty() ? null : values.get(0);
  }

  /** Every value of a field, from the query, then the form body, then the text parts. */
  List<String> params(String name) {
    List<String> values = new ArrayList<>();
    List<String> q = query.get(name);
    if (q != null) {
      values.addAll(q);
    }
    List<String> f = form.get(name);
    if (f != null) {
      values.addAll(f);
    }
    for (Part part : parts) {
      if (part.name.equals(name) && part.fileName == null) {
        values.add(part.text());
      }
    }
    return values;
  }

  /** Query and form fields, first value of each. */
  Map<String, String> paramMap() {
    Map<String, String> map = new LinkedHashMap<>();
    for (Map<String, List<String>> source : java.util.Arrays.asList(query, form)) {
      for (Map.Entry<String, List<String>> e : source.entrySet()) {
        if (!map.containsKey(e.getKey()) && !e.getValue().isEmpty()) {
          map.put(e.getKey(), e.getValue().get(0));
        }
      }
    }
    return map;
  }

  Part part(String name) {
    for (Part part : parts) {
      if (part.name.equals(name)) {
        return part;
      }
    }
    return null;
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b = in.read();
    if (b < 0) {
      return null;
    }
    while (b >= 0 && b != '\n') {
      if (line.size() > 16 * 1024) {
        throw new BadRequest(431, "line too long");
      }
      line.write(b);
      b = in.read();
    }
    String s = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }

  private static byte[] readFully(InputStream in, int length) throws IOException {
    byte[] data = new byte[length];
    int done = 0;
    while (done < length) {
      int n = in.read(data, done, length - done);
      if (n < 0) {
        throw new EOFException("body ended after " + done + " of " + length + " bytes");
      }
      done += n;
    }
    return data;
  }

  private static byte[] readChunked(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (true) {
      String sizeLine = readLine(in);
      if (sizeLine == null) {
        throw new EOFException("chunked body ended early");
      }
      int semicolon = sizeLine.indexOf(';');
      int size;
      try {
        size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
      } catch (NumberFormatException e) {
        throw new BadRequest(400, "bad chunk size");
      }
      if (size < 0 || out.size() + (long) size > MAX_BODY) {
        throw new BadRequest(413, "body too large");
      }
      if (size == 0) {
        // trailers, up to the empty line
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
          // ignored
        }
        return out.toByteArray();
      }
      out.write(readFully(in, size));
      // The line ending after each chunk's data is read and dropped without checking that it is
      // empty, although HTTP/1.1 chunk framing has a bare CRLF there.
      readLine(in);
    }
  }

  private static Map<String, List<String>> parseUrlEncoded(String s) {
    Map<String, List<String>> map = new LinkedHashMap<>();
    if (s == null || s.isEmpty()) {
      return map;
    }
    for (String pair : s.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = decode(eq < 0 ? pair : pair.substring(0, eq));
      String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
      List<String> values = map.get(name);
      if (values == null) {
        values = new ArrayList<>();
        map.put(name, values);
      }
      values.add(value);
    }
    return map;
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      return s;
    }
  }

  private static String boundaryOf(String contentType) throws BadRequest {
    for (String piece : contentType.split(";")) {
      String p = piece.trim();
      if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
        String b = p.substring("boundary=".length());
        if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
          b = b.substring(1, b.length() - 1);
        }
        if (!b.isEmpty()) {
          return b;
        }
      }
    }
    throw new BadRequest(400, "multipart body without boundary");
  }

  /** Splits "--boundary" delimited parts; each part's headers end at the first empty line. */
  private static List<Part> parseMultipart(byte[] body, String boundary) throws BadRequest {
    List<Part> parts = new ArrayList<>();
    byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    int at = indexOf(body, first, 0);
    if (at < 0) {
      throw new BadRequest(400, "multipart boundary not found");
    }
    at += first.length;
    while (at + 2 <= body.length && !(body[at] == '-' && body[at + 1] == '-')) {
      int headersStart = at + 2; // past CRLF after the delimiter
      int headersStop = indexOf(body, headerEnd, headersStart);
      if (headersStop < 0) {
        throw new BadRequest(400, "multipart part without header end");
      }
      int dataStart = headersStop + headerEnd.length;
      int dataStop = indexOf(body, next, dataStart);
      if (dataStop < 0) {
        throw new BadRequest(400, "multipart part without closing boundary");
      }
      String name = null;
      String fileName = null;
      String contentType = null;
      String headerText = new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8);
      for (String line : headerText.split("\r\n")) {
        String lower = line.toLowerCase(Locale.ROOT);
        if (lower.startsWith("content-disposition:")) {
          name = attribute(line, "name");
          fileName = attribute(line, "filename");
        } else if (lower.startsWith("content-type:")) {
          contentType = line.substring("content-type:".length()).trim();
        }
      }
      byte[] data = new byte[dataStop - dataStart];
      System.arraycopy(body, dataStart, data, 0, data.length);
      parts.add(new Part(name == null ? "" : name, fileName, contentType, data));
      at = dataStop + next.length;
    }
    return parts;
  }

  private static String attribute(String header, String key) {
    for (String piece : header.split(";")) {
      String p = piece.trim();
      if (p.startsWith(key + "=")) {
        String v = p.substring(key.length() + 1);
        return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
      }
    }
    return null;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }
}
