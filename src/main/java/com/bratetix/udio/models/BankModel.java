// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One bank row, both as read from the bank list response and as kept in the local SQLite table.
 * id is the row's 1-based position in the response; bankId holds the server's "Id".
 */
public class BankModel {

    private int id;
    private int bankId;
    private String code;
    private String name;

    /**
     * Used when reading a table row back; the setters fill it column by column.
     */
    public BankModel() {
    }

    public BankModel(int id, int bankId, String code, String name) {
        this.id = id;
        this.bankId = bankId;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
