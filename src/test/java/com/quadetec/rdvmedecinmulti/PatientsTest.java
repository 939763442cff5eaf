/*
 * Covers the admin's "Mes Patients" list and a patient's detail screen, reading the app's static
 * views and checking changes directly on the back end. fetch and server send GET calls beside the
 * app, both to change data behind its back and to read results; shown() reads names from the
 * list's laid-out rows, which the waits compare with expected lists. openDetail, delete and
 * pullToRefresh act as a user would and then wait for the outcome, so tests call them after signIn
 * and opening the list from the drawer.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditCustomer.EditCustomerActivity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CustomersFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientsTest extends ClinicTestBase {

    /** GETs a back-end path (under /rdvmedecinmulti/) as raw bytes, beside the app. */
    static byte[] fetch(String path) throws Exception {
        // Uses the server address held in the app's Constant, so test calls and app calls reach
        // one back end; the stream is closed even when reading fails.
        try (InputStream in = new URL("http://" + Constant.ip_ad + "/rdvmedecinmulti/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    static JSONObject server(String path) throws Exception {
        // Every path used here must answer a single JSON object; any other answer throws
        // JSONException and fails the test.
        return new JSONObject(new String(fetch(path), StandardCharsets.UTF_8));
    }

    /** The tenant's patients as the back end holds them. */
    static JSONArray patients() throws Exception {
        // Each entry carries the id that the delete calls below use.
        return server("customers/get_all_customers.php?id_tenant=1").getJSONArray("customers");
    }

    /** The names the patients list shows, row by row. */
    static List<String> shown() {
        // Only rows laid out as children count, in on-screen order, which the list comparisons
        // depend on.
        ListView list = CustomersFragment.customers_list_view;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_customer_name)).getText().toString());
        }
        return names;
    }

    /** Pulls the list down: the layout shows its spinner and calls its refresh listener. */
    static void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = CustomersFragment.mSwipeRefreshLayout;
        // mListener is the layout's private listener field, read by reflection to reach the
        // fragment's listener; the name must match the support library's field, or
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first, as the gesture does, makes the wait below end only when
        // the app turns it off after its reload.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil("the refresh to end", () -> !swipe.isRefreshing());
    }

    /** Taps the detail of the row showing this name and opens the screen it starts. */
    static EditCustomerActivity openDetail(String name) {
        ListView list = CustomersFragment.customers_list_view;
        // The tap goes to the row's customer_detail view, not the row. A name not shown gives
        // index -1, getChildAt returns null and the click throws, failing the test.
        list.getChildAt(shown().indexOf(name)).findViewById(R.id.customer_detail).performClick();
        Intent detail = nextStarted(EditCustomerActivity.class);
        return Robolectric.buildActivity(EditCustomerActivity.class, detail).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Chooses Supprimer on the detail, checks the warning's title and confirms it. */
    static void delete(EditCustomerActivity detail, String warning) {
        shadowOf(detail).clickMenuItem(R.id.delete_customer);
        Dialog alert = ShadowDialog.getLatestDialog();
        // A patient with appointments gets the appointment warning as title, one without them the
        // plain question.
        assertEquals(warning, text(alert.getWindow().getDecorView(), R.id.title_text));
        click(alert.getWindow().getDecorView(), "Confirmer");
        // The detail finishes only after the server answers, so the wait precedes the toast check.
        idleUntil("the detail to close", detail::isFinishing);
        assertEquals("Client Supprimé !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsThePatientsAndSearchFiltersByFirstName() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Mes Patients");
        assertEquals(Arrays.asList("Youssef Gharbi", "Leila Hamdi"), shown());
        EditText search = (EditText) main.findViewById(R.id.search);

        // The search ignores case and matches first names only: "LEI" keeps Leila, while "Hamdi",
        // her last name, leaves no row and shows the empty view.
        search.setText("LEI");
        idleUntil("the filtered list", () -> shown().equals(Arrays.asList("Leila Hamdi")));
        search.setText("Hamdi");
        idleUntil("no match on the last name", () -> shown().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        search.setText("");
        idleUntil("the whole list", () -> shown().equals(Arrays.asList("Youssef Gharbi", "Leila Hamdi")));
    }

    @Test
    public void pullToRefreshReloadsFromTheServerAndAnEmptyListShowsTheEmptyView() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Mes Patients");
        View empty = main.findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());

        // Adds a third patient on the server only; the list keeps its two rows until the pull
        // reloads it.
        server("customers/add_customer.php?name=Sami&last_name=Khelifi&mobile=27000111&emails=sami@patient.example&id_tenant=1");
        assertEquals(2, shown().size());
        pullToRefresh();
        idleUntil("the new patient", () -> shown().equals(Arrays.asList("Youssef Gharbi", "Leila Hamdi", "Sami Khelifi")));

        JSONArray all = patients();
        // Deletes every patient by id, so the next pull finds an empty list and the empty view
        // appears.
        for (int i = 0; i < all.length(); i++) {
            server("customers/delete_customer.php?id_cus=" + all.getJSONObject(i).getInt("id"));
        }
        pullToRefresh();
        idleUntil("the empty view", () -> shown().isEmpty() && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailShowsEveryFieldAndItsButtonsCallTextAndMail() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Mes Patients");
        EditCustomerActivity detail = openDetail("Leila Hamdi");
        View root = detail.findViewById(android.R.id.content);
        // The expected strings below pair up with these ids index by index, so both arrays must
        // keep the same order.
        int[] ids = {R.id.txt_edit_name_cus, R.id.txt_edit_lastname_cus, R.id.txt_edit_mobile_cus, R.id.txt_edit_phone_cus,
                R.id.txt_email_cus, R.id.txt_edit_address_cus, R.id.txt_edit_city_cus, R.id.txt_edit_state_cus,
                R.id.txt_edit_zipcode_cus, R.id.txt_edit_address2_cus, R.id.txt_edit_city2_cus, R.id.txt_edit_state2_cus,
                R.id.txt_edit_zipcode2_cus};
        String[] fields = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = text(root, ids[i]);
        }
        assertArrayEquals(new String[]{"Leila", "Hamdi", "25999000", "71999000", "leila.hamdi@patient.example",
                "8 rue Ibn Khaldoun", "Sousse", "Sousse", "4000", "3 rue de Rome", "Tunis", "Tunis", "1001"}, fields);
        for (int header : new int[]{R.id.toolbar_header_view, R.id.float_header_view}) {
            ViewGroup h = (ViewGroup) detail.findViewById(header);
            assertEquals("Leila", ((TextView) h.getChildAt(0)).getText().toString());
            assertEquals("Hamdi", ((TextView) h.getChildAt(1)).getText().toString());
        }

        // Each click starts one activity, and nextIntent takes them in order: dial and sms carry
        // the mobile number in their URI.
        detail.findViewById(R.id.btn_metaball_call).performClick();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:25999000", call.getDataString());
        detail.findViewById(R.id.btn_metaball_sms).performClick();
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:25999000", sms.getDataString());
        detail.findViewById(R.id.btn_metaball_email).performClick();
        // The email button starts a chooser; the ACTION_SEND with the address sits inside it as
        // EXTRA_INTENT.
        Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"leila.hamdi@patient.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void deletingAPatientWithAppointmentsWarnsAndRemovesThemAll() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Mes Patients");
        // Youssef has appointments, so he gets the appointment warning, and deleting him also
        // removes them on the server.
        delete(openDetail("Youssef Gharbi"), "Ce client a un rendez-vous.");
        idleUntil("the list without him", () -> shown().equals(Arrays.asList("Leila Hamdi")));

        JSONArray left = patients();
        assertEquals(1, left.length());
        // Only Leila, id 5, is left; Youssef's id was 4.
        assertEquals(5, left.getJSONObject(0).getInt("id"));
        for (String list : new String[]{"get_all_app.php?id_tenant=1", "get_waiting_list.php?id_tenant=1"}) {
            JSONObject answer = server("appointment/" + list);
            // The two lists answer under different keys, app and waiting; no entry may still point
            // at customer 4, and optInt gives 0 for an entry without the field.
            JSONArray apps = answer.getJSONArray(answer.has("app") ? "app" : "waiting");
            for (int i = 0; i < apps.length(); i++) {
                assertTrue(apps.getJSONObject(i).optInt("id_users_customer") != 4);
            }
        }

        // deleted meanwhile on another device: the server refuses, the dialog closes and the detail stays
        server("customers/delete_customer.php?id_cus=5");
        // Leila is still listed, as the app has not reloaded since the server deletion.
        EditCustomerActivity detail = openDetail("Leila Hamdi");
        shadowOf(detail).clickMenuItem(R.id.delete_customer);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirmer");
        awaitRefused("connexion echoué");
        assertFalse(detail.isFinishing());

        // the app holds none of his appointments nor his waiting entry
        openDrawerItem(main, "Calendrier");
        CalendarTest.watch();
        // Only appointments 2, 3 and 4 stay drawn once Youssef's are gone.
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L, 4L)), CalendarTest.draw().keySet());
        assertEquals(0, WaitingListTest.waiting(main).getAdapter().getCount());
    }

    @Test
    public void aPatientWithoutAppointmentsNorUsableContactsIsDeletedWithThePlainWarning() throws Exception {
        // The mobile has seven digits where the others have eight, and the mail has no @; none of
        // the contact buttons may start an activity for them.
        server("customers/add_customer.php?name=Sami&last_name=Khelifi&mobile=2700011&emails=sami.patient&id_tenant=1");
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Mes Patients");
        EditCustomerActivity detail = openDetail("Sami Khelifi");

        for (int button : new int[]{R.id.btn_metaball_call, R.id.btn_metaball_sms, R.id.btn_metaball_email}) {
            detail.findViewById(button).performClick();
            // null means the click started nothing.
            assertNull(nextIntent());
        }
        // With no appointments, the warning is the plain question.
        delete(detail, "êtes-vous sûr?");
        idleUntil("the list without him", () -> shown().equals(Arrays.asList("Youssef Gharbi", "Leila Hamdi")));
        assertEquals(2, patients().length());
    }
}
