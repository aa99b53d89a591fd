/*
 * Checks push registration and delivery through both bridges and through the share module, against
 * StandIns.push. Each test builds a fresh host, gets a device token first, and binds a user
 * through one module. It then asks the server to queue a message for that user, and the returned
 * count must be 1 while bound and 0 once unbound. Each test uses its own user id, so one test's
 * binding can't count in another's queue.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.wellevia.push.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push through both bridges: PushModule (old) and WPPushModule (new) against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    // A new host per test, so events collected in one test never show in another.
    host = new ReactHost();
  }

  private String token(String module) throws Exception {
    ReactHost.Outcome outcome = host.call(module, "startUpdatePushData");
    // The outcome's text is the failure message, so a reject shows its code and message.
    assertTrue(outcome.toString(), outcome.resolved);
    return ((ReadableMap) outcome.value).getString("deviceToken");
  }

  @Test
  public void bothBridgesGetThisDevicesToken() throws Exception {
    String token = token("WPPushModule");
    assertFalse(token.isEmpty());
    // Both bridges must report the same token from the one registration.
    assertEquals(token, token("PushModule"));
  }

  @Test
  public void messagesForTheBoundUserArriveUntilUnset() throws Exception {
    token("WPPushModule");
    // Both completion setups are needed for each bridge to emit its own event.
    host.call("WPPushModule", "setupNotificationCompletion");
    host.call("PushModule", "setupNotificationCompletion");
    host.call("WPPushModule", "setUser",
        new JSONObject("{\"uid\":\"u7\",\"serverid\":\"s1\",\"roleid\":\"r1\"}"));

    assertEquals(1, StandIns.push.queueForUser("u7", "Hello", "Your reward is ready"));
    long end = System.currentTimeMillis() + 5000;
    // Waits at most 5 s for both events, in 50 ms looper rounds.
    while (host.events.size() < 2 && System.currentTimeMillis() < end) {
      ReactHost.idle(50);
    }
    // The new bridge's onPushEvent comes before the old bridge's EVENT_ReciveMsg, both with the
    // same title and content.
    assertEquals("[onPushEvent {\"title\":\"Hello\",\"content\":\"Your reward is ready\"}, "
        + "EVENT_ReciveMsg {\"title\":\"Hello\",\"content\":\"Your reward is ready\"}]",
        host.events.toString());

    host.call("WPPushModule", "unsetUser");
    // After unsetUser the server finds nobody to deliver to and returns 0.
    assertEquals(0, StandIns.push.queueForUser("u7", "Hello", "again"));
  }

  @Test
  public void theOldBridgeSettlesItsBinding() throws Exception {
    token("PushModule");
    // The old bridge resolves its setUser with null, which json prints as "resolve null".
    assertEquals("resolve null", host.call("PushModule", "setUser",
        new JSONObject("{\"uid\":\"u9\",\"serverid\":\"s1\",\"roleid\":\"r1\"}")).toString());
    assertEquals(1, StandIns.push.queueForUser("u9", "Hello", "From the old bridge's binding"));
  }

  @Test
  public void theShareModuleBindsThePushUserToo() throws Exception {
    token("WPPushModule");
    // Binding through ShareSDK alone is enough for delivery.
    host.call("ShareSDK", "setUser",
        new JSONObject("{\"uid\":\"u8\",\"serverid\":\"s1\",\"roleid\":\"r1\"}"));
    assertEquals(1, StandIns.push.queueForUser("u8", "Hello", "From the share module's binding"));
  }

  @Test
  public void aRefusedRegistrationRejects() throws Exception {
    // Re-initializing with a wrong key against the same push host makes the next registration
    // fail.
    PushAgent.init(host.app, "htassistant", "wrong-key", host.app.setting("push.host"));
    ReactHost.Outcome outcome = host.call("WPPushModule", "startUpdatePushData");
    // The rejection carries the server's error as its code.
    assertEquals("token error :1001", outcome.code);
  }
}
