/*
 * Brings up every stub server once per JVM and publishes each server's URL as a system property,
 * so app settings read at startup point at loopback. start() must run before the app or the tests
 * build anything, since the properties are read only then. The static fields hold the running
 * servers so tests and act() can reach them directly. act() is the one dispatcher from a
 * calls-file action name to a server call or to a driver class in another package, and it returns
 * whatever that call answers.
 */
package com.brimemex.htassistant;

import android.app.Activity;

import com.wellevia.activity.PageDriver;
import com.wellevia.activity.audio.VoiceDriver;
import com.wellevia.dfga.Collector;
import com.wellevia.share.PlatformApps;
import com.zenlanor.imagepicker.PickerDriver;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import standin.ActivityBackend;
import standin.BillingService;
import standin.CosBackend;
import standin.CosStorage;
import standin.DfgaCollector;
import standin.PageServer;
import standin.PassportService;
import standin.PictureHost;
import standin.PushService;
import standin.UpdateServer;
import standin.VoiceHostServer;
import standin.FaceCheckService;
import standin.GiftCodeService;
import standin.MomentService;

/**
 * Starts the stand-in servers of stubs/ on loopback and points the app's settings at them through
 * system properties, before the app starts. A calls file reaches the servers' own calls through
 * lines "StandIn <action> <json>" (act); a calls line's ${name} stands for the system property
 * name, such as a stand-in's address (update.host).
 */
public class StandIns {
  public static PushService push;
  public static DfgaCollector dfga;
  public static UpdateServer update;
  public static PictureHost pictures;
  /** The share platforms' apps on the phone (share.install). */
  public static PlatformApps shareApps;
  /**
   * Serves the activity SDK's activity and notice-download domains, both set to its one URL.
   */
  public static ActivityBackend activity;
  /** The hosts of the web-activity pages (pages.host). */
  public static PageServer pages;
  /** The sign-in service, also the carrier gateway of the one-tap logins. */
  public static PassportService passport;
  /** The billing service of the pay SDK: orders stay unpaid unless setPaid. */
  public static BillingService billing;
  /** The voice engine's file and room service (voice.host). */
  public static VoiceHostServer voice;
  /** The game-moments service (activity SDK zoneDomain). */
  public static MomentService moments;
  /** The gift-code service (activity SDK gmapiDomain). */
  public static GiftCodeService giftCodes;
  /** The face-check service, over TLS (the host handed to FasSdk.init). */
  public static FaceCheckService face;
  /** The cloud-storage backend (activity SDK wosDomain and icsDomain) and its storage (https). */
  public static CosBackend cos;
  /**
   * The storage server that cos hands out; it is started after cos because its constructor takes
   * cos.
   */
  public static CosStorage cosStorage;

  /** The settings the app ships with (assets/app_settings.properties). */
  public static final Properties shipped = new Properties();

  /**
   * Idempotent: push is set only here, so once it is non-null every server is already up and later
   * calls return at once. Synchronized so two test classes starting together cannot start servers
   * twice.
   */
  public static synchronized void start() throws Exception {
    if (push != null) {
      return;
    }
    // The path is relative to the working directory, so the tests must run from the app module's
    // root.
    try (InputStream in = new FileInputStream("assets/app_settings.properties")) {
      shipped.load(in);
    }
    push = (PushService) new PushService().start();
    // The push server accepts only the app id and key the app ships with, so they are read from
    // the shipped settings.
    push.addApp(shipped.getProperty("push.appId"), shipped.getProperty("push.appKey"));
    System.setProperty("push.host", push.url());
    dfga = (DfgaCollector) new DfgaCollector().start();
    System.setProperty("dfga.clientLogDomain", dfga.url());
    update = (UpdateServer) new UpdateServer().start();
    System.setProperty("update.host", update.url());
    pictures = (PictureHost) new PictureHost().start();
    System.setProperty("share.pictures", pictures.url());
    activity = (ActivityBackend) new ActivityBackend().start();
    activity.addApp(shipped.getProperty("activity.appId"), shipped.getProperty("activity.appKey"));
    System.setProperty("sdkinfosync.activitySdk.activityDomain", activity.url());
    System.setProperty("sdkinfosync.activitySdk.noticedownloadDomain", activity.url());
    pages = (PageServer) new PageServer().start();
    pages.addApp(shipped.getProperty("activity.appId"), shipped.getProperty("activity.appKey"));
    System.setProperty("pages.host", pages.url());
    passport = (PassportService) new PassportService().start();
    System.setProperty("evdavan.passport.host", passport.url());
    // The passport server doubles as the carrier gateway, so one-tap login and password login see
    // the same accounts.
    System.setProperty("carrier.gateway", passport.url());
    billing = (BillingService) new BillingService().start();
    System.setProperty("evdavan.pay.host", billing.url());
    voice = (VoiceHostServer) new VoiceHostServer().start();
    System.setProperty("voice.host", voice.url());
    // The voice server also answers the activity SDK's gme domain.
    System.setProperty("sdkinfosync.activitySdk.gmeDomain", voice.url());
    moments = (MomentService) new MomentService().start();
    moments.addApp(shipped.getProperty("activity.appId"), shipped.getProperty("activity.appKey"));
    System.setProperty("sdkinfosync.activitySdk.zoneDomain", moments.url());
    giftCodes = (GiftCodeService) new GiftCodeService().start();
    giftCodes.addApp(shipped.getProperty("activity.appId"), shipped.getProperty("activity.appKey"));
    System.setProperty("sdkinfosync.activitySdk.gmapiDomain", giftCodes.url());
    face = (FaceCheckService) new FaceCheckService().start();
    cos = (CosBackend) new CosBackend().start();
    // The bucket name joins a fixed prefix with the shipped activity app id.
    cosStorage = (CosStorage) new CosStorage(cos, "htassistant-" + shipped.getProperty("activity.appId")).start();
    cos.setStorage(cosStorage);
    cos.addApp(shipped.getProperty("activity.appId"), shipped.getProperty("activity.appKey"));
    cos.addApp("YOUR_APP_ID", "YOUR_APP_KEY");
    // The room-user count comes live from the voice server, so voice must already be started here.
    cos.setRoomUsers(room -> voice.roomMembers(room).size());
    cos.setGme("1400000001", voice.url(), 0, 0, 500);
    System.setProperty("sdkinfosync.activitySdk.wosDomain", cos.url());
    System.setProperty("sdkinfosync.activitySdk.icsDomain", cos.url());
  }

