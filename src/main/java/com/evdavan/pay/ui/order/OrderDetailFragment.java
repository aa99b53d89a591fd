/*
 * Supplies the summary's rows from the pay manager's current order: goods with count, order
 * number, role name and formatted amount. The LinkedHashMap keeps insertion order, so rows show in
 * the order they are put.
 */
package com.evdavan.pay.ui.order;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.ui.OrderSummaryFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The order in full, for restricted devices and test mode (payWithOrder): the goods, the role
 * and server, the amount; confirming opens the pay page.
 */
public class OrderDetailFragment extends OrderSummaryFragment {
    @Override
    protected Map<String, String> rows() {
        EvdavanPayManager manager = EvdavanPayManager.getInstance(context);
        Map<String, String> rows = new LinkedHashMap<String, String>();
        // Goods id and count share one cell; for example, id 7 with count 2 gives "7 x2".
        rows.put("lib_pay_product_name", manager.getGoodId() + " x" + manager.getGoodNum());
        rows.put("lib_pay_pay_no", manager.getOrderNo());
        rows.put("lib_pay_simulator_role_name", manager.getRoleName());
        rows.put("lib_pay_consume_mount", amount(manager.getPrice()));
        return rows;
    }
}
