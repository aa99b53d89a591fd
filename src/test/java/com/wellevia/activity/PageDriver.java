package com.wellevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.js.WebViewRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a loaded page's part of the JS bridge, since Robolectric's WebView runs no script: opens a
 * page through the SDK, lets it finish loading, calls the app's bridge actions as the bridge script
 * (assets/WebViewJavascriptBridge.js) does, through yy:// URLs handed to the page's WebViewClient,
 * and reads the messages the app hands to the script.
 */
public class PageDriver {
  /**
   * The start of every script the app evaluates to hand the page a message; the message follows as
   * a single-quoted JS string.
   */
  private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

  public final Activity activity;
  public WebView webView;
  /** The messages the app has sent the page, in order. */
  public final List<JSONObject> received = new ArrayList<>();
  /**
   * The last evaluated script already looked at, so look does not take the same one twice.
   */
  private String lastScript;
  /**
   * Counts calls so each gets its own callback id: cb_1, cb_2 and so on.
   */
  private int callbacks;

  public PageDriver(Activity activity) {
    this.activity = activity;
  }

  /**
   * The driver act works on; only page.open sets it.
   */
  private static PageDriver example;
  /**
   * How many of the driver's received messages act has printed, so each is printed once.
   */
  private static int shown;

  /**
   * The example's page lines (StandIns.act), the page played as above: page.open {url, survey} (the
   * SDK set up as a game would, then the page opened, as a survey when survey is true), page.load {},
   * page.call {message} (the app's reply), page.post {message}, page.nativeToJs {message} (the app's
   * message; the page's answer is printed), page.answer {data} (to the app's last message),
   * page.action {action} (executeWebViewAction), page.back {} (the back key).
   */
  public static Object act(String action, JSONObject args) throws Exception {
    // A fresh activity and SDK setup on every page.open, with listeners that print what the app
    // gets.
    if (action.equals("page.open")) {
      Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      initSdk(activity, (json, callback) -> System.out.println("  app got " + json),
          () -> System.out.println("  app: page closed"));
      example = new PageDriver(activity);
      // Reset along with the new driver, so printing starts at its first message.
      shown = 0;
      if (args.optBoolean("survey")) {
        example.openSurvey(args.getString("url"), (survey, answer) ->
            System.out.println("  app: survey " + survey + " finished, answer " + answer));
      } else {
        example.open(args.getString("url"));
      }
      // open returns no WebView when none was registered, and that is reported as "no page".
      return example.webView == null ? "no page" : "page " + example.webView.getUrl();
    }
    Object result;
    switch (action) {
      case "page.load":
        example.load();
        result = "loaded";
        break;
      case "page.call":
        result = example.call(args.getJSONObject("message"));
        break;
      case "page.post":
        example.post(args.getJSONObject("message"));
        result = "posted";
        break;
      case "page.nativeToJs":
        // Sends the app's message, then idles 200 ms and looks, so the page's received list holds
        // it; the page's answer is printed when page.answer later replies.
        ActivitySDK.getInstance().nativeToJs(args.getJSONObject("message").toString(),
            answer -> System.out.println("  the page answered " + answer));
        idle(200);
        example.look();
        result = "sent";
        break;
      case "page.answer":
        // Answers the last message the page received, so a message must have arrived first.
        example.answer(example.received.get(example.received.size() - 1), args.getString("data"));
        idle(100);
        result = "answered";
        break;
      case "page.action":
        result = ActivitySDK.getInstance().executeWebViewAction("", args.getString("action"));
        idle(400);
        break;
      case "page.back":
        // The back key goes to the dialog fragment tagged "activity"; the result is whether the
        // dialog handled it.
        DialogFragment dialog = (DialogFragment) example.activity.getFragmentManager().findFragmentByTag("activity");
        result = dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(400);
        break;
      default:
        throw new IllegalArgumentException("unknown stand-in action " + action);
    }
    // Prints every message received since the previous action.
    for (; shown < example.received.size(); shown++) {
      System.out.println("  the page got " + example.received.get(shown));
    }
    return result;
  }

  /** The SDK as an app sets it up: its id and key, the page hosts it trusts, its listeners. */
  public static void initSdk(Activity activity, ActivitySDK.OnJsActionListener actions,
      ActivitySDK.OnWebCloseListener close, String... securityDomains) {
    // The app id and key come from the shipped properties; without sign info the SDK stays
    // uninitialised, as ActivitySdkTest shows.
    ActivitySDK.getInstance().init(activity, new ActivityConfig.Builder()
        .addSignInfo(appId(), StandIns.shipped.getProperty("activity.appKey"))
        .setWebSecurityDomains(securityDomains)
        .setOnJsActionListener(actions)
        .setOnWebCloseListener(close)
        .build());
  }

  /**
   * Wraps the checked JSON exception in an AssertionError that carries the text, so the call fits
   * inside lambdas.
   */
  public static JSONObject json(String text) {
    try {
      return new JSONObject(text);
    } catch (Exception e) {
      throw new AssertionError(text, e);
    }
  }

  public static String appId() {
    return StandIns.shipped.getProperty("activity.appId");
  }

  /** The page of the page server at path, e.g. "/act/index.html?appId=1300". */
  public static String page(String pathAndQuery) {
    return StandIns.pages.url() + pathAndQuery;
  }

  /** Opens url through the SDK; the WebView the page got, or null when none was registered. */
  public WebView open(String url) {
    ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
    return opened();
  }

