/*
 * Holds one selectable preference: id, code, description, icon string, a checksum string, a
 * selected flag and an optional Bitmap. Four constructors set different subsets, and the one
 * taking the selected flag sets only icon, description and flag, leaving id at 0. The selected
 * flag has two pairs of accessors over the same field, so a change through either pair is seen by
 * both.
 */
package com.bratetix.udio.models;

import android.graphics.Bitmap;

public class PreferenceModel {

    private int preferenceId;
    private String preferenceCode;
    private String preferenceDescription;
    private String preferenceIcon;
    private String graphicCheckSum;
    private boolean isPreferenceSelected;
    /**
     * Held in memory only; no constructor sets it, so it is null until setPreferenceBitmapImage is
     * called.
     */
    private Bitmap preferenceBitmapImage;

    public PreferenceModel() {

    }

    /**
     * The order differs here: icon comes before description, the reverse of the other
     * constructors, and both are strings, so swapped arguments still compile.
     */
    public PreferenceModel(String preferenceIcon, String preferenceDescription,boolean isPreferenceSelected) {
        this.preferenceIcon = preferenceIcon;
        this.preferenceDescription = preferenceDescription;
        this.isPreferenceSelected = isPreferenceSelected;
    }

    /**
     * Only form that sets graphicCheckSum; the selected flag stays false and the Bitmap null.
     */
    public PreferenceModel(int preferenceId,String preferenceCode,String preferenceDescription,String preferenceIcon,String graphicCheckSum) {
        this.preferenceId = preferenceId;
        this.preferenceCode = preferenceCode;
        this.preferenceDescription = preferenceDescription;
        this.preferenceIcon = preferenceIcon;
        this.graphicCheckSum = graphicCheckSum;
    }

    /**
     * Same as the five-argument form without the checksum, which stays null.
     */
    public PreferenceModel( int preferenceId,String preferenceCode,String preferenceDescription,String preferenceIcon) {
        this.preferenceId = preferenceId;
        this.preferenceCode = preferenceCode;
        this.preferenceDescription = preferenceDescription;
        this.preferenceIcon = preferenceIcon;
    }

    public int getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(int preferenceId) {
        this.preferenceId = preferenceId;
    }

    public String getPreferenceIcon() {
        return preferenceIcon;
    }

    public void setPreferenceIcon(String preferenceIcon) {
        this.preferenceIcon = preferenceIcon;
    }

    public String getPreferenceCode() {
        return preferenceCode;
    }

    public void setPreferenceCode(String preferenceCode) {
        this.preferenceCode = preferenceCode;
    }

    public String getPreferenceDescription() {
        return preferenceDescription;
    }

    public void setPreferenceDescription(String preferenceDescription) {
        this.preferenceDescription = preferenceDescription;
    }

    public String getGraphicCheckSum() {
        return graphicCheckSum;
    }

    public void setGraphicCheckSum(String graphicCheckSum) {
        this.graphicCheckSum = graphicCheckSum;
    }

    public boolean isPreferenceSelected() {
        return isPreferenceSelected;
    }

    public void setPreferenceSelected(boolean preferenceSelected) {
        isPreferenceSelected = preferenceSelected;
    }

    /**
     * Second accessor pair for the same field as isPreferenceSelected and setPreferenceSelected.
     */
    public boolean getIsPreferenceSelected() {
        return isPreferenceSelected;
    }

    public void setIsPreferenceSelected(boolean preferenceSelected) {
        isPreferenceSelected = preferenceSelected;
    }

    public Bitmap getPreferenceBitmapImage() {
        return preferenceBitmapImage;
    }

    public void setPreferenceBitmapImage(Bitmap preferenceBitmapImage) {
        this.preferenceBitmapImage = preferenceBitmapImage;
    }
}
