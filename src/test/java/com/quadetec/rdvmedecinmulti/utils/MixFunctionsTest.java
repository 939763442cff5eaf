package com.quadetec.rdvmedecinmulti.utils;

import com.quadetec.rdvmedecinmulti.ClinicTestBase;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;

import org.junit.Test;

import java.util.ArrayList;

import static com.quadetec.rdvmedecinmulti.DoctorsTest.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lookups on the lists the app loads at sign-in (seed: doctors 2 and 3, patients 4 and 5, services 1-3). */
public class MixFunctionsTest extends ClinicTestBase {
    static String names(ArrayList<ServicesList> services) {
        StringBuilder s = new StringBuilder();
        for (ServicesList sl : services) s.append(sl.getName()).append(";");
        return s.toString();
    }

    @Test
    public void nameLookupsMatchTheShownNameOfTheirOwnListOnly() {
        signIn(ADMIN, ADMIN_PASS);
        assertEquals(3, MixFunctions.getProviderByName("Sonia Trabelsi"));
        assertEquals(0, MixFunctions.getProviderByName("Sonia"));
        assertEquals(0, MixFunctions.getProviderByName("Trabelsi Sonia"));
        assertEquals(0, MixFunctions.getProviderByName("Leila Hamdi"));
        assertEquals(5, MixFunctions.getClientByName("Leila Hamdi"));
        assertEquals(0, MixFunctions.getClientByName("Karim Mansour"));
        assertEquals(2, MixFunctions.getServiceByName("Electrocardiogramme"));
        assertEquals(0, MixFunctions.getServiceByName("ECG"));
    }

    @Test
    public void idLookupsFindOnlyTheirOwnKindAndNullOtherwise() {
        signIn(ADMIN, ADMIN_PASS);
        assertEquals("Soin de la peau", MixFunctions.getServiceById(3).getName());
        assertEquals(60, MixFunctions.getServiceDurationByID(3));
        assertEquals(0, MixFunctions.getServiceDurationByID(9));
        assertEquals("Karim", MixFunctions.getProviderById(2).getFirst_name());
        assertNull(MixFunctions.getProviderById(4));
        assertEquals("Youssef", MixFunctions.getCustomerById(4).getFirst_name());
        assertNull(MixFunctions.getCustomerById(2));
        assertEquals("Pause déjeuner", MixFunctions.getAppbyId(4).getNotes());
        // entry 5 is on the waiting list, not among the calendar's appointments
        assertNull(MixFunctions.getAppbyId(5));
    }

    @Test
    public void servicesOfADoctorFollowTheServiceListOrder() {
        signIn(ADMIN, ADMIN_PASS);
        assertEquals("Consultation;Electrocardiogramme;", names(MixFunctions.getServiceByProvider(0)));
        assertEquals("Consultation;Soin de la peau;", names(MixFunctions.getServiceByProvider(1)));
        assertEquals("", names(MixFunctions.getServiceByProvider(-1)));
        assertEquals("", names(MixFunctions.getServiceByProvider(2)));
        assertArrayEquals(new int[]{1, 1, 0}, MixFunctions.InitProviderServices(2));
        assertArrayEquals(new int[]{1, 0, 1}, MixFunctions.InitProviderServices(3));
        assertArrayEquals(new int[]{0, 0, 0}, MixFunctions.InitProviderServices(4));
    }

    @Test
    public void onlyRealAppointmentsCountForDoctorsAndPatients() throws Exception {
        // Karim keeps only a blocked time, Youssef only a waiting entry; Sonia and Leila share appointment 2.
        server("appointment/delete_appointment.php?id_app=1");
        server("appointment/delete_appointment.php?id_app=3");
        signIn(ADMIN, ADMIN_PASS);
        assertFalse(MixFunctions.userHasAppointment(2));
        assertFalse(MixFunctions.userHasAppointment(4));
        assertTrue(MixFunctions.userHasAppointment(3));
        assertTrue(MixFunctions.userHasAppointment(5));
        assertFalse(MixFunctions.userHasAppointment(1));
    }
}
