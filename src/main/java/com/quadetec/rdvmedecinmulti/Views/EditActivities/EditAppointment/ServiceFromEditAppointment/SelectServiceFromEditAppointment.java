/*
 * Shows the services that MixFunctions returns for the provider index held in
 * EditAppointmentActivity.position3, and lets the user pick one of them. The adapter does the
 * picking: a tapped row writes its name into EditAppointmentActivity's static text view and then
 * closes this screen. The toolbar arrow goes back to the provider picker and passes position3
 * along, and the floating button sets EditAppointmentActivity.add_service_fab to 1 before closing.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ServiceFromEditAppointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment.SelectProviderFromEditAppointment;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

import java.util.ArrayList;

public class SelectServiceFromEditAppointment extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener {
    ArrayList<ServicesList> service_list;
    Toolbar toolbar;
    ServiceFromEditAppointmentAdapter adapter;
    RapidFloatingActionButton rfaButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_service_from_appointment);
        ListView lv = (ListView) findViewById(R.id.lv_services_from_appointment);

        rfaButton = (RapidFloatingActionButton) findViewById(R.id.fab_add_new_service_from_appointment);
        rfaButton.setOnRapidFloatingButtonSeparateListener(this);

        Log.e("select service", String.valueOf(EditAppointmentActivity.position3));
        // The provider index is read straight from EditAppointmentActivity's static field, so the
        // value it holds when this screen opens decides which services are listed.
        service_list = MixFunctions.getServiceByProvider(EditAppointmentActivity.position3);
        // The activity is passed along with the application context so the adapter can finish this
        // screen once a row is checked.
        adapter = new ServiceFromEditAppointmentAdapter(this, getApplicationContext(), service_list);
        lv.setAdapter(adapter);

        toolbar = (Toolbar) findViewById(R.id.toolbar_add_services_from_appointment);
        setSupportActionBar(toolbar);//setting actionbar to toolbar
        // Get a support ActionBar corresponding to this toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//adding back button to appbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { // listener on event of appbar
            @Override
            public void onClick(View v) {
                // The arrow opens the provider picker again with the same index instead of only
                // going back. finish() then takes this screen off the stack.
                Intent i = new Intent(SelectServiceFromEditAppointment.this , SelectProviderFromEditAppointment.class);
                i.putExtra("position3", EditAppointmentActivity.position3);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
            }
        });
    }



    @Override
    public void onRFABClick() {
        // This screen only sets the flag on the static field and never reads it.
        EditAppointmentActivity.add_service_fab = 1;
        finish();
        // Called after finish() so the closing animation replaces the default one.
        overridePendingTransition(R.anim.fade_in, R.anim.modal_out);

    }
}
