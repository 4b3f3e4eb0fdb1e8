/*
 * Describes one payment option with a numeric id, code, display name and checkout URL, plus a
 * selection flag and a sort order. The three constructors add the flag and then the order as
 * trailing parameters; omitted ones default to false and 0. Accessors read and write fields
 * without checks.
 */
package com.bratetix.udio.models;

public class PaymentCategoryModel {
    private int id;
    private String code;
    private String name;
    private String checkOutUrl;
    /**
     * Each instance holds its own flag and nothing here ties flags across instances, so keeping a
     * single option selected is up to the caller.
     */
    private boolean isSelected;
    /**
     * Plain int with no ordering logic here; options built with the shorter constructors all have
     * 0, so sorting by it leaves them tied.
     */
    private int sortOrder;

    public PaymentCategoryModel(int id, String code, String name, String checkOutUrl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.checkOutUrl = checkOutUrl;
    }

    public PaymentCategoryModel(int id, String code, String name, String checkOutUrl, boolean isSelected) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.checkOutUrl = checkOutUrl;
        this.isSelected = isSelected;
    }

    public PaymentCategoryModel(int id, String code, String name, String checkOutUrl, boolean isSelected,int sortOrder) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.checkOutUrl = checkOutUrl;
        this.isSelected = isSelected;
        this.sortOrder = sortOrder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCheckOutUrl() {
        return checkOutUrl;
    }

    public void setCheckOutUrl(String checkOutUrl) {
        this.checkOutUrl = checkOutUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
