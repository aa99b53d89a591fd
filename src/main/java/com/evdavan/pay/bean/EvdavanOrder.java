/*
 * An order read from the game server's JSON and exposed through getters only: there are no
 * setters, so its values stay as parsed. It carries the app's order number, price, description,
 * sign, area, goods id, count and info, server, role id and name, plus an extra string.
 */
package com.evdavan.pay.bean;

import com.evdavan.pay.Order;

/**
 * An app order as the game's server signs it (Gson reads it from the server's JSON): the app's
 * order number, price in cents, goods, the role and server it is for, and the server's sign.
 */
public class EvdavanOrder implements Order {
    private String orderNo;
    /**
     * In cents: OrderSummaryFragment shows 600 as 6.00.
     */
    private int price;
    private String description;
    private String verifySign;
    private int areaId;
    private String goodId;
    private int goodNum;
    private String goodInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private String ext;

    public String getOrderNo() {
        return orderNo;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getVerifySign() {
        return verifySign;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getGoodId() {
        return goodId;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public String getGoodInfo() {
        return goodInfo;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExt() {
        return ext;
    }
}
