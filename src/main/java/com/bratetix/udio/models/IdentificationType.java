/*
 * String codes for two identification document kinds, as interface constants.
 */
package com.bratetix.udio.models;

public interface IdentificationType {

    String NIC = "0";
    String Passport = "1";

}
