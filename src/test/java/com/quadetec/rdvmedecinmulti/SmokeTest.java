package com.quadetec.rdvmedecinmulti;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends ClinicTestBase {
    @Test
    public void adminSignsIn() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        assertEquals("Calendrier", main.getSupportActionBar().getTitle().toString());
    }
}
