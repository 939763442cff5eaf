/*
 * Tests the admin's waiting list against the back end, reading each visible row into one
 * pipe-separated string built from the ROW ids. The first test confirms the only entry and follows
 * it to the server's appointment list and the calendar. The second test uses DoctorsTest.server to
 * change the server's data behind the app's back, so a confirmation fails, and then reloads the
 * list through the fragment's refresh listener. The list view and refresh layout are static fields
 * of WaitingListFragment, which the tests read directly.
 */
package com.quadetec.rdvmedecinmulti;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alamkanak.weekview.WeekViewEvent;
import com.kyleduo.switchbutton.SwitchButton;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.WaitingListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static com.quadetec.rdvmedecinmulti.DoctorsTest.server;
import static com.quadetec.rdvmedecinmulti.DoctorsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Liste d'attente", from the admin's drawer against the back end. */
public class WaitingListTest extends ClinicTestBase {
    /**
     * The order of these ids fixes the order of fields in the row string, for example name,
     * provider, service, price, duration.
     */
    static final int[] ROW = {R.id.app_detail_client_name, R.id.app_detail_provider_name, R.id.app_detail_service_name,
            R.id.app_detail_service_price, R.id.app_detail_service_duree};

    /**
     * Index i counts visible child views, not adapter positions, so it only works while the row is
     * on screen.
     */
    static String row(ListView lv, int i) {
        StringBuilder s = new StringBuilder();
        for (int id : ROW) s.append(text(lv.getChildAt(i), id)).append("|");
        return s.toString();
    }

    static ListView waiting(MainActivity main) {
        openDrawerItem(main, "Liste d'attente");
        // The fragment stores its list in a static field once it is shown, and that field is read
        // after opening the drawer item.
        return WaitingListFragment.waiting_list_view;
    }

    @Test
    public void confirmingAnEntryMovesItToTheCalendar() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        ListView lv = waiting(main);
        View empty = main.findViewById(R.id.empty_waiting_list);
        // The back end seeds a single waiting entry.
        assertEquals(1, lv.getChildCount());
        assertEquals("Youssef Gharbi|Sonia Trabelsi|Consultation|40 TND|30 Minutes|", row(lv, 0));
        assertEquals(View.GONE, empty.getVisibility());

        lv.getChildAt(0).findViewById(R.id.ll_confirmation).performClick();
        // The switch is checked right away, before the server answers.
        assertTrue(((SwitchButton) lv.getChildAt(0).findViewById(R.id.sb)).isChecked());
        idleUntil("the confirmation", () -> "RDV Confirmé".equals(ShadowToast.getTextOfLatestToast()));
        // After the confirmation the adapter is empty and the empty-list view is shown.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Entry 5 now appears in the server's full appointment list.
        assertTrue(server("appointment/get_all_app.php?id_tenant=1").contains("\"id\":5,"));

        openDrawerItem(main, "Calendrier");
        // The seeded entry falls three days from today, so the calendar is asked for the month of
        // that day.
        LocalDate day = LocalDate.now().plusDays(3);
        idleUntil("the calendar's appointments", () -> {
            // The month-change listener is called directly to get the events the calendar would
            // draw for that month.
            for (WeekViewEvent e : CalendarFragment.mWeekView.getMonthChangeListener().onMonthChange(day.getYear(), day.getMonthValue()))
                if (e.getId() == 5 && e.getName().equals("Youssef Gharbi - Consultation")) return true;
            return false;
        });
    }

    @Test
    public void pullToRefreshReloadsAndAFailedConfirmationKeepsTheEntry() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        ListView lv = waiting(main);
        // Another device confirms entry 5, adds a patient (id 100) and a waiting entry of his.
        server("appointment/update_waiting_etat.php?id_waiting=5");
        server("customers/add_customer.php?name=Nadia&last_name=Feki&mobile=26000111&emails=nadia@patient.example&id_tenant=1");
        // The "+" stands for a space in the query string, so each time reads as a date, a space,
        // then the hour.
        String day = LocalDate.now().plusDays(4) + "+";
        server("appointment/add_appointment.php?id_tenant=1&etat=waiting&id_provider=2&id_client=100&id_service=2&book_time="
                + day + "08:00:00&start_time=" + day + "10:00:00&end_time=" + day + "10:45:00");

        // The list still shows entry 5, which the server has already confirmed, so this
        // confirmation is refused.
        lv.getChildAt(0).findViewById(R.id.ll_confirmation).performClick();
        idleUntil("the refused confirmation", () -> "Connexion echoué".equals(ShadowToast.getTextOfLatestToast()));
        // The refused entry stays in the list unchanged.
        assertEquals("Youssef Gharbi|Sonia Trabelsi|Consultation|40 TND|30 Minutes|", row(lv, 0));

        // The pull gesture shows the spinner and calls the fragment's listener.
        WaitingListFragment.mSwipeRefreshLayout.setRefreshing(true);
        // onRefresh is called on the fragment instance that is currently attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WaitingListFragment) ((WaitingListFragment) f).onRefresh();
        // The wait ends only when the spinner has stopped and the single row is the newly added
        // patient's entry.
        idleUntil("the reloaded list", () -> !WaitingListFragment.mSwipeRefreshLayout.isRefreshing()
                && lv.getChildCount() == 1 && row(lv, 0).startsWith("Nadia"));
        assertEquals("Nadia Feki|Karim Mansour|Electrocardiogramme|60 TND|45 Minutes|", row(lv, 0));
    }
}
