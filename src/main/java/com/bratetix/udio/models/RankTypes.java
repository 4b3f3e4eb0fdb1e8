/*
 * Six rank codes and six display descriptions, held as interface string constants that are
 * implicitly public static final and shared by implementers.
 */
package com.bratetix.udio.models;

public interface RankTypes {
    String INTER = "INTER";
    String EXP = "EXP";
    String AMB = "AMB";
    String NEWBEI = "NEWBIE";
    String LEG = "LEG";
    String VIP = "VIP";

    String NEWBEI_DESCRIPTION = "Newbie";
    String INTER_DESCRIPTION = "Intermediate";
    String EXP_DESCRIPTION = "Experienced";
    String AMB_DESCRIPTION = "Ambassador";
    String VIP_DESCRIPTION = "VIP";
    String LEG_DESCRIPTION = "Legendary";
}
