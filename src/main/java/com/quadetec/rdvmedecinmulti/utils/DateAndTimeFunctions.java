/*
 * Static helpers that parse, convert and compare appointment date strings in two text forms: a
 * display form "dd MMM yyyy HH:mm" with French month abbreviations, and a storage form "yyyy-MM-dd
 * HH:mm:ss". Most methods parse with one pattern and format with another, and each call builds its
 * own formatters, so calls share no state. compare2dates calls test_null_date first and parses
 * only when all four fields are non-empty. Parse errors are caught and printed, not rethrown.
 */
package com.quadetec.rdvmedecinmulti.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

public class DateAndTimeFunctions {
//différence en millisecondes entre deux heures HH:mm
    public static Long compareTwoTimesHHmm(String start_time, String end_time) {
        // Both times parse onto the same base day, so only clock time counts. The result is start
        // minus end, for example "10:30" and "09:00" give 5,400,000 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(start_time);
            d2 = sdf.parse(end_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return (d1.getTime() - d2.getTime());
    }


    //STATIC FUNCTION
    public static String ConvertDateFromAndroidToDB(String oldDate) {
        Date d = null;
        // Converts display form to storage form. The same formatter is reused after applyPattern,
        // which keeps the French locale, and the seconds come out as 00 because the input has
        // none.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.FRANCE);
        try {
            d = sdf.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }


    public static String ConvertDateFromDBToAndroid(String oldDate) {

        //date from bd
        Date d = null;
        // The reverse of ConvertDateFromAndroidToDB: the storage form is parsed, then reformatted
        // for display, dropping the seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        try {
            d = sdf.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf.applyPattern("dd MMM yyyy HH:mm");
        return sdf.format(d);
    }


    public static String getEndTime(String start_date, int duration) {
        // DateUtils.addMinutes returns a new Date and rolls over hours, days and months, so a
        // 23:30 start with a duration of 45 ends at 00:15 on the next day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        Date date_s = null;
        try {
            date_s = formatter.parse(start_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date_s = DateUtils.addMinutes(date_s, duration);
        return formatter.format(date_s);
    }


    /**
     * Index 0 holds the minutes and index 1 the hours. For example, 135 gives {15, 2} and 45 gives
     * {45, 0}.
     */
    public static int[] duration_to_HM(int duree) {
        int[] RHM = new int[2];
        if (duree < 60) {
            RHM[0] = duree;
            RHM[1] = 0;
        } else {

            RHM[1] = duree / 60;
            RHM[0] = duree % 60;
        }
        return RHM;
    }


    /**
     * Turns hour and minute strings into total minutes, so "2" and "15" give 135. Integer.parseInt
     * throws NumberFormatException on empty or non-numeric text.
     */
    public static int minute_from_HM(String h, String m) {
        int hh = Integer.parseInt(h);
        int mm = Integer.parseInt(m);
        return hh * 60 + mm;

    }


    public static String convert_datetime(String date, String time) {
        String reportdate = "";
        DateFormat time_and_date = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.FRANCE);
        Date datetime;
        try {
            // The pattern has no seconds field, and DateFormat.parse stops once the pattern is
            // used up, so the appended ":00" is ignored. If parsing fails, the method returns the
            // empty string it started with.
            datetime = time_and_date.parse(date + " " + time + ":00");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
            reportdate = df.format(datetime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return reportdate;
    }


    /**
     * Returns {"ok", duration text} or {"no", reason}. The date and time parsed on their own
     * choose the branch, while the combined date-time values give the duration.
     */
    public static String[] compare2dates(String start_date, String start_time, String end_date, String end_time) {
        String[] flag = new String[2];
        DateFormat date_formatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
        DateFormat time_formatter = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        DateFormat time_and_date = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.FRANCE);
        if (test_null_date(start_date, start_time, end_date, end_time)) {
            try {
                Date start_datee = date_formatter.parse(start_date);
                Date end_datee = date_formatter.parse(end_date);
                Date start_timee = time_formatter.parse(start_time);
                Date end_timee = time_formatter.parse(end_time);

                Date start_date_and_time = time_and_date.parse(start_date + " " + start_time);
                Date end_date_and_time = time_and_date.parse(end_date + " " + end_time);

                if (start_datee.equals(end_datee) && (start_timee.equals(end_timee))) {
                    flag[0] = "no";
                    flag[1] = "durée du rendez vous est null";

                } else if (start_datee.before(end_datee) && (start_timee.after(end_timee)) || (start_datee.before(end_datee) && (start_timee.before(end_timee)))) {

                    // The combined values make an earlier clock time on a later day still count as
                    // positive. For example, 22:00 to 08:00 the next day gives "0 jour(s) 10
                    // heure(s) 0 minute(s) ".
                    long different = end_date_and_time.getTime() - start_date_and_time.getTime();

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;

                    long elapsedDays = different / daysInMilli;
                    different = different % daysInMilli;

                    long elapsedHours = different / hoursInMilli;
                    different = different % hoursInMilli;

                    long elapsedMinutes = different / minutesInMilli;
                    different = different % minutesInMilli;

                    long elapsedSeconds = different / secondsInMilli;

                    String diff = Long.toString(elapsedDays) + " jour(s) " + Long.toString(elapsedHours) + " heure(s) " + Long.toString(elapsedMinutes) + " minute(s) ";
                    flag[0] = "ok";
                    flag[1] = diff;


                } else if (start_datee.before(end_datee) || start_datee.equals(end_datee)) {
                    if (start_timee.before(end_timee) || start_timee.equals(end_timee)) {

                        long different = end_date_and_time.getTime() - start_date_and_time.getTime();

                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        long elapsedDays = different / daysInMilli;
                        different = different % daysInMilli;

                        long elapsedHours = different / hoursInMilli;
                        different = different % hoursInMilli;

                        long elapsedMinutes = different / minutesInMilli;
                        different = different % minutesInMilli;

                        long elapsedSeconds = different / secondsInMilli;

                        String diff = Long.toString(elapsedDays) + " jour(s) " + Long.toString(elapsedHours) + " heure(s) " + Long.toString(elapsedMinutes) + " minute(s) ";
                        flag[0] = "ok";
                        flag[1] = diff;

                    } else {
                        flag[0] = "no";
                        flag[1] = "date non valide";

                    }
                } else {
                    flag[0] = "no";
                    flag[1] = "date non valide";
                }


            } catch (ParseException e) {
                // On a parse failure both slots stay null, and the caller receives that array.
                e.printStackTrace();
            }

        } else {
            flag[0] = "no";
            flag[1] = "date non valide";
        }
        return flag;
    }

    //LES CHAMPS VIDE
    public static boolean test_null_date(String startDate, String startTime, String endDate, String endTime) {
        // Returns true only when all four strings are non-empty. Each argument must be non-null,
        // since equals is called on it.
        if (startDate.equals("") || (startTime.equals("")) || (endDate.equals("")) || (endTime.equals(""))) {
            return false;
        } else return true;


    }

    /**
     * Current time on the device clock, in storage form, using the default time zone.
     */
    public static String booktime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }


    /**
     * Expects storage form with a single space between date and time. For example, "...-03-...
     * 14:30:05" gives month 3, hour 14, minute 30, second 5, and the month stays 1-based. A
     * missing part throws ArrayIndexOutOfBoundsException.
     */
    public static int[] date_changer(String d) {
        String date_time[] = d.split(" ");
        //year month day
        String date1[] = date_time[0].split("-");
        //hour minute second
        String time[] = date_time[1].split(":");

        int year = Integer.parseInt(date1[0]);
        int month = Integer.parseInt(date1[1]);
        int day = Integer.parseInt(date1[2]);

        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        int seconde = Integer.parseInt(time[2]);

        int all[] = {year, month, day, hour, minute, seconde};
        return all;
    }

    public static String[] SplitDateToDateAndTime(String dat) {
        String back[] = new String[2];

        DateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.FRANCE);
        Date date = null;
        try {
            date = format.parse(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The time goes into index 0 and the date into index 1, the opposite of their order in the
        // input string.
        back[0] = new SimpleDateFormat("HH:mm", Locale.FRANCE).format(date);
        back[1] = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE).format(date);

        return back;
    }


}
