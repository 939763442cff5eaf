/*
 * Drives the free-time form through the same static helpers as AddAppointmentTest, this time with
 * "e" as the time dialog tag. One test saves a time block for a doctor, then checks the loaded
 * entry, the form reset and the calendar. The other walks the form's refusals in order: end chosen
 * before start, missing fields, an end not after the start, a new start that clears the end, and a
 * server refusal after the doctor is deleted. Appointment counts read before and after those
 * refusals show that nothing was stored.
 */
package com.quadetec.rdvmedecinmulti;

import android.graphics.Color;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime.BlockTimeFragment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime.SelectProviderFromBlockTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.quadetec.rdvmedecinmulti.AddAppointmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AddBlockTimeTest extends ClinicTestBase {
    /**
     * Ids of the buttons that open the start and end date dialogs.
     */
    static final int START = R.id.btn_select_start_date_from_blocktime, END = R.id.btn_select_end_date_from_blocktime;

    static BlockTimeFragment openBlockTime(MainActivity main) {
        // The drawer label ends with a space, and it has to be matched exactly.
        openDrawerItem(main, "Ajouter un Temps Libre ");
        return shown(main, BlockTimeFragment.class);
    }

    @Test
    public void addsAFreeTime() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        BlockTimeFragment form = openBlockTime(main);
        Calendar day = inDays(3);
        setDate(main, form, START, "e", day, 15, 0);
        setDate(main, form, END, "e", day, 17, 30);
        tap(form, R.id.btn_add_provider_from_blocktime);
        pick(SelectProviderFromBlockTime.class, "Sonia Trabelsi");
        text(form, R.id.blocktime_notes).setText("Conférence & atelier #1");
        menu(main, R.id.save_blocktime);

        AppointmentsList a = loaded(db(day, "15:00"));
        // The loaded entry is flagged unavailable and belongs to provider id 3, the doctor picked
        // above.
        assertEquals(1, a.getIs_unavailable());
        assertEquals(3, a.getId_users_providers());
        assertEquals(db(day, "17:30:00"), a.getEnd_datetime());
        assertEquals("Conférence & atelier #1", a.getNotes());
        assertEquals(NO_DATE, text(form, R.id.txt_start_date_from_blocktime).getText().toString());
        assertEquals(NO_DATE, text(form, R.id.txt_end_date_from_blocktime).getText().toString());
        assertEquals("Nom de médecin", text(form, R.id.provider_name_from_blocktime).getText().toString());
        assertTrue(calendar(main, day).contains("Temps Libre " + db(day, "15:00") + "-" + db(day, "17:30")));
    }

    @Test
    public void endMustFollowStartAndUnsetFieldsTurnRed() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        BlockTimeFragment form = openBlockTime(main);
        TextView start = text(form, R.id.txt_start_date_from_blocktime), end = text(form, R.id.txt_end_date_from_blocktime);
        int before = onBackEnd("appointment/get_all_app.php", "app");
        tap(form, END);
        assertEquals("veuillez choisir la date de début", ShadowToast.getTextOfLatestToast());
        // No date dialog opens when no start is set.
        assertNull(main.getFragmentManager().findFragmentByTag("date"));
        menu(main, R.id.save_blocktime);
        assertEquals(Color.RED, start.getCurrentTextColor());

        Calendar day = inDays(1);
        setDate(main, form, START, "e", day, 10, 0);
        menu(main, R.id.save_blocktime);
        assertEquals(Color.RED, end.getCurrentTextColor());
        // An end earlier on the same day than the start is refused, and the end field is reset.
        setDate(main, form, END, "e", day, 9, 30);
        assertEquals(NO_DATE, end.getText().toString());
        assertEquals("Date de fin doit être supérieur au date de debut", ShadowToast.getTextOfLatestToast());
        setDate(main, form, END, "e", inDays(2), 9, 30);
        // The field shows the time after two spaces, as in NO_DATE.
        assertTrue(end.getText().toString().endsWith("  09:30"));
        // a new start after that end clears it
        setDate(main, form, START, "e", inDays(3), 8, 0);
        assertEquals(NO_DATE, end.getText().toString());
        setDate(main, form, END, "e", inDays(3), 9, 0);
        menu(main, R.id.save_blocktime);
        assertEquals(Color.RED, text(form, R.id.provider_name_from_blocktime).getCurrentTextColor());
        assertEquals(before, onBackEnd("appointment/get_all_app.php", "app"));

        // the doctor deleted meanwhile on another device: the server refuses and the dialog closes
        tap(form, R.id.btn_add_provider_from_blocktime);
        pick(SelectProviderFromBlockTime.class, "Sonia Trabelsi");
        DoctorsTest.server("providers/delete_provider.php?id_prov=3");
        // The count is taken again after the deletion, so only the refused save is compared
        // against it.
        int left = onBackEnd("appointment/get_all_app.php", "app");
        menu(main, R.id.save_blocktime);
        awaitRefused("Connexion échouée");
        assertEquals(left, onBackEnd("appointment/get_all_app.php", "app"));
    }
}
