/*
 * Builds one HTTP or HTTPS exchange over HttpURLConnection and reports its result to a
 * Response.Listener. A constructor or postMultiFormData checks that MUFEngine is enabled,
 * normalizes the URL and selects the kind of body. execute() passes the request to RequestManager,
 * which runs realConnect() on a pool thread. realConnect() appends query parameters, opens the
 * connection, optionally trusts a certificate from the app's assets, applies headers, writes the
 * body through sendBody() and hands the answer to the listener. The connection and its streams
 * live in fields, so cancel() from another thread and realConnect()'s finally step both release
 * them through the synchronized close().
 */
package com.alberio.muf.net;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.MUFEngine;
import com.alberio.muf.logging.GlobalLogger;
import com.alberio.muf.exception.KitNotRegistException;
import com.alberio.muf.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class Request {

  /**
   * HTTP请求方法
   */
  public enum Method {
    GET, POST, DELETE, PUT, HEAD,
  }

  /**
   * Set by the constructor that was used; sendBody() dispatches on it to choose the body field and
   * the default Content-Type.
   */
  enum ParamType {
    MAP, TEXT, File, MULTI_FORM_DATA,
  }

  private String url;
  private Method method;
  private Response.Listener listener;
  private Context context;
  /**
   * Appended to the URL by formatUrl() just before connecting; neither keys nor values are
   * URL-encoded.
   */
  private Map<String, String> urlParams = null;
  private Map<String, String> bodyParams = null;
  /**
   * File values become file parts, other non-null values become text parts through String.valueOf,
   * and null values are skipped.
   */
  private Map<String, Object> multiFormDataBody = null;
  private String bodyText = null;
  private File bodyFile = null;
  private Map<String, String> headers;
  /**
   * Milliseconds, applied in realConnect(); the setters reject values below 1 and keep the
   * previous value.
   */
  private int connectTimeout = 3000;
  private int readTimeout = 3000;
  private boolean isUseCaches = false;
  private final String encoding = "utf-8";
  /**
   * Checked only by execute() and at the start of realConnect(); once an exchange is under way,
   * cancel() acts through close() and the cleared listener.
   */
  private boolean isCancel = false;
  /**
   * Per-exchange resources opened by realConnect() and its helpers and set back to null by
   * close().
   */
  private HttpURLConnection conn = null;
  private DataOutputStream connOut = null;
  private InputStream connIn = null;
  private ByteArrayOutputStream baos = null;
  /**
   * Set together by trustAppointCertificate() and used only for https URLs.
   */
  private boolean isTrustAppointCertificate = false;
  private String certificateType;
  private String certificateFileName;
  private ParamType paramType = ParamType.MAP;
  /**
   * Header name used when a body writer sets its default Content-Type; realConnect() stores the
   * caller's own spelling here when it finds that header.
   */
  private String contentTypeKey = "Content-Type";

  /**
   * Used only by postMultiFormData(), which sets paramType and the body itself.
   */
  private Request() {
  }

  /**
   * With the engine disabled, every constructor throws before any field is set; this one has no
   * body, query or headers.
   */
  public Request(Context context, Method method, String url, Response.Listener listener)
      throws KitNotRegistException {
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please register kit first.");
      throw new KitNotRegistException();
    } else {
      paramType = ParamType.MAP;
      this.init(context, method, url, listener, (Map) null, (Map) null, (Map) null);
    }
  }

  /**
   * Sends a form or JSON body from the map. Form encoding is used unless setHeaders() adds a
   * Content-Type containing application/json.
   */
  public Request(Context context, Method method, String url, Response.Listener lister,
      Map<String, String> bodyParams) throws KitNotRegistException {
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please register kit first.");
      throw new KitNotRegistException();
    } else {
      paramType = ParamType.MAP;
      this.init(context, method, url, lister, (Map) null, bodyParams, (Map) null);
    }
  }

  public Request(Context context, Method method, String url, Response.Listener lister,
      Map<String, String> urlParams, Map<String, String> bodyParams, Map<String,
      String> headers) throws KitNotRegistException {
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please register kit first.");
      throw new KitNotRegistException();
    } else {
      paramType = ParamType.MAP;
      this.init(context, method, url, lister, urlParams, bodyParams, headers);
    }
  }

  /**
   * Sends a plain text body; an empty string sends no body.
   */
  public Request(Context context, Method method, String url, Response.Listener lister,
      String bodyString) throws KitNotRegistException {
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please regitster kit first.");
      throw new KitNotRegistException();
    } else {
      paramType = ParamType.TEXT;
      this.bodyText = bodyString;
      this.init(context, method, url, lister, (Map) null, (Map) null, (Map) null);
    }
  }

  /**
   * Sends a raw file body whose default Content-Type follows the file extension.
   */
  public Request(Context context, Method method, String url, Response.Listener lister,
      File bodyFile) throws KitNotRegistException {
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please register kit first.");
      throw new KitNotRegistException();
    } else {
      paramType = ParamType.File;
      this.bodyFile = bodyFile;
      this.init(context, method, url, lister, (Map) null, (Map) null, (Map) null);
    }
  }

  /**
   * The given method is kept as it is, and the multipart body is written only for POST or PUT.
   */
  public static Request postMultiFormData(Context context, Method method, String url,
      Response.Listener listner, Map<String, Object> dataMap) throws KitNotRegistException {
    Request request = new Request();
    if (!MUFEngine.isEnable()) {
      GlobalLogger.logError("Create request error, please regitster kit first.");
      throw new KitNotRegistException();
    } else {
      request.paramType = ParamType.MULTI_FORM_DATA;
      request.multiFormDataBody = dataMap;
      request.init(context, method, url, listner, (Map) null, (Map) null, (Map) null);
      return request;
    }
  }

  /**
   * Bad input is only logged: with a null context or method or an empty url, every field, the
   * listener included, stays null.
   */
  private void init(Context context, Method method, String url, Response.Listener listener,
      Map<String, String> urlParams, Map<String, String> bodyParams, Map<String, String> headers) {
    if (context == null) {
      GlobalLogger.logError("The context is null");
    } else if (TextUtils.isEmpty(url)) {
      GlobalLogger.logError("The url is empty");
    } else if (method == null) {
      GlobalLogger.logError("The method is null");
    } else {
      url = url.trim();
      if (url.indexOf("http") != 0) {
        url = "http://" + url;
      }

      if (url.lastIndexOf("/") < 8) {
        url = url + "/";
      }

      // Only the application context is kept; trustCertificate() uses it to open the certificate
      // asset.
      this.context = context.getApplicationContext();
      this.method = method;
      this.url = url;
      this.listener = listener;
      this.urlParams = urlParams;
      this.bodyParams = bodyParams;
      this.headers = headers;
    }
  }

  public Method getMethod() {
    return this.method;
  }

  /**
   * All five constants have their own case; default shares the GET branch.
   */
  private String getMethodStr() {
    switch (this.method) {
      default:
      case GET:
        return "GET";
      case PUT:
        return "PUT";
      case HEAD:
        return "HEAD";
      case POST:
        return "POST";
      case DELETE:
        return "DELETE";
    }
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public void setUrlParams(Map<String, String> urlParams) {
    this.urlParams = urlParams;
  }

  /**
   * Zero, which HttpURLConnection treats as no timeout, is rejected along with negatives.
   */
  public void setConnectTimeout(int connectTimeout) {
    if (connectTimeout < 1) {
      GlobalLogger.logError(
          "setConnectTimeout error, the parameter is not greater than the minimum value.");
    } else {
      this.connectTimeout = connectTimeout;
    }

  }

  public void setReadTimeout(int readTimeout) {
    if (readTimeout < 1) {
      GlobalLogger
          .logError("setReadTimeout error, the parameter is not greater than the minimum value.");
    } else {
      this.readTimeout = readTimeout;
    }

  }

  /**
   * Does nothing when the engine is disabled. Otherwise RequestManager queues realConnect() on a
   * pool thread, execute() returns at once, and the listener is called later on that pool thread.
   */
  public void execute() {
    if (MUFEngine.isEnable()) {
      if (this.isCancel) {
        GlobalLogger.logError("The request is canceled");
      } else {
        RequestManager.getSingleton().addRequest(this);
      }
    }
  }

  public void setUseCaches(boolean useCaches) {
    this.isUseCaches = useCaches;
  }

  /**
   * The listener is cleared before closing, so callback code that reads the field afterwards finds
   * null and stays silent. A request not yet started is dropped by the check at the top of
   * realConnect().
   */
  public void cancel() {
    this.isCancel = true;
    this.listener = null;
    this.close();
  }

  /**
   * Output and buffer streams are closed first; the connection is released in finally even if
   * closing them throws. The request is always removed from the manager last. cancel() on the
   * caller's thread and realConnect() on a pool thread may both close, one at a time.
   */
  private synchronized void close() {
    try {
      if (this.connOut != null) {
        this.connOut.close();
        this.connOut = null;
      }

      if (this.baos != null) {
        this.baos.close();
        this.baos = null;
      }
    } catch (Exception ignored) {
      // the connection is still released below
    } finally {
      try {
        if (this.conn != null) {
          // Reading the input stream of a failed response can throw; the connection is still
          // disconnected and only the stack trace is printed.
          try {
            this.conn.getInputStream().close();
          } finally {
            this.conn.disconnect();
            this.conn = null;
            this.connIn = null;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        RequestManager.getSingleton().removeRequest(this);
      }

    }

  }

  /**
   * Must be called before execute() and affects only https connections. certificateType is a
   * CertificateFactory type such as "X.509", and the file name names an app asset.
   */
  public void trustAppointCertificate(String certificateType, String certificateFileName) {
    this.isTrustAppointCertificate = true;
    this.certificateFileName = certificateFileName;
    this.certificateType = certificateType;
  }

  /**
   * Puts the asset certificate under alias "ca" into an empty key store of the default type, then
   * builds a TLS context whose trust managers come from that store. This connection then accepts
   * server chains that lead to that certificate instead of the system roots. Asset or parse
   * failures propagate to realConnect()'s catch.
   */
  private void trustCertificate(HttpsURLConnection conn)
      throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException,
      KeyManagementException {
    GlobalLogger.logDebug("处理自签名证书");
    CertificateFactory cf = CertificateFactory.getInstance(this.certificateType);
    Certificate ca = cf.generateCertificate(this.context.getAssets().open(this.certificateFileName));
    String keyStoreType = KeyStore.getDefaultType();
    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
    keyStore.load((InputStream) null, (char[]) null);
    keyStore.setCertificateEntry("ca", ca);
    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
    tmf.init(keyStore);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init((KeyManager[]) null, tmf.getTrustManagers(), (SecureRandom) null);
    conn.setSSLSocketFactory(sslContext.getSocketFactory());
  }

  private void trustAllCertificate(HttpsURLConnection conn)
      throws KeyManagementException, NoSuchAlgorithmException {
    GlobalLogger.logDebug("信任所有证书");
    TrustManager[] tm = new TrustManager[]{new MyX509TrustManager()};
    SSLContext sslContext = SSLContext.getInstance("SSL");
    sslContext.init((KeyManager[]) null, tm, new SecureRandom());
    conn.setSSLSocketFactory(sslContext.getSocketFactory());
  }

  private void formatUrl() {
    if (this.urlParams != null && this.urlParams.size() > 0) {
      StringBuilder query = new StringBuilder();
      Iterator iterator = this.urlParams.entrySet().iterator();

      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        String value = "";
        if (entry.getValue() != null) {
          value = String.valueOf(entry.getValue());
        }

        query.append(((String) entry.getKey()) + "=" + value + "&");
      }

      // Drops the trailing "&" that the loop leaves.
      if (query.length() > 0) {
        query = query.deleteCharAt(query.length() - 1);
      }

      if (this.url.contains("?")) {
        if (!this.url.endsWith("?")) {
          this.url = this.url + "&" + query.toString();
        } else {
          this.url = this.url + query.toString();
        }
      } else {
        this.url = this.url + "?" + query.toString();
      }
    }

  }

  /**
   * header is the Content-Type the caller set, or null; each writer sets its own default type only
   * when it is null.
   */
  private void sendBody(String header) throws IOException {
    switch (this.paramType) {
      case MAP:
        this.sendMapBody(header);
        break;
      case File:
        this.sendFileBody(header);
        break;
      case TEXT:
        this.sendStringBody(header);
        break;
      case MULTI_FORM_DATA:
        this.sendMultiFormData(header);
        break;
      default:
        break;
    }

  }

  /**
   * The default Content-Type is form encoding. A header containing "application/json" turns the
   * map into one JSON object. Otherwise pairs are joined as key=value with only the values
   * encoded, so {name="a b"} gives "name=a+b". Nothing is written when the map is null or empty.
   */
  private void sendMapBody(String header) throws IOException {
    if (header == null) {
      header = "application/x-www-form-urlencoded; charset=utf-8";
      this.conn.setRequestProperty(this.contentTypeKey,
          "application/x-www-form-urlencoded; charset=utf-8");
    }

    if (this.bodyParams != null && this.bodyParams.size() > 0) {
      StringBuilder builder;
      // Bodies are written only for POST and PUT; JSON is sent as utf-8 bytes and form values are
      // url-encoded as utf-8.
      if (header.contains("application/json")) {
        JSONObject json = new JSONObject(this.bodyParams);
        if (this.method == Method.POST || this.method == Method.PUT) {
          this.connOut = new DataOutputStream(this.conn.getOutputStream());
          this.connOut.write(json.toString().getBytes(this.encoding));
          this.connOut.flush();
        }
      } else {
        builder = new StringBuilder();
        Iterator iterator = this.bodyParams.entrySet().iterator();

        while (iterator.hasNext()) {
          Entry entry = (Entry) iterator.next();
          String value = "";
          if (entry.getValue() != null) {
            value = String.valueOf(entry.getValue());
          }

          builder.append(((String) entry.getKey()) + "=" + URLEncoder.encode(value, this.encoding)
              + "&");
        }

        if (builder.length() > 0) {
          builder = builder.deleteCharAt(builder.length() - 1);
        }

        if (this.method == Method.POST || this.method == Method.PUT) {
          this.connOut = new DataOutputStream(this.conn.getOutputStream());
          // writeBytes keeps the low byte of each char; URL-encoded values are ASCII, so they pass
          // unchanged.
          this.connOut.writeBytes(builder.toString());
          this.connOut.flush();
        }
      }
    }

  }

  /**
   * The default Content-Type comes from the file extension. The file is streamed in 1 KB chunks
   * rather than loaded whole, and a null bodyFile writes nothing.
   */
  private void sendFileBody(String header) throws IOException {
    if (this.bodyFile != null) {
      if (header == null) {
        String buffer = getContentType(this.bodyFile);
        this.conn.setRequestProperty(this.contentTypeKey, buffer);
      }

      if (this.method == Method.POST || this.method == Method.PUT) {
        this.connOut = new DataOutputStream(this.conn.getOutputStream());
        byte[] chunk = new byte[1024];
        FileInputStream in = new FileInputStream(this.bodyFile);

        int readSize;
        while ((readSize = in.read(chunk)) != -1) {
          this.connOut.write(chunk, 0, readSize);
        }

        in.close();
        this.connOut.flush();
      }
    }

  }

  /**
   * A null or empty bodyText sends no body and sets no Content-Type.
   */
  private void sendStringBody(String header) throws IOException {
    if (!TextUtils.isEmpty(this.bodyText)) {
      if (header == null) {
        this.conn.setRequestProperty(this.contentTypeKey, "text/plain; charset=utf-8");
      }

      if (this.method == Method.POST || this.method == Method.PUT) {
        this.connOut = new DataOutputStream(this.conn.getOutputStream());
        this.connOut.write(this.bodyText.getBytes(this.encoding));
        this.connOut.flush();
      }
    }

  }

  /**
   * Each file part is a separator line, a Content-Disposition with field name "filename" and the
   * map key as file name, an octet-stream type, a blank line, the raw bytes and CRLF. Text parts
   * follow in one block, then the closing separator. Example: {a="1"} alone gives
   * "--00content0boundary00\r\nContent-Disposition: form-data;
   * name="a"\r\n\r\n1\r\n--00content0boundary00--\r\n".
   */
  private void sendMultiFormData(String header) throws IOException {
    if (this.multiFormDataBody != null) {
      // A Content-Type supplied by the caller must carry this same boundary, since the separators
      // below always use it.
      if (header == null) {
        this.conn
            .setRequestProperty(this.contentTypeKey, "multipart/form-data; boundary=" + "00content0boundary00".replace("-", ""));
      }

      if (this.method == Method.POST || this.method == Method.PUT) {
        this.connOut = new DataOutputStream(this.conn.getOutputStream());
        Set entries = this.multiFormDataBody.entrySet();
        StringBuilder textParts = new StringBuilder();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
          Entry item = (Entry) iterator.next();
          if (item.getValue() != null) {
            if (item.getValue() instanceof File) {
              // file parts are written at once, text parts are collected and written after them
              File file = (File) item.getValue();
              String fileName = (String) item.getKey();
              this.connOut.writeBytes("--" + "00content0boundary00" + "\r\n");
              this.connOut.writeBytes(
                  "Content-Disposition: form-data; name=\"filename\"; filename=\"" + fileName + "\"\r\n");
              this.connOut.writeBytes("Content-Type: application/octet-stream");
              this.connOut.writeBytes("\r\n");
              this.connOut.writeBytes("\r\n");
              byte[] reader = new byte[1024];
              FileInputStream fis = new FileInputStream(file);

              int readSize;
              while ((readSize = fis.read(reader)) != -1) {
                this.connOut.write(reader, 0, readSize);
              }

              fis.close();
              this.connOut.writeBytes("\r\n");
            } else {
              String value = String.valueOf(item.getValue());
              textParts.append("--").append("00content0boundary00").append("\r\n")
                  .append("Content-Disposition: form-data; name=\"").append((String) item.getKey())
                  .append("\"").append("\r\n").append("\r\n").append(value).append("\r\n");
            }
          }
        }

        // Text parts are written as utf-8 bytes, unlike the header lines that writeBytes writes.
        this.connOut.write(textParts.toString().getBytes(this.encoding));
        this.connOut.writeBytes("--" + "00content0boundary00".replace("-", "") + "--" + "\r\n");
        this.connOut.flush();
      }
    }

  }

  /**
   * The message is the code joined directly to the reason phrase, so 404 with "Not Found" gives
   * "404Not Found". The listener is read once into a local, so a cancel() on another thread that
   * clears the field between the check and the call cannot cause a NullPointerException.
   */
  private void onReceiveHttpFailure(int responceCode) throws IOException {
    GlobalLogger.logError("ResponseCode " + responceCode + this.conn.getResponseMessage());
    Response.Listener listener = this.listener;
    if (listener != null) {
      listener.onError(responceCode + this.conn.getResponseMessage());
    }

  }

  /**
   * Reached only for code 200. The whole body is buffered in memory, read 128 bytes at a time,
   * before the listener receives it with the response header fields.
   */
  private void onReceiveHttpOk() throws IOException {
    this.connIn = this.conn.getInputStream();
    this.baos = new ByteArrayOutputStream();
    byte[] temp = new byte[128];

    int length;
    while ((length = this.connIn.read(temp)) != -1) {
      this.baos.write(temp, 0, length);
    }

    this.baos.flush();
    Response.Listener listener = this.listener;
    if (listener != null) {
      listener.onSuccess(
          new Response(this.baos.toByteArray(), this.conn.getHeaderFields()));
    }

  }

  /**
   * Runs on a pool thread. The query is appended before the connection opens, and trust and
   * request properties are set before sendBody(). getResponseCode() sends the request if the body
   * step has not. The finally close() releases the connection and deregisters the request in every
   * outcome.
   */
  void realConnect() {
    if (this.isCancel) {
      // A request cancelled before its turn opened nothing, so it only needs deregistering.
      RequestManager.getSingleton().removeRequest(this);
    } else {
      this.formatUrl();

      try {
        this.conn = (HttpURLConnection) (new URL(this.url)).openConnection();
        if (this.conn instanceof HttpsURLConnection) {
          GlobalLogger.logDebug("https");
          // Without trustAppointCertificate() the platform's default trust applies.
          if (this.isTrustAppointCertificate) {
            this.trustCertificate((HttpsURLConnection) this.conn);
          }
        }

        this.conn.setRequestMethod(this.getMethodStr());
        this.conn.setUseCaches(this.isUseCaches);
        // Output is turned on only for POST and PUT, the only methods that write a body.
        if (this.method == Method.POST || this.method == Method.PUT) {
          this.conn.setDoOutput(true);
        }

        this.conn.setDoInput(true);
        this.conn.setConnectTimeout(this.connectTimeout);
        this.conn.setReadTimeout(this.readTimeout);
        String contentType = null;
        if (this.headers != null && this.headers.size() > 0) {
          Iterator iterator = this.headers.keySet().iterator();

          while (iterator.hasNext()) {
            String headerName = (String) iterator.next();
            // The header name is matched ignoring case, so "content-type" is found too; if several
            // keys match, the last one iterated wins. Its value goes to sendBody(), and the
            // writers then skip their default type.
            if (headerName.compareToIgnoreCase("content-type") == 0) {
              contentType = this.headers.get(headerName);
              this.contentTypeKey = headerName;
            }

            this.conn.setRequestProperty(headerName, this.headers.get(headerName));
          }
        }

        this.sendBody(contentType);
        int responseCode = this.conn.getResponseCode();
        // Only exactly 200 counts as success.
        if (responseCode == 200) {
          this.onReceiveHttpOk();
        } else {
          this.onReceiveHttpFailure(responseCode);
        }
      } catch (Exception e) {
        e.printStackTrace();
        String message = e.getMessage();
        GlobalLogger
            .logError("调用接口[" + this.getMethodStr() + " " + this.url + "]失败！请求URL：" + this.url
                + " error: " + e);

        // conn is still null when the URL could not be opened; the resulting exception is caught
        // below, and the finally still calls onError.
        try {
          byte[] error = new byte[100];
          InputStream ins = this.conn.getErrorStream();
          if (ins != null) {
            while (ins.read(error) > 0) {
            }

            message = message + ins.toString();
            ins.close();
          }
        } catch (Exception e1) {
          e1.printStackTrace();
        } finally {
          Response.Listener listener = this.listener;
          if (listener != null) {
            listener.onError(message);
          }

        }
      } finally {
        this.close();
      }

    }
  }

  /**
   * The lookup key keeps the dot, so "photo.jpg" looks up ".jpg" in Utils.FILE_CONTENT_TYPE_MAP. A
   * name without a dot, such as "README", or an unmapped extension gives
   * "application/octet-stream".
   */
  private static String getContentType(File file) {
    if (file == null) {
      GlobalLogger.logError("getContentType error, file is null.");
      return null;
    } else {
      String fileName = file.getName();
      int dotIndex = fileName.lastIndexOf(".");
      if (dotIndex < 0) {
        return "application/octet-stream";
      }
      String prefix = fileName.substring(dotIndex);
      return Utils.FILE_CONTENT_TYPE_MAP.containsKey(prefix) ? Utils.FILE_CONTENT_TYPE_MAP
          .get(prefix) : "application/octet-stream";
    }
  }
}
