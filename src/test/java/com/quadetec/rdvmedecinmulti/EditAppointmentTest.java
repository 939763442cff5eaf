/*
 * Edits an existing appointment end to end: opens it from the calendar's sheet, checks the edit
 * screen is filled in from appointment 1, then changes date, doctor, service, patient and notes
 * through the picker activities and saves. The saved values are checked three ways: on the redrawn
 * calendar, in the back end's record and in the notices the back end sends. Dates, date picking
 * and server reads come from CalendarTest's static helpers. The test ends by saving an appointment
 * deleted on the server meanwhile, which must leave the edit screen open.
 */
package com.quadetec.rdvmedecinmulti;

import android.widget.EditText;

import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ClientFromEditAppointment.SelectClientFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment.SelectProviderFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ServiceFromEditAppointment.SelectServiceFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackEnd;

import static com.quadetec.rdvmedecinmulti.CalendarTest.day;
import static com.quadetec.rdvmedecinmulti.CalendarTest.draw;
import static com.quadetec.rdvmedecinmulti.CalendarTest.format;
import static com.quadetec.rdvmedecinmulti.CalendarTest.onServer;
import static com.quadetec.rdvmedecinmulti.CalendarTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditAppointmentTest extends ClinicTestBase {

    @Test
    public void editOpensFilledInAndSavesNewDateDoctorServicePatientAndNotes() throws Exception {
        CalendarTest.openCalendar();
        CalendarTest.tap(1);
        // The sheet opened by the tap holds the Modifier button; the intent it starts carries the
        // appointment into the built edit activity.
        click(CalendarFragment.appSheetShowAndHide.getWindow().getDecorView(), "Modifier");
        EditAppointmentActivity edit = Robolectric.buildActivity(EditAppointmentActivity.class,
                nextStarted(EditAppointmentActivity.class)).setup().get();
        // day(1, 9, 0) is 09:00 on the day after today, as day(0, 0, 0) below is today's midnight;
        // before is that start in the screen's format.
        String before = format("dd MMM yyyy HH:mm", day(1, 9, 0));
        assertEquals(before, EditAppointmentActivity.txt_start_date.getText().toString());
        assertEquals("Karim Mansour", EditAppointmentActivity.txt_provider_name.getText().toString());
        assertEquals("Youssef Gharbi", EditAppointmentActivity.txt_client_name.getText().toString());
        assertEquals("Consultation", EditAppointmentActivity.txt_service_name.getText().toString());
        EditText notes = (EditText) edit.findViewById(R.id.appointment_edt_notes);
        assertEquals("Premier rendez-vous", notes.getText().toString());

        // midnight today has always passed: refused, the old start stays
        edit.findViewById(R.id.btn_edt_select_start_date).performClick();
        pick(edit, day(0, 0, 0));
        assertEquals(before, EditAppointmentActivity.txt_start_date.getText().toString());
        assertEquals("Date de debut doit être supérieur au date courant", ShadowToast.getTextOfLatestToast());

        // A start four days ahead at 15:30 lies in the future, so this pick is kept.
        Calendar start = day(4, 15, 30);
        edit.findViewById(R.id.btn_edt_select_start_date).performClick();
        pick(edit, start);
        // The doctor picker chains into the service picker: tapping Sonia finishes the doctor
        // picker and starts the service picker on its own.
        edit.findViewById(R.id.btn_add_provider_from_edt_appointment).performClick();
        SelectProviderFromEditAppointment provider = Robolectric.buildActivity(SelectProviderFromEditAppointment.class,
                nextStarted(SelectProviderFromEditAppointment.class)).setup().get();
        tapRow(provider, "Sonia Trabelsi");
        SelectServiceFromEditAppointment service = Robolectric.buildActivity(SelectServiceFromEditAppointment.class,
                nextStarted(SelectServiceFromEditAppointment.class)).setup().get();
        assertTrue(provider.isFinishing());
        tapRow(service, "Soin de la peau");
        assertTrue(service.isFinishing());
        edit.findViewById(R.id.btn_add_client_from_edt_appointment).performClick();
        SelectClientFromEditAppointment client = Robolectric.buildActivity(SelectClientFromEditAppointment.class,
                nextStarted(SelectClientFromEditAppointment.class)).setup().get();
        tapRow(client, "Leila Hamdi");
        assertTrue(client.isFinishing());
        notes.setText("Résultats à apporter & bilan #2");

        // Saving from the menu sends the update; the calendar then redraws appointment 1 with the
        // name "patient - service".
        shadowOf(edit).clickMenuItem(R.id.edit_appointment);
        idleUntil("the change on the calendar", () -> "Leila Hamdi - Soin de la peau".equals(draw().get(1L).getName()));
        assertEquals(start.getTime(), CalendarTest.shown.get(1L).getStartTime().getTime());
        // The end is one hour after the new start, 15:30 giving 16:30, both on the calendar and on
        // the server.
        assertEquals(day(4, 16, 30).getTime(), CalendarTest.shown.get(1L).getEndTime().getTime());
        assertTrue(edit.isFinishing());
        JSONObject saved = onServer(1);
        assertEquals(format("yyyy-MM-dd HH:mm:ss", start), saved.getString("start_datetime"));
        assertEquals(format("yyyy-MM-dd HH:mm:ss", day(4, 16, 30)), saved.getString("end_datetime"));
        // Ids 3, 5 and 3 are the new doctor, patient and service as the back end numbers them.
        assertEquals(3, saved.getInt("id_users_provider"));
        assertEquals(5, saved.getInt("id_users_customer"));
        assertEquals(3, saved.getInt("id_services"));
        // The notes come back unchanged, accents, & and # included, so they survive the request's
        // encoding.
        assertEquals("Résultats à apporter & bilan #2", saved.getString("notes"));
        // Waits until the back end has sent exactly two notices; the first goes to user 3, the new
        // doctor, and starts with the new start in server format.
        idleUntil("the update notices", () -> BackEnd.outbox().size() == 2);
        assertTrue(BackEnd.outbox().get(0).startsWith("to user 3: Rendez-vous modifié le " + format("yyyy-MM-dd HH:mm:ss", start)));

        // deleted meanwhile on another device: the server refuses, the dialog closes and the screen stays
        CalendarTest.tap(1);
        click(CalendarFragment.appSheetShowAndHide.getWindow().getDecorView(), "Modifier");
        EditAppointmentActivity again = Robolectric.buildActivity(EditAppointmentActivity.class,
                nextStarted(EditAppointmentActivity.class)).setup().get();
        // The appointment is deleted after the edit screen was built from loaded data, so only the
        // save meets the missing record.
        DoctorsTest.server("appointment/delete_appointment.php?id_app=1");
        shadowOf(again).clickMenuItem(R.id.edit_appointment);
        awaitRefused("Connexion echoué");
        assertFalse(again.isFinishing());
    }
}
