/*
 * Plays a loaded page through PageDriver and checks each bridge action's reply, the actions
 * forwarded to the app, the messages sent to the page and the Unity WebView binding. setUp starts
 * MainActivity, initialises ActivitySDK with a listener that records every forwarded action, and
 * opens the test page. Each test must call page.load before the page sends or receives anything.
 * tearDown releases the SDK so the next test's page opens fresh.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.StandIns;
import com.onevcat.uniwebview.ContainerManager;
import com.onevcat.uniwebview.UniWebView;
import com.onevcat.uniwebview.UniWebViewContainer;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.dfga.Collector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A loaded page's bridge actions and the app's messages to the page (JS bridge, yy:// queue). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
  /** What the SDK forwarded to the app (OnJsActionListener). */
  private final List<JSONObject> forwarded = new ArrayList<>();
  private Activity activity;
  private PageDriver page;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The listener answers only getUserMes, with a result that is itself a JSON string holding the
    // uid u7; other actions are just recorded.
    PageDriver.initSdk(activity, (json, callback) -> {
      JSONObject action = PageDriver.json(json);
      forwarded.add(action);
      if ("getUserMes".equals(action.optString("funcname"))) {
        callback.onResult("{\"code\":0,\"message\":\"ok\",\"result\":\"{\\\"uid\\\":\\\"u7\\\"}\"}");
      }
    }, () -> { }, "pages.example");
    page = new PageDriver(activity);
    page.open(PageDriver.page("/act/index.html?appId=" + PageDriver.appId()));
  }

  @After
  public void tearDown() {
    ActivitySDK.getInstance().release();
  }

  private static JSONObject action(String json) throws Exception {
    return new JSONObject(json);
  }

  @Test
  public void eachActionReachesItsHandlerAndAnUnknownOneIsRefused() throws Exception {
    page.load();
    JSONObject device = page.call(action("{\"funcname\":\"getDeviceInfo\"}"));
    assertEquals(0, device.getInt("code"));
    assertEquals(PageDriver.appId(), device.getJSONObject("result").getString("appId"));

    // Posted without a callback id; the select that follows reads the stored value, so the insert
    // has finished by then.
    page.post(action("{\"funcname\":\"database\",\"type\":\"insert\",\"key\":\"visits\",\"value\":\"3\"}"));
    JSONObject read = page.call(action("{\"funcname\":\"database\",\"type\":\"select\",\"key\":\"visits\"}"));
    assertEquals("3", read.getJSONObject("result").getString("value"));

    // An unknown funcname is answered with code -1 rather than dropped.
    assertEquals("{\"code\":-1,\"message\":\"This function is not implemented\"}",
        page.call(action("{\"funcname\":\"flyAway\"}")).toString());

    JSONObject user = page.call(action("{\"funcname\":\"getUserMes\"}"));
    assertEquals("u7", user.getJSONObject("result").getString("uid"));
    // getUserMes reaches the app's listener, and its answer becomes the page's reply.
    assertEquals("getUserMes", forwarded.get(forwarded.size() - 1).getString("funcname"));

    // This customer-service call needs setup the test never performs, so it answers -500.
    assertEquals("{\"code\":-500,\"message\":\"Init fail.\"}",
        page.call(action("{\"funcname\":\"vipCustomerServiceGetKeFuInfo\"}")).toString());
  }

  @Test
  public void stoppingTheChatAudioIsAnswered() throws Exception {
    page.load();
    assertEquals("{\"code\":0,\"message\":\"success\"}",
        String.valueOf(page.call(action("{\"funcname\":\"vipCustomerServiceStopPlayAudioFile\"}"))));
  }

  @Test
  public void ajaxIsSignedWithTheKeyThePageNames() throws Exception {
    page.load();
    // The signature field names the app id whose key signs the request; %s is filled with that id
    // or with one the app has no key for.
    String ajax = "{\"funcname\":\"ajax\",\"url\":\"" + PageDriver.page("/api/data") + "\",\"method\":\"post\","
        + "\"signature\":\"%s\",\"data\":{\"appId\":\"" + PageDriver.appId() + "\",\"key\":\"score\",\"value\":\"100\"}}";
    JSONObject stored = page.call(action(String.format(ajax, PageDriver.appId())));
    assertEquals(0, stored.getInt("code"));
    // The post stored the value on the page server, which is read here directly.
    assertEquals("100", StandIns.pages.value(PageDriver.appId(), "score"));

    // a signature the app has no key for: the request goes unsigned and the server refuses it
    assertEquals(1002, page.call(action(String.format(ajax, "other"))).getInt("code"));

    String read = "{\"funcname\":\"ajax\",\"url\":\"" + PageDriver.page("/api/data") + "\",\"method\":\"get\","
        + "\"signature\":\"" + PageDriver.appId() + "\",\"data\":{\"appId\":\"" + PageDriver.appId() + "\",\"key\":\"score\"}}";
    // A signed get returns what the post stored.
    assertEquals("100", page.call(action(read)).getJSONObject("result").getString("value"));
  }

  @Test
  public void aGetAjaxToAnAddressWithAQueryAddsItsParametersToThatQuery() throws Exception {
    page.load();
    // The URL already carries a query, so a get must add its data parameters to it for the server
    // to see appId and key.
    String ajax = "{\"funcname\":\"ajax\",\"url\":\"" + PageDriver.page("/api/data?appId=" + PageDriver.appId())
        + "\",\"method\":\"%s\",\"signature\":\"" + PageDriver.appId() + "\",\"data\":{\"appId\":\""
        + PageDriver.appId() + "\",\"key\":\"level\"%s}}";
    assertEquals(0, page.call(action(String.format(ajax, "post", ",\"value\":\"7\""))).getInt("code"));
    assertEquals("7", page.call(action(String.format(ajax, "get", ""))).getJSONObject("result").getString("value"));
  }

  @Test
  public void ajaxJsonCacheReadsThePagesJson() throws Exception {
    page.load();
    StandIns.pages.putFile("/act/rules.json", "application/json", "{\"rounds\":3}".getBytes());
    JSONObject cached = page.call(action("{\"funcname\":\"ajaxJsonCache\",\"data\":{\"url\":\""
        + PageDriver.page("/act/rules.json") + "\"}}"));
    assertEquals("{\"rounds\":3}", cached.getJSONObject("result").getString("json"));
  }

  @Test
  public void aLogUploadWhoseRuleNamesNoAndroidLogPathFails() throws Exception {
    page.load();
    // the backend's rule names no log folder for Android
    JSONObject answer = page.call(action("{\"funcname\":\"uploadLogFile\",\"data\":{}}"));
    assertEquals(-502, answer.getInt("code"));
  }

  @Test
  public void aMessageToThePageGoesOnlyOnceItHasLoadedAndItsAnswerComesBack() throws Exception {
    List<String> answers = new ArrayList<>();
    // Sent before the page has loaded.
    ActivitySDK.getInstance().nativeToJs("{\"type\":\"early\"}", answers::add);
    PageDriver.idle(200);
    page.load();
    // The early message is never delivered, not even after the load; only messages sent afterwards
    // reach the page.
    assertTrue(page.received.isEmpty());

    ActivitySDK.getInstance().nativeToJs("{\"type\":\"reward\",\"data\":{\"count\":2}}", answers::add);
    PageDriver.idle(200);
    page.look();
    // One message only, the reward one, naming the handler nativeToJs and carrying the app's JSON
    // as a string under data.
    assertEquals(1, page.received.size());
    JSONObject message = page.received.get(0);
    assertEquals("nativeToJs", message.getString("handlerName"));
    assertEquals(2, new JSONObject(message.getString("data")).getJSONObject("data").getInt("count"));

    // The page's answer to the message's callbackId is what the app's callback receives.
    page.answer(message, "{\"code\":0}");
    assertEquals("[{\"code\":0}]", answers.toString());
  }

  @Test
  public void aCustomMessageReachesItsHandlerByTheTypeAtItsTop() throws Exception {
    List<String> finished = new ArrayList<>();
    // Opened as a survey so that a finished-surveys message has a handler.
    page.openSurvey(PageDriver.page("/act/index.html"), (survey, answer) -> finished.add(survey + " " + answer));
    page.load();
    page.post(action("{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"sv1\",\"answerId\":\"a9\"}}"));
    // The handler gets survey_id and answerId from data.
    assertEquals("[sv1 a9]", finished.toString());

    page.post(action("{\"funcname\":\"custom\",\"type\":\"report\",\"event\":\"signIn\",\"data\":{\"day\":\"3\"}}"));
    // A report type is sent as an analytics event whose value is the message's data as JSON text.
    JSONObject report = Collector.await("customizeWebUrlASDK", "event", "signIn");
    assertEquals("{\"day\":\"3\"}", report.getJSONObject("o").getString("value"));
  }

  @Test
  public void aUnityWebViewIsBoundToTheBridgeAndHidesOnClose() throws Exception {
    // Closes the page setUp opened, so the registry's current view can become the Unity one.
    ActivitySDK.getInstance().release();
    UniWebView unity = new UniWebView(activity, "game-web");
    unity.loadUrl(PageDriver.page("/act/index.html"));
    // The SDK finds the view through ContainerManager's map, under the view's name.
    ContainerManager.Companion.getInstance().containers.put("game-web", new UniWebViewContainer(unity));
    ActivitySDK.getInstance().bindUniWebViewToBridge();
    PageDriver.idle(100);
    assertEquals(unity, WebViewRegistry.getInstance().getCurrent());

    // From here PageDriver drives the Unity view instead of the page from setUp.
    page.webView = unity;
    page.load();
    page.post(action("{\"funcname\":\"close\"}"));
    // Closing hides the view with GONE and also forwards the close action to the app.
    assertEquals(View.GONE, unity.getVisibility());
    assertEquals("close", forwarded.get(forwarded.size() - 1).getString("funcname"));
  }
}
