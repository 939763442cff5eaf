/*
 * Entry screen that either sends a user with stored credentials straight to Main or shows a single
 * login slide inside an AppIntro pager. init reads the login preferences, installs a home-screen
 * shortcut once, creates the loader objects held in public static fields, and then picks one of
 * the two paths. On the login path, onLoginClick reads the slide fragment's fields, checks the
 * network and the input, and hands email and password to LoadLoginApi.TestUser. The login_activity
 * fragment is the link between the slide's views and this activity's button handlers.
 */
package com.quadetec.rdvmedecinmulti.Views.AppIntroActivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroViewPager;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddNotificationIDApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersServicesApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadServicesApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadSettingsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadWaitingListApi;
import com.quadetec.rdvmedecinmulti.Main;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.ForgetPass;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import io.fabric.sdk.android.Fabric;

public class AppIntro_Activity extends AppIntro {

    /**
     * Public static, so other classes can reach the loaders; lo is set only by a valid login
     * click, the others in every init call.
     */
    public static LoadLoginApi lo;
    public static LoadAppointmentsApi la;
    public static LoadCustomersApi lcu;
    public static LoadProvidersApi lp;
    public static LoadServicesApi ls;
    public static LoadProvidersServicesApi lps;
    public static LoadSettingsApi lsett;
    public static LoadWaitingListApi lwl;
    public static AddNotificationIDApi addnotif;
    /**
     * Both are assigned in init; addShortcutIcon writes through editor, so it must run after init
     * has set it.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean isAppInstalled = false;
    /**
     * Created with the activity. Its EditText fields are filled only once the fragment's
     * onCreateView has run, which onLoginClick relies on.
     */
    LoginActivity login_activity = new LoginActivity();
    /**
     * Copy of the library's pager, set only on the login path.
     */
    public static AppIntroViewPager pager1;

    /**
     * Broadcasts the launcher's install-shortcut intent, which points back at this activity, then
     * records isAppInstalled so later launches skip this. Whether the launcher honours the
     * broadcast is not checked.
     */
    private void addShortcutIcon() {
        // Adding a shortcut to this activity
        // on Home screen

        Intent shortcutIntent = new Intent(getApplicationContext(),
                AppIntro_Activity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "RDV Médecin (Admin)");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.app_logo));

        addIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

        // commit writes synchronously, so the flag is stored before init continues.
        editor.putBoolean("isAppInstalled", true);
        editor.commit();
    }

    /**
     * AppIntro's setup hook. Preferences must be read before the editor is taken, and the editor
     * must exist before addShortcutIcon.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        sharedPreferences = getSharedPreferences(Constant.LOGIN, Context.MODE_PRIVATE);
        Fabric.with(AppIntro_Activity.this, new Crashlytics());

        editor = sharedPreferences.edit();

        // Defaults to false, so the first launch adds the shortcut.
        isAppInstalled = sharedPreferences.getBoolean("isAppInstalled", false);

        if (!isAppInstalled) {
            addShortcutIcon();
        }

        // The loaders are built before the branch, so they exist whether or not the login slide is
        // shown.
        la = new LoadAppointmentsApi(this, "main");
        lcu = new LoadCustomersApi(this, this, "main");
        lp = new LoadProvidersApi(this, this, "main");
        ls = new LoadServicesApi(this, this, "main");
        lps = new LoadProvidersServicesApi(this, this, "main");
        lsett = new LoadSettingsApi(this, this, "main");
        lwl = new LoadWaitingListApi(this, this, "main");

        // Both stored values must be non-empty to skip login. A missing key reads as "" and leads
        // to the slide.
        if (!sharedPreferences.getString(Constant.EMAIL, "").equals("") &&
                !sharedPreferences.getString(Constant.PASSWORD, "").equals("")) {
            Intent i = new Intent(AppIntro_Activity.this, Main.class);
            startActivity(i);
            // finish removes this screen, so Back from Main does not return to it.
            finish();

        } else {

            // Only one slide is added, and the skip and progress buttons are hidden, so the login
            // button is the only way forward.
            addSlide(login_activity);
            pager1 = pager;
            setFlowAnimation();
            showSkipButton(false);
            setProgressButtonEnabled(false);
            // Alpha 00 makes the separator and the indicator dots fully transparent.
            setSeparatorColor(Color.parseColor("#00FFFFFF"));
            setIndicatorColor(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"));
        }
    }


    /**
     * Left empty because the skip, next and done buttons are hidden.
     */
    @Override
    public void onSkipPressed() {

    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onDonePressed() {

    }


    @Override
    public void onSlideChanged() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 30 milliseconds
        v.vibrate(30);
    }



    /**
     * Hides the keyboard, then stops at the first failing check: network, then email pattern, then
     * empty password. Only when all three pass is a request made.
     */
    public void onLoginClick(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(AppIntro_Activity.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (!MixFunctions.test_network(getBaseContext())) {

            MixFunctions.ShowSnackBarConnexion(findViewById(android.R.id.content), getBaseContext());

        } else {

            if (!Patterns.EMAIL_ADDRESS.matcher(login_activity.edt_login_email.getText()
                    .toString()).matches()) {

                login_activity.edt_login_email.setError("Adresse mail non valide");

            } else if (login_activity.edt_login_password.getText().toString().equals("")) {

                // Only the empty string is rejected; a password of spaces passes.
                login_activity.edt_login_password.setError("mot de passe vide");

            } else {


                String mail = login_activity.edt_login_email
                        .getText().toString();
                String pass = login_activity.edt_login_password
                        .getText().toString();

                // A new loader replaces lo on every valid click.
                lo = new LoadLoginApi(AppIntro_Activity.this, mail, pass, "loggin", this, findViewById(android.R.id.content));
                lo.TestUser();

            }

        }
    }

    /**
     * Opens the password-recovery screen; this screen stays on the back stack.
     */
    public void onForgetPassPressed(View v) {

        Intent intent = new Intent(this, ForgetPass.class);
        startActivity(intent);
    }



    /**
     * The positive button opens the account-creation site with ACTION_VIEW; the negative button
     * only closes the dialog.
     */
    public void visitWebSite(View v) {

        new AlertDialog.Builder(this)
                .setTitle("Creation d'un compte")
                .setMessage("Pour pouvoir accéder à l'application, veuillez visiter le site web à fin de créer un compte, svp")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Accèder au site ?", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.clinic-booking.example"));
                        startActivity(browserIntent);

                    }
                })

                .setNegativeButton("Non,merci.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
