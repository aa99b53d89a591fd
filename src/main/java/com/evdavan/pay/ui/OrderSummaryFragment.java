/*
 * Shows three text rows from the fragment arguments with a pay button under a titled bar. Pressing
 * pay builds the billing pay URL for the order id and PayInfo held by EvdavanPayManager, opens
 * PaymentFragment in PayActivity with that URL, pay type 1 and the order id, and finishes this
 * screen. The return arrow goes through onBackPressed, so leaving clears the payment state.
 */
package com.evdavan.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.task.OrderQueryTask;
import com.evdavan.pay.ui.view.TitleLayout;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The order to confirm before paying (payWithOrder): the product and amount of its arguments
 * (order_amount in cents, app_order, product_id); confirming opens the pay page of the billing
 * order the payment was started with.
 */
public class OrderSummaryFragment extends BasePayFragment {
    @Override
    protected View createView(View view) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Each row's key is a string resource name that is turned into its label, and the value
        // follows it after a space.
        for (Map.Entry<String, String> row : rows().entrySet()) {
            TextView line = new TextView(context);
            line.setText(getResString(row.getKey()) + " " + row.getValue());
            page.addView(line);
        }
        Button pay = new Button(context);
        pay.setText(getResString("lib_pay_confirm_pay"));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
        page.addView(pay);
        return page;
    }

    @Override
    protected void setupTitleLayout(TitleLayout layout) {
        super.setupTitleLayout(layout);
        titleLayout.setTitle(getResString("lib_pay_order_confirm"));
        titleLayout.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /** The rows shown, by the string name of their label. */
    protected Map<String, String> rows() {
        // Missing arguments act as an empty bundle, so the rows show empty text and 0.00 instead
        // of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // LinkedHashMap keeps the rows in the order they are put: product, order number, amount.
        Map<String, String> rows = new LinkedHashMap<String, String>();
        rows.put("lib_pay_product_name", args.getString("product_id", ""));
        rows.put("lib_pay_pay_no", args.getString("app_order", ""));
        rows.put("lib_pay_consume_mount", amount(args.getInt("order_amount")));
        return rows;
    }

    protected static String amount(int cents) {
        // Locale.US always uses a dot; 1999 cents gives 19.99, 5 gives 0.05, and an absent
        // order_amount, which getInt reads as 0, gives 0.00.
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    private void startPayment() {
        EvdavanPayManager manager = EvdavanPayManager.getInstance(context);
        long orderId = manager.getPayOrderId();
        // The order id comes from the pay manager, not from the arguments, so the page pays the
        // billing order the payment started with.
        Intent intent = PayActivity.createIntent(context, PaymentFragment.class);
        intent.putExtra("url", new OrderQueryTask(context).buildPayUrl(manager.getPayInfo(), orderId));
        intent.putExtra("payType", 1);
        intent.putExtra("evdavanOrderId", orderId);
        startActivity(intent);
        // Finishing means the back key on the pay page does not return to this summary.
        getActivity().finish();
    }
}
