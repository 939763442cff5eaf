package com.quadetec.rdvmedecinmulti;


import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.madcyph3r.materialnavigationdrawer.menu.item.section.MaterialItemSectionActivity;
import de.madcyph3r.materialnavigationdrawer.menu.item.section.MaterialItemSectionFragment;

/**
 * Starts the app from its launcher activity under Robolectric against a running back end
 * (-Drdv.server=host:port), signs in with -Dlogin.mail / -Dlogin.password (default: the seeded
 * admin) and prints the screen it reaches. Run it as the README says; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        ClinicTestBase.useSandboxForSystemResources();
        String mail = System.getProperty("login.mail", ClinicTestBase.ADMIN);
        String pass = System.getProperty("login.password", ClinicTestBase.ADMIN_PASS);
        System.out.println("Back end: " + System.getProperty("rdv.server") + ", signing in as " + mail);
        MainActivity main = ClinicTestBase.signIn(mail, pass);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " | title: " + main.getSupportActionBar().getTitle());
        System.out.println("Header: " + AppIntro_Activity.lo.getFirst_name() + " " + AppIntro_Activity.lo.getLast_name()
                + " <" + AppIntro_Activity.lo.getMail() + ">");
        StringBuilder items = new StringBuilder("Drawer:");
        for (Object item : main.getCurrentHeadItem().getMenu().getItems()) {
            if (item instanceof MaterialItemSectionFragment) {
                items.append(" [").append(((MaterialItemSectionFragment) item).getTitle()).append("]");
            } else if (item instanceof MaterialItemSectionActivity) {
                items.append(" [").append(((MaterialItemSectionActivity) item).getTitle()).append("]");
            } else {
                items.append(" |");
            }
        }
        System.out.println(items);
    }
}
