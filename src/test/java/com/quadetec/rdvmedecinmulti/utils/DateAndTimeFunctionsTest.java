package com.quadetec.rdvmedecinmulti.utils;

import org.junit.Test;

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
    public void endTimesAndTimesOfDay() {
        assertEquals("2025-07-08 16:30:00", DateAndTimeFunctions.getEndTime("2025-07-08 15:30:00", 60));
        assertEquals("2025-08-01 00:15:00", DateAndTimeFunctions.getEndTime("2025-07-31 23:30:00", 45));
        // start minus end; "now" is written unpadded ("9:5")
        assertEquals(60000L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:06", "9:5"));
        assertEquals(0L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:05", "9:5"));
        assertEquals(-1800000L, (long) DateAndTimeFunctions.compareTwoTimesHHmm("09:30", "10:0"));
    }
}
