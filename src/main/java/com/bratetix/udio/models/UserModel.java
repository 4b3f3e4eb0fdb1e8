// Written in place of a model class missing from the first commit, from how its callers use it.
package com.bratetix.udio.models;

/**
 * The signed-in user's profile as returned by the server, for the profile edit screen.
 */
public class UserModel {

    /**
     * Like every field here, this is set once by the constructor. The class has no setters, so
     * reflecting a changed profile means building a new UserModel.
     */
    private String id;
    private String fullName;
    private String nicPassport;
    private String drivingLicenseNo;
    private String dateOfBirth;
    private String email;
    private String phone;
    /**
     * Each identity document (the NIC/passport and the driving licence) has a primary and a
     * secondary image field. All four are kept exactly as the strings passed in.
     */
    private String nicPassportImagePrimary;
    private String nicPassportImageSecondary;
    private String drivingLicenseImagePrimary;
    private String drivingLicenseImageSecondary;
    /**
     * The uploaded picture ("ProfilePictureUrl"); profileFacebookImage is
     * "FacebookProfileUrl".
     */
    private String profileImage;
    private String profileFacebookImage;
    private String gender;
    /**
     * "" when the server sends no company. Read through getCompanyID.
     */
    private String companyId;

    /**
     * Takes the fifteen values in field order and stores each one as passed, with no checks. A
     * null argument stays null, and the matching getter then returns null.
     */
    public UserModel(String id, String fullName, String nicPassport, String drivingLicenseNo, String dateOfBirth, String email, String phone, String nicPassportImagePrimary, String nicPassportImageSecondary, String drivingLicenseImagePrimary, String drivingLicenseImageSecondary, String profileImage, String profileFacebookImage, String gender, String companyId) {
        this.id = id;
        this.fullName = fullName;
        this.nicPassport = nicPassport;
        this.drivingLicenseNo = drivingLicenseNo;
        this.dateOfBirth = dateOfBirth;
        this.email = email;
        this.phone = phone;
        this.nicPassportImagePrimary = nicPassportImagePrimary;
        this.nicPassportImageSecondary = nicPassportImageSecondary;
        this.drivingLicenseImagePrimary = drivingLicenseImagePrimary;
        this.drivingLicenseImageSecondary = drivingLicenseImageSecondary;
        this.profileImage = profileImage;
        this.profileFacebookImage = profileFacebookImage;
        this.gender = gender;
        this.companyId = companyId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNicPassport() {
        return nicPassport;
    }

    public String getDrivingLicenseNo() {
        return drivingLicenseNo;
    }

    /**
     * Returned in whatever text form the constructor received; nothing here parses or checks it as
     * a date.
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNicPassportImagePrimary() {
        return nicPassportImagePrimary;
    }

    public String getNicPassportImageSecondary() {
        return nicPassportImageSecondary;
    }

    public String getDrivingLicenseImagePrimary() {
        return drivingLicenseImagePrimary;
    }

    public String getDrivingLicenseImageSecondary() {
        return drivingLicenseImageSecondary;
    }

    /**
     * Returns only the uploaded picture. The Facebook picture comes from getProfileFacebookImage,
     * and this class never chooses between the two.
     */
    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileFacebookImage() {
        return profileFacebookImage;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the stored value unchanged. The getter spells ID in capitals, unlike the field, so a
     * search for getCompanyId will not find it.
     */
    public String getCompanyID() {
        return companyId;
    }
}
