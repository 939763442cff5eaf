/*
 * Screen for picking an appointment's client: shows ClientFromAppointmentAdapter over the global
 * customer list with the row at the "position4" extra checked. A floating button opens
 * AddClientFromAppointmentActivity to create a client. Leaving by the toolbar's up arrow or by
 * back plays the reverse of the slide used to open it.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ClientFromAppointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddClientFromAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

public class SelectClientFromAppointment extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener
{

    RapidFloatingActionButton add_client;
    Toolbar toolbar;
    ListView lv;
    ClientFromAppointmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_from_appointment);


        add_client = (RapidFloatingActionButton) findViewById(R.id.add_new_client_from_appointment);
        add_client.setOnRapidFloatingButtonSeparateListener(this);

        lv = (ListView) findViewById(R.id.lv_client_from_appointment);

        adapter = new ClientFromAppointmentAdapter(
                SelectClientFromAppointment.this,
                getBaseContext(),
                AppIntro_Activity.lcu.getCustomers_liste(),
                getIntent().getExtras().getInt("position4", -1)
        );



        lv.setAdapter(adapter);


        toolbar = (Toolbar) findViewById(R.id.toolbar_add_client_from_appointment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectClientFromAppointment.this.finish();
                SelectClientFromAppointment.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }
        });




    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        // Rebuilt on each resume so a client added on the add screen shows up; the checked row
        // still comes from the launch extra, not from a later pick.
        adapter = new ClientFromAppointmentAdapter(SelectClientFromAppointment.this, getBaseContext(), AppIntro_Activity.lcu.getCustomers_liste(), getIntent().getExtras().getInt("position4", -1));
        lv.setAdapter(adapter);

        super.onResume();
    }


    @Override
    public void onRFABClick() {
        Intent i = new Intent(SelectClientFromAppointment.this, AddClientFromAppointmentActivity.class);
        startActivity(i);

        SelectClientFromAppointment.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
