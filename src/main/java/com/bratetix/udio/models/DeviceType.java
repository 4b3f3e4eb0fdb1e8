/*
 * String codes for two device platforms, exposed as interface constants.
 */
package com.bratetix.udio.models;

public interface DeviceType {

    String ANDROID = "0";
    String IOS = "1";
}
