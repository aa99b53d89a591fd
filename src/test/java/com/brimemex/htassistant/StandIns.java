package com.brimemex.htassistant;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import standin.PushService;
import standin.UpdateServer;

/**
 * Starts the stand-in servers of stubs/ on loopback and points the app's settings at them through
 * system properties, before the app starts. A calls file reaches the servers' own calls through
 * lines "StandIn <action> <json>" (act); a calls line's ${name} stands for the system property
 * name, such as a stand-in's address (update.host).
 */
public class StandIns {
  public static PushService push;
  public static UpdateServer update;

  /** The settings the app ships with (assets/app_settings.properties). */
  public static final Properties shipped = new Properties();

  public static synchronized void start() throws Exception {
    if (push != null) {
      return;
    }
    try (InputStream in = new FileInputStream("assets/app_settings.properties")) {
      shipped.load(in);
    }
    push = (PushService) new PushService().start();
    push.addApp(shipped.getProperty("push.appId"), shipped.getProperty("push.appKey"));
    System.setProperty("push.host", push.url());
    update = (UpdateServer) new UpdateServer().start();
    System.setProperty("update.host", update.url());
  }

  /** The bundle the app ships (assets/index.android.bundle), the base of hot-update patches. */
  public static byte[] shippedBundle() throws Exception {
    return Files.readAllBytes(Paths.get("assets/index.android.bundle"));
  }

  /** Runs a stand-in server's own call for the example; returns what it answers. */
  public static Object act(String action, JSONObject args) throws Exception {
    switch (action) {
      case "push.queueForUser":
        return push.queueForUser(args.getString("uid"), args.getString("title"),
            args.getString("content"));
      case "update.publish":
        return update.publish(args.getString("hash"), shippedBundle(),
            Files.readAllBytes(Paths.get(args.getString("bundle"))), Collections.emptyMap());
      default:
        throw new IllegalArgumentException("unknown stand-in action " + action);
    }
  }
}
