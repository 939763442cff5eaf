/*
 * Robolectric tests that sign in as the admin, open the settings screen from the drawer, check the
 * values loaded from the back end, change them, save through the menu and then relaunch the app to
 * confirm that the stored values come back. saveAndRelaunch is the shared path for this. It waits
 * for the save toast, then replays the launcher, the start-up check and the main screen, so the
 * new screen loads the saved values instead of showing the old screen's widgets. The second test
 * covers how the double reservation switch hides the service-count picker and forces the stored
 * count.
 */
package com.quadetec.rdvmedecinmulti;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.vi.swipenumberpicker.SwipeNumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ClinicTestBase {

    /**
     * Reads an EditText's current text by id; the cast throws ClassCastException if the id belongs
     * to another kind of widget.
     */
    static String text(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    /**
     * Casts to CompoundButton, the common parent of switches and check boxes, so any checkable
     * widget can be read the same way.
     */
    static boolean on(MainActivity main, int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    /**
     * isShown is true only when the picker and every ancestor are visible, so it also reflects a
     * hidden parent row and not just the picker's own flag.
     */
    static boolean pickerShown(MainActivity main) {
        return main.findViewById(R.id.edt_nbre_services).isShown();
    }

    /**
     * Saves through the menu item, waits for the answer, then launches the app again (stored
     * account: launcher, Main, loading chain) and opens the settings of the new main screen.
     */
    static MainActivity saveAndRelaunch(MainActivity main) {
        // Clears the toast record so the wait below can only match the toast from this save, not
        // one left over from earlier in the test.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.save_settings);
        // The save answer arrives asynchronously, so the relaunch must wait for it or the new
        // screen could load the values from before the save.
        idleUntil("save answer", () -> "Votre paramètre à jour !".equals(ShadowToast.getTextOfLatestToast()));
        Robolectric.buildActivity(AppIntro_Activity.class).setup();
        // Each activity is built from the intent that the previous one started: the launcher
        // starts Main, and Main starts MainActivity, as the app chains them.
        Robolectric.buildActivity(Main.class, nextStarted(Main.class)).setup();
        MainActivity next = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        // The settings are opened on the new screen, whose fields come from what the server
        // returned after the save.
        openDrawerItem(next, "Paramètres");
        return next;
    }

    @Test
    public void settingsShowAndSave() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Paramètres");
        // These expected values are the back end's seeded settings for the admin's clinic.
        assertEquals("Clinique El Amen", text(main, R.id.edt_name_company));
        assertEquals("contact@clinique.example", text(main, R.id.edt_email_company));
        assertEquals("http://clinique.example", text(main, R.id.edt_link_company));
        assertEquals(true, on(main, R.id.sb_double_reservation));
        assertEquals(true, pickerShown(main));
        assertEquals(2, ((SwipeNumberPicker) main.findViewById(R.id.edt_nbre_services)).getValue());
        assertEquals(true, on(main, R.id.sb_auto_confiramtion));
        assertEquals(false, on(main, R.id.sb_sms_notifications));
        assertEquals(true, on(main, R.id.sb_customer_notification));

        ((EditText) main.findViewById(R.id.edt_name_company)).setText("Polyclinique Hélène & Fils");
        ((EditText) main.findViewById(R.id.edt_email_company)).setText("accueil@jasmins.example");
        ((EditText) main.findViewById(R.id.edt_link_company)).setText("http://jasmins.example");
        // A click on the picker raises the count by one, from 2 to 3, which is the value checked
        // after the relaunch.
        main.findViewById(R.id.edt_nbre_services).performClick();
        // Each row click toggles its switch: auto confirmation goes from on to off, SMS from off
        // to on, and customer notification from on to off.
        main.findViewById(R.id.ll_auto_confiramtion).performClick();
        main.findViewById(R.id.ll_sms_notifications).performClick();
        main.findViewById(R.id.ll_customer_notification).performClick();
        // The old screen is replaced by the relaunched one, so every later check reads reloaded
        // values.
        main = saveAndRelaunch(main);

        assertEquals("Polyclinique Hélène & Fils", text(main, R.id.edt_name_company));
        assertEquals("accueil@jasmins.example", text(main, R.id.edt_email_company));
        assertEquals("http://jasmins.example", text(main, R.id.edt_link_company));
        assertEquals(true, on(main, R.id.sb_double_reservation));
        // 3 is the seeded 2 plus the one click above.
        assertEquals(3, ((SwipeNumberPicker) main.findViewById(R.id.edt_nbre_services)).getValue());
        // double reservation stays on: the confirmation switch shows its own setting
        assertEquals(false, on(main, R.id.sb_auto_confiramtion));
        assertEquals(true, on(main, R.id.sb_sms_notifications));
        assertEquals(false, on(main, R.id.sb_customer_notification));
    }

    @Test
    public void servicePickerFollowsDoubleReservation() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Paramètres");
        View row = main.findViewById(R.id.ll_double_reservation);
        // The first click turns double reservation off and hides the picker, the second click
        // turns it back on, and the third turns it off before saving, so the stored state is off.
        row.performClick();
        assertEquals(false, on(main, R.id.sb_double_reservation));
        assertEquals(false, pickerShown(main));
        row.performClick();
        assertEquals(true, on(main, R.id.sb_double_reservation));
        assertEquals(true, pickerShown(main));
        row.performClick();
        main = saveAndRelaunch(main);

        assertEquals(false, on(main, R.id.sb_double_reservation));
        assertEquals(false, pickerShown(main));
        // with double reservation off the count goes back as 0, whatever the picker showed
        assertEquals("0", MixFunctions.getSettingsValueByName(Constant.company_service));
        // Auto confirmation was never touched, so it keeps its seeded value of on.
        assertEquals(true, on(main, R.id.sb_auto_confiramtion));
    }
}
