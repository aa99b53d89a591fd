// The client side of the stand-in servers that the stand-ins of the maker's SDKs
// (com.wellevia.component.gcode, com.wellevia.fas.ui.FaceDetector, com.wellevia.push) share: a
// form POST.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class FormPost {
  private FormPost() {}

  /**
   * POSTs the form url-encoded (10 s time-outs) and returns the text of the answer, of an error
   * status too. Blocks: call it off the main thread.
   */
  public static String post(String url, Map<String, String> form) throws IOException {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> entry : form.entrySet()) {
      body.append(body.length() > 0 ? "&" : "")
          .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    try (InputStream in = connection.getResponseCode() < 400
        ? connection.getInputStream() : connection.getErrorStream()) {
      if (in != null) {
        in.transferTo(text);
      }
    }
    return text.toString("UTF-8");
  }
}
