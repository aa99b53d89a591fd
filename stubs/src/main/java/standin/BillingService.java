// Stand-in for the billing service of the pay SDK (com.evdavan.pay): the pay page of an order
// (/m/charge), the order query (/order/query) and the Alipay channel (/alipay/pay, what
// pay.alipay.OrderPoller reaches). It holds orders; every order is unpaid, so the page shows it
// unpaid, the query refuses and Alipay answers failed, unless a test's own call (setPaid) says the
// order was paid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BillingService extends StandInServer {
  public static final int ERROR_NOT_PAID = 1;

  private final AtomicLong nextOrderId = new AtomicLong(9000001);
  private final Map<Long, String> amounts = new ConcurrentHashMap<>();
  private final Map<Long, Boolean> paid = new ConcurrentHashMap<>();

  /** A new billing order of that amount; returns its id. */
  public long addOrder(String amount) {
    long orderId = nextOrderId.getAndIncrement();
    amounts.put(orderId, amount);
    paid.put(orderId, false);
    return orderId;
  }

  /** A test's own call: the order was paid. */
  public void setPaid(long orderId) {
    paid.put(orderId, true);
  }

  @Override
  protected void handle(HttpExchange exchange) throws Exception {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> form = "GET".equals(exchange.getRequestMethod())
        ? params(exchange.getRequestURI().getRawQuery())
        : params(new String(body(exchange), StandardCharsets.UTF_8));
    long orderId = parseId(form.get("orderId"));
    switch (path) {
      case "/m/charge": {
        String amount = amounts.get(orderId);
        String state = amount == null ? "notice invalid"
            : paid.get(orderId) ? "notice success" : "notice unpaid";
        String html = "<html><body><section class=\"" + state + "\">order " + orderId + ", "
            + (amount == null ? "no such order" : amount) + "</section>"
            + "<a href=\"/m/charge/ret?orderId=" + orderId + "&code="
            + (Boolean.TRUE.equals(paid.get(orderId)) ? 0 : ERROR_NOT_PAID) + "\">done</a></body></html>";
        respond(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return;
      }
      case "/order/query":
        respondJson(exchange, 200, (Boolean.TRUE.equals(paid.get(orderId))
            ? new JSONObject().put("code", 0)
            : new JSONObject().put("code", ERROR_NOT_PAID).put("message", "order not paid")).toString());
        return;
      case "/alipay/pay": {
        String orderInfo = form.getOrDefault("orderInfo", "");
        long id = parseId(params(orderInfo.replace("\"", "")).get("out_trade_no"));
        String status = Boolean.TRUE.equals(paid.get(id)) ? "9000" : "4000";
        String memo = "9000".equals(status) ? "" : "order not paid";
        respond(exchange, 200, "text/plain; charset=utf-8", ("resultStatus={" + status + "};memo={"
            + memo + "};result={}").getBytes(StandardCharsets.UTF_8));
        return;
      }
      default:
        respondJson(exchange, 404, "{\"code\":1,\"message\":\"no such request\"}");
    }
  }

  private static long parseId(String text) {
    try {
      return Long.parseLong(text);
    } catch (Exception e) {
      return 0;
    }
  }
}
