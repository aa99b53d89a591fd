/*
 * Stands in for the phone's platform apps in Robolectric share tests. The constructor registers an
 * instrumentation monitor, so every activity start passes through started(). It then installs fake
 * packages that the share SDKs can find. A start of OneShareActivity is rebuilt as a real
 * Robolectric activity and kept in shareScreen. A start aimed at one of the platform packages is
 * parsed into a Request, appended to requests, and answered according to the shared answer field:
 * as an activity result (QQ, Weibo), a broadcast (Bilibili), or a lifecycle replay of shareScreen
 * (WeChat). Tests set answer before sharing and read requests afterwards.
 */
package com.wellevia.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.bplus.followingshare.BiliDynamicShare;
import com.sina.weibo.sdk.openapi.WeiboApi;
import com.taptapshare.TapTapShare;
import com.taptapshare.TapTapShareUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.wellevia.share.core.OneShareActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Plays the phone's part for the share tests and the example: installs the platform apps in
 * Robolectric's package manager, starts OneShareActivity when the app asks for it, and lets each
 * platform app take the request it is handed and answer it as its user would (done, cancelled or
 * failed), keeping the requests for the caller to read.
 */
public class PlatformApps {
  public static final String WECHAT = "com.tencent.mm";
  public static final String QQ = "com.tencent.mobileqq";
  public static final String WEIBO = "com.sina.weibo";
  public static final String BILIBILI = BiliDynamicShare.BILIBILI_PACKAGE;
  public static final String TAPTAP = TapTapShareUtil.TAPTAP_PACKAGE;
  /**
   * The five packages install() knows how to set up; passing ALL to the constructor installs every
   * one of them.
   */
  public static final String[] ALL = {WECHAT, QQ, WEIBO, BILIBILI, TAPTAP};

  /** WeChat's signing certificate, which the WeChat OpenSDK checks before it talks to WeChat. */
  private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d0609"
      + "2a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e6764"
      + "6f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e742054656368"
      + "6e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b13315465"
      + "6e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e74"
      + "65723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131"
      + "3134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111"
      + "300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f67"
      + "79285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74"
      + "204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e746572311030"
      + "0e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c0"
      + "5f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be"
      + "70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb689"
      + "45a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06"
      + "092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5"
      + "f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19d"
      + "fd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd"
      + "7732a13fff7b891499";

  /** How the users of the platform apps end what they are handed. */
  public enum Answer { DONE, CANCEL, FAIL }

  /** What one platform app was handed. */
  public static class Request {
    /**
     * Package the start was aimed at: the explicit component's package, or else the intent's
     * package.
     */
    public final String app;
    public final Intent intent;
    /** The app id (WeChat, QQ) or app key (Weibo) the share SDK handed over. */
    public String appId;
    public String title;
    public String description;
    public String url;
    public byte[] thumb;
    /** The image as bytes, or as a path or content URI. */
    public byte[] image;
    /**
     * For Weibo and TapTap this is String.valueOf of a list, so a single URI reads as "[uri]".
     */
    public String imageRef;

    /**
     * Package-private: only started() creates requests, filling the fields that match each
     * platform's extras.
     */
    Request(String app, Intent intent) {
      this.app = app;
      this.intent = intent;
    }

    /** Width and height of the thumbnail. */
    public int[] thumbSize() {
      // inJustDecodeBounds makes the decode fill only outWidth and outHeight without building a
      // bitmap; thumb must be non-null, which toString checks before calling this.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(thumb, 0, thumb.length, options);
      return new int[] {options.outWidth, options.outHeight};
    }

    @Override
    public String toString() {
      // Produces text such as "com.tencent.mm got appId=... title=... thumb=2048B 120x80
      // image=...", adding the thumb and image parts only when they are set.
      StringBuilder text = new StringBuilder(app).append(" got appId=").append(appId)
          .append(" title=").append(title)
          .append(" description=").append(description).append(" url=").append(url);
      if (thumb != null) {
        int[] size = thumbSize();
        text.append(" thumb=").append(thumb.length).append("B ").append(size[0]).append('x')
            .append(size[1]);
      }
      if (image != null) {
        text.append(" image=").append(image.length).append('B');
      }
      if (imageRef != null) {
        text.append(" image=").append(imageRef);
      }
      return text.toString();
    }
  }

  /**
   * The list is synchronized and answer is volatile, so records added on the starting thread and
   * the answer read there stay consistent with the test thread.
   */
  public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
  public volatile Answer answer = Answer.DONE;
  /** Prints each request as the app gets it (the example). */
  public boolean print;

