package com.evdavan.pay;

/**
 * An order of the app's to pay through payWithOrder.
 */
public interface Order {
}
