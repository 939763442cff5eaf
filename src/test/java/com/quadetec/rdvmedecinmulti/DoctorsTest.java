/*
 * Drives the admin's doctor screens through the real UI under Robolectric and checks them against
 * the back end that ClinicTestBase starts and resets before each test. Each test signs in as the
 * admin, opens "Mes Médecins" from the drawer and reads rows from the fragment's static list view.
 * server() reads or changes back-end data over HTTP, apart from the app, so a test can alter data
 * before or while the app shows it. The helpers chain: signIn gives the main screen, staff opens
 * the list on it, and openDoctor taps a row and builds the detail activity from the intent that
 * tap started.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.EditProviderActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.SelectServicesFromEditProvider;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.StaffFragment;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Mes Médecins" and a doctor's detail screen, from the admin's drawer against the back end. */
public class DoctorsTest extends ClinicTestBase {
    /** A call to the back end as another device makes it; returns its JSON answer. */
    public static String server(String call) throws Exception {
        // The host and port come from the rdv.server property that ClinicTestBase sets on the
        // first test's setup, with the port the back end chose; try-with-resources closes the
        // stream even when reading fails.
        try (InputStream in = new URL("http://" + System.getProperty("rdv.server") + "/rdvmedecinmulti/" + call).openStream()) {
            // The whole answer is decoded as UTF-8, so accented names compare as written; any HTTP
            // or I/O error propagates and fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Casts whatever view has this id to TextView: an id missing from root throws
     * NullPointerException and a non-text view throws ClassCastException, and either fails the
     * test.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the fragment's static list field, so it is whichever list the StaffFragment last
     * set; openDrawerItem idles the main looper first, so the list is in place when read.
     */
    static ListView staff(MainActivity main) {
        openDrawerItem(main, "Mes Médecins");
        return StaffFragment.providers_list_view;
    }

    /**
     * Joins each laid-out row's name with a trailing semicolon: two rows give "Karim Mansour;Sonia
     * Trabelsi;" and no rows give an empty string. Only rows laid out as children count, not every
     * adapter item.
     */
    static String names(ListView lv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) s.append(text(lv.getChildAt(i), R.id.txt_provider_name)).append(";");
        return s.toString();
    }

    /**
     * row is a child index among the rows laid out, 0 for the first. The click must start
     * EditProviderActivity, and the intent it started is handed to the built activity so the
     * detail gets its extras.
     */
    static EditProviderActivity openDoctor(ListView lv, int row) {
        lv.getChildAt(row).performClick();
        return Robolectric.buildActivity(EditProviderActivity.class, nextStarted(EditProviderActivity.class)).setup().get();
    }

    @Test
    public void staffListShowsDoctorsWithPhotoAndSearchesByFirstName() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        ListView lv = staff(main);
        assertEquals("Karim Mansour;Sonia Trabelsi;", names(lv));
        assertEquals("Specialité: Cardiologue", text(lv.getChildAt(0), R.id.txt_provider_speciality));
        assertEquals("Specialité: Dermatologue", text(lv.getChildAt(1), R.id.txt_provider_speciality));
        // Row 1 is Sonia's; the wait below checks the drawable type rather than sleeping a fixed
        // time, because the photo arrives in the background.
        ImageView photo = (ImageView) lv.getChildAt(1).findViewById(R.id.img_provider);
        // Glide replaces the placeholder (a BitmapDrawable) with the loaded photo.
        idleUntil("the photo from the server", () -> !(photo.getDrawable() instanceof BitmapDrawable));

        EditText search = (EditText) main.findViewById(R.id.search);
        // The search ignores case and matches first names only: "SON" keeps Sonia alone, while
        // "mansour", Karim's last name, leaves no row.
        search.setText("SON");
        idleUntil("the search", () -> lv.getChildCount() == 1);
        assertEquals("Sonia Trabelsi;", names(lv));
        search.setText("mansour");
        idleUntil("the search on a last name", () -> lv.getChildCount() == 0);
        // Clearing the field brings back both rows in their first order.
        search.setText("");
        idleUntil("the cleared search", () -> lv.getChildCount() == 2);
        assertEquals("Karim Mansour;Sonia Trabelsi;", names(lv));
    }

