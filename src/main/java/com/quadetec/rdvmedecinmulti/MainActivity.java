/*
 * Main screen built as a navigation drawer whose menu depends on the logged-in user's role, read
 * from the static AppIntro_Activity.lo. That object must already be set before init runs, or the
 * role and profile lookups fail. A head item shows the user's name, email and a resized, rounded
 * picture. The menu items open either fragments or the logout activity. onResume watches a static
 * logout flag, and when it is set it clears the saved password and returns to the intro screen.
 */
package com.quadetec.rdvmedecinmulti;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime.BlockTimeFragment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddCustomer.AddCustomerPage;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CustomersFragment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.LogOutActivity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.SettingsFragment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.StaffFragment;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.WaitingListFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import de.madcyph3r.materialnavigationdrawer.MaterialNavigationDrawer;
import de.madcyph3r.materialnavigationdrawer.activity.MaterialNavHeadItemActivity;
import de.madcyph3r.materialnavigationdrawer.head.MaterialHeadItem;
import de.madcyph3r.materialnavigationdrawer.menu.MaterialMenu;
import de.madcyph3r.materialnavigationdrawer.menu.item.section.MaterialItemSectionActivity;
import de.madcyph3r.materialnavigationdrawer.menu.item.section.MaterialItemSectionFragment;
import de.madcyph3r.materialnavigationdrawer.menu.item.style.MaterialItemDevisor;
import de.madcyph3r.materialnavigationdrawer.tools.RoundedCornersDrawable;

public class MainActivity extends MaterialNavHeadItemActivity {
    /**
     * Static reference to this drawer, assigned at the start of init so that other classes can
     * reach it.
     */
    public static MaterialNavigationDrawer drawer = null;


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static ProgressDialog dialog;
    MaterialMenu menu;
    MaterialHeadItem headItem;

    MaterialItemSectionActivity log_out;
    Bitmap b ;
    @Override
    protected boolean finishActivityOnNewIntent() {
        return false;
    }

    @Override
    protected int getNewIntentRequestCode(Class intentClassTarget) {
        return 0;
    }


    /**
     * Builds the menu from the role and then adds the head item. Role 1 gets the full menu and
     * role 2 a reduced one. Any other role adds no menu items, but the head item and the loading
     * calls still run.
     */
    public void init(Bundle savedInstanceState) {

        drawer = this;

        menu = new MaterialMenu();

        // Role 1 also gets the doctors list, the waiting list and the settings entries.
        if (AppIntro_Activity.lo.getId_role()==1){

        menu.add(new MaterialItemSectionFragment(this, "Calendrier", new CalendarFragment(), "Calendrier"));
        menu.add(new MaterialItemSectionFragment(this, "Mes Patients", new CustomersFragment(), "Mes Patients"));
        menu.add(new MaterialItemSectionFragment(this, "Mes Médecins", new StaffFragment(), "Mes Médecins"));
        menu.add(new MaterialItemSectionFragment(this, "Liste d'attente", new WaitingListFragment(), "Liste d'attente"));

        // The divider items split the menu into viewing, adding and settings/logout groups.
        menu.add(new MaterialItemDevisor());

        menu.add(new MaterialItemSectionFragment(this, "Ajouter un Rendez-Vous", new AddAppointmentFragment(), "Ajouter un Rendez-Vous"));
        // The tag "Temps Libre" differs from the displayed title here, unlike the other items,
        // where title and tag match.
        menu.add(new MaterialItemSectionFragment(this, "Ajouter un Temps Libre ", new BlockTimeFragment(), "Temps Libre"));
        menu.add(new MaterialItemSectionFragment(this, "Ajouter un patient", new AddCustomerPage(),"Ajouter un patient"));
        menu.add(new MaterialItemDevisor());

        menu.add(new MaterialItemSectionFragment(this, "Paramètres", new SettingsFragment(),"Paramètres"));

        // Logout is added as an activity item rather than a fragment, so choosing it launches
        // LogOutActivity with this intent.
        Intent intent = new Intent(this, LogOutActivity.class);
        log_out = new MaterialItemSectionActivity(this, "Se déconnecter", intent);
        menu.add(log_out);
    }else if (AppIntro_Activity.lo.getId_role()==2){


            // Role 2 gets only the calendar, patients and add entries plus logout, without
            // doctors, waiting list or settings.
            menu.add(new MaterialItemSectionFragment(this, "Calendrier", new CalendarFragment(), "Calendrier"));
            menu.add(new MaterialItemSectionFragment(this, "Mes Patients", new CustomersFragment(), "Mes Patients"));

            menu.add(new MaterialItemDevisor());
            menu.add(new MaterialItemSectionFragment(this, "Ajouter un Rendez-Vous", new AddAppointmentFragment(), "Ajouter un Rendez-Vous"));
            menu.add(new MaterialItemSectionFragment(this, "Ajouter un Temps Libre ", new BlockTimeFragment(), "Temps Libre"));


            menu.add(new MaterialItemSectionFragment(this, "Ajouter un patient", new AddCustomerPage(),"Ajouter un patient"));

            menu.add(new MaterialItemDevisor());
            Intent intent = new Intent(this, LogOutActivity.class);
            log_out = new MaterialItemSectionActivity(this, "Se déconnecter", intent);
            menu.add(log_out);


    }

        // The first and last names are joined with a single space to form the display name in the
        // drawer header.
        String name = AppIntro_Activity.lo.getFirst_name() + " "+ AppIntro_Activity.lo.getLast_name();
        String email = AppIntro_Activity.lo.getMail();

        Resources resources = getResources();


        // The user's picture is scaled to 300 by 300 before it is wrapped in a rounded drawable
        // for the header.
        Bitmap  userBitMap = MixFunctions.resize(AppIntro_Activity.lo.getUserBitmap(), 300, 300);
        RoundedCornersDrawable headDrawable = new RoundedCornersDrawable(resources,userBitMap);
        headItem = new MaterialHeadItem(this,name,  email,headDrawable, R.drawable.drawer_bg, menu) ;
        addHeadItem(headItem);

        // Both calls take the menu from the current head item, which is the one just added.
        loadMenu(getCurrentHeadItem().getMenu());
        loadStartFragmentFromMenu(getCurrentHeadItem().getMenu());

    }


    public void afterInit(Bundle savedInstanceState) {
        // called after init completed
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of leaving at once. Because
        // showCancelButton(false) hides the cancel button, the dialog is dismissed through its
        // confirm button, which closes the activity.
        SweetAlertDialog sd = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("êtes-vous sûr ?")
                .setCancelText("Annuler")
                .setConfirmText("Confirmer")
                .showCancelButton(false)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismiss();

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                });
        sd.show();

    }
    @Override
    protected void onResume() {

        // The static flag is reset to 0 before acting, so the logout steps run once per flag set.
        if (Constant.LOGOUT==1){
            Constant.LOGOUT=0;
            sharedPreferences = getSharedPreferences(Constant.LOGIN, MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Only the password is cleared and the email stays saved, so the next startup login
            // attempt in Main uses the saved email with an empty password.
            editor.putString(Constant.PASSWORD, "");
            // commit writes synchronously, so the cleared password is stored before the activity
            // finishes.
            editor.commit();
            // finish removes this screen from the back stack, and the intro activity is then
            // started in its place.
            finish();
            Intent i = new Intent(MainActivity.this, AppIntro_Activity.class);
            startActivity(i);
        }
        super.onResume();
    }
}
