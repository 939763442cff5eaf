/*
 * Drives the appointment form and the patient-creation screen under Robolectric against a running
 * back end. Static helpers wrap each UI step (tapping views, answering date and time dialogs,
 * choosing rows in picker activities the app started, tapping menu items), and each of them idles
 * the main looper so posted work has run before the caller asserts. AddBlockTimeTest imports these
 * helpers statically. Each test signs in first, through the inherited signIn, then checks results
 * in two places: in the app's static reloaded lists, polled through idleUntil, and by direct HTTP
 * calls to the server at Constant.ip_ad. Row counts read before and after an action show when a
 * refused save sent nothing.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.WeekViewEvent;
import com.desmond.squarecamera.CameraActivity;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ClientFromAppointment.SelectClientFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ProviderFromAppointment.SelectProviderFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ServiceFromAppointment.SelectServiceFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime.SelectProviderFromBlockTime;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddClientFromAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ClientFromEditAppointment.SelectClientFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment.SelectProviderFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime.SelectProviderFromEditBlockTime;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackEnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddAppointmentTest extends ClinicTestBase {
    /**
     * The text an empty date field shows; the tests compare against it after a save or a refused
     * time resets the field.
     */
    static final String NO_DATE = "JJ/MM/AAAA  HH:mm";

    /**
     * Returns the first support fragment of the requested type; if none is attached it throws an
     * AssertionError naming the class, so the test fails with a readable message.
     */
    static <T extends Fragment> T shown(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static void tap(Fragment form, int id) {
        // The looper is idled after the click so the dialog or activity start it posts has
        // happened before the caller looks for it.
        form.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView text(Fragment form, int id) {
        // The cast requires the id to name a TextView or a subclass of it, such as a Button.
        return (TextView) form.getView().findViewById(id);
    }

    /** Taps the date field and answers the date dialog, then the time dialog it opens, as their OK buttons do. */
    static void setDate(MainActivity main, Fragment form, int field, String timeTag, Calendar day, int h, int m) {
        tap(form, field);
        // The form must show its date picker under the tag "date"; dialog fails the test if it is
        // absent.
        DialogFragment d = dialog(main, "date");
        ((DatePickerDialog.OnDateSetListener) form).onDateSet((DatePickerDialog) d,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // onDateSet has already run at this point, and it is expected to have opened the time
        // dialog under timeTag; that dialog is asserted to exist and then dismissed, and the time
        // is handed straight to the form with a null picker and 0 seconds.
        close(d);
        close(dialog(main, timeTag));
        ((TimePickerDialog.OnTimeSetListener) form).onTimeSet(null, h, m, 0);
    }

    static DialogFragment dialog(MainActivity main, String tag) {
        // The idle comes before the lookup because a dialog show is committed asynchronously. The
        // lookup goes through the framework FragmentManager, not the support one, because these
        // pickers are android.app.DialogFragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " dialog", d);
        return d;
    }

    static void close(DialogFragment d) {
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar inDays(int days) {
        // Dates are taken relative to now so they stay in the future; Calendar.add rolls across
        // month and year ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    static String db(Calendar day, String hhmm) {
        // The day is formatted the way the back end stores it, and hhmm is appended unchanged, so
        // callers pass "10:15" or "11:00:00" to match the precision of the field they compare.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(day.getTime()) + " " + hhmm;
    }


    /** Taps a row of the picker the app started; the picker closes. */
    static void pick(Class<? extends Activity> picker, String row) {
        // The picker is rebuilt from the intent the app launched for it. After the row is tapped,
        // the picker must be finishing.
        Activity a = Robolectric.buildActivity(picker, nextStarted(picker)).setup().get();
        tapRow(a, row);
        assertTrue(a.isFinishing());
    }

    static JSONObject call(String apiAndQuery) throws Exception {
        // Plain HTTP to the configured host. The whole body is read and decoded as UTF-8 JSON, and
        // the stream is closed even when parsing throws; network and JSON errors propagate and
        // fail the test.
        try (InputStream in = new URL("http://" + Constant.ip_ad + "/rdvmedecinmulti/" + apiAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    static int onBackEnd(String api, String key) throws Exception {
        // Counts the array under key for tenant 1. Tests read it before and after an action to
        // prove that nothing was inserted.
        return call(api + "?id_tenant=1").getJSONArray(key).length();
    }

    /** The loaded appointment starting then, once the app's reload holds it. */
    static AppointmentsList loaded(String start) {
        // A one-element array lets the lambda store its result, since locals it captures must be
        // effectively final.
        AppointmentsList[] found = new AppointmentsList[1];
        idleUntil("appointment at " + start, () -> {
            // Iterating a copy keeps the loop unaffected if the reload replaces entries meanwhile.
            // Null entries are skipped, ":00" is added because stored times carry seconds, and if
            // several entries match, the last one wins.
            for (AppointmentsList a : new ArrayList<>(AppIntro_Activity.la.getApp_liste()))
                if (a != null && a.getStart_datetime().equals(start + ":00")) found[0] = a;
            return found[0] != null;
        });
        return found[0];
    }

    /** What the calendar shows for that day's month, as "name start-end". */
    static ArrayList<String> calendar(MainActivity main, Calendar day) {
        openDrawerItem(main, "Calendrier");
        ArrayList<String> shown = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE);
        // Calendar.MONTH counts from 0 while onMonthChange takes 1 to 12, hence the +1: a January
        // day asks for month 1.
        for (WeekViewEvent e : shown(main, CalendarFragment.class).onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1))
            shown.add(e.getName() + " " + f.format(e.getStartTime().getTime()) + "-" + f.format(e.getEndTime().getTime()));
        return shown;
    }

    static AddAppointmentFragment openForm(MainActivity main) {
        openDrawerItem(main, "Ajouter un Rendez-Vous");
        return shown(main, AddAppointmentFragment.class);
    }

    /** Taps the menu item, as the fragment's or activity's save button. */
    static void menu(Activity a, int item) {
        // Delivered through the shadow as a real tap would be, so the options-menu handler of the
        // activity or of its fragment runs.
        shadowOf(a).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void booksAnAppointment() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        AddAppointmentFragment form = openForm(main);
        Calendar day = inDays(2);
        // "aze" is the tag under which this form shows its time dialog.
        setDate(main, form, R.id.btn_select_start_date, "aze", day, 10, 15);
        tap(form, R.id.btn_add_provider_from_appointment);
        pick(SelectProviderFromAppointment.class, "Karim Mansour");
        // No second tap is needed because choosing a provider opens the service picker.
        pick(SelectServiceFromAppointment.class, "Electrocardiogramme");
        tap(form, R.id.btn_add_client_from_appointment);
        pick(SelectClientFromAppointment.class, "Leila Hamdi");
        text(form, R.id.appointment_notes).setText("Controle & bilan #2");
        menu(main, R.id.save_appointment);

        AppointmentsList a = loaded(db(day, "10:15"));
        // The test expects the end to come 45 minutes after the 10:15 start, though no end was
        // entered on the form.
        assertEquals(db(day, "11:00:00"), a.getEnd_datetime());
        assertEquals("Controle & bilan #2", a.getNotes());
        // After a successful save the form is reset to its placeholders.
        assertEquals(NO_DATE, text(form, R.id.txt_start_date).getText().toString());
        assertEquals("Nom de client", text(form, R.id.client_name_from_appointment).getText().toString());
        // Two messages are awaited before checking, but only the doctor's message text is
        // asserted.
        idleUntil("push notification", () -> BackEnd.outbox().size() == 2);
        assertTrue(BackEnd.outbox().toString(), BackEnd.outbox().contains(
                "to user 2: Nouveau rendez-vous le " + db(day, "10:15:00") + " avec Leila Hamdi"));
        assertTrue(calendar(main, day).contains("Leila Hamdi - Electrocardiogramme " + db(day, "10:15") + "-" + db(day, "11:00")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPreselectedRowBoundIntoARecycledRowLeavesEachPickerOpen() {
        signIn(ADMIN, ADMIN_PASS);
        // Each row lists a picker class, the extra that carries its preselected position, and its
        // list view id.
        Object[][] pickers = {{SelectProviderFromAppointment.class, "position3", R.id.lv_provider_from_appointment},
                {SelectClientFromAppointment.class, "position4", R.id.lv_client_from_appointment},
                {SelectProviderFromBlockTime.class, "position7", R.id.lv_provider_from_service},
                {SelectProviderFromEditAppointment.class, "position3", R.id.lv_provider_from_appointment},
                {SelectClientFromEditAppointment.class, "position4", R.id.lv_client_from_appointment},
                {SelectProviderFromEditBlockTime.class, "posprov", R.id.lv_provider_from_edit_blocktime}};
        for (Object[] p : pickers) {
            // The extra is set to 0, so row 0 is the preselected row.
            Activity picker = Robolectric.buildActivity((Class<Activity>) p[0], new Intent().putExtra((String) p[1], 0)).setup().get();
            ListView list = (ListView) picker.findViewById((Integer) p[2]);
            // as the list does on a scroll: row 1's view, then that view reused for the preselected row 0
            list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
            shadowOf(Looper.getMainLooper()).idle();
            // The picker's simple name labels the assertion, so a failure shows which picker
            // closed itself.
            assertFalse(((Class<?>) p[0]).getSimpleName(), picker.isFinishing());
        }
    }

    @Test
    public void unsetFieldsTurnRedAndNothingIsSent() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        AddAppointmentFragment form = openForm(main);
        TextView date = text(form, R.id.txt_start_date), provider = text(form, R.id.provider_name_from_appointment);
        // The count is read before any save so the end of the test can show that no refused save
        // reached the server.
        int before = onBackEnd("appointment/get_all_app.php", "app");
        menu(main, R.id.save_appointment);
        // Only the date label turns red while the unset provider keeps its colour, so checks stop
        // at the first missing field.
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertTrue(provider.getCurrentTextColor() != Color.RED);

        // a time now or earlier today is refused and the time dialog opens again
        Calendar now = Calendar.getInstance();
        // The current hour and minute are not later than now, so the form rejects them, clears the
        // date and shows a toast.
        setDate(main, form, R.id.btn_select_start_date, "aze", now, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals(NO_DATE, date.getText().toString());
        assertEquals("Date de debut doit être supérieur au date courant", ShadowToast.getTextOfLatestToast());
        // The refused time reopens the time dialog, which has to be dismissed before the next
        // setDate can find a fresh one.
        close(dialog(main, "aze"));

        setDate(main, form, R.id.btn_select_start_date, "aze", inDays(3), 9, 0);
        menu(main, R.id.save_appointment);
        assertEquals(Color.RED, provider.getCurrentTextColor());
        tap(form, R.id.btn_add_provider_from_appointment);
        pick(SelectProviderFromAppointment.class, "Sonia Trabelsi");
        pick(SelectServiceFromAppointment.class, "Soin de la peau");
        menu(main, R.id.save_appointment);
        assertEquals(Color.RED, text(form, R.id.client_name_from_appointment).getCurrentTextColor());
        assertEquals(before, onBackEnd("appointment/get_all_app.php", "app"));
    }

    @Test
    public void singlePatientAndSingleServiceDoctorComePreselected() throws Exception {
        // Server state is changed before signing in, so this doctor starts with one service and
        // with only one patient left to choose.
        call("customers/delete_customer.php?id_cus=5");
        call("providers/edit_provider.php?id_prov=2&size=1&id0=1");
        MainActivity main = signIn(DOCTOR, DOCTOR_PASS);
        AddAppointmentFragment form = openForm(main);
        assertEquals("Karim Mansour", text(form, R.id.provider_name_from_appointment).getText().toString());
        assertEquals("Consultation", text(form, R.id.service_name_from_appointment).getText().toString());
        assertEquals("Youssef Gharbi", text(form, R.id.client_name_from_appointment).getText().toString());
        Calendar day = inDays(1);
        setDate(main, form, R.id.btn_select_start_date, "aze", day, 16, 40);
        menu(main, R.id.save_appointment);
        // Here the end is expected 30 minutes after the start, from 16:40 to 17:10.
        assertEquals(db(day, "17:10:00"), loaded(db(day, "16:40")).getEnd_datetime());
    }

    static void fill(Activity a, String... texts) {
        // Texts go in order to first name, last name, mobile and email. Extra elements are
        // ignored, which lets the rows of checksRefuseAndSendNothing be passed whole, but fewer
        // than four throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.edt_name_add_cus, R.id.edt_lastname_add_cus, R.id.edt_mobile_add_cus, R.id.edt_email_add_cus};
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(texts[i]);
    }

    /** Taps the photo, then the choice at this position of the dialog. */
    static void choosePhoto(Activity a, int which) {
        a.findViewById(R.id.add_profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The patient with this mail, once the app's reloaded list holds it. */
    static CustomersList saved(String mail) {
        CustomersList[] found = new CustomersList[1];
        idleUntil(mail + " listed", () -> {
            // Polled until the reloaded list holds the mail; if several patients share it, the
            // last one listed wins.
            for (CustomersList c : AppIntro_Activity.lcu.getCustomers_liste())
                if (c.getEmail().equals(mail)) found[0] = c;
            return found[0] != null;
        });
        return found[0];
    }

    static byte[] photo(String mail) throws Exception {
        // Downloads whatever the saved patient's photo path points to, so the server copy can be
        // compared byte for byte.
        try (InputStream in = new URL(saved(mail).getPhoto_path()).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void newPatientFromThePicker() throws Exception {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        AddAppointmentFragment form = openForm(main);
        tap(form, R.id.btn_add_client_from_appointment);
        // The controller is kept so the picker can be resumed later, as it would be on return from
        // the add screen.
        var picker = Robolectric.buildActivity(SelectClientFromAppointment.class, nextStarted(SelectClientFromAppointment.class)).setup();
        picker.get().findViewById(R.id.add_new_client_from_appointment).performClick();
        var add = Robolectric.buildActivity(AddClientFromAppointmentActivity.class, nextStarted(AddClientFromAppointmentActivity.class)).setup();
        Activity a = add.get();

        // the gallery answers with a picture of the media store (Robolectric's)
        choosePhoto(a, 0);
        // The gallery choice must start an ACTION_PICK for a result; that intent is needed to
        // deliver the answer.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = Files.readAllBytes(Paths.get("stubs/server/doctor1.png"));
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "radio.png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert yields a media URI, and its DATA column names a file path; the picture bytes
        // are written there so that reading the URI finds a real image.
        Uri media = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (Cursor c = a.getContentResolver().query(media, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            // The parent directory may not exist in the test file system, so it is created first.
            Files.createDirectories(Paths.get(c.getString(0)).getParent());
            Files.write(Paths.get(c.getString(0)), picture);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        fill(a, "Nadia", "Jaziri", "22123456", "nadia.jaziri@patient.example");
        menu(a, R.id.save_customer);
        assertArrayEquals(picture, photo("nadia.jaziri@patient.example"));
        idleUntil("password mail", () -> BackEnd.lastMail("nadia.jaziri@patient.example") != null);
        // The password is taken from the mail text, then proved by a login call that must return
        // success 2.
        Matcher m = Pattern.compile("Your password +is (\\w+)").matcher(BackEnd.lastMail("nadia.jaziri@patient.example"));
        assertTrue(m.find());
        assertEquals(2, call("login_user/get_login_user.php?mail=nadia.jaziri@patient.example&pass=" + m.group(1)).getInt("success"));

        // The add screen is closed and the picker resumed, as on a back press, so the picker
        // reloads and lists the new patient.
        add.pause().stop().destroy();
        picker.pause().resume();
        tapRow(picker.get(), "Nadia Jaziri");
        assertEquals("Nadia Jaziri", AddAppointmentFragment.txt_client_name.getText().toString());
    }

    @Test
    public void cameraPhotoGoesWithOnePatientOnly() throws Exception {
        signIn(ADMIN, ADMIN_PASS);
        Activity a = Robolectric.buildActivity(AddClientFromAppointmentActivity.class).setup().get();
        choosePhoto(a, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The permission request is answered as granted by hand, since nothing grants it under
        // Robolectric.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), shot.getComponent().getClassName());
        // A cancelled capture must only toast; the same form then takes a real result from an
        // actual CameraActivity run.
        shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shot).setup().get();
        Intent picture = shadowOf(camera).getResultIntent();
        shadowOf(a).receiveResult(shot, shadowOf(camera).getResultCode(), picture);

        fill(a, "Sami", "Bouzid", "55123456", "sami.bouzid@patient.example");
        menu(a, R.id.save_customer);
        assertArrayEquals(Files.readAllBytes(Paths.get(picture.getData().getPath())), photo("sami.bouzid@patient.example"));
        fill(a, "Rim", "Bouzid", "55654321", "rim.bouzid@patient.example");
        // A second patient saved from the same form must not reuse the first patient's picture, so
        // its photo path is empty.
        menu(a, R.id.save_customer);
        assertEquals("", saved("rim.bouzid@patient.example").getPhoto_path());

        // a photo taken on a form closed unsaved does not go with the next form's patient
        Activity left = Robolectric.buildActivity(AddClientFromAppointmentActivity.class).setup().get();
        choosePhoto(left, 1);
        asked = shadowOf(left).getLastRequestedPermission();
        left.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture);
        Activity next = Robolectric.buildActivity(AddClientFromAppointmentActivity.class).setup().get();
        fill(next, "Ines", "Bouzid", "55111222", "ines.bouzid@patient.example");
        menu(next, R.id.save_customer);
        assertEquals("", saved("ines.bouzid@patient.example").getPhoto_path());
    }

    @Test
    public void checksRefuseAndSendNothing() throws Exception {
        signIn(ADMIN, ADMIN_PASS);
        Activity a = Robolectric.buildActivity(AddClientFromAppointmentActivity.class).setup().get();
        int before = onBackEnd("customers/get_all_customers.php", "customers");
        int[] labels = {R.id.txt_nom_add_cus, R.id.txt_lastname_add_cus, R.id.txt_mobile_add_cus, R.id.txt_email_add_cus};
        // Each case holds four field texts, the index of the label that should turn red (-1 for
        // none) and the expected toast.
        String[][] cases = {{"", "Ali", "22123456", "ali@x.tn", "0", "Nom est obligatoire"},
                {"Ben", "", "22123456", "ali@x.tn", "1", "Prenom est obligatoire"},
                {"Ben", "Ali", "2212345", "ali@x.tn", "2", "Numero de telephone est obligatoire"},
                {"Ben", "Ali", "22123456", "ali.x.tn", "3", "inccorect Email"},
                {"Ben", "Ali", "22123456", "Leila.Hamdi@patient.example", "-1", "Email déja utilisé"}};
        for (String[] c : cases) {
            fill(a, c);
            menu(a, R.id.save_customer);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            // A -1 case skips the colour check; otherwise only the indexed label is red and the
            // rest are black.
            for (int i = 0; i < labels.length && !c[4].equals("-1"); i++)
                assertEquals(c[5], i == Integer.parseInt(c[4]) ? Color.RED : Color.BLACK,
                        ((TextView) a.findViewById(labels[i])).getCurrentTextColor());
        }
        assertEquals(before, onBackEnd("customers/get_all_customers.php", "customers"));
    }
}