    @Test
    public void pullToRefreshReloadsDoctorsAndTheirServices() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        ListView lv = staff(main);
        // Renames doctor 3, Sonia on row 1, to Sophie and gives her a list of one service with id
        // 2, on the server only; the app keeps the old name until it reloads.
        server("providers/edit_provider.php?id_prov=3&name=Sophie&size=1&id0=2");
        // The pull gesture shows the spinner and calls the fragment's listener.
        StaffFragment.mSwipeRefreshLayout.setRefreshing(true);
        // Calls onRefresh on each StaffFragment the manager holds, as the layout's listener would
        // after the gesture.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof StaffFragment) ((StaffFragment) f).onRefresh();
        // The refresh ends asynchronously, so the wait needs both the spinner stopped and the new
        // name shown.
        idleUntil("the reloaded list", () -> !StaffFragment.mSwipeRefreshLayout.isRefreshing() && names(lv).equals("Karim Mansour;Sophie Trabelsi;"));
        // The provider-service list kept on AppIntro_Activity reloads apart from the doctor list,
        // so it gets its own wait before the detail is opened and must show one service.
        idleUntil("the reloaded services", () -> AppIntro_Activity.lps.getProvidersServices_liste().size() == 3);
        EditProviderActivity detail = openDoctor(lv, 1);
        assertEquals("Services (1)", text(detail.getWindow().getDecorView(), R.id.service_number_to_edit_provider));
    }

    @Test
    public void detailShowsEveryFieldServicesAndContacts() throws Exception {
        // Gives doctor 3 a second address before sign-in, so the app's first load already holds
        // it.
        server("providers/edit_provider.php?id_prov=3&address2=3+rue+de+Rome&ville2=Bizerte&state2=Nord&zipcode2=7000");
        EditProviderActivity detail = openDoctor(staff(signIn(ADMIN, ADMIN_PASS)), 1);
        View root = detail.getWindow().getDecorView();
        // The expected strings below pair up with these ids index by index, so both arrays must
        // keep the same order.
        int[] ids = {R.id.txt_edit_name_prov, R.id.txt_edit_lastname_prov, R.id.txt_edit_mobile_prov, R.id.txt_edit_phone_prov,
                R.id.txt_email_prov, R.id.txt_edit_address_prov, R.id.txt_edit_city_prov, R.id.txt_edit_state_prov,
                R.id.txt_edit_zipcode_prov, R.id.txt_edit_address2_prov, R.id.txt_edit_city2_prov, R.id.txt_edit_state2_prov,
                R.id.txt_edit_zipcode2_prov, R.id.service_number_to_edit_provider};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = text(root, ids[i]);
        assertArrayEquals(new String[]{"Sonia", "Trabelsi", "23555666", "71555666", "sonia.trabelsi@clinique.example",
                "12 rue de Marseille", "Tunis", "Tunis", "1000", "3 rue de Rome", "Bizerte", "Nord", "7000", "Services (2)"}, shown);
        // Both the toolbar header and the floating header show first name and last name as their
        // first two text children.
        for (int header : new int[]{R.id.toolbar_header_view, R.id.float_header_view}) {
            ViewGroup h = (ViewGroup) root.findViewById(header);
            assertEquals("Sonia Trabelsi", ((TextView) h.getChildAt(0)).getText() + " " + ((TextView) h.getChildAt(1)).getText());
        }

        // The service picker lists all 3 services and ticks only those this doctor offers.
        detail.findViewById(R.id.btn_edit_services_from_edit_provider).performClick();
        SelectServicesFromEditProvider select = Robolectric.buildActivity(SelectServicesFromEditProvider.class,
                nextStarted(SelectServicesFromEditProvider.class)).setup().get();
        ListView services = (ListView) select.findViewById(R.id.lv_services_from_edit_provider);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < services.getChildCount(); i++)
            if (((SmoothCheckBox) services.getChildAt(i).findViewById(R.id.scb)).isChecked())
                ticked.append(text(services.getChildAt(i), R.id.service_name)).append(";");
        assertEquals(3, services.getChildCount());
        assertEquals("Consultation;Soin de la peau;", ticked.toString());

        // Each contact button starts an activity at once: dial and sms carry the mobile number in
        // their URI, and email wraps an ACTION_SEND in a chooser.
        detail.findViewById(R.id.btn_metaball_call).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each read gets the
        // intent of the click just before it.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:23555666", call.getAction() + " " + call.getData().getScheme() + ":" + call.getData().getSchemeSpecificPart());
        detail.findViewById(R.id.btn_metaball_sms).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " sms:23555666", sms.getAction() + " " + sms.getData().getScheme() + ":" + sms.getData().getSchemeSpecificPart());
        detail.findViewById(R.id.btn_metaball_email).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"sonia.trabelsi@clinique.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aDoctorDeletedMeanwhileIsRefusedAndTheDialogCloses() throws Exception {
        ListView lv = staff(signIn(ADMIN, ADMIN_PASS));
        // Deletes doctor 3 on the server after the list is shown but before the detail opens, so
        // the app still holds Sonia and its delete call is refused.
        server("providers/delete_provider.php?id_prov=3");
        EditProviderActivity detail = openDoctor(lv, 1);
        shadowOf(detail).clickMenuItem(R.id.delete_provider);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirmer");
        awaitRefused("connexion echoué");
    }

    @Test
    public void deleteWarnsWhenTheDoctorHasAppointmentsAndRemovesDoctorAndAppointmentsOnServer() throws Exception {
        // Removing appointment 2 first gives the two doctors different warnings on delete.
        server("appointment/delete_appointment.php?id_app=2");
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        ListView lv = staff(main);
        // Sonia has only a waiting entry left, Karim has appointments.
        String[] titles = {"Ce executant a un rendez-vous.", "êtes-vous sûr?"};
        // Rows go 1 then 0, so Sonia is deleted first while Karim's row is still in place; titles
        // is indexed by row, giving row 1 the plain question and row 0 the appointment warning.
        for (int row = 1; row >= 0; row--) {
            EditProviderActivity detail = openDoctor(lv, row);
            // Clears earlier toasts so that, on the second pass, the wait below cannot match the
            // first deletion's toast.
            ShadowToast.reset();
            shadowOf(detail).clickMenuItem(R.id.delete_provider);
            Dialog warning = ShadowDialog.getLatestDialog();
            assertEquals(titles[row], text(warning.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
            click(warning.getWindow().getDecorView(), "Confirmer");
            // The detail finishes as soon as the delete is confirmed, before the server answers.
            assertTrue(detail.isFinishing());
            idleUntil("the deletion", () -> "Executant Supprimé !".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After both deletions the tenant has no doctor left, and neither appointment list on the
        // server holds any entry, checked by the absence of any id field.
        assertEquals("{\"success\":1,\"providers\":[]}", server("providers/get_all_providers.php?id_tenant=1"));
        assertFalse(server("appointment/get_all_app.php?id_tenant=1").contains("\"id\":"));
        assertFalse(server("appointment/get_waiting_list.php?id_tenant=1").contains("\"id\":"));

        // the app holds none of their appointments and waiting entries
        openDrawerItem(main, "Calendrier");
        // CalendarTest's helpers read what the calendar draws; an empty result means no
        // appointment of a deleted doctor stayed in the app.
        CalendarTest.watch();
        assertTrue(CalendarTest.draw().isEmpty());
        // The waiting list's adapter must hold no entry either.
        assertEquals(0, WaitingListTest.waiting(main).getAdapter().getCount());
    }
}
