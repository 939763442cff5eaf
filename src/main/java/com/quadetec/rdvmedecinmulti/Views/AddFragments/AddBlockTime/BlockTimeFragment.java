/*
 * Form that blocks a time range for a provider. The user picks a start date and then a start time,
 * an end date and then an end time, and a provider on a separate screen. Each date picker opens
 * its matching time picker with a lower time bound. picker_selected tells onTimeSet which calendar
 * and label to update. The save menu item checks the three labels against their placeholder texts,
 * turning the first missing one red. When all three are set, it sends the start, end, booking
 * time, notes and provider id through AddBlockTimeApi. The provider choice index lives under
 * "position7" in the "MCUBE" preferences: it is reset to -1 when the view is created and read back
 * in onResume.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime;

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

import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddBlockTimeApi;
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

public class BlockTimeFragment extends Fragment implements View.OnClickListener,DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    View parentView;
    LinearLayout btn_add_provider,btn_start_date,btn_end_date;

    /**
     * These labels are static and public, so code outside this class can set them. Each new view
     * overwrites them.
     */
    public static TextView txt_start_date,txt_end_date,txt_provider_name;
    /**
     * Copy of the stored "position7" index, refreshed in onResume and passed to the provider
     * screen.
     */
    public static int position7 = -1;
    EditText edt_notes ;
    /**
     * The end date and time strings start empty. The start strings below stay null until their
     * pickers set them.
     */
    String end_date_ch = "";
    String end_time_ch = "";
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    DatePickerDialog end_dpd;
    TimePickerDialog end_tpd;

    DatePickerDialog start_dpd;
    TimePickerDialog start_tpd;

    String start_time_ch;
    String start_date_ch;

    /**
     * start_cl and end_cl hold the creation time until the pickers change them. now is the
     * earliest date the start picker allows.
     */
    Calendar start_cl = Calendar.getInstance();
    Calendar end_cl = Calendar.getInstance();
    Calendar now  = Calendar.getInstance();

    /**
     * Records which date picker ran last: 0 for neither, 1 for start, 2 for end. onDateSet sets it
     * and onTimeSet reads it.
     */
    int picker_selected = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.add_block_time,container,false);

        picker_selected = 0;

        btn_start_date = (LinearLayout)parentView.findViewById(R.id.btn_select_start_date_from_blocktime);
        btn_start_date.setOnClickListener(this);

        btn_add_provider = (LinearLayout)parentView.findViewById(R.id.btn_add_provider_from_blocktime);
        btn_add_provider.setOnClickListener(this);


        btn_end_date = (LinearLayout)parentView.findViewById(R.id.btn_select_end_date_from_blocktime);
        btn_end_date.setOnClickListener(this);

        edt_notes = (EditText) parentView.findViewById(R.id.blocktime_notes);

        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus();

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        preferences = getActivity().getSharedPreferences("MCUBE", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Any earlier provider choice is dropped each time the view is created.
        editor.putInt("position7",-1).commit();

        // The start picker opens on today and refuses earlier days.
        start_dpd = DatePickerDialog.newInstance(BlockTimeFragment.this,start_cl.get(Calendar.YEAR),start_cl.get(Calendar.MONTH),start_cl.get(Calendar.DAY_OF_MONTH));
        start_dpd.setMinDate(now);
        // The final true selects 24-hour mode. The same holds for the end time picker.
        start_tpd = TimePickerDialog.newInstance(BlockTimeFragment.this,start_cl.get(Calendar.HOUR_OF_DAY),start_cl.get(Calendar.MINUTE),true);


        end_dpd = DatePickerDialog.newInstance(BlockTimeFragment.this,end_cl.get(Calendar.YEAR),end_cl.get(Calendar.MONTH),end_cl.get(Calendar.DAY_OF_MONTH));
        end_dpd.setMinDate(start_cl);
        end_tpd = TimePickerDialog.newInstance(BlockTimeFragment.this,end_cl.get(Calendar.HOUR_OF_DAY),end_cl.get(Calendar.MINUTE),true);



        // The labels are looked up after the pickers are built. Callbacks only arrive after a
        // dialog is shown, so the labels are set by then.
        txt_start_date = (TextView)parentView.findViewById(R.id.txt_start_date_from_blocktime);
        txt_provider_name = (TextView)parentView.findViewById(R.id.provider_name_from_blocktime);
        txt_end_date = (TextView)parentView.findViewById(R.id.txt_end_date_from_blocktime);

        return parentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_blocktime, menu);
    }

    /**
     * The item id is not examined, so any menu item runs this check. The checks stop at the first
     * missing field, so one press turns at most one label red. The placeholders must match
     * exactly, two spaces included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(txt_start_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")){
            txt_start_date.setTextColor(Color.RED);
        }
        else if (txt_end_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")){
            txt_end_date.setTextColor(Color.RED);
        }
        else if(txt_provider_name.getText().toString().equals("Nom de médecin")){
            txt_provider_name.setTextColor(Color.RED);
        }
        else {
            // The provider id is looked up from the name currently shown in the label.
            int id_provider = MixFunctions.getProviderByName(txt_provider_name.getText().toString());
            // convert_datetime joins a "dd MMM yyyy" date string with an "HH:mm" time string.
            String start_time = DateAndTimeFunctions.convert_datetime(start_date_ch, start_time_ch);
            String end_time = DateAndTimeFunctions.convert_datetime(end_date_ch, end_time_ch);
            String book_time = DateAndTimeFunctions.booktime();
            String notes = edt_notes.getText().toString();
            AddBlockTimeApi abt = new AddBlockTimeApi(getContext(), book_time, start_time, end_time, notes, id_provider);
            abt.execute_AddBlockTime();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The dialog instance shows which date was picked, start or end.
        if (view.equals(start_dpd)){
            picker_selected = 1;
            start_cl.set(Calendar.YEAR,year);
            start_cl.set(Calendar.MONTH,monthOfYear);
            start_cl.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            // The month is written as its French abbreviation in the "dd MMM yyyy" pattern.
            DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
            start_date_ch = formate.format(start_cl.getTime());
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // If the start is today, the earliest time is one minute from now. At 14:59 that is
            // hour 14 + 60/60 = 15 and minute 60 % 60 = 0, giving 15:00. Any other day starts at
            // 08:00.
            if(start_cl.get(Calendar.DATE) == cal.get(Calendar.DATE) && start_cl.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == cal.get(Calendar.YEAR)){
                start_tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);
            }else {
                start_tpd.setMinTime(8, 0, 0);
            }
            // The time dialog opens straight after the date, so one tap collects both.
            start_tpd.show(getActivity().getFragmentManager(),"e");
            // Clears any red set by a failed save.
            txt_start_date.setTextColor(Color.parseColor("#727272"));
        }
        else if(view.equals(end_dpd)){
            picker_selected = 2;
            end_cl.set(Calendar.YEAR,year);
            end_cl.set(Calendar.MONTH, monthOfYear);
            end_cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DateFormat formate = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);
            end_date_ch = formate.format(end_cl.getTime());

            // If the end falls on the start's day, the earliest end is one minute after the start:
            // a start at 09:30 gives 09:31. Any other day starts at 08:00.
            if(start_cl.get(Calendar.DATE) == end_cl.get(Calendar.DATE) && start_cl.get(Calendar.MONTH) == end_cl.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == end_cl.get(Calendar.YEAR)){
                int hour = start_cl.get(Calendar.HOUR_OF_DAY);
                int min = start_cl.get(Calendar.MINUTE);
                end_tpd.setMinTime(hour + (min + 1) / 60, (min + 1) % 60, 0);
            }else {
                end_tpd.setMinTime(8, 0, 0);
            }
            end_tpd.show(getActivity().getFragmentManager(),"e");
            txt_end_date.setTextColor(Color.parseColor("#727272"));
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if(picker_selected == 1){
            start_cl.set(Calendar.HOUR_OF_DAY,hourOfDay);
            start_cl.set(Calendar.MINUTE, minute);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            // start_time_ch is zero-padded "HH:mm".
            start_time_ch = df.format(start_cl.getTime());
            Calendar now = Calendar.getInstance();
            int h = now.get(Calendar.HOUR_OF_DAY);
            int m = now.get(Calendar.MINUTE);
            // nowTime is built without padding: at 9:05 it reads "9:5".
            String nowTime = h+":"+m;
            long diff = DateAndTimeFunctions.compareTwoTimesHHmm(start_time_ch,nowTime);
            // The start must be later than now only when it falls today. In that case, a diff of
            // zero or less restores the placeholder and shows a toast.
            if(start_cl.get(Calendar.DATE) == now.get(Calendar.DATE) && start_cl.get(Calendar.MONTH) == now.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
                if(diff > 0) {
                    txt_start_date.setText(start_date_ch + "  " + start_time_ch);
                }
                else{
                    txt_start_date.setText("JJ/MM/AAAA  HH:mm");
                    Toast.makeText(getContext(),"Date de debut doit être supérieur au date courant",Toast.LENGTH_LONG).show();
                }
            }
            else {
                txt_start_date.setText(start_date_ch + "  " + start_time_ch);
            }
            // A new start at or after the end already set clears that end.
            if (!txt_end_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")
                    && DateAndTimeFunctions.convert_datetime(end_date_ch, end_time_ch).compareTo(DateAndTimeFunctions.convert_datetime(start_date_ch, start_time_ch)) <= 0) {
                txt_end_date.setText("JJ/MM/AAAA  HH:mm");
            }
        }
        else if(picker_selected == 2){
            end_cl.set(Calendar.HOUR_OF_DAY,hourOfDay);
            end_cl.set(Calendar.MINUTE, minute);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            end_time_ch = df.format(end_cl.getTime());
            // The label is set first and may be replaced by the placeholder below if the same-day
            // check fails.
            txt_end_date.setText(end_date_ch+"  "+end_time_ch);
            // The comparison covers times only, which is why its result is used only when both
            // dates are the same day.
            long diff = DateAndTimeFunctions.compareTwoTimesHHmm(end_time_ch,start_time_ch);
            // On the start's day the end time must come after the start time.
            if(start_cl.get(Calendar.DATE) == end_cl.get(Calendar.DATE) && start_cl.get(Calendar.MONTH) == end_cl.get(Calendar.MONTH) && start_cl.get(Calendar.YEAR) == end_cl.get(Calendar.YEAR)){
                if(diff > 0) {
                    txt_end_date.setText(end_date_ch + "  " + end_time_ch);
                }else{
                    txt_end_date.setText("JJ/MM/AAAA  HH:mm");
                    Toast.makeText(getContext(),"Date de fin doit être supérieur au date de debut",Toast.LENGTH_LONG).show();
                }
            }else {
                txt_end_date.setText(end_date_ch + "  " + end_time_ch);
            }
        }

    }

    @Override
    public void onResume() {
        // Reverts all three labels from red to the normal grey.
        super.onResume();
        txt_provider_name.setTextColor(Color.parseColor("#727272"));
        txt_start_date.setTextColor(Color.parseColor("#727272"));
        txt_end_date.setTextColor(Color.parseColor("#727272"));
        // The value is -1, as set in onCreateView, unless "position7" was written while another
        // screen was in front.
        position7 = preferences.getInt("position7", -1);
    }

    @Override
    public void onClick(View v) {

        // v matches at most one of the three buttons, so at most one branch runs.
        if(v.equals(btn_start_date)){
            start_dpd.show(getActivity().getFragmentManager(), "date");
        }
        if(v.equals(btn_end_date)) {
            // The end picker stays closed until a start is shown.
            if(txt_start_date.getText().toString().equals("JJ/MM/AAAA  HH:mm")){
                Toast.makeText(getContext(),"veuillez choisir la date de début",Toast.LENGTH_SHORT).show();
            }else{
                end_dpd.show(getActivity().getFragmentManager(), "date");
            }
        }
        if(v.equals(btn_add_provider)){
            Intent i = new Intent(getContext(), SelectProviderFromBlockTime.class);
            // The current index goes to the provider screen, or -1 if none has been chosen.
            i.putExtra("position7",position7);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

    }

}
