package com.quadetec.rdvmedecinmulti.utils;

/**
 * FILE_UPLOAD_URL is built once when this class loads, so a later change to Constant.ip_ad does
 * not reach it.
 */
public class Config {
    // directory name for stored images
    public static final String IMAGE_DIRECTORY_NAME = "MCubeCalendar";

    // File upload url
    public static final String FILE_UPLOAD_URL = "http://" + Constant.ip_ad + "/rdvmedecinmulti/upload.php";
}
