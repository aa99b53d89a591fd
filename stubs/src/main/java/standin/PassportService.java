// Stand-in for the Evdavan passport (sign-in) service that com.evdavan.sdk.api.LoginApi and
// AccountQueryApi call, and for the carrier gateway that the China Mobile and ShanYan one-tap
// stand-ins (com.cmic.gen.sdk, com.chuanglan.shanyan_sdk) reach: holds accounts, checks passwords,
// issues and checks SMS codes and login tokens, hands the device's number out as a carrier token
// and exchanges it back (unless setAcceptingCarrierTokens(false)), and confirms PC (QR code)
// logins. Answers {code, message, data}.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PassportService extends StandInServer {
  public static final int ERROR_FAILED = 1;
  public static final int ERROR_TOKEN_INVALID = 10004;

  private static class Account {
    long userId;
    String phone;
    String password;
    boolean loggedIn;
  }

  private final AtomicLong nextUserId = new AtomicLong(100001);
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Account> byName = new ConcurrentHashMap<>();
  private final Map<Long, Account> byId = new ConcurrentHashMap<>();
  private final Map<String, Long> userOfToken = new ConcurrentHashMap<>();
  private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
  private final Map<String, String> queuedCodes = new ConcurrentHashMap<>();
  private final Map<String, String> phoneOfCarrierToken = new ConcurrentHashMap<>();
  private final Map<String, Long> qrLogins = new ConcurrentHashMap<>();
  private volatile String subscriber;
  private volatile boolean acceptingCarrierTokens = true;

  /** Registers an account under a phone number (or account name); returns its user id. */
  public long addAccount(String phone, String password) {
    Account account = new Account();
    account.userId = nextUserId.getAndIncrement();
    account.phone = phone;
    account.password = password;
    byName.put(phone, account);
    byId.put(account.userId, account);
    return account.userId;
  }

  /** The next SMS code sent to this phone is this one, instead of a random one. */
  public void queueSmsCode(String phone, String code) {
    queuedCodes.put(phone, code);
  }

  /** The number the carrier gateway sees for this device (null: no SIM on the mobile network). */
  public void setSubscriber(String phone) {
    subscriber = phone;
  }

  /** Whether carrier tokens are exchanged for a login (false: the passport refuses them). */
  public void setAcceptingCarrierTokens(boolean accepting) {
    acceptingCarrierTokens = accepting;
  }

  /** Ends every login of this user: its tokens are no longer accepted. */
  public void revokeTokens(long userId) {
    userOfToken.values().removeIf(uid -> uid == userId);
  }

  /** A PC shows a login QR code; returns the code's text. */
  public String newQrLogin() {
    String qrId = UUID.randomUUID().toString();
    qrLogins.put(qrId, 0L);
    return "evdavan://pclogin?qrId=" + qrId;
  }

  /** The user who confirmed the QR login on a phone, or 0. */
  public long qrLoginUser(String qrText) {
    Long uid = qrLogins.get(qrText.substring(qrText.indexOf("qrId=") + 5));
    return uid == null ? 0 : uid;
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
    JSONObject reply;
    switch (exchange.getRequestURI().getPath()) {
      case "/login/account":
      case "/login/mobile": {
        Account account = byName.get(form.getOrDefault(
            form.containsKey("account") ? "account" : "phone", ""));
        if (account == null) {
          reply = failure(ERROR_FAILED, "account does not exist");
        } else if (!account.password.equals(form.get("password"))) {
          reply = failure(ERROR_FAILED, "wrong password");
        } else {
          reply = login(account);
        }
        break;
      }
      case "/login/phone": {
        String phone = form.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(form.get("authorization"))) {
          reply = failure(ERROR_FAILED, "wrong verification code");
        } else {
          smsCodes.remove(phone);
          reply = login(accountOf(phone));
        }
        break;
      }
      case "/login/quickauth": {
        String phone = phoneOfCarrierToken.remove(form.getOrDefault("token", ""));
        reply = phone == null || !acceptingCarrierTokens
            ? failure(ERROR_FAILED, "carrier token not accepted") : login(accountOf(phone));
        break;
      }
      case "/login/token":
        reply = userOf(form) == null ? failure(ERROR_TOKEN_INVALID, "token invalid")
            : new JSONObject().put("code", 0);
        break;
      case "/account/info": {
        Account account = userOf(form);
        reply = account == null ? failure(ERROR_TOKEN_INVALID, "token invalid")
            : new JSONObject().put("code", 0).put("data", data(account, form.get("token"), false));
        break;
      }
      case "/captcha/send": {
        String phone = form.getOrDefault("phone", "");
        if (phone.isEmpty()) {
          reply = failure(ERROR_FAILED, "phone number required");
        } else {
          String queued = queuedCodes.remove(phone);
          smsCodes.put(phone, queued != null ? queued : String.format("%06d", random.nextInt(1000000)));
          reply = new JSONObject().put("code", 0);
        }
        break;
      }
      case "/qr/confirm": {
        Account account = userOf(form);
        String qrId = form.getOrDefault("qrId", "");
        if (account == null) {
          reply = failure(ERROR_TOKEN_INVALID, "token invalid");
        } else if (!Long.valueOf(0).equals(qrLogins.get(qrId))) {
          reply = failure(ERROR_FAILED, "QR code invalid");
        } else {
          qrLogins.put(qrId, account.userId);
          reply = new JSONObject().put("code", 0);
        }
        break;
      }
      case "/carrier/info":
      case "/carrier/token": {
        String phone = subscriber;
        if (phone == null) {
          reply = failure(ERROR_FAILED, "no subscriber on this connection");
        } else if (exchange.getRequestURI().getPath().equals("/carrier/info")) {
          reply = new JSONObject().put("code", 0);
        } else {
          String token = UUID.randomUUID().toString();
          phoneOfCarrierToken.put(token, phone);
          reply = new JSONObject().put("code", 0).put("token", token);
        }
        break;
      }
      default:
        respondJson(exchange, 404, failure(ERROR_FAILED, "no such request").toString());
        return;
    }
    respondJson(exchange, 200, reply.toString());
  }

  private Account userOf(Map<String, String> form) {
    Long uid = userOfToken.get(form.getOrDefault("token", ""));
    return uid != null && String.valueOf(uid).equals(form.get("uid")) ? byId.get(uid) : null;
  }

  /** A number that logs in by SMS code or carrier token for the first time gets an account. */
  private Account accountOf(String phone) {
    Account account = byName.get(phone);
    if (account == null) {
      account = byId.get(addAccount(phone, UUID.randomUUID().toString()));
    }
    return account;
  }

  private JSONObject login(Account account) throws Exception {
    String token = UUID.randomUUID().toString().replace("-", "");
    userOfToken.put(token, account.userId);
    boolean first = !account.loggedIn;
    account.loggedIn = true;
    return new JSONObject().put("code", 0).put("data", data(account, token, first));
  }

  private static JSONObject data(Account account, String token, boolean newLogin) throws Exception {
    return new JSONObject().put("userId", account.userId).put("token", token)
        .put("nick", account.phone).put("platform", 0).put("activeState", true)
        .put("newLogin", newLogin);
  }

  private static JSONObject failure(int code, String message) throws Exception {
    return new JSONObject().put("code", code).put("message", message);
  }
}
