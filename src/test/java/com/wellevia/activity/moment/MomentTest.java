/*
 * Runs the moment API end to end against the StandIns services. A user read fails before any game
 * user is set and succeeds after setGameUserInfo; then an empty moment is refused and a filled one
 * is stored. Both callbacks append a line to the shared results list, and next() hands those lines
 * out in order through the read cursor, waiting up to ten seconds for each. Every API call must
 * therefore be followed by exactly one next() before the following call. The moment user's id is
 * taken from the reply and reused to look up what the moment service stored.
 */
package com.wellevia.activity.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.callback.IMomentCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Game moments: the login that setGameUserInfo makes, reading the moment user and publishing. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {
  /**
   * Lines written by both callbacks in arrival order; never cleared, so read indexes into it
   * across the whole test.
   */
  private final List<String> results = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    // Runs once for the class, before the SDK is initialised in the test.
    StandIns.start();
  }

  /**
   * Writes the user id and nickname separated by one space, so the test can split the id back off;
   * a failure becomes "fail" followed by its code.
   */
  private final IMomentCallback.OnGetMomentUserInfoCallback userCallback = new IMomentCallback.OnGetMomentUserInfoCallback() {
    @Override
    public void onSuccess(MomentUserInfo userInfo) {
      results.add(userInfo.getUserId() + " " + userInfo.getNickname());
    }

    @Override
    public void onFail(int code, String msg) {
      results.add("fail " + code);
    }
  };

  /**
   * Writes the moment id and status separated by one space, which the test rebuilds from the
   * stored moment to compare.
   */
  private final IMomentCallback.OnPublishMomentCallback publishCallback = new IMomentCallback.OnPublishMomentCallback() {
    @Override
    public void onSuccess(MomentPublish momentPublish) {
      results.add(momentPublish.getMomentId() + " " + momentPublish.getStatus());
    }

    @Override
    public void onFail(int code, String msg) {
      results.add("fail " + code);
    }
  };

  /**
   * Index of the next unread entry in results; next() moves it on by one for each answer it
   * returns.
   */
  private int read;

  /** The next answer a callback gave. */
  private String next() {
    // Polls until an entry past read exists or ten seconds pass.
    long end = System.currentTimeMillis() + 10000;
    while (results.size() <= read && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // On timeout this returns "no answer" instead of throwing, so the assertion that follows fails
    // showing that text.
    return results.size() <= read ? "no answer" : results.get(read++);
  }

  @Test
  public void theGameUserLogsInPublishesAndIsReadBack() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ActivityConfig config = new ActivityConfig.Builder()
        .addSignInfo(StandIns.shipped.getProperty("activity.appId"), StandIns.shipped.getProperty("activity.appKey"))
        .build();
    // Set after build but before init, so init already sees moments enabled.
    config.momentEnable = true;
    ActivitySDK.getInstance().init(app, config);

    // Asked before any game user is set; the test expects the failure code -2 here.
    ActivitySDK.getInstance().momentAPI().getMomentUserInfo(app, userCallback);
    assertEquals("fail -2", next());

    GameUserInfo user = new GameUserInfo.Builder().setUid("u-moment").setToken("t-moment")
        .setServiceId("s1").setRoleId("r1").build();
    // The nickname in the reply comes from this role name, as the check on userLine shows.
    user.roleName = "Hero";
    ActivitySDK.getInstance().setGameUserInfo(app, user);
    ActivitySDK.getInstance().momentAPI().getMomentUserInfo(app, userCallback);
    String userLine = next();
    // The id is whatever the service assigned; splitting at the first space, e.g. "42 Hero" gives
    // "42", lets the check hold for any id without spaces.
    String userId = userLine.split(" ")[0];
    assertEquals(userId + " Hero", userLine);

    ActivitySDK.getInstance().momentAPI().publishMoment(app, new MomentEntity(), publishCallback);
    assertEquals("fail " + standin.MomentService.ERROR_EMPTY_MOMENT, next());

    MomentEntity moment = new MomentEntity();
    moment.setContent("first clear of the tower");
    moment.setPicList("https://pictures.example/a.jpg");
    moment.setVisibility(1);
    ActivitySDK.getInstance().momentAPI().publishMoment(app, moment, publishCallback);
    String published = next();
    // The moments stored for this user show the publish reached the service exactly once.
    List<JSONObject> stored = StandIns.moments.moments(userId);
    assertEquals(1, stored.size());
    // The reply carries the stored moment's id and a status of 0.
    assertEquals(stored.get(0).getString("momentId") + " 0", published);
    assertEquals("first clear of the tower", stored.get(0).getString("content"));
    // Only the ending is checked, so any prefix in front of a.jpg in the stored picture list
    // passes.
    assertTrue(stored.get(0).getString("picList").endsWith("a.jpg"));
  }
}
