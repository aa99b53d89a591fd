/*
 * Marks the render report of the customer-service page; it reads no fields of its own.
 */
package com.wellevia.activity.models;

/**
 * The customer-service page reports it has rendered.
 */
public class CustomerServicePage extends BaseInfo {
    public CustomerServicePage(BaseInfo info) {
        super(info);
        parseJson();
    }
}
