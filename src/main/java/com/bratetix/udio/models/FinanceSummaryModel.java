/*
 * Pairs a date string with a list of finance entries; the single constructor requires both, and
 * the list is stored and returned by reference, not copied.
 */
package com.bratetix.udio.models;

import java.util.List;

public class FinanceSummaryModel {

    private String date;
    private List<FinanceModel> financeList;

    public FinanceSummaryModel(String date,List<FinanceModel> financeList) {
        this.date = date;
        this.financeList = financeList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FinanceModel> getFinanceList() {
        return financeList;
    }

    public void setFinanceList(List<FinanceModel> financeList) {
        this.financeList = financeList;
    }
}
