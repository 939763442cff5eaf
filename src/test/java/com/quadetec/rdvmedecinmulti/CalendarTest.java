/*
 * Tests the admin's calendar screen under Robolectric against the back end: the events its week
 * view shows, the appointment sheet a tap opens, deletion with notifications, and editing a block
 * time. After sign-in, watch wraps the week view's month listener so every fetch from the fragment
 * is counted and collected. draw renders a frame into a bitmap, which makes the week view fetch,
 * and tap draws before handing the event to the click listener. onServer reads appointments back
 * over HTTP, and pick plays a screen's date picker, then its time picker. Tests that reuse an
 * event deleted on the server end with awaitRefused.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekViewEvent;
import com.kyleduo.switchbutton.SwitchButton;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime.EditBlockTimeActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime.SelectProviderFromEditBlockTime;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import backend.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends ClinicTestBase {
    /**
     * Event colours by state, as the asserts below pair them: GREEN for confirmed, ORANGE for
     * pending, GREY for block time.
     */
    static final int GREEN = Color.parseColor("#4CAF50"), ORANGE = Color.parseColor("#FF9800"), GREY = Color.parseColor("#9E9E9E");
    /**
     * Counts calls through the wrapper, so draw can tell whether a frame fetched.
     */
    static int fetches;
    /**
     * fetched collects the events of the current draw; shown holds the set from the last draw that
     * fetched.
     */
    static Map<Long, WeekViewEvent> fetched, shown;

    /** Signs in as the admin, who lands on the calendar; records what its week view asks of the fragment. */
    static MainActivity openCalendar() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        watch();
        return main;
    }

    /** Records what the week view now shown asks of its fragment; none is shown until it draws. */
    static void watch() {
        // The fragment's own listener is kept before it is replaced, and the wrapper forwards
        // every call to it, so the calendar behaves as before while the test records.
        final MonthLoader.MonthChangeListener fragment = CalendarFragment.mWeekView.getMonthChangeListener();
        // Cleared so that a map from an earlier week view is not reported as this one's.
        shown = null;
        CalendarFragment.mWeekView.setMonthChangeListener((year, month) -> {
            fetches++;
            List<? extends WeekViewEvent> events = fragment.onMonthChange(year, month);
            // Events are keyed by id; a later event with the same id replaces the earlier one.
            for (WeekViewEvent e : events) fetched.put(e.getId(), e);
            return events;
        });
    }

    /** Draws a frame of the week view: the events it shows, as it last fetched them from the fragment. */
    static Map<Long, WeekViewEvent> draw() {
        fetched = new HashMap<>();
        // A draw that makes no fetch leaves shown as it was. For example, after a first draw fills
        // shown, a second draw using cached events returns that same map, and after a refresh the
        // first draw that fetches replaces it.
        int before = fetches;
        CalendarFragment.mWeekView.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        if (fetches > before) shown = fetched;
        return shown;
    }

    /** Taps the event as the week view reports a tap. */
    static void tap(long id) {
        // Drawing first gets the event object currently shown; an id that is not shown gives null.
        CalendarFragment.mWeekView.getEventClickListener().onEventClick(draw().get(id), new RectF());
    }

    /** Today plus days, at hour:minute. */
    static Calendar day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Adding days rolls over month ends. The time is then set with zero seconds and
        // milliseconds so comparisons with event times are exact; e.g. day(1, 9, 0) is tomorrow at
        // 09:00:00.000.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static String format(String pattern, Calendar c) {
        // French locale, so the month names match the app's text.
        return new SimpleDateFormat(pattern, Locale.FRANCE).format(c.getTime());
    }

    static String get(String path) throws Exception {
        // Only spaces are encoded, since the date-time values contain one; the \A delimiter reads
        // the whole body as a single token.
        try (InputStream in = new URL("http://" + Constant.ip_ad + "/rdvmedecinmulti/" + path.replace(" ", "%20")).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The appointment as the back end holds it, or null. */
    static JSONObject onServer(int id) {
        try {
            // Checked exceptions are wrapped so the method can be called inside the idleUntil
            // lambdas.
            JSONArray apps = new JSONObject(get("appointment/get_all_app.php?id_tenant=1&load_type=1&id_loader=1")).getJSONArray("app");
            for (int i = 0; i < apps.length(); i++)
                if (apps.getJSONObject(i).getInt("id") == id) return apps.getJSONObject(i);
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void assertEvent(WeekViewEvent e, String name, Calendar start, Calendar end, int color) {
        // Times are compared as Date values.
        assertEquals(name, e.getName());
        assertEquals(start.getTime(), e.getStartTime().getTime());
        assertEquals(end.getTime(), e.getEndTime().getTime());
        assertEquals(color, e.getColor());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarShowsSeedAndRefreshShowsAnAppointmentAddedMeanwhile() throws Exception {
        MainActivity main = openCalendar();
        Map<Long, WeekViewEvent> events = draw();
        // Ids 1 to 4 are shown; entry 5 is kept off the calendar.
        assertEquals("waiting-list entry 5 stays off", new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L)), events.keySet());
        assertEvent(events.get(1L), "Youssef Gharbi - Consultation", day(1, 9, 0), day(1, 9, 30), GREEN);
        assertEvent(events.get(2L), "Leila Hamdi - Soin de la peau", day(1, 11, 0), day(1, 12, 0), ORANGE);
        assertEvent(events.get(4L), "Temps Libre", day(2, 12, 0), day(2, 13, 0), GREY);

        // a patient (id 100) and his appointment (id 101) added meanwhile on another device
        get("customers/add_customer.php?name=Nadia&last_name=Feki&mobile=26000111&emails=nadia@patient.example&id_tenant=1");
        // The back end answers {"success":1} for the added appointment: service 3, pending, on day
        // 3 from 16:00 to 17:00.
        assertEquals("{\"success\":1}", get("appointment/add_appointment.php?id_tenant=1&id_provider=3&id_client=100&id_service=3&etat=pending"
                + "&start_time=" + format("yyyy-MM-dd 16:00:00", day(3, 0, 0)) + "&end_time=" + format("yyyy-MM-dd 17:00:00", day(3, 0, 0))));
        // Not shown before the refresh, since the week view still uses what it fetched earlier.
        assertFalse(draw().containsKey(101L));
        shadowOf(main).clickMenuItem(R.id.refresh_calendar);
        // The refresh reloads asynchronously, so draws are polled until one fetches 101; being
        // pending, it is ORANGE.
        idleUntil("the refreshed calendar", () -> draw().containsKey(101L));
        assertEvent(shown.get(101L), "Nadia Feki - Soin de la peau", day(3, 16, 0), day(3, 17, 0), ORANGE);
    }

    @Test
    public void sheetShowsDetailsAndItsSwitchConfirms() throws Exception {
        openCalendar();
        // Appointment 2 is pending, so the sheet's switch starts unchecked.
        tap(2);
        Dialog sheet = CalendarFragment.appSheetShowAndHide;
        assertTrue(sheet.isShowing());
        View v = sheet.getWindow().getDecorView();
        // Booked yesterday at 11:00 and starting tomorrow at 11:00, both in the French format.
        assertEquals(format("dd MMM yyyy HH:mm", day(-1, 11, 0)), text(v, R.id.calendar_app_book_date));
        assertEquals(format("dd MMM yyyy HH:mm", day(1, 11, 0)), text(v, R.id.calendar_app_start_date));
        assertEquals("Leila Hamdi", text(v, R.id.calendar_app_client_name));
        assertEquals("Sonia Trabelsi", text(v, R.id.calendar_app_provider_name));
        assertEquals("Soin de la peau", text(v, R.id.calendar_app_service_name));
        assertEquals("80 TND", text(v, R.id.calendar_app_service_price));
        assertEquals("60 Minutes", text(v, R.id.calendar_app_service_duree));
        SwitchButton sb = (SwitchButton) v.findViewById(R.id.calendar_app_sb);
        assertFalse(sb.isChecked());

        // Turning the switch on confirms the appointment: the sheet closes and the next fetch
        // draws event 2 GREEN.
        sb.performClick();
        idleUntil("the state on the calendar", () -> !sheet.isShowing() && draw().get(2L).getColor() == GREEN);
        assertEquals("confirmed", onServer(2).getString("etat"));

        // an appointment deleted meanwhile on another device: the server refuses and the dialog closes
        DoctorsTest.server("appointment/delete_appointment.php?id_app=3");
        // Event 3 is still on the calendar because nothing has refetched, so it can be tapped.
        tap(3);
        CalendarFragment.appSheetShowAndHide.getWindow().getDecorView().findViewById(R.id.calendar_app_sb).performClick();
        awaitRefused("Connexion echoué");
    }

    @Test
    public void deleteRemovesTheAppointmentAndNotifies() throws Exception {
        openCalendar();
        tap(1);
        // Supprimer on the sheet opens a confirmation dialog, which Confirmer answers.
        click(CalendarFragment.appSheetShowAndHide.getWindow().getDecorView(), "Supprimer");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirmer");
        // Waits for both the event leaving the calendar and two notifications, one to each side of
        // the appointment, each naming the other.
        idleUntil("the deletion on the calendar", () -> !draw().containsKey(1L) && BackEnd.outbox().size() == 2);
        assertEquals(null, onServer(1));
        // The messages carry the start as stored, in yyyy-MM-dd HH:mm:ss.
        String start = format("yyyy-MM-dd HH:mm:ss", day(1, 9, 0));
        assertEquals(Arrays.asList("to user 2: Rendez-vous annulé le " + start + " avec Youssef Gharbi",
                "to user 4: Rendez-vous annulé le " + start + " avec Karim Mansour"), BackEnd.outbox());

        // one deleted meanwhile on another device: the server refuses and the dialog closes
        DoctorsTest.server("appointment/delete_appointment.php?id_app=2");
        tap(2);
        click(CalendarFragment.appSheetShowAndHide.getWindow().getDecorView(), "Supprimer");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirmer");
        // The refusal text here starts in lower case, unlike the sheet's switch refusal.
        awaitRefused("connexion echoué");
    }

    @Test
    public void blockTimeOpensFilledInAndSavesNewTimesAndDoctor() throws Exception {
        openCalendar();
        tap(4);
        // The tap starts EditBlockTimeActivity; its intent is taken and the activity is built and
        // set up from it.
        EditBlockTimeActivity edit = Robolectric.buildActivity(EditBlockTimeActivity.class, nextStarted(EditBlockTimeActivity.class)).setup().get();
        // The filled-in text has one space before the time, while text set by the pickers, checked
        // below, has two, as does the empty placeholder "JJ/MM/AAAA  HH:mm".
        assertEquals(format("dd MMM yyyy HH:mm", day(2, 12, 0)), EditBlockTimeActivity.txt_start_date.getText().toString());
        assertEquals(format("dd MMM yyyy HH:mm", day(2, 13, 0)), EditBlockTimeActivity.txt_end_date.getText().toString());
        assertEquals("Karim Mansour", EditBlockTimeActivity.txt_provider_name.getText().toString());

        // The start not picked again: an end before it on its own day is refused, an earlier time the next day is kept.
        edit.findViewById(R.id.btn_edit_end_date_from_blocktime).performClick();
        // 11:00 on the start's day is before the 12:00 start, so the end goes back to the
        // placeholder.
        pick(edit, day(2, 11, 0));
        assertEquals("JJ/MM/AAAA  HH:mm", EditBlockTimeActivity.txt_end_date.getText().toString());
        edit.findViewById(R.id.btn_edit_end_date_from_blocktime).performClick();
        // 09:00 on the next day is earlier in the day but later overall, so it is kept.
        pick(edit, day(3, 9, 0));
        assertEquals(format("dd MMM yyyy  HH:mm", day(3, 9, 0)), EditBlockTimeActivity.txt_end_date.getText().toString());

        // Today's day of a later month, at the time it is now: a start there is kept, and so is an end the next day at that time.
        Calendar now = Calendar.getInstance(), later = day(1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        while (later.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) later.add(Calendar.DAY_OF_MONTH, 1);
        // later starts tomorrow at the current hour and minute and moves on a day at a time until
        // its day of month is today's; e.g. today the 15th gives the 15th of next month.
        edit.findViewById(R.id.btn_edit_start_date_from_blocktime).performClick();
        pick(edit, later);
        assertEquals(format("dd MMM yyyy  HH:mm", later), EditBlockTimeActivity.txt_start_date.getText().toString());
        // The new start is after the day 3 end, so the end is cleared.
        assertEquals("a start after the end clears it", "JJ/MM/AAAA  HH:mm", EditBlockTimeActivity.txt_end_date.getText().toString());
        // An end one day after the start, at the same time, is kept.
        later.add(Calendar.DAY_OF_MONTH, 1);
        edit.findViewById(R.id.btn_edit_end_date_from_blocktime).performClick();
        pick(edit, later);
        assertEquals(format("dd MMM yyyy  HH:mm", later), EditBlockTimeActivity.txt_end_date.getText().toString());
        // Refused: a start today earlier than now, and an end before the start on the start's day.
        edit.findViewById(R.id.btn_edit_start_date_from_blocktime).performClick();
        // Midnight today is earlier than now, so the start is refused and reset.
        pick(edit, day(0, 0, 0));
        assertEquals("JJ/MM/AAAA  HH:mm", EditBlockTimeActivity.txt_start_date.getText().toString());
        // saved so, the start turns red and nothing is sent
        shadowOf(edit).clickMenuItem(R.id.edit_block_time);
        assertEquals(Color.RED, EditBlockTimeActivity.txt_start_date.getCurrentTextColor());
        assertFalse(edit.isFinishing());

        Calendar start = day(5, 10, 0), end = day(5, 11, 30);
        edit.findViewById(R.id.btn_edit_start_date_from_blocktime).performClick();
        pick(edit, start);
        edit.findViewById(R.id.btn_edit_end_date_from_blocktime).performClick();
        // 09:30 on the start's day precedes the 10:00 start, so it is refused again.
        pick(edit, day(5, 9, 30));
        assertEquals("JJ/MM/AAAA  HH:mm", EditBlockTimeActivity.txt_end_date.getText().toString());
        edit.findViewById(R.id.btn_edit_end_date_from_blocktime).performClick();
        pick(edit, end);
        edit.findViewById(R.id.btn_edit_provider_from_blocktime).performClick();
        // The provider button starts the doctor picker; choosing Sonia Trabelsi finishes it.
        SelectProviderFromEditBlockTime select = Robolectric.buildActivity(SelectProviderFromEditBlockTime.class,
                nextStarted(SelectProviderFromEditBlockTime.class)).setup().get();
        tapRow(select, "Sonia Trabelsi");
        assertTrue(select.isFinishing());
        ((TextView) edit.findViewById(R.id.edit_blocktime_notes)).setText("Congrès & atelier #2");

        shadowOf(edit).clickMenuItem(R.id.edit_block_time);
        // The server is polled until doctor 3 holds the block time; then the times and the notes,
        // including "&" and "#", are checked.
        idleUntil("the block time on the server", () -> onServer(4).optInt("id_users_provider") == 3);
        assertEquals(format("yyyy-MM-dd HH:mm:ss", start), onServer(4).getString("start_datetime"));
        assertEquals(format("yyyy-MM-dd HH:mm:ss", end), onServer(4).getString("end_datetime"));
        // The calendar needs a fresh fetch to show the new start, so draws are polled.
        idleUntil("the block time on the calendar", () -> draw().get(4L).getStartTime().getTime().equals(start.getTime()));
        assertEvent(shown.get(4L), "Temps Libre", start, end, GREY);
        assertEquals("Congrès & atelier #2", onServer(4).getString("notes"));

        // deleted meanwhile on another device: the server refuses and the dialog closes
        DoctorsTest.server("appointment/delete_appointment.php?id_app=4");
        // Event 4 is still shown, so the edit screen opens filled in, and saving it meets the
        // server's refusal.
        tap(4);
        edit = Robolectric.buildActivity(EditBlockTimeActivity.class, nextStarted(EditBlockTimeActivity.class)).setup().get();
        shadowOf(edit).clickMenuItem(R.id.edit_block_time);
        awaitRefused("Connexion echoué");
    }


    /** Picks a date then a time in the pickers the screen shows, as their OK buttons report them. */
    static void pick(Activity screen, Calendar at) {
        // Idling lets the date picker fragment attach so it can be found by its "date" tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must implement both picker listeners; the calls go straight to it, as the OK
        // buttons would report, with the seconds set to 0.
        DatePickerDialog date = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("date");
        ((DatePickerDialog.OnDateSetListener) screen).onDateSet(date, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // Dismissing and idling lets the time picker that follows attach.
        date.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The time picker's tag is "e" on EditBlockTimeActivity and "aze" on the other screens.
        Fragment time = screen.getFragmentManager().findFragmentByTag(screen instanceof EditBlockTimeActivity ? "e" : "aze");
        assertTrue("the time picker follows", time instanceof TimePickerDialog);
        ((TimePickerDialog.OnTimeSetListener) screen).onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        ((DialogFragment) time).dismiss();
        // A final idle lets the screen finish handling the picked time before the caller reads its
        // text.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
