/*
 * Tests the launcher's login form, the start-up check (Main) that reuses stored credentials,
 * sign-out, the account-creation link and the forgotten-password screen against BackEnd, whose
 * request log and sent mails the tests inspect. Most cases start from typeLogin or
 * startWithStored, click buttons by their visible text, and follow each started intent with
 * nextStarted before building that activity with Robolectric. Failures are forced in two ways: by
 * clearing the active network through the ConnectivityManager shadow, or by pointing
 * Constant.ip_ad at a loopback port with nothing listening, which is restored in a finally block.
 * Results are read from Snackbars, field errors, dialogs, the login SharedPreferences and drawer
 * rows found by tag.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.LoginActivity;
import com.quadetec.rdvmedecinmulti.Views.ForgetPass;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.LogOutActivity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, start-up check, sign-out and forgotten password, from the launcher against the back end. */
public class SignInTest extends ClinicTestBase {
    /**
     * Drawer row titles are looked up as view tags, so each must match exactly; the trailing space
     * in one title is part of its tag.
     */
    private static final String[] BOTH_ROLES = {"Calendrier", "Mes Patients", "Ajouter un Rendez-Vous",
            "Ajouter un Temps Libre ", "Ajouter un patient", "Se déconnecter"};
    /**
     * assertDrawer requires these rows for the admin account and their absence for any other
     * account.
     */
    private static final String[] ADMIN_ONLY = {"Mes Médecins", "Liste d'attente", "Paramètres"};

