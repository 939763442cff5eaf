/*
 * Collects a new appointment's start date and time, provider with service, client and notes, and
 * sends them through AddAppointmentApi when an options-menu item is chosen. The date picker leads
 * straight into the time picker, and only onTimeSet writes the combined start text. Provider and
 * client are chosen on separate screens, which write the chosen names into the public static
 * TextViews and store list indexes under position3 and position4 in the "MCUBE" preferences.
 * onResume reads those indexes back, so the next selection screen opens with the current choice
 * checked. The static add_new_client and saved_data let a rebuilt view restore the form.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddAppointmentApi;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ClientFromAppointment.SelectClientFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ProviderFromAppointment.SelectProviderFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddAppointmentFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    View parentView;
    LinearLayout btn_start_date, btn_add_provider, btn_add_client;
    /**
     * Static so the selection adapters can write the chosen names straight into the form; each
     * points at the widget of the view most recently built by onCreateView.
     */
    public static TextView txt_start_date, txt_provider_name, txt_service_name, txt_client_name;
    /**
     * position3 and position4 are the provider and client list indexes, -1 for none.
     * add_new_client -1 means a fresh form, 0 means restore the fields from saved_data.
     */
    public static int position3 = -1, position4 = -1, add_new_client = -1;
    /**
     * Five saved texts, read back in onCreateView in this order: start label, provider, service,
     * client, notes.
     */
    public static String[] saved_data = { "", "", "", "", ""};
    /**
     * Holds the chosen start; each picker callback overwrites only its own fields, so the picked
     * date stays when the time picker reopens.
     */
    Calendar start_cl = Calendar.getInstance();
    /**
     * Formatted pieces of the start, set by getStartDate and getStartTime; both stay null until a
     * date and then a time have been picked.
     */
    String start_date_ch, start_time_ch;
    EditText edt_notes;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so start_cl and the formatted strings, across configuration
        // changes while the view itself is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.add_appointment, container, false);
        btn_start_date =  (LinearLayout) parentView.findViewById(R.id.btn_select_start_date);
        btn_start_date.setOnClickListener(this);
        btn_add_provider =  (LinearLayout) parentView.findViewById(R.id.btn_add_provider_from_appointment);
        btn_add_provider.setOnClickListener(this);
        btn_add_client =  (LinearLayout) parentView.findViewById(R.id.btn_add_client_from_appointment);
        btn_add_client.setOnClickListener(this);
        edt_notes=(EditText) parentView.findViewById(R.id.appointment_notes);
        parentView.setFocusableInTouchMode(true);

        parentView.requestFocus();

        preferences = getActivity().getSharedPreferences("MCUBE", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // On a fresh form both stored indexes are cleared, so onResume starts with no row checked
        // in either selection list.
        if(add_new_client == -1)
        {
            editor.putInt("position3", -1);
            editor.putInt("position4", -1);
            editor.commit();
        }



        txt_start_date = (TextView) parentView.findViewById(R.id.txt_start_date);
        txt_provider_name = (TextView) parentView.findViewById(R.id.provider_name_from_appointment);
        txt_service_name = (TextView) parentView.findViewById(R.id.service_name_from_appointment);
        txt_client_name = (TextView) parentView.findViewById(R.id.client_name_from_appointment);


        // preselect the customer when there is only one
        if (AppIntro_Activity.lcu.getCustomers_liste().size() == 1)
        {
            txt_client_name.setText(AppIntro_Activity.lcu.getCustomers_liste().get(0).getFirst_name() + " " + AppIntro_Activity.lcu.getCustomers_liste().get(0).getLast_name());
            editor.putInt("position4", 0);
            editor.commit();
        }
        // preselect the provider and service when there is only one of each
        if (AppIntro_Activity.lp.getProviders_liste().size() == 1)
        {
            // Provider 0 is preselected only when it offers exactly one service, because the
            // service label has to be filled as well.
            ArrayList<ServicesList> service_list = MixFunctions.getServiceByProvider(0);
            if (service_list.size() == 1) {
                txt_provider_name.setText(AppIntro_Activity.lp.getProviders_liste().get(0).getFirst_name() + " " + AppIntro_Activity.lp.getProviders_liste().get(0).getLast_name());
                txt_service_name.setText(service_list.get(0).getName());
                editor.putInt("position3", 0);
                editor.commit();
            }
        }


        // Runs after the single-item preselection, so restored texts replace any names set just
        // above.
        if(add_new_client == 0)
        {
            txt_start_date.setText(saved_data[0]);
            txt_provider_name.setText(saved_data[1]);
            txt_service_name.setText(saved_data[2]);
            txt_client_name.setText(saved_data[3]);
            edt_notes.setText(saved_data[4]);
        }


        setHasOptionsMenu(true);

        return parentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_appointment, menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag means the next instance starts as a fresh form and resets the stored
        // indexes.
        add_new_client = -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Any menu item runs this check. Fields are tested in screen order against their
        // placeholder texts; only the first one still unset turns red, and nothing is sent until
        // all four are filled.
        if(txt_start_date.getText().toString().equals("JJ/MM/AAAA  HH:mm"))
        {
            txt_start_date.setTextColor(Color.RED);
        }
        else if(txt_provider_name.getText().toString().equals("Nom de m\u00e9decin"))
        {
            txt_provider_name.setTextColor(Color.RED);
        }
        else if(txt_service_name.getText().toString().equals("Nom de service"))
        {
            txt_service_name.setTextColor(Color.RED);
        }
        else if(txt_client_name.getText().toString().equals("Nom de client"))
        {
            txt_client_name.setTextColor(Color.RED);
        }
        else
        {
            // Ids are looked up from the displayed names, so they follow whatever label was last
            // written by preselection, restore or a selection screen.
            int id_customer = MixFunctions.getClientByName(txt_client_name.getText().toString());
            int id_provider = MixFunctions.getProviderByName(txt_provider_name.getText().toString());
            int id_service = MixFunctions.getServiceByName(txt_service_name.getText().toString());

            // start_date_ch and start_time_ch are both set once the time picker has completed,
            // which the placeholder check above requires.
            String start_time = DateAndTimeFunctions.convert_datetime(start_date_ch, start_time_ch);
            String book_time = DateAndTimeFunctions.booktime();
            int duration = MixFunctions.getServiceDurationByID(id_service);
            // The end is the start moved forward by the chosen service's duration.
            String end_time = DateAndTimeFunctions.getEndTime(start_time,duration);
            String notes = edt_notes.getText().toString();



            AddAppointmentApi apa = new AddAppointmentApi(getContext(),
                    book_time,
                    start_time,
                    end_time,
                    notes,
                    id_provider,
                    id_service,
                    id_customer,
                    Constant.etat_appointment);
            apa.execute_AddAppointment();
        }


        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume()
    {
        super.onResume();

        // Undoes any red marking from a refused submit when the user comes back from a selection
        // screen.
        txt_client_name.setTextColor(Color.parseColor("#727272"));
        txt_service_name.setTextColor(Color.parseColor("#727272"));
        txt_provider_name.setTextColor(Color.parseColor("#727272"));
        txt_start_date.setTextColor(Color.parseColor("#727272"));

        // Picks up indexes the selection screens committed while this fragment was paused; onClick
        // passes them on as extras.
        position3 = preferences.getInt("position3", -1);
        position4 = preferences.getInt("position4", -1);
    }




    public void setStartDate() {

        final Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                start_cl.get(Calendar.YEAR),
                start_cl.get(Calendar.MONTH),
                start_cl.get(Calendar.DAY_OF_MONTH));


        // Days before today cannot be picked; the dialog opens on start_cl's date, which is today
        // until one is chosen.
        dpd.setMinDate(now);

        dpd.show(getActivity().getFragmentManager(), "date");


    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        start_cl.set(Calendar.YEAR, year);
        start_cl.set(Calendar.MONTH, monthOfYear);
        start_cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The date is formatted, then the time picker opens at once; the label changes only after
        // a time is set.
        getStartDate();
        setStartTimee();
        txt_start_date.setTextColor(Color.parseColor("#727272"));

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        start_cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
        start_cl.set(Calendar.MINUTE, minute);
        getStartTime();



        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY);
        int m = now.get(Calendar.MINUTE);

        // Built without zero padding, so 9 h 5 gives "9:5", while start_time_ch comes from the
        // HH:mm format.
        String nowTime = h + ":" + m;
        long diff = DateAndTimeFunctions.compareTwoTimesHHmm(start_time_ch, nowTime) ;


        // Only a start on today's date is compared with the clock, and a positive diff is taken as
        // later than now. Otherwise the label returns to its placeholder, the time picker reopens
        // and a toast says the start must be after the current date.
        if((start_cl.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) && (start_cl.get(Calendar.MONTH) == now.get(Calendar.MONTH)) && (start_cl.get(Calendar.YEAR) == now.get(Calendar.YEAR)))
        {
            if(diff > 0)
            { txt_start_date.setText(start_date_ch + "  " + start_time_ch );
            }
            else
            {
                txt_start_date.setText("JJ/MM/AAAA  HH:mm");
                setStartTimee();
                Toast.makeText(getContext(), "Date de debut doit \u00eatre sup\u00e9rieur au date courant", Toast.LENGTH_LONG).show();
            }
        }
        else
            txt_start_date.setText(start_date_ch + "  " + start_time_ch );


    }

    public void getStartDate()
    {
        // Day, abbreviated French month name and four-digit year.
        DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
        start_date_ch = formate.format(start_cl.getTime());
    }



    public void setStartTimee() {

        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                start_cl.get(Calendar.HOUR_OF_DAY),
                start_cl.get(Calendar.MINUTE),
                true
        );

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);


        // For today the earliest time is one minute past now: at 14:59, min + 1 is 60, giving hour
        // 15 and minute 0. Any other day starts at 08:00.
        if((start_cl.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) && (start_cl.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) && (start_cl.get(Calendar.YEAR) == cal.get(Calendar.YEAR)))
        { tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);}
        else
            { tpd.setMinTime(8, 0, 0); }

        tpd.show(getActivity().getFragmentManager(), "aze");


    }

    public void getStartTime()
    {
        // Two-digit 24-hour hours and minutes, the text onTimeSet compares with the clock.
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        start_time_ch = df.format(start_cl.getTime());
    }



    @Override
    public void onClick(View v) {
        // Each button opens its own screen; the provider and client screens get the current index
        // so the matching row shows checked.
        if (v.equals(btn_start_date))
        {
            setStartDate();
        }
        if (v.equals(btn_add_provider))
        {
            Intent i = new Intent(getContext(), SelectProviderFromAppointment.class);
            i.putExtra("position3",position3);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        }
        if (v.equals(btn_add_client))
        {

            Intent i = new Intent(getContext(), SelectClientFromAppointment.class);
            i.putExtra("position4",position4);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

    }




}
