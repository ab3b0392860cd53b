/*
 * Holds the newest known camera version as a full string and its number part.
 */
package com.norveto.scooterCAM;

public class CameraConfig {

    //S12A
    public static final String CameraVersionLastst = "SD_S12A_0.2.9.0.20230612.sw";
    public static final String CameraVersionLastst_num = "0.2.9.0.20230612";

}
