package com.wellevia.activity.redeem;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.GiftCodeService;

/**
 * Redeem codes and the roles they can go to, from the gift-code service. The public calls hand
 * their arguments on in order: redeemCodeVerify(ctx, code, extra) and
 * getRolesWithServerId(ctx, userId, token, serverId) as the service reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
  /**
   * Must match the appId given in setGameUserInfo, because the code is seeded for this id.
   */
  private static final String APP_ID = "1300";
  private final List<String> results = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
    StandIns.giftCodes.addCode(APP_ID, "GIFT-2024");
    // Two roles on different servers, so a lookup by server id shows the filtering: s2 gives only
    // r2 at level 12.
    StandIns.giftCodes.addRole("u-redeem", "r1", "Hero", "s1", "Server 1", 30);
    StandIns.giftCodes.addRole("u-redeem", "r2", "Mage", "s2", "Server 2", 12);
  }

  private final ActivitySDK.OnRedeemListener redeem = new ActivitySDK.OnRedeemListener() {
    @Override
    public void onSuccess() {
      results.add("redeemed");
    }

    @Override
    public void onFail(int code, String msg) {
      results.add("fail " + code);
    }
  };

  /**
   * Index of the next unread entry in results, advanced by next().
   */
  private int read;

  /** The next answer a callback gave. */
  private String next() {
    long end = System.currentTimeMillis() + 10000;
    while (results.size() <= read && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // Returns "no answer" when ten seconds pass without a new entry.
    return results.size() <= read ? "no answer" : results.get(read++);
  }

  @Test
  public void aCodeIsRedeemedOnceForTheGameUsersRole() {
    Application app = RuntimeEnvironment.getApplication();
    ActivitySDK.getInstance().setGameUserInfo(app, new GameUserInfo.Builder().setAppId(APP_ID)
        .setUid("u-redeem").setToken("t").setServiceId("s1").setRoleId("r1").build());
    // An unknown code is tried first, so the failure path is shown before the real code is used.
    ActivitySDK.getInstance().redeemCodeVerify(app, "NO-SUCH-CODE", "", redeem);
    assertEquals("fail " + GiftCodeService.ERROR_UNKNOWN_CODE, next());
    ActivitySDK.getInstance().redeemCodeVerify(app, "GIFT-2024", "", redeem);
    assertEquals("redeemed", next());
    // The use is recorded as user/role, here u-redeem and r1 from the game user info.
    assertEquals("u-redeem/r1", StandIns.giftCodes.usedBy(APP_ID, "GIFT-2024"));
    // The same code a second time is refused as already used.
    ActivitySDK.getInstance().redeemCodeVerify(app, "GIFT-2024", "", redeem);
    assertEquals("fail " + GiftCodeService.ERROR_CODE_USED, next());
  }

  @Test
  public void rolesOfTheUserOnAServer() {
    ActivitySDK.OnRolesListener roles = new ActivitySDK.OnRolesListener() {
      @Override
      public void onSuccess(List<RoleBean> list) {
        // Each role becomes id, name, server name and level followed by a semicolon, e.g. "r2 Mage
        // Server 2 12;".
        StringBuilder line = new StringBuilder();
        for (RoleBean role : list) {
          line.append(role.getRoleId()).append(' ').append(role.getRoleName()).append(' ')
              .append(role.getServerName()).append(' ').append(role.getLev()).append(';');
        }
        results.add(line.toString());
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("fail " + code);
      }
    };
    Application app = RuntimeEnvironment.getApplication();
    // Server s2 holds only r2 for this user, so one entry comes back.
    ActivitySDK.getInstance().getRolesWithServerId(app, "u-redeem", "t", "s2", roles);
    assertEquals("r2 Mage Server 2 12;", next());
    // An empty user id is refused with the service's no-user code.
    ActivitySDK.getInstance().getRolesWithServerId(app, "", "t", "s2", roles);
    assertEquals("fail " + GiftCodeService.ERROR_NO_USER, next());
  }
}
