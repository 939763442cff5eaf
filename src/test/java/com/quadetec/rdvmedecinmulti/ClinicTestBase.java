package com.quadetec.rdvmedecinmulti;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.LoginActivity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the back-end stand-in, started here on free loopback ports
 * before the app's Constant class loads, and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClinicTestBase {
    public static final String ADMIN = "admin@clinique.example", ADMIN_PASS = "admin1234";
    public static final String DOCTOR = "karim.mansour@clinique.example", DOCTOR_PASS = "docteur1234";

    private static boolean backEndStarted;

    @Before
    public void resetBackEnd() {
        if (!backEndStarted) {
            backEndStarted = true;
            int port = BackEnd.start(0, 0);
            System.setProperty("rdv.server", "127.0.0.1:" + port);
            System.setProperty("rdv.smtp.host", "127.0.0.1");
            System.setProperty("rdv.smtp.port", String.valueOf(BackEnd.smtpPort()));
        }
        useSandboxForSystemResources();
        BackEnd.reset();
        Constant.LOGOUT = 0;
    }

    /**
     * AppCompat 23's resources wrapper loads framework drawable classes through the JVM's class
     * loader, where Maven's un-instrumented android-all sits. Inflating the spinner once through the
     * app's own resources caches the sandbox's drawable class for every later ProgressDialog.
     */
    public static void useSandboxForSystemResources() {
        new ProgressBar(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app's latest dialog, its progress dialog, to close on this failure toast. */
    public static void awaitRefused(String toast) {
        idleUntil("the dialog to close on " + toast, () -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.showedToast(toast));
    }

    /** The next activity the app started, checked against the expected class. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] found = new Intent[1];
        idleUntil(expected.getSimpleName() + " to start", () ->
                (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(found[0].getComponent());
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Opens the launcher activity and types the account into its login slide. */
    public static AppIntro_Activity typeLogin(String mail, String pass) {
        AppIntro_Activity intro = Robolectric.buildActivity(AppIntro_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity.edt_login_email.setText(mail);
        LoginActivity.edt_login_password.setText(pass);
        return intro;
    }

    /** Signs in from the launcher as a user would, and opens the main screen the app starts. */
    public static MainActivity signIn(String mail, String pass) {
        AppIntro_Activity intro = typeLogin(mail, pass);
        click(intro.findViewById(android.R.id.content), "Se connecter");
        Intent main = nextStarted(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Clicks the view that shows this text, as a user taps a button. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("views showing " + text, 1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row showing this text: the tap falls through the text to the row. */
    public static void tapRow(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("rows showing " + text, 1, found.size());
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a drawer item by its title, as the drawer shows it. */
    public static void openDrawerItem(MainActivity main, String title) {
        View item = main.getWindow().getDecorView().findViewWithTag(title);
        assertNotNull("drawer item " + title, item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
