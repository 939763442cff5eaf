/*
 * Holds static, mostly mutable values shared across the app: the back-end host, screen flags and
 * positions, key names for user details and stored login data, and a photo folder path. ip_ad is
 * read from the rdv.server system property, with a fixed address as fallback, when the class is
 * initialized. PHOTO_START_LINK is built from ip_ad at that same moment, so assigning ip_ad later
 * does not change it.
 */
package com.quadetec.rdvmedecinmulti.utils;

import android.os.Environment;

import java.io.File;

public class Constant {

    
    /*********************** IP DE LHOTE ******************/

    // host[:port] of the back end; the system property rdv.server points runs and tests elsewhere
    public static String ip_ad = System.getProperty("rdv.server", "203.0.113.10");

    /*********************** END ******************/

    public static int back_flag = 0;

    /**
     * Mutable defaults that any caller can overwrite, so their current values depend on what ran
     * earlier.
     */
    public static String etat_appointment = "confirmed";
    public static int spinner_position = 0;
    public static int provider_id = 0;
    //caledar settings infomatine :

    //---- USERDETAILS  ----
    public static String customer_notifications = "customer_notifications";
    public static String company_name = "company_name";
    public static String company_email = "company_email";
    public static String company_link = "company_link";
    public static String company_service = "company_service";
    public static String enable_double = "enable_double";
    public static String sms_notification = "sms_notification";
    public static String confirm_appointment = "confirm_appointment";
    public static String company_type = "company_type";


    /**
     * PATH is computed only when FOLDERS is first touched, by joining the external storage root
     * with the CameraModule folder name.
     */
    public static final class FOLDERS {
        private static final String ROOT = File.separator + "CameraModule";
        private static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();

        public static final String PATH = SD_CARD_PATH + ROOT;
    }

    //------- PHOTO: START LINK   --------
    public static String PHOTO_START_LINK = "http://"+Constant.ip_ad;


    public static int LOGOUT=0;
    //-------SHARED PREF KEY  --------
    public static String LOGIN = "LOGIN";
    public static String EMAIL = "EMAIL";
    public static String PASSWORD = "PASSWORD";




}
