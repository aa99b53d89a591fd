// Certificate of the stand-in servers that must be reached over https (the code names their scheme):
// one self-signed key for 127.0.0.1, made with the JDK's keytool at the first use, which this JVM's
// TLS clients trust from then on (javax.net.ssl.trustStore names a store holding just this
// certificate).
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {
  private static final String ALIAS = "standin";
  private static final char[] PASSWORD = "standin".toCharArray();
  private static SSLContext context;

  private Tls() {
  }

  /**
   * Conscrypt when the JVM has it (Robolectric installs it as the first provider while a test runs,
   * which the JDK's own TLS server cannot work beside), else the JDK's.
   */
  private static Provider provider() throws Exception {
    try {
      return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
    } catch (ClassNotFoundException e) {
      return SSLContext.getInstance("TLS").getProvider();
    }
  }

  static HttpsServer create(InetSocketAddress address) throws IOException {
    HttpsServer server = HttpsServer.create(address, 0);
    server.setHttpsConfigurator(new HttpsConfigurator(context()));
    return server;
  }

  private static synchronized SSLContext context() throws IOException {
    if (context != null) {
      return context;
    }
    try {
      File dir = Files.createTempDirectory("standin-tls").toFile();
      File keys = new File(dir, "keys.p12");
      String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator
          + "keytool";
      Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
          "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1",
          "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
          "-keystore", keys.getPath(), "-storepass", new String(PASSWORD),
          "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
      if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
        throw new IOException("keytool failed: " + new String(process.getInputStream().readAllBytes()));
      }
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keys)) {
        keyStore.load(in, PASSWORD);
      }
      KeyStore trust = KeyStore.getInstance("PKCS12");
      trust.load(null, PASSWORD);
      trust.setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS));
      File trustFile = new File(dir, "trust.p12");
      try (OutputStream out = new FileOutputStream(trustFile)) {
        trust.store(out, PASSWORD);
      }
      System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
      System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(
          KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keyStore, PASSWORD);
      SSLContext ssl = SSLContext.getInstance("TLS", provider());
      ssl.init(keyManagers.getKeyManagers(), null, null);
      context = ssl;
      return context;
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }
}
