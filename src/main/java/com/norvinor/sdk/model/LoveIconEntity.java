/*
 * Builds an entity from JSON by reading the RMB, Money and GiveMoney keys, then derives a discount
 * ratio of GiveMoney to Money. Keys that are missing or null leave the field at its default of 0.
 * Any JSON error is rethrown unchecked through sneakyThrow, so parseEntity declares no checked
 * exception.
 */
package com.norvinor.sdk.model;

import com.norvinor.sdk.log.AiwuLog;

import org.json.JSONObject;

public class LoveIconEntity {
    private int RMB = 0;
    private int Money = 0;
    private int GiveMoney = 0;
    private float discount;

    public static LoveIconEntity parseEntity(JSONObject jsonObject) {
        try {
            LoveIconEntity loveIconEntity = new LoveIconEntity();
            // In org.json, isNull is true for absent keys as well as JSON null; a non-numeric
            // value still makes getInt throw.
            if (!jsonObject.isNull("RMB"))
                loveIconEntity.setRMB(jsonObject.getInt("RMB"));
            if (!jsonObject.isNull("Money"))
                loveIconEntity.setMoney(jsonObject.getInt("Money"));
            if (!jsonObject.isNull("GiveMoney"))
                loveIconEntity.setGiveMoney(jsonObject.getInt("GiveMoney"));

            if (loveIconEntity.getMoney() != 0 && loveIconEntity.getGiveMoney() != 0) {
                // Money 100 and GiveMoney 20 give 0.2. If either is 0 the division is skipped and
                // discount stays 0.0.
                loveIconEntity.setDiscount(loveIconEntity.getGiveMoney() * 1.0f / (loveIconEntity.getMoney() * 1.0f));
                // Printed only in debug mode, through AiwuLog.
                AiwuLog.logE("Money=" + loveIconEntity.getMoney() + "   discount=" + loveIconEntity.getDiscount());
            }
            return loveIconEntity;
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword just satisfies the compiler's return
            // check.
            throw sneakyThrow(e);
        }
    }

    public float getDiscount() {
        return discount;
    }

    public int getGiveMoney() {
        return GiveMoney;
    }

    public int getMoney() {
        return Money;
    }

    public int getRMB() {
        return RMB;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setGiveMoney(int giveMoney) {
        GiveMoney = giveMoney;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setRMB(int RMB) {
        this.RMB = RMB;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, and T is inferred as RuntimeException at the call
        // site, so checked exceptions pass through without a ClassCastException.
        throw (T) thrown;
    }
}
