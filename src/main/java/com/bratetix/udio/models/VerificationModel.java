// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * One verification item of a profile. The code ("Code", e.g. "Phone", "NICPP") picks the icon,
 * the type ("Description") is the label shown.
 */
public class VerificationModel {

    private String verificationCode;
    private String verificationType;
    private String verificationIcon;
    private boolean isVerified;

    public VerificationModel(String verificationCode, String verificationType, String verificationIcon, boolean isVerified) {
        this.verificationCode = verificationCode;
        this.verificationType = verificationType;
        this.verificationIcon = verificationIcon;
        this.isVerified = isVerified;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public boolean isVerified() {
        return isVerified;
    }
}
