/*
 * Twenty-one trip status strings kept as interface constants; each value equals its constant name,
 * so a status read as text can be matched with equals against these fields, case-sensitively.
 */
package com.bratetix.udio.models;

public interface TripStatusType {
    String ACCEPTED = "ACCEPTED";
    String DRIVERCANCELLED = "DRIVERCANCELLED";
    String DROPPED = "DROPPED";
    String GOTDOWN = "GOTDOWN";
    String NEW = "NEW";
    String NOTIFYTRIPSTART = "NOTIFYTRIPSTART";
    String ONTRIP = "ONTRIP";
    String PAID = "PAID";
    String CONFIRMED = "CONFIRMED";
    String COMPLETE = "COMPLETE";
    String JOINED = "JOINED";
    String PAY = "PAY";
    String PENDING = "PENDING";
    String PICKED = "PICKED";
    String REJECTED = "REJECTED";
    String RIDING = "RIDING";
    String CANCELLED = "CANCELLED";
    String STARTED = "STARTED";
    String START = "START";
    String PAYMENT = "PAYMENT";
    String VIEW = "VIEW";
}
