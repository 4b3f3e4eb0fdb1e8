/*
 * Six verification type strings; only PHONE's value differs in case from its name.
 */
package com.bratetix.udio.models;

public interface VerificationTypes {
    String PHONE = "Phone";
    String FB = "FB";
    String NICPP = "NICPP";
    String PIC = "PIC";
    String LIC = "LIC";
    String TOC = "TOC";
}
