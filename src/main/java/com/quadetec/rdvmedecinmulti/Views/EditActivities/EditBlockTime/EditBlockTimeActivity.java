/*
 * Edits an existing blocked time slot. Start, end, provider and notes are filled from the intent
 * extras, and the menu item sends the values through EditBlockTimeApi. Start and end are re-picked
 * with a date dialog that chains to a time dialog. onDateSet records which pair is open in
 * picker_selected, and onTimeSet uses that flag to update start_cl or end_cl and the *_ch strings.
 * The literal "JJ/MM/AAAA  HH:mm" marks an unset value: a rejected time puts it back, and the end
 * button refuses to open while the start shows it. txt_provider_name and posprov are static so
 * SelectProviderFromEditBlockTime's adapter can write to them.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditBlockTimeApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditBlockTimeActivity extends AppCompatActivity
        implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    LinearLayout btn_start_date, btn_add_provider, btn_end_date;
    DatePickerDialog start_dpd;
    TimePickerDialog start_tpd;
    DatePickerDialog end_dpd;
    TimePickerDialog end_tpd;
    String start_date_ch;
    String start_time_ch;
    String end_date_ch = "";
    String end_time_ch = "";
    /**
     * These are static so the provider adapter can set them directly. They point at the views of
     * the most recently created instance.
     */
    public static TextView txt_provider_name, txt_start_date, txt_end_date;
    /**
     * Index into AppIntro_Activity.lp's provider list. It is passed to the picker so the current
     * provider's row shows checked.
     */
    public static int posprov;
    /**
     * start_cl and end_cl both begin at the current moment and seed the pickers. start_cl is kept
     * as the start changes.
     */
    Calendar start_cl = Calendar.getInstance();
    Calendar end_cl = Calendar.getInstance();
    Calendar now = Calendar.getInstance();
    String str_start_date, str_provider_name, str_end_date, str_notes;
    int id_event;
    EditText edt_notes;
    /**
     * 0 means no date was picked, 1 means the start pair is open and 2 means the end pair is open.
     * onDateSet sets it and onTimeSet reads it.
     */
    int picker_selected = 0;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_blocktime_layout);
        picker_selected = 0;

        btn_start_date = (LinearLayout) findViewById(R.id.btn_edit_start_date_from_blocktime);
        btn_start_date.setOnClickListener(this);

        btn_add_provider = (LinearLayout) findViewById(R.id.btn_edit_provider_from_blocktime);
        btn_add_provider.setOnClickListener(this);

        btn_end_date = (LinearLayout) findViewById(R.id.btn_edit_end_date_from_blocktime);
        btn_end_date.setOnClickListener(this);

        // getExtras() must be non-null here, since all six values are read from it with no check.
        str_start_date = getIntent().getExtras().getString("start_date");

        str_provider_name = getIntent().getExtras().getString("provider_name");
        str_end_date = getIntent().getExtras().getString("end_date");
        str_notes = getIntent().getExtras().getString("notes");
        id_event = getIntent().getExtras().getInt("id_event");
        posprov = getIntent().getExtras().getInt("posprov");


        // Index 1 of the split goes to the date string and index 0 to the time string. Seeding
        // them lets a later check compare against the saved values even when only one side is
        // re-picked.
        start_date_ch = DateAndTimeFunctions.SplitDateToDateAndTime(str_start_date)[1];
        start_time_ch = DateAndTimeFunctions.SplitDateToDateAndTime(str_start_date)[0];
        end_date_ch = DateAndTimeFunctions.SplitDateToDateAndTime(str_end_date)[1];
        end_time_ch = DateAndTimeFunctions.SplitDateToDateAndTime(str_end_date)[0];

        txt_start_date = (TextView) findViewById(R.id.txt_edit_start_date_from_blocktime);
        txt_start_date.setText(str_start_date);

        txt_end_date = (TextView) findViewById(R.id.txt_edit_end_date_from_blocktime);
        txt_end_date.setText(str_end_date);

        txt_provider_name = (TextView) findViewById(R.id.edit_provider_name_from_blocktime);
        txt_provider_name.setText(str_provider_name);

        edt_notes = (EditText) findViewById(R.id.edit_blocktime_notes);
        edt_notes.setText(str_notes);

        toolbar = (Toolbar) findViewById(R.id.toolbar_edit_blocktime);
        // Keeps the keyboard from opening for the notes field when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setSupportActionBar(toolbar);//setting actionbar to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//adding back button to appbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { // listener on event of appbar
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        // The dialogs are built once and open on today, not on the saved dates. setMinDate(now)
        // keeps the start from being set in the past.
        start_dpd = DatePickerDialog.newInstance(EditBlockTimeActivity.this, start_cl.get(Calendar.YEAR), start_cl.get(Calendar.MONTH), start_cl.get(Calendar.DAY_OF_MONTH));
        start_dpd.setMinDate(now);
        start_tpd = TimePickerDialog.newInstance(EditBlockTimeActivity.this, start_cl.get(Calendar.HOUR_OF_DAY), start_cl.get(Calendar.MINUTE), true);

        end_dpd = DatePickerDialog.newInstance(EditBlockTimeActivity.this, end_cl.get(Calendar.YEAR), end_cl.get(Calendar.MONTH), end_cl.get(Calendar.DAY_OF_MONTH));
        // The end dialog's minimum date is given from start_cl at build time, which is still the
        // current moment here.
        end_dpd.setMinDate(start_cl);
        end_tpd = TimePickerDialog.newInstance(EditBlockTimeActivity.this, end_cl.get(Calendar.HOUR_OF_DAY), end_cl.get(Calendar.MINUTE), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_block_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.edit_block_time:
                // A start or end put back to the placeholder has no date: it turns red and nothing is sent.
                TextView unset = txt_start_date.getText().toString().equals("JJ/MM/AAAA  HH:mm") ? txt_start_date
                        : txt_end_date.getText().toString().equals("JJ/MM/AAAA  HH:mm") ? txt_end_date : null;
                if (unset != null) {
                    unset.setTextColor(Color.RED);
                    result = true;
                    break;
                }
                // The provider id is resolved from the displayed full name, not from posprov.
                int id_provider = MixFunctions.getProviderByName(txt_provider_name.getText().toString());
                // Both fields are converted from their displayed text, so whatever the text views
                // show is what gets sent.
                String start_time = DateAndTimeFunctions.ConvertDateFromAndroidToDB(txt_start_date.getText().toString());
                String end_time = DateAndTimeFunctions.ConvertDateFromAndroidToDB(txt_end_date.getText().toString());
                String notes = edt_notes.getText().toString();
                Log.e("id prov", String.valueOf(id_provider));
                Log.e("start time", start_time);
                Log.e("end time", end_time);

                // finish() runs straight after the update call returns.
                EditBlockTimeApi ebta = new EditBlockTimeApi(this, this, start_time, end_time, notes, id_provider, id_event);
                ebta.execute_UpdateBlockTime();
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onBackPressed();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The two date dialogs share this callback and are told apart by instance.
        if (view.equals(start_dpd)) {
            picker_selected = 1;

            start_cl.set(Calendar.YEAR, year);
            start_cl.set(Calendar.MONTH, monthOfYear);
            start_cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The format is day, abbreviated French month and four-digit year. It is the same
            // format used for start_date_ch and end_date_ch, which the end check later compares as
            // text.
            DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);

            start_date_ch = (formate.format(start_cl.getTime()));

            Calendar cal = Calendar.getInstance();

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // When the start is today, the time minimum is the next minute: at 14:59, hour 14 +
            // 60/60 = 15 and 60 % 60 = 0 give 15:00. On any other day the minimum is 08:00.
            if (start_cl.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && start_cl.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {

                start_tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);

            } else {
                start_tpd.setMinTime(8, 0, 0);
            }

            // The time dialog opens right after the date, so each pick goes date then time.
            start_tpd.show(getFragmentManager(), "e");

            // Resets the grey colour, which clears the red left by a failed save.
            txt_start_date.setTextColor(Color.parseColor("#727272"));
        } else if (view.equals(end_dpd)) {
            picker_selected = 2;

            end_cl.set(Calendar.YEAR, year);
            end_cl.set(Calendar.MONTH, monthOfYear);
            end_cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);

            end_date_ch = (formate.format(end_cl.getTime()));

            // When the end is on the start's day, the end time must be at least one minute past
            // the start: a start of 09:30 allows 09:31 or later.
            if (start_cl.get(Calendar.DAY_OF_MONTH) == end_cl.get(Calendar.DAY_OF_MONTH) && start_cl.get(Calendar.MONTH) == end_cl.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == end_cl.get(Calendar.YEAR)) {
                int hour = start_cl.get(Calendar.HOUR_OF_DAY);
                int min = start_cl.get(Calendar.MINUTE);
                end_tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);
            } else {
                end_tpd.setMinTime(8, 0, 0);
            }

            // Same chaining as the start: picker_selected is already 2 when onTimeSet runs.
            end_tpd.show(getFragmentManager(), "e");
            txt_end_date.setTextColor(Color.parseColor("#727272"));
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (picker_selected == 1) {
            start_cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
            start_cl.set(Calendar.MINUTE, minute);
            // 24-hour "HH:mm" with zero padding, as start_time_ch is compared in that form.
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            start_time_ch = df.format(start_cl.getTime());

            Calendar now = Calendar.getInstance();
            int h = now.get(Calendar.HOUR_OF_DAY);
            int m = now.get(Calendar.MINUTE);
            // nowTime is not zero-padded, so 09:05 becomes "9:5" when passed to
            // compareTwoTimesHHmm.
            String nowTime = h + ":" + m;

            // Only a positive result is accepted below as a start later than now.
            long diff = DateAndTimeFunctions.compareTwoTimesHHmm(start_time_ch, nowTime);

            // The start time is checked against now only when the start falls on today. A
            // rejected time puts back the placeholder, which onClick reads as "no start chosen".
            if (start_cl.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) && start_cl.get(Calendar.MONTH) == now.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                if (diff > 0) {
                    txt_start_date.setText(start_date_ch + "  " + start_time_ch);
                } else {
                    txt_start_date.setText("JJ/MM/AAAA  HH:mm");
                    Toast.makeText(EditBlockTimeActivity.this, "Date de debut doit être supérieur au date courant", Toast.LENGTH_LONG).show();
                }
            } else {
                txt_start_date.setText(start_date_ch + "  " + start_time_ch);
            }
            // A new start at or after the end already set clears that end.
            if (!txt_end_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")
                    && DateAndTimeFunctions.convert_datetime(end_date_ch, end_time_ch).compareTo(DateAndTimeFunctions.convert_datetime(start_date_ch, start_time_ch)) <= 0) {
                txt_end_date.setText("JJ/MM/AAAA  HH:mm");
            }
        } else if (picker_selected == 2) {
            end_cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
            end_cl.set(Calendar.MINUTE, minute);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            end_time_ch = df.format(end_cl.getTime());
            // The end is shown first, and the same-day check below may replace it with the
            // placeholder.
            txt_end_date.setText(end_date_ch + "  " + end_time_ch);

            // The end is compared with the start by time of day only, so the check runs only when
            // the end falls on the start's day as shown, whether or not the start was picked again.
            long diff = DateAndTimeFunctions.compareTwoTimesHHmm(end_time_ch, start_time_ch);
            if (end_date_ch.equals(start_date_ch)) {
                if (diff > 0) {
                    txt_end_date.setText(end_date_ch + "  " + end_time_ch);
                } else {
                    txt_end_date.setText("JJ/MM/AAAA  HH:mm");
                    Toast.makeText(EditBlockTimeActivity.this, "Date de fin doit être supérieur au date de debut", Toast.LENGTH_LONG).show();
                }
            } else {
                txt_end_date.setText(end_date_ch + "  " + end_time_ch);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button is checked on its own, and only one can match the clicked view.
        if (v.equals(btn_start_date)) {

            start_dpd.show(getFragmentManager(), "date");
        }
        if (v.equals(btn_end_date)) {
            // The end date cannot be opened while the start shows the placeholder.
            if (txt_start_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")) {
                Toast.makeText(EditBlockTimeActivity.this, "veuillez choisir la date de début", Toast.LENGTH_SHORT).show();
            } else {
                end_dpd.show(getFragmentManager(), "date");
            }
        }
        if (v.equals(btn_add_provider)) {
            // The picker writes its choice straight into the static fields, so it is started
            // without waiting for a result.
            Intent i = new Intent(EditBlockTimeActivity.this, SelectProviderFromEditBlockTime.class);
            i.putExtra("posprov", posprov);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }
}
