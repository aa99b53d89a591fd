/*
 * Runs the pay SDK's public entry points against BillingService, with a fresh MainActivity and a
 * newly signed-in passport account for each test. openPayPage starts a payment and builds the
 * PayActivity it launched; pageCalls then plays the pay page's script by calling the WebView's
 * "pay" interface by reflection. Callback results are gathered in errors and results for the
 * assertions. EvdavanPayManager is a per-context singleton, so a test that changes its mode sets
 * it back.
 */
package com.evdavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.PayParams;
import com.evdavan.pay.ui.OrderActivity;
import com.evdavan.pay.ui.OrderSummaryFragment;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.ui.order.OrderDetailFragment;
import com.evdavan.pay.wxapi.WXPayEntryActivity;
import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.params.PasswordLoginParams;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/** The pay SDK's public calls, as an app makes them, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
  private Activity game;
  private long userId;
  /**
   * Error codes passed to the error callback, in order.
   */
  private final List<Integer> errors = new ArrayList<>();
  /**
   * One "result" entry for each call of the result callback.
   */
  private final List<String> results = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void signIn() {
    game = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The last four digits come from nanoTime, so tests seldom reuse an account within one run of
    // the servers.
    String phone = "1360000" + (System.nanoTime() % 10000);
    userId = StandIns.passport.addAccount(phone, "pw");
    List<Integer> events = new ArrayList<>();
    EvdavanPlatformLite.getInstance().login(game, new EvdavanLoginActionLite.Builder()
        .setLoginParams(new PasswordLoginParams(phone, "pw")).setOnLiteLoginStateListener(
            new com.evdavan.sdk.lite.OnLiteLoginStateListener() {
              @Override
              public void onLoginStateChanged(int event) {
                events.add(event);
              }
            }).build());
    // Waits up to 500 × 10 ms for the first login state event; event 1 is the one that means
    // signed in.
    for (int i = 0; i < 500 && events.isEmpty(); i++) {
      ReactHost.idle(10);
    }
    assertEquals(1, (int) events.get(0));
  }

  /** payWithOrderId on a billing order: PayActivity with PaymentFragment on the order's pay page. */
  private ActivityController<PayActivity> openPayPage(long orderId) {
    PayInfo info = new PayInfo();
    info.setOrderId(orderId);
    info.setAmount("6.00");
    EvdavanPayManager.getInstance(game).payWithOrderId(game, orderId, info, () -> results.add("result"),
        errors::add);
    // payWithOrderId only starts an intent; the test builds PayActivity from that intent itself.
    return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
  }

  private static WebView webView(Activity page) {
    // The view id is looked up by resource name at run time, not through a generated R field.
    return page.findViewById(page.getResources().getIdentifier("lib_pay_webview", "id", page.getPackageName()));
  }

  /** What the pay page's script calls: a method of the "pay" interface. */
  private static void pageCalls(WebView web, String method, String... args) throws Exception {
    Object pay = shadowOf(web).getJavascriptInterface("pay");
    // Every page method takes only Strings, so the argument count alone picks the method's
    // signature.
    Class<?>[] types = new Class<?>[args.length];
    java.util.Arrays.fill(types, String.class);
    Method m = pay.getClass().getMethod(method, types);
    // Needed when the interface object's class is not public.
    m.setAccessible(true);
    m.invoke(pay, (Object[]) args);
  }

  @Test
  public void unpaidOrderReachesTheErrorCallback() throws Exception {
    long orderId = StandIns.billing.addOrder("6.00");
    ActivityController<PayActivity> page = openPayPage(orderId);
    WebView web = webView(page.get());
    String url = shadowOf(web).getLastLoadedUrl();
    assertTrue(url, url.startsWith(StandIns.billing.url() + "/m/charge?orderId=" + orderId));

    // the page as a browser loads it: its state, then its "done" link
    String html;
    // Fetches the pay page over HTTP, as the WebView would, to read what the server actually
    // rendered.
    try (InputStream in = new URL(url).openStream()) {
      html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // The first section's class holds the page's payment state, which is reported back through
    // readEvdavanPayState.
    Matcher state = Pattern.compile("section class=\"([^\"]*)\"").matcher(html);
    assertTrue(state.find());
    pageCalls(web, "readEvdavanPayState", state.group(1));
    Matcher done = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
    assertTrue(done.find());
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
        StandIns.billing.url() + done.group(1).replace("&amp;", "&")));
    assertTrue(page.get().isFinishing());
    // The callbacks run only as the activity ends, so it is destroyed before errors and results
    // are checked.
    page.pause().stop().destroy();
    // An order left unpaid ends with error code 3 and still one result callback.
    assertEquals(List.of(3), errors);
    assertEquals(List.of("result"), results);
  }

  @Test
  public void payParamsNotSignedByBillingForThisUserAreRefused() throws Exception {
    ActivityController<PayActivity> page = openPayPage(StandIns.billing.addOrder("6.00"));
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair other = generator.generateKeyPair();
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    // Encrypting with the private key of an unrelated 1024-bit RSA pair gives params the SDK
    // cannot trace to billing for this user.
    cipher.init(Cipher.ENCRYPT_MODE, other.getPrivate());
    String params = Base64.encodeToString(cipher.doFinal(("out_trade_no=1&LH_UID=" + userId)
        .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    pageCalls(webView(page.get()), "callAlipayPlugin", params);
    ReactHost.idle(200);
    assertEquals("This order cannot be paid here", ShadowToast.getTextOfLatestToast());
    // The refusal keeps the pay page open.
    assertFalse(page.get().isFinishing());
  }

  @Test
  public void tokenInvalidEndsThePayment() throws Exception {
    ActivityController<PayActivity> page = openPayPage(StandIns.billing.addOrder("6.00"));
    pageCalls(webView(page.get()), "callbackOnTokenInvalid");
    ReactHost.idle(100);
    assertEquals(List.of("result"), results);
    // An invalid token ends the payment: the result callback fires and the manager's pay info is
    // cleared.
    assertNull(EvdavanPayManager.getInstance(game).getPayInfo());
  }

  @Test
  public void payWithOrderShowsTheOrderThenItsPayPage() {
    long orderId = StandIns.billing.addOrder("6.00");
    PayParams params = new Gson().fromJson("{\"orderId\":" + orderId + ",\"amount\":\"6.00\"}", PayParams.class);
    EvdavanOrder order = new Gson().fromJson(
        "{\"orderNo\":\"game-1\",\"price\":600,\"goodId\":\"gem60\",\"goodNum\":1}", EvdavanOrder.class);
    EvdavanPayManager manager = EvdavanPayManager.getInstance(game);
    // With test mode off, payWithOrder opens the order summary first.
    manager.setTestMode(false);
    manager.payWithOrder(game, order, params, () -> results.add("result"), errors::add);
    Intent summary = shadowOf(game).getNextStartedActivity();
    assertEquals(OrderSummaryFragment.class.getName(), summary.getStringExtra("fragment"));
    assertEquals("game-1", summary.getStringExtra("app_order"));

    Activity orderPage = Robolectric.buildActivity(OrderActivity.class, summary).setup().get();
    Fragment fragment = orderPage.getFragmentManager().findFragmentById(android.R.id.content);
    // The fragment's second child holds the rows; its last row is the one that opens the pay page.
    android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) fragment.getView()).getChildAt(1);
    rows.getChildAt(rows.getChildCount() - 1).performClick();
    Intent pay = shadowOf(orderPage).getNextStartedActivity();
    assertEquals(PaymentFragment.class.getName(), pay.getStringExtra("fragment"));
    assertEquals(orderId, pay.getLongExtra("evdavanOrderId", 0));

    // Test mode on skips the summary and opens the order detail instead; it is switched back at
    // the end because the manager is shared.
    manager.setTestMode(true);
    manager.payWithOrder(game, order, params, null, null);
    assertEquals(OrderDetailFragment.class.getName(),
        shadowOf(game).getNextStartedActivity().getStringExtra("fragment"));
    manager.setTestMode(false);
  }

  @Test
  public void weChatCancelIsBroadcastAsOne() {
    List<Integer> broadcast = new ArrayList<>();
    Context app = game.getApplicationContext();
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // -9 marks a broadcast that arrived without the result extra.
        broadcast.add(intent.getIntExtra("pay_result_param", -9));
      }
    }, new IntentFilter(PayStringUtil.getPayResultAction(app)), Context.RECEIVER_NOT_EXPORTED);

    PayResp resp = new PayResp();
    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = app.getPackageName();
    args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
    args.bundle = new Bundle();
    resp.toBundle(args.bundle);
    // The appid part of the content carries the manager's token, which the entry activity
    // compares.
    args.content = "weixin://sendresp?appid=" + EvdavanPayManager.getInstance(app).getToken();
    MMessageActV2.send(app, args);
    Intent fromWeChat = shadowOf((android.app.Application) app).getNextStartedActivity()
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
    ReactHost.idle(100);
    // A user cancel is broadcast as 1, and the entry activity finishes right away.
    assertEquals(List.of(1), broadcast);
    assertTrue(entry.isFinishing());
  }
}
