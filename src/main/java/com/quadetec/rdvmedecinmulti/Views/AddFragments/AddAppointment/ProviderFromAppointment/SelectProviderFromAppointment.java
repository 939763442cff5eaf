package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ProviderFromAppointment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

/**
 * Picker for the doctor of a new appointment. The "position3" extra is the row shown as checked,
 * -1 for none. Tapping a row moves on to the service picker (see ProviderFromAppointmentAdapter).
 */
public class SelectProviderFromAppointment extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener {

    Toolbar toolbar;
    ProviderFromAppointmentAdapter adapter;
    private RapidFloatingActionButton rfaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_provider_from_appointment);
        ListView lv = (ListView) findViewById(R.id.lv_provider_from_appointment);

        rfaButton = (RapidFloatingActionButton) findViewById(R.id.fab_add_new_provider_from_appointment);
        rfaButton.setOnRapidFloatingButtonSeparateListener(this);
        // The activity itself is passed so the adapter can start the next picker and close this one.
        adapter = new ProviderFromAppointmentAdapter(this, getApplicationContext(),
                AppIntro_Activity.lp.getProviders_liste(), getIntent().getExtras().getInt("position3", -1));
        lv.setAdapter(adapter);

        toolbar = (Toolbar) findViewById(R.id.toolbar_add_provider_from_appointment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public void onRFABClick() {
        // Closes the picker without choosing a doctor.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.modal_out);
    }
}
