package com.quadetec.rdvmedecinmulti.utils;

import org.junit.Test;

import static com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions.compare2dates;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class DateAndTimeFunctionsTest {

    @Test
    public void conversionsBetweenTheServerAndTheScreens() {
        assertEquals("08 juil. 2025 09:05", DateAndTimeFunctions.ConvertDateFromDBToAndroid("2025-07-08 09:05:59"));
        // the pickers write the date and the time two spaces apart
        assertEquals("2025-07-08 15:30:00", DateAndTimeFunctions.ConvertDateFromAndroidToDB("08 juil. 2025  15:30"));
        assertEquals("2025-05-31 09:05:00", DateAndTimeFunctions.ConvertDateFromAndroidToDB("31 mai 2025 09:05"));
        assertArrayEquals(new String[]{"09:05", "08 juil. 2025"}, DateAndTimeFunctions.SplitDateToDateAndTime("08 juil. 2025 09:05"));
        assertEquals("2025-07-08 15:30:00", DateAndTimeFunctions.convert_datetime("08 juil. 2025", "15:30"));
        assertArrayEquals(new int[]{2025, 7, 8, 9, 5, 59}, DateAndTimeFunctions.date_changer("2025-07-08 09:05:59"));
    }

    @Test
    public void endTimesDurationsAndTimesOfDay() {
        assertEquals("2025-07-08 16:30:00", DateAndTimeFunctions.getEndTime("2025-07-08 15:30:00", 60));
        assertEquals("2025-08-01 00:15:00", DateAndTimeFunctions.getEndTime("2025-07-31 23:30:00", 45));
        assertArrayEquals(new int[]{15, 2}, DateAndTimeFunctions.duration_to_HM(135));
        assertArrayEquals(new int[]{40, 0}, DateAndTimeFunctions.duration_to_HM(40));
        assertArrayEquals(new int[]{0, 1}, DateAndTimeFunctions.duration_to_HM(60));
        assertEquals(135, DateAndTimeFunctions.minute_from_HM("2", "15"));
        // start minus end; "now" is written unpadded ("9:5")
        assertEquals(60000L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:06", "9:5"));
        assertEquals(0L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:05", "9:5"));
        assertEquals(-1800000L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:30", "10:0"));
    }

    @Test
    public void compare2datesBranches() {
        String d1 = "08 juil. 2025", d2 = "09 juil. 2025";
        assertArrayEquals(new String[]{"no", "durée du rendez vous est null"}, compare2dates(d1, "10:00", d1, "10:00"));
        assertArrayEquals(new String[]{"ok", "0 jour(s) 23 heure(s) 0 minute(s) "}, compare2dates(d1, "10:00", d2, "09:00"));
        assertArrayEquals(new String[]{"ok", "1 jour(s) 2 heure(s) 30 minute(s) "}, compare2dates(d1, "10:00", d2, "12:30"));
        assertArrayEquals(new String[]{"ok", "1 jour(s) 0 heure(s) 0 minute(s) "}, compare2dates(d1, "10:00", d2, "10:00"));
        assertArrayEquals(new String[]{"ok", "0 jour(s) 0 heure(s) 45 minute(s) "}, compare2dates(d1, "10:00", d1, "10:45"));
        assertArrayEquals(new String[]{"no", "date non valide"}, compare2dates(d1, "10:00", d1, "09:59"));
        assertArrayEquals(new String[]{"no", "date non valide"}, compare2dates(d2, "08:00", d1, "10:00"));
        assertArrayEquals(new String[]{"no", "date non valide"}, compare2dates(d1, "", d2, "10:00"));
    }
}
