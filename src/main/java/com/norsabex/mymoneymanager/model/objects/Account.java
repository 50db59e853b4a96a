package com.norsabex.mymoneymanager.model.objects;

/**
 * An account with its name, its current balance and the colour of its initials icon.
 */
public class Account {
    private int id;
    private String name;
    private Double balance;
    private int color;

    public Account(int accId, String accName, Double accBalance, int accColor) {
        this.id = accId;
        this.name = accName;
        this.balance = accBalance;
        this.color = accColor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getBalance() {
        return balance;
    }

    public int getColor() {
        return color;
    }
}
