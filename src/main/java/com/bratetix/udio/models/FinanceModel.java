// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One finance detail entry of a day ("Id", "Description", "Date", "Amount", "UserId",
 * "TransactionType"). The transaction type is the server's integer, uninterpreted.
 */
public class FinanceModel {

    private int id;
    private String description;
    private String date;
    private double amount;
    private String userId;
    /**
     * Read through getTansactionType, the name the finance list calls.
     */
    private int transactionType;

    public FinanceModel(int id, String description, String date, double amount, String userId, int transactionType) {
        this.id = id;
        this.description = description;
        this.date = date;
        this.amount = amount;
        this.userId = userId;
        this.transactionType = transactionType;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public int getTansactionType() {
        return transactionType;
    }
}
