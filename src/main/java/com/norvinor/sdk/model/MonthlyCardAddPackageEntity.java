/*
 * Describes a monthly-card add-on package: id, price, remaining purchases, title, tip and the
 * vouchers it contains. getOriginMoney sums the money of those vouchers times their count and
 * keeps the total in count for later calls.
 */
package com.norvinor.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCardAddPackageEntity {
    /**
     * -1 marks an entity whose id was never set.
     */
    private int Id = -1;
    private int Money = 0;
    private int SurplusBuyNum = 0;
    private String Title = "";
    private String Tip = "";
    private List<VoucherEntity> VoucherData = new ArrayList<>();

    /**
     * 0 means no total has been stored yet, so a sum that comes out as 0 is computed again on each
     * call.
     */
    private int count = 0;

    public int getId() {
        return Id;
    }

    public int getMoney() {
        return Money;
    }

    public int getOriginMoney() {
        // Once a nonzero total is stored it is returned without walking the list again.
        if (count != 0)
            return count;
        if (VoucherData != null && VoucherData.size() != 0) {
            for (VoucherEntity voucherEntity : VoucherData) {
                // Vouchers of 500 × 2 and 1000 × 1 give 2000.
                count += (voucherEntity.getMoney() * voucherEntity.getNum());
            }
        } else
            return 0;
        return count;
    }

    public int getSurplusBuyNum() {
        return SurplusBuyNum;
    }

    public String getTip() {
        return Tip;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Returns the stored list itself, so changes by the caller affect this entity.
     */
    public List<VoucherEntity> getVoucherData() {
        return VoucherData;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setSurplusBuyNum(int surplusBuyNum) {
        SurplusBuyNum = surplusBuyNum;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setVoucherData(List<VoucherEntity> voucherData) {
        VoucherData = voucherData;
    }
}
