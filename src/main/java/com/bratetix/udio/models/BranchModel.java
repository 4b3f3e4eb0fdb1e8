// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One bank branch row, both as read from the branch list response and as kept in the local SQLite table.
 * id is the row's 1-based position in the response; branchId holds the server's "Id".
 */
public class BranchModel {

    private int id;
    private int branchId;
    private String code;
    private String name;

    /**
     * Used when reading a table row back; the setters fill it column by column.
     */
    public BranchModel() {
    }

    public BranchModel(int id, int branchId, String code, String name) {
        this.id = id;
        this.branchId = branchId;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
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
