/*
 * Screen for editing an existing appointment. onCreate fills the fields from intent extras. The
 * start-date button chains a date picker into a time picker, which together rebuild the start text
 * in txt_start_date. The provider and client buttons open selection screens and pass them stored
 * positions. The menu's edit action turns the displayed names and start text into ids and times
 * and sends them through EditAppointmentApi. The shared calendar start_cl carries the chosen date
 * from onDateSet to onTimeSet.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditAppointmentApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ClientFromEditAppointment.SelectClientFromEditAppointment;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment.SelectProviderFromEditAppointment;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditAppointmentActivity extends AppCompatActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    LinearLayout btn_start_date;
    LinearLayout btn_add_provider;
    LinearLayout btn_add_client;
    protected Toolbar toolbar;
    /**
     * Public static, so code outside this class can change them. The save action reads its values
     * from these views, so what they show is what gets sent.
     */
    public static TextView txt_start_date;
    public static TextView txt_provider_name;
    public static TextView txt_service_name;
    public static TextView txt_client_name;
    /**
     * Working calendar for the pickers. setStartDate loads it from str_start_date, and onDateSet
     * and onTimeSet then overwrite its fields.
     */
    Calendar start_cl = Calendar.getInstance();
    String str_start_date;
    String str_provider_name;
    String str_service_name;
    String str_client_name;
    String str_notes;
    /**
     * Formatted pieces of start_cl, joined with two spaces for display.
     */
    String start_date_ch;
    String start_time_ch;
    /**
     * Taken from the extras and passed on unchanged to the provider and client selection screens.
     */
    public static int position3;
    public static int position4;
    public static int add_provider_fab;
    public static int add_client_fab;
    public static int add_service_fab;
    /**
     * Identifies the appointment that EditAppointmentApi updates.
     */
    int id_event;
    EditText edt_notes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_appointment);


        //recuperer les donnees
        str_start_date = getIntent().getExtras().getString("start_date");
        // getExtras() must be non-null here. getString gives null for a missing key, and getInt
        // gives 0.
        str_provider_name = getIntent().getExtras().getString("provider_name");
        str_service_name = getIntent().getExtras().getString("service_name");
        str_client_name = getIntent().getExtras().getString("client_name");
        str_notes = getIntent().getExtras().getString("notes");
        id_event = getIntent().getExtras().getInt("id_event");
        position3 = getIntent().getExtras().getInt("posprov");
        position4 = getIntent().getExtras().getInt("posclient");

        toolbar= (Toolbar)findViewById(R.id.toolbar_edt_appointment);
        // Keeps the keyboard hidden on entry even though the notes field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the screen with the same slide-right animation as Back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
            }
        });

        btn_start_date = (LinearLayout)findViewById(R.id.btn_edt_select_start_date);
        btn_start_date.setOnClickListener(this);

        btn_add_provider = (LinearLayout)findViewById(R.id.btn_add_provider_from_edt_appointment);
        btn_add_provider.setOnClickListener(this);

        btn_add_client = (LinearLayout)findViewById(R.id.btn_add_client_from_edt_appointment);
        btn_add_client.setOnClickListener(this);

        edt_notes = (EditText)findViewById(R.id.appointment_edt_notes);

        txt_start_date = (TextView)findViewById(R.id.txt_edt_start_date);
        txt_provider_name = (TextView)findViewById(R.id.provider_name_from_edt_appointment);
        txt_service_name = (TextView)findViewById(R.id.service_name_from_edt_appointment);
        txt_client_name = (TextView)findViewById(R.id.client_name_from_edt_appointment);

        txt_start_date.setText(str_start_date);
        txt_provider_name.setText(str_provider_name);
        txt_client_name.setText(str_client_name);
        txt_service_name.setText(str_service_name);
        edt_notes.setText(str_notes);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_appointment, menu);

        return true;
    }

    /**
     * Only edit_appointment is handled here; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.edit_appointment:

                // Lookups go by the exact displayed text, so each name must match a loaded client,
                // provider or service.
                int id_customer = MixFunctions.getClientByName(txt_client_name.getText().toString());
                int id_provider = MixFunctions.getProviderByName(txt_provider_name.getText().toString());
                int id_service = MixFunctions.getServiceByName(txt_service_name.getText().toString());
                // Converts the displayed start text to the database format. The end time is that
                // start plus the duration found for the looked-up service.
                String start_time = DateAndTimeFunctions.ConvertDateFromAndroidToDB(txt_start_date.getText().toString());
                int duration = MixFunctions.getServiceDurationByID(id_service);
                String end_time = DateAndTimeFunctions.getEndTime(start_time, duration);
                String notes = edt_notes.getText().toString();

                // Constant.etat_appointment is passed as the status with every edit from this
                // screen.
                EditAppointmentApi upa = new EditAppointmentApi
                        (this, this, start_time, end_time, notes, id_provider, id_service, id_customer, Constant.etat_appointment, id_event);
                upa.execute_UpdateAppointment();

                // Returning true marks the menu click as handled.
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses the original str_start_date, not the current text, so the picker reopens on the
     * appointment's first date. If parsing fails, start_cl keeps its previous value, which is the
     * current time on first use.
     */
    public void setStartDate() {
        Calendar now = Calendar.getInstance();

        //convert str_start_date to calendar du debut
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.FRANCE);
        try {
            start_cl.setTime(sdf.parse(str_start_date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.MONTH is zero-based, matching what the picker expects.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, start_cl.get(Calendar.YEAR), start_cl.get(Calendar.MONTH), start_cl.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "date");


    }

    /**
     * Only year, month and day change, so the parsed hour and minute carry over into the time
     * picker. The displayed text changes only after a time is set.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        start_cl.set(Calendar.YEAR, year);
        start_cl.set(Calendar.MONTH, monthOfYear);
        start_cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        getStartDate();

        //get time !
        setStartTimee();

        txt_start_date.setTextColor(Color.parseColor("#727272"));
    }

    /**
     * The past-time check applies only when the chosen day is today; a time on any later day is
     * accepted as picked.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        start_cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
        start_cl.set(Calendar.MINUTE, minute);

        getStartTime();

        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);
        // Not zero-padded: 09:05 becomes "9:5", while start_time_ch is "09:05".
        String nowTime = h + ":" + m;

        long diff = DateAndTimeFunctions.compareTwoTimesHHmm(start_time_ch, nowTime);

        // the time must be in the future only when the chosen day is today
        if (start_cl.get(Calendar.DAY_OF_MONTH) == (now.get(Calendar.DAY_OF_MONTH)) &&
                start_cl.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                start_cl.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {

            if (diff > 0) {
                txt_start_date.setText(start_date_ch + "  " + start_time_ch);
            } else {

                // On a rejected time, the original start is shown again and the time picker
                // reopens until a later time is chosen or the picker is closed.
                txt_start_date.setText(str_start_date);
                setStartTimee();
                Toast.makeText(this, "Date de debut doit être supérieur au date courant", Toast.LENGTH_LONG).show();

            }
        } else {
            txt_start_date.setText(start_date_ch + "  " + start_time_ch);
        }

    }

    /**
     * French month abbreviation, for example "12 janv. 2025", stored in start_date_ch.
     */
    public void getStartDate() {

        DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
        start_date_ch = formate.format(start_cl.getTime());

    }

    /**
     * Opens a 24-hour picker preset to start_cl's time. For today the minimum is one minute from
     * now, with a carry: at 14:59, hour 14 + 60/60 = 15 and minute 60 % 60 = 0, giving 15:00. For
     * any other day the minimum is 08:00.
     */
    public void setStartTimee() {
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, start_cl.get(Calendar.HOUR_OF_DAY), start_cl.get(Calendar.MINUTE), true);

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        if ((start_cl.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) &&
                (start_cl.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) &&
                (start_cl.get(Calendar.YEAR) == cal.get(Calendar.YEAR))) {

            tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);

        } else {

            tpd.setMinTime(8, 0, 0);

        }

        tpd.show(getFragmentManager(), "aze");


    }

    /**
     * Zero-padded 24-hour time, for example "09:05".
     */
    public void getStartTime() {

        DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        start_time_ch = df.format(start_cl.getTime());

    }

    /**
     * Matches the clicked view by identity against the three buttons; only one branch fires per
     * click.
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btn_start_date)) {
            setStartDate();
        }

        if(v.equals(btn_add_provider)){
            Intent i = new Intent(EditAppointmentActivity.this, SelectProviderFromEditAppointment.class);
            i.putExtra("position3", position3);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

        if(v.equals(btn_add_client)){
            Intent i = new Intent(EditAppointmentActivity.this, SelectClientFromEditAppointment.class);
            i.putExtra("position4", position4);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }


    }
}
