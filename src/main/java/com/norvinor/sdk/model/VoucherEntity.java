/*
 * Holds one voucher's amounts, flags, texts and game, each filled through its own setter. The
 * display getters build threshold and expiry text from MinPay and EndTime, while every other
 * getter returns its field unchanged.
 */
package com.norvinor.sdk.model;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * A voucher; every amount is in fen and the get...String() members show it in yuan.
 */
public class VoucherEntity {
    private int Id;
    private int Num;
    private int Money;
    private int MinPay;
    private boolean NoUse;
    private boolean SupportSplit;
    private int SurplusMoney;
    /**
     * The text fields start as empty strings, so the display getters give empty text rather than
     * null before their setters run, unless a setter is passed null.
     */
    private String Name = "";
    private String EndTime = "";
    private String SurplusTime = "";
    private int GameId;
    private String GameName = "";

    public int getId() {
        return Id;
    }

    public int getNum() {
        return Num;
    }

    public int getMoney() {
        return Money;
    }

    public int getMinPay() {
        return MinPay;
    }

    public boolean isNoUse() {
        return NoUse;
    }

    public boolean getSupportSplit() {
        return SupportSplit;
    }

    public int getSurplusMoney() {
        return SurplusMoney;
    }

    public String getSurplusTime() {
        return SurplusTime;
    }

    public int getGameId() {
        return GameId;
    }

    public String getGameName() {
        return GameName;
    }

    public String getVoucherMoneyString() {
        // For example, Money 1050 gives "10.5" and Money 10000 gives "100".
        return NormalUtil.fen2yuan(Money);
    }

    public String getVoucherSurplusMoneyString() {
        return NormalUtil.fen2yuan(SurplusMoney);
    }

    public String getVoucherHintString() {
        // A MinPay above zero names the threshold, so 5000 gives the "满50元可用" form. Zero or a
        // negative MinPay gives the no-threshold text.
        return MinPay > 0 ? "满" + NormalUtil.fen2yuan(MinPay) + "元可用" : "无门槛";
    }

    public String getVoucherNameString() {
        return Name;
    }

    public String getVoucherTimeStringForUseVoucherAdapter() {
        // A null or empty EndTime gives "". Any other value is reformatted through
        // NormalUtil.getFullTimeForServerDate and then prefixed.
        return NormalUtil.isEmpty(EndTime) ? "" : "有效期至" + NormalUtil.getFullTimeForServerDate(EndTime);
    }

    public void setId(int id) {
        Id = id;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setMinPay(int minPay) {
        MinPay = minPay;
    }

    public void setNoUse(boolean noUse) {
        NoUse = noUse;
    }

    public void setSupportSplit(boolean supportSplit) {
        SupportSplit = supportSplit;
    }

    public void setSurplusMoney(int surplusMoney) {
        SurplusMoney = surplusMoney;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setSurplusTime(String surplusTime) {
        SurplusTime = surplusTime;
    }

    public void setGameId(int gameId) {
        GameId = gameId;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }
}
