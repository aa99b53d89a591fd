/*
 * Immutable holder: the user id, ticket and oversea flag are set once in the constructor and only
 * read afterwards.
 */
package com.evdavan.sdk.bean;

/**
 * What a login that needs a second step (codes 12102, 12104) leaves for that step.
 */
public class AccountTemp {
    /**
     * Final fields, so the values cannot change between the first step and the second.
     */
    private final long userId;
    private final String ticket;
    private final boolean oversea;

    public AccountTemp(long userId, String ticket, boolean oversea) {
        this.userId = userId;
        this.ticket = ticket;
        this.oversea = oversea;
    }

    public long getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }

    public boolean isOversea() {
        return oversea;
    }
}
