// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

import java.util.List;

/**
 * A user's finance summary: balance ("Balance"), entry count and the entries grouped by day.
 * The list is kept as passed.
 */
public class TotalFinanceSummary {

    private String userId;
    private double totalBalance;
    private int totalEntries;
    private List<FinanceSummaryModel> financeSummaryList;

    public TotalFinanceSummary() {
    }

    public TotalFinanceSummary(String userId, double totalBalance, int totalEntries, List<FinanceSummaryModel> financeSummaryList) {
        this.userId = userId;
        this.totalBalance = totalBalance;
        this.totalEntries = totalEntries;
        this.financeSummaryList = financeSummaryList;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public List<FinanceSummaryModel> getFinanceSummaryList() {
        return financeSummaryList;
    }
}
