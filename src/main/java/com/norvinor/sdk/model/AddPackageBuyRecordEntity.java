/*
 * Serializable record of a package purchase, holding its title, amount, pay type, post date, order
 * id and payment order id. Every member is a plain getter or setter with no checks.
 */
package com.norvinor.sdk.model;

import java.io.Serializable;

/**
 * All fields are String or long, so instances serialize without extra handling; any new field must
 * also be serializable.
 */
public class AddPackageBuyRecordEntity implements Serializable {

    private String Title;
    /**
     * Stored as a long, unlike the int amounts in the other entities.
     */
    private long Money;
    private String PayType;
    /**
     * Kept as the raw string, with no parsing or reformatting.
     */
    private String PostDate;
    private String OrderId;
    private String PayOrderId;

    public long getMoney() {
        return Money;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPayOrderId() {
        return PayOrderId;
    }

    public String getPayType() {
        return PayType;
    }

    public String getPostDate() {
        return PostDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setMoney(long money) {
        Money = money;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayOrderId(String payOrderId) {
        PayOrderId = payOrderId;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public void setPostDate(String postDate) {
        PostDate = postDate;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