  /** Opens url as a survey (showSurveyUrl), its finish handed to finished; as open. */
  public WebView openSurvey(String url, ActivitySDK.OnSurveyFinishListener finished) {
    ActivitySDK.getInstance().showSurveyUrl(activity, url, null, finished);
    return opened();
  }

  private WebView opened() {
    // Gives the SDK 300 ms of looper time to show the page before the registry is read; a page
    // that takes longer leaves null.
    idle(300);
    webView = WebViewRegistry.getInstance().getCurrent();
    return webView;
  }

  /**
   * Runs the main looper for the given time on its clock, as the app's main thread would, leaving
   * the background threads time to answer.
   */
  public static void idle(long millis) {
    // Steps 20 ms at a time, so 200 ms is ten steps and other values round up: 30 runs two steps,
    // or 40 ms. The 2 ms real sleep lets background threads post their results; on interrupt it
    // restores the flag and stops early.
    for (long done = 0; done < millis; done += 20) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /** The page finishes loading (the WebView's client callbacks for the URL it was given). */
  public void load() {
    // The URL the WebView was last given, passed to onPageStarted and onPageFinished as a real
    // WebView would.
    String url = shadowOf(webView).getLastLoadedUrl();
    client().onPageStarted(webView, url, null);
    client().onPageFinished(webView, url);
    // Leaves time for work the app does on load, then look takes any message the app sent right
    // away.
    idle(200);
    look();
  }

  private WebViewClient client() {
    return shadowOf(webView).getWebViewClient();
  }

  /** The page calls callWmNative with this message; the app's reply, or null after 10 s. */
  public JSONObject call(JSONObject message) throws Exception {
    // The first call uses cb_1; the app answers with responseId set to it.
    String callbackId = "cb_" + (++callbacks);
    send(new JSONObject().put("handlerName", "callWmNative").put("data", message.toString())
        .put("callbackId", callbackId));
    return replyTo(callbackId);
  }

  /** The page calls callWmNative with this message and takes no reply. */
  public void post(JSONObject message) throws Exception {
    // No callbackId, so the app sends no reply; the 100 ms idle lets the action run.
    send(new JSONObject().put("handlerName", "callWmNative").put("data", message.toString()));
    idle(100);
  }

  /** The page answers a message the app sent it (its callbackId) with data. */
  public void answer(JSONObject appMessage, String data) throws Exception {
    // responseId links the answer to the app's message; responseData is the page's data as text.
    send(new JSONObject().put("responseId", appMessage.getString("callbackId")).put("responseData", data));
  }

  /** The page queues one message and signals it; the app fetches the queue. */
  private void send(JSONObject queued) throws Exception {
    // Looks first because the fetch-queue script the app evaluates next replaces the last
    // evaluated script, which would lose a message still waiting there.
    look();
    // The page's signal that its queue holds messages; the app must answer by evaluating
    // _fetchQueue, which is checked next.
    client().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
    if (!"javascript:WebViewJavascriptBridge._fetchQueue();".equals(shadowOf(webView).getLastEvaluatedJavascript())) {
      throw new AssertionError("the app did not fetch the queue: " + shadowOf(webView).getLastEvaluatedJavascript());
    }
    // Marked as seen so that look does not treat it as a message.
    lastScript = shadowOf(webView).getLastEvaluatedJavascript();
    String queue = new JSONArray().put(queued).toString();
    // Hands the queue back as a URL-encoded JSON array holding the one message, in reply to the
    // fetch.
    client().shouldOverrideUrlLoading(webView,
        "yy://return/_fetchQueue/" + URLEncoder.encode(queue, StandardCharsets.UTF_8.name()));
  }

  /**
   * Searches only messages that arrived after the call, polling for up to 10 seconds, and parses
   * the matching responseData as JSON.
   */
  private JSONObject replyTo(String callbackId) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    int from = received.size();
    while (System.currentTimeMillis() < end) {
      look();
      for (int i = from; i < received.size(); i++) {
        if (callbackId.equals(received.get(i).optString("responseId"))) {
          return new JSONObject(received.get(i).getString("responseData"));
        }
      }
      idle(20);
    }
    return null;
  }

  /** Takes a message the app handed to the bridge script since the last look. */
  public void look() {
    // Only the last evaluated script is visible, so a message is taken only if look runs before
    // the app evaluates another script.
    String script = shadowOf(webView).getLastEvaluatedJavascript();
    // Compared by reference with the script from the last look, so the same string object is not
    // taken twice.
    if (script != null && script != lastScript && script.startsWith(TO_PAGE)) {
      try {
        // Cuts off the prefix and the last three characters, leaving the literal's body to
        // unescape.
        received.add(new JSONObject(jsString(script.substring(TO_PAGE.length(), script.length() - 3))));
      } catch (Exception e) {
        throw new AssertionError(script, e);
      }
    }
    lastScript = script;
  }

  /** The text of a single-quoted JS string literal's body. */
  private static String jsString(String literal) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < literal.length(); i++) {
      char c = literal.charAt(i);
      if (c != '\\') {
        text.append(c);
        continue;
      }
      char next = literal.charAt(++i);
      switch (next) {
        case 'n':
          text.append('\n');
          break;
        case 't':
          text.append('\t');
          break;
        case 'r':
          text.append('\r');
          break;
        case 'u':
          text.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
          i += 4;
          break;
        // Any other escaped character stands for itself, so \' gives ' and \\ gives \.
        default:
          text.append(next);
      }
    }
    return text.toString();
  }
}