  /**
   * Robolectric's application; its shadowed package manager is where install() puts the fake apps.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Work posted here runs on the main looper after the current start call has returned, not inside
   * it.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  /**
   * Controller of the most recent OneShareActivity; each new start of that activity replaces it,
   * and the WeChat answer drives its lifecycle.
   */
  private ActivityController<OneShareActivity> shareScreen;

  /** A phone with these platform apps installed. */
  public PlatformApps(String... apps) {
    // An ActivityMonitor built with the no-argument constructor has onStartActivity consulted on
    // every start. A non-null result ends the start there and is delivered to the caller as its
    // activity result; null lets the start go on.
    ActivityThread.currentActivityThread().getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
      @Override
      public Instrumentation.ActivityResult onStartActivity(Intent intent) {
        return started(intent);
      }
    });
    // The monitor is registered first; installing packages never starts an activity, so this order
    // only matters for the constructor's own setup.
    install(apps);
  }

  /** Installs these platform apps; they take the requests handed to them from now on. */
  public void install(String... apps) {
    for (String app : apps) {
      // A bare PackageInfo with matching ApplicationInfo is enough for the package manager to
      // report the app as installed.
      PackageInfo info = new PackageInfo();
      info.packageName = app;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = app;
      // Only WeChat gets a signature, because the WeChat OpenSDK checks the installed app's
      // certificate.
      if (app.equals(WECHAT)) {
        info.signatures = new Signature[] {new Signature(WECHAT_CERTIFICATE)};
      }
      shadowOf(context.getPackageManager()).installPackage(info);
      // TapTap is also looked up through its share action, so a ResolveInfo pointing at its
      // ShareActivity is registered for that intent restricted to the package.
      if (app.equals(TAPTAP)) {
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = app;
        share.activityInfo.name = app + ".ShareActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
            new Intent(TapTapShareUtil.ACTION_SHARE).setPackage(app), share);
      }
    }
  }

  /** A JPEG picture of this size, all noise (which keeps it large). */
  public static byte[] picture(int width, int height) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    // The seed comes from the size, so the same size always gives the same bytes: 1600 x 1000
    // seeds 1600*31+1000 = 50600.
    Random random = new Random(width * 31L + height);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Random ints fill every pixel. TYPE_INT_RGB drops the top alpha byte, and noise leaves
        // JPEG little to compress, which keeps the file large.
        image.setRGB(x, y, random.nextInt());
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", out);
    return out.toByteArray();
  }

  /** Saves the picture into the app's cache folder; returns its path. */
  public static String save(String name, byte[] picture) throws Exception {
    // Same-named files in the cache folder are overwritten, so tests that each save "shot.jpg"
    // replace one another's file.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    Files.write(file.toPath(), picture);
    return file.getAbsolutePath();
  }

  private Instrumentation.ActivityResult started(Intent intent) {
    // Implicit starts that name neither a component nor a package leave target null and are
    // ignored below.
    String target = intent.getComponent() != null
        ? intent.getComponent().getPackageName() : intent.getPackage();
    // Robolectric only records started activities and doesn't create them, so OneShareActivity is
    // built and set up here, posted so it runs after the start returns.
    if (intent.getComponent() != null
        && intent.getComponent().getClassName().equals(OneShareActivity.class.getName())) {
      main.post(() -> {
        shareScreen = Robolectric.buildActivity(OneShareActivity.class, intent);
        shareScreen.setup();
      });
      return null;
    }
    if (target == null) {
      return null;
    }
    Request request = new Request(target, intent);
    switch (target) {
      case WECHAT:
        // The SDK's request type reads its own fields back from the intent's extras.
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        // The app id is taken from the "appid" query parameter of the URI in the CONTENT extra.
        request.appId = Uri.parse(intent.getStringExtra(ConstantsAPI.CONTENT))
            .getQueryParameter("appid");
        request.title = req.message.title;
        request.description = req.message.description;
        request.thumb = req.message.thumbData;
        if (req.message.mediaObject instanceof WXWebpageObject) {
          request.url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        } else if (req.message.mediaObject instanceof WXImageObject) {
          request.image = ((WXImageObject) req.message.mediaObject).imageData;
          request.imageRef = ((WXImageObject) req.message.mediaObject).imagePath;
        }
        // The request is recorded before the return is posted, so a test reading requests never
        // misses it.
        received(request);
        // WeChat answers no share: the user just comes back to the app
        main.post(() -> shareScreen.pause().stop().restart().start().resume());
        return null;
      case QQ:
        request.appId = intent.getStringExtra(Tencent.EXTRA_APP_ID);
        request.title = intent.getStringExtra("title");
        request.description = intent.getStringExtra("summary");
        request.url = intent.getStringExtra("targetUrl");
        Object image = intent.getExtras().get("imageUrl");
        // A local image path takes precedence over imageUrl. When neither is present,
        // String.valueOf gives "null", and for QZone the URL list gives "[url]".
        request.imageRef = intent.hasExtra("imageLocalUrl")
            ? intent.getStringExtra("imageLocalUrl") : String.valueOf(image);
        received(request);
        // The activity result is always RESULT_OK; the outcome travels in EXTRA_RESULT, and the
        // error code and message are attached whatever the answer is.
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
            .putExtra(Tencent.EXTRA_RESULT, answer == Answer.DONE ? Tencent.RESULT_COMPLETE
                : answer == Answer.CANCEL ? Tencent.RESULT_CANCEL : Tencent.RESULT_ERROR)
            .putExtra(Tencent.EXTRA_ERROR_CODE, -4)
            .putExtra(Tencent.EXTRA_ERROR_MESSAGE, "the user's QQ refused the share"));
      case WEIBO:
        request.appId = intent.getStringExtra(WeiboApi.EXTRA_APP_KEY);
        request.title = intent.getStringExtra(WeiboApi.EXTRA_WEBPAGE_TITLE);
        request.description = intent.getStringExtra(WeiboApi.EXTRA_WEBPAGE_DESCRIPTION);
        request.url = intent.getStringExtra(WeiboApi.EXTRA_WEBPAGE_URL);
        request.thumb = intent.getByteArrayExtra(WeiboApi.EXTRA_WEBPAGE_THUMB);
        request.image = intent.getByteArrayExtra(WeiboApi.EXTRA_IMAGE_DATA);
        if (intent.hasExtra(WeiboApi.EXTRA_IMAGE_URIS)) {
          request.imageRef = String.valueOf(intent.getParcelableArrayListExtra(WeiboApi.EXTRA_IMAGE_URIS));
        }
        received(request);
        // Weibo reports the outcome only through EXTRA_RESULT_CODE, mapped from answer like QQ's.
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
            .putExtra(WeiboApi.EXTRA_RESULT_CODE, answer == Answer.DONE ? WeiboApi.RESULT_OK
                : answer == Answer.CANCEL ? WeiboApi.RESULT_CANCEL : WeiboApi.RESULT_FAIL)
            .putExtra(WeiboApi.EXTRA_ERROR_MESSAGE, "the user's Weibo refused the share"));
      case BILIBILI:
        request.description = intent.getStringExtra(BiliDynamicShare.EXTRA_CONTENT);
        // The image paths arrive as an array and are joined with commas into one text.
        request.imageRef = String.join(",", intent.getStringArrayExtra(BiliDynamicShare.EXTRA_IMAGES));
        received(request);
        // Bilibili answers by broadcast instead of an activity result. answer is read when the
        // posted broadcast runs, not at start time, so a change in between is what gets sent.
        main.post(() -> context.sendBroadcast(new Intent(BiliDynamicShare.ACTION_RESULT)
            .putExtra(BiliDynamicShare.EXTRA_RESULT, answer == Answer.DONE
                ? BiliDynamicShare.RESULT_SUCCESS : answer == Answer.CANCEL
                ? BiliDynamicShare.RESULT_CANCEL : BiliDynamicShare.RESULT_FAILED)
            .putExtra(BiliDynamicShare.EXTRA_STATUS, 5)));
        return null;
      case TAPTAP:
        request.title = intent.getStringExtra(TapTapShare.EXTRA_TITLE);
        request.description = intent.getStringExtra(TapTapShare.EXTRA_CONTENTS);
        request.imageRef = String.valueOf(intent.getParcelableArrayListExtra(TapTapShare.EXTRA_IMAGES));
        received(request);
        // TapTap sends back nothing; the request is only recorded.
        return null;
      default:
        // Installed or other packages this class doesn't handle pass through unrecorded.
        return null;
    }
  }

  private void received(Request request) {
    requests.add(request);
    if (print) {
      // Printed with a two-space indent so the lines nest under the example's own output.
      System.out.println("  " + request);
    }
  }
}
