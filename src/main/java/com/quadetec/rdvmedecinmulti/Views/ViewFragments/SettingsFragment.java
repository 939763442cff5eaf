/*
 * Edits company settings: onCreateView fills three text fields from stored values read through
 * MixFunctions and sets the four switches whose stored value is "1". Each switch ignores direct
 * taps and is flipped by a click on its enclosing row. The double-reservation row also expands or
 * collapses the section holding the service-count picker. Selecting any menu item calls
 * editSettings, which turns each switch into "1" or "0", reads the fields and the picker, and
 * hands them to EditSettingsApi.
 */
package com.quadetec.rdvmedecinmulti.Views.ViewFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditSettingsApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.ExpandableLayout.ExpandableLayout;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.vi.swipenumberpicker.OnValueChangeListener;
import com.vi.swipenumberpicker.SwipeNumberPicker;

public class SettingsFragment extends Fragment{
    View parentView;
    EditText edt_name_company,edt_email_company,edt_link_company;

    ExpandableLayout mExpandableLayout;
    LinearLayout  ll_double_reservation;
    LinearLayout  ll_rdv_confiramtion;
    LinearLayout  ll_sms_notification;
    LinearLayout  ll_customer_notification;
    /**
     * Count picker shown inside mExpandableLayout; its value is sent only while
     * sb_double_reservation is checked.
     */
    SwipeNumberPicker service_number;

    SwitchButton sb_double_reservation;
    SwitchButton sb_rdv_confiramtion;
    SwitchButton sb_sms_notification;
    SwitchButton sb_customer_notification;
    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.settings_layout, container, false);
        // Must come before the setText and toggle calls below, which use the fields it assigns.
        init();
        // Lets this fragment add menu_settings in onCreateOptionsMenu; without it
        // onOptionsItemSelected, and with it the save path, would not run.
        setHasOptionsMenu(true);


         edt_name_company.setText(MixFunctions.getSettingsValueByName(Constant.company_name));
         edt_email_company.setText(MixFunctions.getSettingsValueByName(Constant.company_email));
         edt_link_company.setText(MixFunctions.getSettingsValueByName(Constant.company_link));



        // toggle flips whatever state the layout gave the switch, so a stored "1" shows as checked
        // only if the switch starts unchecked; any other value leaves it as inflated.
        if (MixFunctions.getSettingsValueByName(Constant.enable_double).equals("1")) {
            sb_double_reservation.toggle();
            mExpandableLayout.setExpanded(true,true);
            // The stored service count is parsed as an int, so a non-numeric value throws
            // NumberFormatException here; it is only read when double reservation is "1".
            service_number.setValue(Integer.parseInt(MixFunctions.getSettingsValueByName(Constant.company_service)),true);
        }
        if (MixFunctions.getSettingsValueByName(Constant.confirm_appointment).equals("1")) {
            sb_rdv_confiramtion.toggle();
        }
        if (MixFunctions.getSettingsValueByName(Constant.sms_notification).equals("1")) {
            sb_sms_notification.toggle();
        }
        if (MixFunctions.getSettingsValueByName(Constant.customer_notifications).equals("1")) {
            sb_customer_notification.toggle();
        }

        ll_double_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping both in one click keeps the picker section open exactly while the
                // switch is on, as long as they start matched, as the "1" branch above sets them.
                sb_double_reservation.toggle();
                mExpandableLayout.toggleExpansion();
            }
        });
        ll_rdv_confiramtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_rdv_confiramtion.toggle();
            }
        });
        ll_sms_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_sms_notification.toggle();
            }
        });
        ll_customer_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_customer_notification.toggle();
            }
        });


        service_number.setOnValueChangeListener(new OnValueChangeListener() {
            @Override
            public boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue) {
                // Writes the swiped value back to the picker; that is the value getValue returns
                // when editSettings runs.
                view.setValue(newValue,false);
                return false;
            }
        });
        return parentView;
    }

    void init()
    {
        mExpandableLayout = (ExpandableLayout)parentView.findViewById(R.id.expandablelayout);
        edt_name_company = (EditText)parentView.findViewById(R.id.edt_name_company);
        edt_email_company = (EditText)parentView.findViewById(R.id.edt_email_company);
        edt_link_company = (EditText)parentView.findViewById(R.id.edt_link_company);
        service_number = (SwipeNumberPicker)parentView.findViewById(R.id.edt_nbre_services);
        sb_double_reservation = (SwitchButton)parentView.findViewById(R.id.sb_double_reservation);
        // The switches are not clickable themselves; the row listeners set in onCreateView do the
        // toggling.
        sb_double_reservation.setClickable(false);
        sb_rdv_confiramtion = (SwitchButton)parentView.findViewById(R.id.sb_auto_confiramtion);
        sb_rdv_confiramtion.setClickable(false);
        sb_sms_notification = (SwitchButton)parentView.findViewById(R.id.sb_sms_notifications);
        sb_sms_notification.setClickable(false);
        sb_customer_notification = (SwitchButton)parentView.findViewById(R.id.sb_customer_notification);
        sb_customer_notification.setClickable(false);

        ll_double_reservation = (LinearLayout)parentView.findViewById(R.id.ll_double_reservation);
        ll_rdv_confiramtion= (LinearLayout)parentView.findViewById(R.id.ll_auto_confiramtion);
        ll_sms_notification= (LinearLayout)parentView.findViewById(R.id.ll_sms_notifications);
        ll_customer_notification= (LinearLayout)parentView.findViewById(R.id.ll_customer_notification);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item triggers the save, whichever item was selected; the call then falls
        // through to the default handling.
        editSettings();
        return super.onOptionsItemSelected(item);
    }

    private void editSettings() {
        String company_name = edt_name_company.getText().toString();
        String company_email = edt_email_company.getText().toString();
        String company_link = edt_link_company.getText().toString();
        String double_reservation;
        String service_n;
        String customer_notification;
        String rdv_confiramtion;
        String sms_notification;

        if(sb_double_reservation.isChecked())
        {
            double_reservation = "1";
            // The service count is sent only with double reservation on, otherwise "0": checked
            // with the picker at 3 gives "1" and "3", while unchecked gives "0" and "0".
            service_n = String.valueOf(service_number.getValue());
        }
        else {
            double_reservation = "0";
            service_n = "0";
        }

        // Each remaining switch maps to "1" when checked and "0" otherwise, the same format the
        // load step compares against.
        if(sb_customer_notification.isChecked())
            customer_notification = "1";
        else
            customer_notification = "0";

        if(sb_rdv_confiramtion.isChecked())
            rdv_confiramtion = "1";
        else
            rdv_confiramtion = "0";

        if(sb_sms_notification.isChecked())
            sms_notification = "1";
        else
            sms_notification = "0";


        // Arguments are positional strings. After the three text fields come double reservation,
        // service count, then the sms, customer and confirmation flags, an order that differs from
        // the one the values are computed in.
        EditSettingsApi esa = new EditSettingsApi(getContext(),company_name,company_email,company_link,double_reservation,
                service_n,sms_notification,customer_notification,rdv_confiramtion);
        esa.execute_EditSettings();
    }
}
