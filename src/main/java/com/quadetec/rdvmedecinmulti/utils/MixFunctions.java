package com.quadetec.rdvmedecinmulti.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Models.ProviderServicesList;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.Models.SettingsList;
import com.quadetec.rdvmedecinmulti.Models.WaitingList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Shared helpers. The lookups read the lists loaded into AppIntro_Activity's static loaders (la,
 * lcu, lp, ls, lps, lsett), so they see whatever those lists hold at the time of the call.
 */
public class MixFunctions {

    private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * True when the device has an active, connected network.
     */
    public static boolean test_network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowSnackBarLogin(View v, Context context, String message) {
        Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
    }

    public static void ShowSnackBarConnexion(View v, Context context) {
        Snackbar.make(v, "  Pas de connexion internet", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Scales image to fit inside maxWidth x maxHeight, keeping its proportions.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int width = Math.max(1, Math.round(image.getWidth() * ratio));
        int height = Math.max(1, Math.round(image.getHeight() * ratio));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Decodes the picture at path subsampled (by a power of two) so that neither side exceeds
     * 512 pixels, for previews. The file itself is left as is.
     */
    public static Bitmap get_Reduce_bitmap_Picture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 512 || options.outHeight / (sample * 2) >= 512) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Random 8-character password for a new patient. Letters and digits only, since it travels
     * unencoded in a URL and by mail; look-alikes (0/O, 1/l/I) are left out.
     */
    public static String createPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True when email (case ignored) is already the address of a patient in the loaded list.
     */
    public static boolean testEmailCustomer(String email) {
        for (CustomersList c : AppIntro_Activity.lcu.getCustomers_liste()) {
            if (email.equalsIgnoreCase(c.getEmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed-in user's name, sent as session_name so the back end can say who made the change.
     */
    public static String notificationMSG() {
        return LoadLoginApi.getFirst_name() + " " + LoadLoginApi.getLast_name();
    }

    /**
     * Value of the setting called name, or "" when no such setting is loaded.
     */
    public static String getSettingsValueByName(String name) {
        for (SettingsList s : AppIntro_Activity.lsett.getSettings_liste()) {
            if (s.getName().equals(name)) {
                return s.getValue();
            }
        }
        return "";
    }

    /**
     * Id of the patient shown as "first last", or 0 when none matches.
     */
    public static int getClientByName(String name) {
        for (CustomersList c : AppIntro_Activity.lcu.getCustomers_liste()) {
            if ((c.getFirst_name() + " " + c.getLast_name()).equals(name)) {
                return c.getId();
            }
        }
        return 0;
    }

    /**
     * Id of the doctor shown as "first last", or 0 when none matches.
     */
    public static int getProviderByName(String name) {
        for (ProvidersList p : AppIntro_Activity.lp.getProviders_liste()) {
            if ((p.getFirst_name() + " " + p.getLast_name()).equals(name)) {
                return p.getId();
            }
        }
        return 0;
    }

    /**
     * Id of the service with this name, or 0 when none matches.
     */
    public static int getServiceByName(String name) {
        for (ServicesList s : AppIntro_Activity.ls.getServices_liste()) {
            if (s.getName().equals(name)) {
                return s.getId();
            }
        }
        return 0;
    }

    /**
     * Duration in minutes of the service with this id, or 0 when none matches.
     */
    public static int getServiceDurationByID(int id) {
        ServicesList s = getServiceById(id);
        return s == null ? 0 : s.getDuration();
    }

    /**
     * The service, doctor, patient or appointment with this id, or null when none matches.
     */
    public static ServicesList getServiceById(int id) {
        for (ServicesList s : AppIntro_Activity.ls.getServices_liste()) {
            if (s.getId() == id) {
                return s;
            }
        }
        return null;
    }

    public static ProvidersList getProviderById(int id) {
        for (ProvidersList p : AppIntro_Activity.lp.getProviders_liste()) {
            if (p.getId() == id) {
                return p;
            }
        }
        return null;
    }

    public static CustomersList getCustomerById(int id) {
        for (CustomersList c : AppIntro_Activity.lcu.getCustomers_liste()) {
            if (c.getId() == id) {
                return c;
            }
        }
        return null;
    }

    public static AppointmentsList getAppbyId(int id) {
        for (AppointmentsList a : AppIntro_Activity.la.getApp_liste()) {
            if (a.getId() == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * Services offered by the doctor at index position of the doctor list, in the order of the
     * service list. Empty when position is not an index of that list (-1: no doctor chosen yet).
     */
    public static ArrayList<ServicesList> getServiceByProvider(int position) {
        ArrayList<ServicesList> services = new ArrayList<ServicesList>();
        if (position < 0 || position >= AppIntro_Activity.lp.getProviders_liste().size()) {
            return services;
        }
        int id_provider = AppIntro_Activity.lp.getProviders_liste().get(position).getId();
        for (ServicesList s : AppIntro_Activity.ls.getServices_liste()) {
            if (providerHasService(id_provider, s.getId())) {
                services.add(s);
            }
        }
        return services;
    }

    /**
     * One flag per entry of the service list, in its order: 1 when the doctor offers that service,
     * else 0.
     */
    public static int[] InitProviderServices(int id_provider) {
        ArrayList<ServicesList> services = AppIntro_Activity.ls.getServices_liste();
        int[] flags = new int[services.size()];
        for (int i = 0; i < services.size(); i++) {
            flags[i] = providerHasService(id_provider, services.get(i).getId()) ? 1 : 0;
        }
        return flags;
    }

    /**
     * True when the loaded appointments hold a real appointment (not a blocked time) whose doctor
     * or patient is the user with this id.
     */
    public static boolean userHasAppointment(int id_user) {
        for (AppointmentsList a : AppIntro_Activity.la.getApp_liste()) {
            if (a.getIs_unavailable() == 0 && (a.getId_users_providers() == id_user || a.getId_user_customers() == id_user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops from the loaded appointments and waiting list every entry whose doctor or patient is the
     * user with this id, as the back end does when it deletes that user.
     */
    public static void removeUserAppointments(int id_user) {
        ArrayList<AppointmentsList> apps = AppIntro_Activity.la.getApp_liste();
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (apps.get(i).getId_users_providers() == id_user || apps.get(i).getId_user_customers() == id_user) {
                apps.remove(i);
            }
        }
        ArrayList<WaitingList> waiting = AppIntro_Activity.lwl.getWaiting_liste();
        for (int i = waiting.size() - 1; i >= 0; i--) {
            if (waiting.get(i).getId_users_providers() == id_user || waiting.get(i).getId_user_customers() == id_user) {
                waiting.remove(i);
            }
        }
    }

    private static boolean providerHasService(int id_provider, int id_service) {
        for (ProviderServicesList ps : AppIntro_Activity.lps.getProvidersServices_liste()) {
            if (ps.getId_user() == id_provider && ps.getId_service() == id_service) {
                return true;
            }
        }
        return false;
    }
}