  /** The bundle the app ships (assets/index.android.bundle), the base of hot-update patches. */
  public static byte[] shippedBundle() throws Exception {
    // Read fresh on each call; update.publish passes it as the base that a new bundle is diffed
    // against.
    return Files.readAllBytes(Paths.get("assets/index.android.bundle"));
  }

  /** Runs a stand-in server's own call for the example; returns what it answers. */
  public static Object act(String action, JSONObject args) throws Exception {
    // Exact names are matched first; only names no case matches fall through to the prefix checks
    // in default.
    switch (action) {
      case "dfga.events":
        // Waits until count events (default 1) with the key reach the collector, then summarizes
        // them.
        return Collector.summary(Collector.await(args.getString("key"), args.optInt("count", 1)));
      case "push.queueForUser":
        return push.queueForUser(args.getString("uid"), args.getString("title"),
            args.getString("content"));
      case "update.publish":
        return update.publish(args.getString("hash"), shippedBundle(),
            Files.readAllBytes(Paths.get(args.getString("bundle"))), Collections.emptyMap());
      case "share.install":
        // Created on first use and kept, so later installs add to the same set of apps.
        if (shareApps == null) {
          shareApps = new PlatformApps();
          shareApps.print = true;
        }
        // Installs each listed app name in order; the array given is returned unchanged.
        for (int i = 0; i < args.getJSONArray("apps").length(); i++) {
          shareApps.install(args.getJSONArray("apps").getString(i));
        }
        return args.getJSONArray("apps");
      case "share.picture":
        byte[] picture = PlatformApps.picture(args.getInt("width"), args.getInt("height"));
        // share.cache points at the directory of the saved picture, so the app finds the file
        // there.
        System.setProperty("share.cache", new java.io.File(PlatformApps.save(args.getString("name"),
            picture)).getParent());
        // Also serves the same bytes at "/" plus the name and returns what put answers, which
        // WMShareModuleTest uses as a picture URL.
        return pictures.put("/" + args.getString("name"), picture);
      case "passport.addAccount":
        return passport.addAccount(args.getString("phone"), args.getString("password"));
      case "passport.queueSmsCode":
        passport.queueSmsCode(args.getString("phone"), args.getString("code"));
        return args.getString("code");
      case "passport.setSubscriber":
        passport.setSubscriber(args.getString("phone"));
        return args.getString("phone");
      case "passport.acceptCarrierTokens":
        passport.setAcceptingCarrierTokens(args.getBoolean("accept"));
        return args.getBoolean("accept");
      case "cos.rule":
        return com.wellevia.activity.cos.UploadProbe.rule(args);
      case "cos.download":
        return com.wellevia.activity.cos.UploadProbe.download(args);
      case "video.frame":
        return com.wellevia.activity.cos.UploadProbe.videoFrame(args);
      case "cos.gme":
        // Resets both spam flags on every call; optInt gives 0 for a missing flag.
        cos.setGme("1400000001", voice.url(), args.optInt("isSpam"), args.optInt("isSpamVoice"), 500);
        if (args.has("banWord")) {
          cos.banWord(args.getString("banWord"));
        }
        return args;
      case "voice.join":
        return voice.join(args.getString("room"), args.getString("user"));
      case "voice.say":
        // The line is only stored as a system property for the voice code to read; nothing is
        // spoken here.
        System.setProperty("voice.standin.speech", args.getString("text"));
        return args.getString("text");
      case "app.open":
        // the user opens a screen of the app and leaves it
        Robolectric.buildActivity(Class.forName(args.getString("screen")).asSubclass(Activity.class))
            .setup().pause().stop();
        return args.getString("screen");
      default:
        if (action.startsWith("page.")) {
          return PageDriver.act(action, args);
        }
        // voice.join and voice.say are caught by the switch above, so only other voice actions
        // reach VoiceDriver.
        if (action.startsWith("voice.")) {
          return VoiceDriver.act(action, args);
        }
        if (action.equals("app.share")) {
          return SharedImageTest.act(args);
        }
        if (action.equals("album.screen")) {
          return com.wellevia.album.AlbumTest.act(args);
        }
        if (action.startsWith("media.") || action.startsWith("picker.")) {
          return PickerDriver.act(action, args);
        }
        if (action.startsWith("scan.")) {
          return com.evdavan.sdk.ui.scan.ScanDriver.act(action, args);
        }
        // A misspelled action fails loudly here rather than doing nothing.
        throw new IllegalArgumentException("unknown stand-in action " + action);
    }
  }
}