    @Test
    public void adminSignsInWithRoleOneDrawer() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        assertDrawer(main, true);
        assertHeader(main, "Amel Ben Salah", ADMIN);
        // A successful sign-in stores both mail and password in the login preferences, which the
        // start-up check reads on the next launch.
        assertEquals(ADMIN, prefs().getString(Constant.EMAIL, ""));
        assertEquals(ADMIN_PASS, prefs().getString(Constant.PASSWORD, ""));
        // the password went in a request body, not in a URL the server logs
        assertFalse(BackEnd.requests().toString().contains(ADMIN_PASS));
    }

    @Test
    public void doctorSignsInWithRoleTwoDrawerAndPhoto() {
        MainActivity main = signIn(DOCTOR, DOCTOR_PASS);
        assertDrawer(main, false);
        assertHeader(main, "Karim Mansour", DOCTOR);
        // the header avatar is the doctor's photo (16 px) from the server, not the 48 px placeholder
        assertEquals(16, LoadLoginApi.getUserBitmap().getWidth());
    }

    @Test
    public void loginChecksItsFieldsAndNetwork() {
        AppIntro_Activity intro = typeLogin("pas-un-mail", ADMIN_PASS);
        // The form checks the mail format first, then the empty password, then the network, so
        // each step corrects the previous error before the next one can show.
        click(content(intro), "Se connecter");
        // The login fields are static members of LoginActivity, read and set here without looking
        // up views.
        assertEquals("Adresse mail non valide", String.valueOf(LoginActivity.edt_login_email.getError()));

        LoginActivity.edt_login_email.setText(ADMIN);
        LoginActivity.edt_login_password.setText("");
        click(content(intro), "Se connecter");
        assertEquals("mot de passe vide", String.valueOf(LoginActivity.edt_login_password.getError()));

        LoginActivity.edt_login_password.setText(ADMIN_PASS);
        // Removing the active network makes the form stop before any request; the previous network
        // is kept so it can be put back.
        NetworkInfo network = setNetwork(null);
        click(content(intro), "Se connecter");
        awaitSnack(intro, "Pas de connexion internet");
        setNetwork(network);
        // None of the three failures starts an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginShowsTheServerAnswer() {
        AppIntro_Activity intro = typeLogin(ADMIN, "mauvais123");
        click(content(intro), "Se connecter");
        // The wrong password and the unknown mail are both rejected by the server, and its answers
        // show as Snackbars.
        awaitSnack(intro, "Mot de passe incorrect");

        LoginActivity.edt_login_email.setText("inconnu@clinique.example");
        click(content(intro), "Se connecter");
        awaitSnack(intro, "Vous n'êtes pas encore inscrit");

        LoginActivity.edt_login_email.setText(ADMIN);
        LoginActivity.edt_login_password.setText(ADMIN_PASS);
        String server = Constant.ip_ad;
        try {
            // A closed port makes the connection fail, which produces the no-answer Snackbar; the
            // finally block puts the real address back so later tests reach the server.
            Constant.ip_ad = closedPort();
            click(content(intro), "Se connecter");
            awaitSnack(intro, "Serveur non répond pas");
        } finally {
            Constant.ip_ad = server;
        }
        // Failed attempts leave no password stored.
        assertEquals("", prefs().getString(Constant.PASSWORD, ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void nextStartSkipsTheLoginWithStoredCredentials() {
        Main check = startWithStored(ADMIN, ADMIN_PASS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        // The start-up check finishes itself once it has started the main screen.
        assertTrue(check.isFinishing());
        assertDrawer(main, true);
        assertHeader(main, "Amel Ben Salah", ADMIN);
    }

    @Test
    public void staleStoredCredentialsReturnToTheIntro() {
        // With a rejected password, the check clears the stored password, keeps the mail and goes
        // back to the intro.
        Main check = startWithStored(ADMIN, "ancien123");
        nextStarted(AppIntro_Activity.class);
        assertTrue(check.isFinishing());
        assertEquals("", prefs().getString(Constant.PASSWORD, null));
        assertEquals(ADMIN, prefs().getString(Constant.EMAIL, null));
    }

    @Test
    public void startUpAsksToRetryWithoutNetworkOrServer() {
        NetworkInfo network = setNetwork(null);
        Main check = startWithStored(ADMIN, ADMIN_PASS);
        // Without a network the check shows a retry dialog, and its negative button closes the
        // check.
        AlertDialog noNetwork = retryDialog();
        noNetwork.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's handler run before the finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());

        setNetwork(network);
        String server = Constant.ip_ad;
        try {
            Constant.ip_ad = closedPort();
            check = Robolectric.buildActivity(Main.class).setup().get();
            // The wait compares against the first dialog, so only a newly shown retry dialog
            // satisfies it.
            idleUntil("the retry dialog", () -> ShadowDialog.getLatestDialog() != noNetwork
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The address is restored before the retry, so the positive button reaches the real
            // server and the check goes on to MainActivity.
            Constant.ip_ad = server;
        }
        retryDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(MainActivity.class);
        assertTrue(check.isFinishing());
    }

    @Test
    public void signOutClearsThePasswordAndKeepsTheMail() {
        AppIntro_Activity intro = typeLogin(ADMIN, ADMIN_PASS);
        click(content(intro), "Se connecter");
        // The controller is kept so the main screen can be paused and resumed around the logout
        // screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(MainActivity.class)).setup();
        openDrawerItem(main.get(), "Se déconnecter");
        // Pausing before the logout screen runs and resuming after it mimics the main screen going
        // to the background; once resumed, it is finishing.
        main.pause();
        Robolectric.buildActivity(LogOutActivity.class, nextStarted(LogOutActivity.class)).setup();
        main.resume();
        assertTrue(main.get().isFinishing());
        Intent back = nextStarted(AppIntro_Activity.class);
        assertEquals("", prefs().getString(Constant.PASSWORD, null));
        // The launcher built from the intent sent back shows the stored mail and an empty
        // password.
        AppIntro_Activity intro2 = Robolectric.buildActivity(AppIntro_Activity.class, back).setup().get();
        // Idling lets posted work run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ADMIN, field(intro2, R.id.edt_login_mail).getText().toString());
        assertEquals("", field(intro2, R.id.edt_login_password).getText().toString());
    }

    @Test
    public void backAsksToConfirmBeforeClosing() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        // Back does not close the screen directly; it opens a confirmation dialog, and only its
        // confirm button finishes the activity.
        main.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog's views use the ids of the SweetAlert library.
        assertEquals("êtes-vous sûr ?", ((TextView) confirm.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertFalse(main.isFinishing());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void createAccountOpensTheWebSite() {
        // The fields stay empty because the link does not check them.
        AppIntro_Activity intro = typeLogin("", "");
        click(content(intro), "Creation d'un compte");
        // Confirming the alert starts a VIEW intent for the sign-up site.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.clinic-booking.example"), browser.getData());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        ForgetPass forget = openForgetPass();
        field(forget, R.id.edt_fp_mail).setText(ADMIN);
        click(content(forget), "Envoyer le code");
        // The code field becomes visible only after the server has answered the send request.
        idleUntil("the code field", () -> field(forget, R.id.edt_fp_code).getVisibility() == View.VISIBLE);
        // The code is read from the mail the back end recorded: the four digits that follow "code
        // is".
        Matcher m = Pattern.compile("code is (\\d{4})").matcher(BackEnd.lastMail(ADMIN));
        assertTrue(m.find());
        String code = m.group(1);

        // The wrong code is sure to differ from the real one: 1001 if the real code is 1000,
        // otherwise 1000.
        field(forget, R.id.edt_fp_code).setText(code.equals("1000") ? "1001" : "1000");
        click(content(forget), "Vérifier le code");
        assertEquals("incorrect pin", String.valueOf(field(forget, R.id.edt_fp_code).getError()));
        field(forget, R.id.edt_fp_code).setText(code);
        click(content(forget), "Vérifier le code");
        assertEquals(View.VISIBLE, field(forget, R.id.edt_fp_pass).getVisibility());

        // a mismatch or a short password sends nothing (no new progress dialog)
        Dialog sent = ShadowDialog.getLatestDialog();
        // Passwords that do not match are rejected on the screen before anything is sent.
        changePassword(forget, "nouveau5678", "nouveau1234");
        assertEquals("Mot de passe non identique", String.valueOf(field(forget, R.id.edt_fp_pass2).getError()));
        assertSame(sent, ShadowDialog.getLatestDialog());
        // Five characters is under the eight-character minimum.
        changePassword(forget, "court", "court");
        assertEquals("Mot de passe doit etre au moins 8 caractere", String.valueOf(field(forget, R.id.edt_fp_pass).getError()));
        assertSame(sent, ShadowDialog.getLatestDialog());
        assertFalse(forget.isFinishing());

        changePassword(forget, "nouveau5678", "nouveau5678");
        // The screen finishes once the server accepts the change.
        idleUntil("the change", forget::isFinishing);
        // The new password appears in no logged request.
        assertFalse(BackEnd.requests().toString().contains("nouveau5678"));
        // A fresh sign-in with the new password reaches the admin drawer.
        assertDrawer(signIn(ADMIN, "nouveau5678"), true);
    }

    @Test
    public void forgottenPasswordChecksTheMail() {
        ForgetPass forget = openForgetPass();
        field(forget, R.id.edt_fp_mail).setText("pas-un-mail");
        click(content(forget), "Envoyer le code");
        assertEquals("Adresse mail non valide", String.valueOf(field(forget, R.id.edt_fp_mail).getError()));

        field(forget, R.id.edt_fp_mail).setText("inconnu@clinique.example");
        click(content(forget), "Envoyer le code");
        awaitSnack(forget, "Vous n'êtes pas encore inscrit");
        // An unknown mail gets no code.
        assertNull(BackEnd.lastMail("inconnu@clinique.example"));

        NetworkInfo network = setNetwork(null);
        field(forget, R.id.edt_fp_mail).setText(ADMIN);
        click(content(forget), "Envoyer le code");
        awaitSnack(forget, "Pas de connexion internet");
        setNetwork(network);
        assertNull(BackEnd.lastMail(ADMIN));
        // The code field stays invisible because no code was sent.
        assertEquals(View.INVISIBLE, field(forget, R.id.edt_fp_code).getVisibility());
    }

    /**
     * Opens the forgotten-password screen from the launcher's link and builds it from the intent
     * the launcher started.
     */
    private static ForgetPass openForgetPass() {
        AppIntro_Activity intro = typeLogin("", "");
        click(content(intro), "Mot de passe oublié ?");
        return Robolectric.buildActivity(ForgetPass.class, nextStarted(ForgetPass.class)).setup().get();
    }

    /**
     * Fills both password fields and submits; the screen compares them and checks the length
     * before it sends anything.
     */
    private static void changePassword(ForgetPass forget, String pass, String again) {
        field(forget, R.id.edt_fp_pass).setText(pass);
        field(forget, R.id.edt_fp_pass2).setText(again);
        click(content(forget), "Changer le mot de passe");
    }

    /** Stores the account as a past sign-in would, opens the launcher and the start-up check it starts. */
    private static Main startWithStored(String mail, String pass) {
        // commit writes synchronously, so the preferences are stored before the launcher reads
        // them.
        prefs().edit().putString(Constant.EMAIL, mail).putString(Constant.PASSWORD, pass).commit();
        AppIntro_Activity intro = Robolectric.buildActivity(AppIntro_Activity.class).setup().get();
        Intent check = nextStarted(Main.class);
        // With a stored account, the launcher hands over to Main and finishes.
        assertTrue(intro.isFinishing());
        return Robolectric.buildActivity(Main.class, check).setup().get();
    }

    private static AlertDialog retryDialog() {
        // The cast assumes the latest dialog is a support AlertDialog and throws
        // ClassCastException otherwise.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The message is searched across the dialog's whole window.
        assertShows(d.getWindow().getDecorView(), "Pas de connection");
        return d;
    }

    private static void assertDrawer(MainActivity main, boolean admin) {
        View root = main.getWindow().getDecorView();
        for (String title : BOTH_ROLES) {
            assertNotNull(title, root.findViewWithTag(title));
        }
        for (String title : ADMIN_ONLY) {
            // The expected value follows the role: present for the admin account, absent for any
            // other.
            assertEquals(title, admin, root.findViewWithTag(title) != null);
        }
        // The calendar is the screen shown first after sign-in.
        assertEquals("Calendrier", main.getSupportActionBar().getTitle().toString());
    }

    /** The drawer's header (the closed drawer is invisible) shows the name and mail above the avatar. */
    private static void assertHeader(MainActivity main, String name, String mail) {
        View row = main.getWindow().getDecorView().findViewWithTag("Calendrier");
        // From a drawer row, the grandparent's first child, and then that child's first child, is
        // the header; it holds the avatar, name and mail at indices 0, 1 and 2, so this walk
        // depends on the drawer layout.
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) row.getParent().getParent()).getChildAt(0)).getChildAt(0);
        assertNotNull(((ImageView) header.getChildAt(0)).getDrawable());
        assertEquals(name, ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals(mail, ((TextView) header.getChildAt(2)).getText().toString());
    }

    private static void assertShows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so a
        // longer message also passes.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("shows " + text, found.isEmpty());
    }

    /** Waits for the Snackbar with this message, then lets it time out and leave. */
    private static void awaitSnack(Activity a, String message) {
        idleUntil("snackbar " + message, () -> {
            // snackbar_text is the design library's id for the Snackbar's message view.
            TextView t = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return t != null && t.getText().toString().trim().equals(message.trim());
        });
        // Five seconds is long enough for the Snackbar's timeout and exit, so the next check sees
        // it gone and a later Snackbar cannot be confused with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text));
    }

    private static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static SharedPreferences prefs() {
        // Constant.LOGIN names the preferences file where sign-in stores mail and password.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.LOGIN, Context.MODE_PRIVATE);
    }

    /** Sets the active network (null: none) and returns the previous one. */
    private static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // The shadow replaces the active network, so the app's connectivity check sees none when
        // info is null.
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** A loopback address where nothing listens. */
    static String closedPort() {
        // Port 0 makes the system pick a free port; the socket closes when the try block ends,
        // which leaves a port where connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "127.0.0.1:" + s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
