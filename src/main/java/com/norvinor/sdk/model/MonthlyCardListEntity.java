/*
 * Plain data holder for the month-card answer, with one getter and one setter per field and no
 * other logic.
 */
package com.norvinor.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The month-card data answer: the cards on sale (List) and the add-on packages (AddedData).
 */
public class MonthlyCardListEntity {
    /**
     * Strings stay null and numbers stay 0 until they are set.
     */
    private String Explain;
    private String BackImg;
    private int VoucherMoney;
    private int MinMoney;
    private String Icon;
    private String Icon2;
    private String EndVipDate;
    private int SurplusDate;
    /**
     * Both lists start empty, so an answer without them reads as no cards and no packages, unless
     * a setter later stores null.
     */
    private List<MonthlyCardEntity> List = new ArrayList<>();
    private List<MonthlyCardAddPackageEntity> AddedData = new ArrayList<>();

    public String getExplain() {
        return Explain;
    }

    public String getBackImg() {
        return BackImg;
    }

    public int getVoucherMoney() {
        return VoucherMoney;
    }

    public int getMinMoney() {
        return MinMoney;
    }

    public String getIcon() {
        return Icon;
    }

    public String getIcon2() {
        return Icon2;
    }

    public String getEndVipDate() {
        return EndVipDate;
    }

    public int getSurplusDate() {
        return SurplusDate;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this object.
     */
    public List<MonthlyCardEntity> getList() {
        return List;
    }

    public List<MonthlyCardAddPackageEntity> getAddedData() {
        return AddedData;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public void setBackImg(String backImg) {
        BackImg = backImg;
    }

    public void setVoucherMoney(int voucherMoney) {
        VoucherMoney = voucherMoney;
    }

    public void setMinMoney(int minMoney) {
        MinMoney = minMoney;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setIcon2(String icon2) {
        Icon2 = icon2;
    }

    public void setEndVipDate(String endVipDate) {
        EndVipDate = endVipDate;
    }

    public void setSurplusDate(int surplusDate) {
        SurplusDate = surplusDate;
    }

    /**
     * Stores the given list as it is, null included, and getList then returns that same reference.
     */
    public void setList(List<MonthlyCardEntity> list) {
        List = list;
    }

    public void setAddedData(List<MonthlyCardAddPackageEntity> addedData) {
        AddedData = addedData;
    }
}
