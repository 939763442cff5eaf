/*
 * Calls the app's web API classes directly, with a signed-in MainActivity as context and listener,
 * then checks the toasts, the models the app reloads and what the test back end records. Each edit
 * is followed by a reload of patients or doctors. The tests take main finishing as the sign that
 * the reload is over before reading the MixFunctions lookups. Appointment loads go through
 * AppIntro_Activity's shared list, compared by identity to tell that a load has ended.
 * Notifications are read from BackEnd's outbox.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.Adapters.ServicesAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddNotificationIDApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.PushNotificationToUserApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.SyncAppointmentApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditCustomerApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditProviderApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.SelectServicesFromEditProvider;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackEnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ApiCallsTest extends ClinicTestBase {

    /**
     * Only the id, last name and mail vary; the other fields are fixed, and the last five values
     * are empty strings.
     */
    static void editCustomer(MainActivity main, int id, String last, String mail) {
        new EditCustomerApi(main, main, id, "Youssef", last, "22 333 444", "71 000 000", mail, "12 rue de Marseille",
                "Tunis", "Tunis", "1000", "", "", "", "", "").execute_EditCustomer();
    }

    /**
     * Edits doctor id 3, first setting the static services_count to the number of service ids
     * given; e.g. editProvider(main, mail, 2, 3) sets it to 2 and sends services {2, 3}.
     */
    static void editProvider(MainActivity main, String mail, int... services) {
        SelectServicesFromEditProvider.services_count = services.length;
        new EditProviderApi(main, main, 3, "Sonia", "Trabelsi-Ayari", "98 111 222", "71 222 333", mail, "5 avenue Habib Bourguiba",
                "Sousse", "Sousse", "4000", "", "", "", "", "", services).execute_EditProvider();
    }

    /** The appointments as the app's next load gets them. */
    static List<AppointmentsList> nextAppointmentsLoad(MainActivity main) {
        // The list is captured by reference, and the wait below ends only when the load replaces
        // the list object; a load that changed the old list in place would not end it.
        ArrayList<AppointmentsList> before = AppIntro_Activity.la.getApp_liste();
        new LoadAppointmentsApi(main, "unique").execute_load_app();
        idleUntil("appointments load", () -> AppIntro_Activity.la.getApp_liste() != before);
        return AppIntro_Activity.la.getApp_liste();
    }

    /**
     * Returns the first appointment whose notes equal the text, or null when none does.
     */
    static AppointmentsList byNotes(List<AppointmentsList> apps, String notes) {
        for (AppointmentsList a : apps) if (a.getNotes().equals(notes)) return a;
        return null;
    }

    static void sync(MainActivity main, ProgressDialog progress, String json) {
        // Clearing toasts first lets a caller assert that the sync showed none.
        ShadowToast.reset();
        // The dialog is shown before the call so that its dismissal marks the answer; the wait
        // relies on the call dismissing it.
        progress.show();
        new SyncAppointmentApi(main, json, progress).execute_SyncAppointment();
        idleUntil("sync answer", () -> !progress.isShowing());
    }

    @Test
    public void editCustomerSavesThePatient() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        editCustomer(main, 4, "Gharbi-Ben Ali", "youssef.gba@patient.example");
        // The reload after the edit ends with main finishing, and only then are the toast and the
        // reloaded patient 4 read.
        idleUntil("reloaded patients", main::isFinishing);
        assertEquals("Client modifié !", ShadowToast.getTextOfLatestToast());
        CustomersList c = MixFunctions.getCustomerById(4);
        assertEquals("Gharbi-Ben Ali", c.getLast_name());
        assertEquals("youssef.gba@patient.example", c.getEmail());
        assertEquals("22 333 444", c.getMobile());
        assertEquals("71 000 000", c.getPhone());
        assertEquals("12 rue de Marseille", c.getAddress1());
        assertEquals("1000", c.getZipcode1());
    }

    @Test
    public void editCustomerRefusesAnotherPatientsMail() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        // This mail belongs to another seeded patient.
        editCustomer(main, 4, "Gharbi-Ben Ali", "leila.hamdi@patient.example");
        idleUntil("refusal", () -> "Email déja existe".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the activity open; the patients are then reloaded by hand to show
        // that patient 4 kept its mail and last name.
        assertFalse(main.isFinishing());
        new LoadCustomersApi(main, main, "update_customer").execute_load_customers();
        idleUntil("reloaded patients", main::isFinishing);
        assertEquals("youssef.gharbi@patient.example", MixFunctions.getCustomerById(4).getEmail());
        assertEquals("Gharbi", MixFunctions.getCustomerById(4).getLast_name());
    }

    @Test
    public void editProviderSavesTheDoctorAndServices() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        // Gives doctor 3 services 2 and 3.
        editProvider(main, "sonia.trabelsi@clinique.example", 2, 3);
        idleUntil("reloaded doctors and services", main::isFinishing);
        ProvidersList p = MixFunctions.getProviderById(3);
        assertEquals("Trabelsi-Ayari", p.getLast_name());
        assertEquals("98 111 222", p.getMobile());
        assertEquals("Sousse", p.getCity1());
        // services in the list's order (Consultation, Electrocardiogramme, Soin de la peau)
        assertArrayEquals(new int[]{0, 1, 1}, MixFunctions.InitProviderServices(3));
        // InitProviderServices returns one flag per service in list order. Doctor 3 now flags
        // positions 1 and 2, that is services 2 and 3, and doctor 2 keeps its flags, so the edit
        // touched only doctor 3.
        assertArrayEquals(new int[]{1, 1, 0}, MixFunctions.InitProviderServices(2));
    }

    @Test
    public void editProviderRefusesATakenMail() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        // DOCTOR is the seeded doctor's mail, already taken, so the edit is refused.
        editProvider(main, DOCTOR, 2);
        idleUntil("refusal", () -> "Email déja existe".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        new LoadProvidersApi(main, main, "update_provider").execute_load_providers();
        idleUntil("reloaded doctors and services", main::isFinishing);
        assertEquals("Trabelsi", MixFunctions.getProviderById(3).getLast_name());
        // Doctor 3 keeps services 1 and 3.
        assertArrayEquals(new int[]{1, 0, 1}, MixFunctions.InitProviderServices(3));
    }

    @Test
    public void syncPostsTheDoctorsAppointments() {
        MainActivity main = signIn(DOCTOR, DOCTOR_PASS);
        // Two days from now, as yyyy-MM-dd, so the appointment lies in the future.
        String day = LocalDate.now().plusDays(2).toString();
        // The posted appointment names patient 5 and service 1 but no doctor.
        sync(main, new ProgressDialog(main), "[{\"start_datetime\":\"" + day + " 14:00:00\",\"end_datetime\":\"" + day
                + " 14:30:00\",\"notes\":\"Visite à domicile\",\"id_users_customer\":5,\"id_services\":1}]");
        assertEquals("Synchronisation terminée", ShadowToast.getTextOfLatestToast());
        AppointmentsList a = byNotes(nextAppointmentsLoad(main), "Visite à domicile");
        assertEquals(day + " 14:00:00", a.getStart_datetime());
        assertEquals(day + " 14:30:00", a.getEnd_datetime());
        // The doctor id is 2, the signed-in doctor, since the JSON gives none.
        assertEquals(2, a.getId_users_providers());
        assertEquals(5, a.getId_user_customers());
        assertEquals(1, a.getId_services());
        assertEquals("confirmed", a.getEtat());
    }

    @Test
    public void syncIsRefusedForTheAdmin() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        String day = LocalDate.now().plusDays(2).toString();
        sync(main, new ProgressDialog(main), "[{\"start_datetime\":\"" + day + " 14:00:00\",\"end_datetime\":\"" + day
                + " 14:30:00\",\"notes\":\"Visite\"}]");
        // The admin gets no toast, and the next load holds no appointment with these notes.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(byNotes(nextAppointmentsLoad(main), "Visite"));
    }

    @Test
    public void notificationsReachBothUsersWithTheDevicesId() {
        MainActivity main = signIn(DOCTOR, DOCTOR_PASS);
        // Registers the device id for the signed-in doctor before the push.
        new AddNotificationIDApi(main, "fcm-karim-42").execute_AddNotificationID();
        new PushNotificationToUserApi(main, "2030-03-10 09:00:00", 2, 4, "update").execute_PushNotificationToUser();
        // The push sends one message to each side of the appointment, so the wait is for two. Only
        // user 2's message carries the device id.
        idleUntil("notifications", () -> BackEnd.outbox().size() == 2);
        assertEquals(Arrays.asList(
                "to user 2 (notification id fcm-karim-42): Rendez-vous modifié le 2030-03-10 09:00:00 avec Youssef Gharbi",
                "to user 4: Rendez-vous modifié le 2030-03-10 09:00:00 avec Karim Mansour"), BackEnd.outbox());
    }

    @Test
    public void servicesAdapterListsAndFilters() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        // The adapter gets a copy of the shared services list, so its filtering works on that copy
        // and not on AppIntro_Activity.ls.
        ServicesAdapter adapter = new ServicesAdapter(main, main, new ArrayList<>(AppIntro_Activity.ls.getServices_liste()));
        assertEquals(3, adapter.getCount());
        // Row 1 is the second service; its duration and price carry their units.
        View row = adapter.getView(1, null, new ListView(main));
        assertEquals("Electrocardiogramme", ((TextView) row.findViewById(R.id.txt_service_name)).getText().toString());
        assertEquals("45 Minute(s)", ((TextView) row.findViewById(R.id.txt_service_duration)).getText().toString());
        assertEquals("60 TND", ((TextView) row.findViewById(R.id.txt_service_price)).getText().toString());

        // Filtering ignores case ("SOIN" finds "Soin de la peau") and matches inside a name
        // ("gramme" finds "Electrocardiogramme"). An empty filter restores all three services.
        adapter.filter("SOIN");
        assertEquals(1, adapter.getCount());
        assertEquals("Soin de la peau", adapter.getItem(0).getName());
        adapter.filter("gramme");
        assertEquals("Electrocardiogramme", adapter.getItem(0).getName());
        adapter.filter("xyz");
        assertEquals(0, adapter.getCount());
        adapter.filter("");
        assertEquals(3, adapter.getCount());
    }
}
