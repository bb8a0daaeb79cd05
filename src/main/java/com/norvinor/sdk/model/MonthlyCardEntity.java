package com.norvinor.sdk.model;

/**
 * One month card on sale: Money in fen, Time in days, Give the amount given with it.
 */
public class MonthlyCardEntity {
    /**
     * The field names keep the capitalised keys of the answer they carry, so a rename changes
     * which key they match.
     */
    private int Id;
    private int Money;
    private int Time;
    private int Give;

    public int getId() {
        return Id;
    }

    public int getMoney() {
        return Money;
    }

    public int getTime() {
        return Time;
    }

    public int getGive() {
        return Give;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setTime(int time) {
        Time = time;
    }

    public void setGive(int give) {
        Give = give;
    }
}
