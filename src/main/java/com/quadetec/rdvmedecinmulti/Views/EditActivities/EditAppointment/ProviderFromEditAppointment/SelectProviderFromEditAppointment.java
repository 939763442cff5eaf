/*
 * Hosts the provider picker used while editing an appointment. The preselected index comes from
 * the intent's "position3" extra and goes, with the shared provider list, into
 * ProviderFromEditAppointmentAdapter, which moves on to the service picker once a row is chosen.
 * The floating button instead flags EditAppointmentActivity.add_provider_fab and closes with a
 * fade.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

public class SelectProviderFromEditAppointment extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener {

    Toolbar toolbar;
    ProviderFromEditAppointmentAdapter adapter;
    private RapidFloatingActionButton rfaButton;
    int position3;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_provider_from_appointment);
        ListView lv = (ListView)findViewById(R.id.lv_provider_from_appointment);

        rfaButton = (RapidFloatingActionButton)findViewById(R.id.fab_add_new_provider_from_appointment);

        rfaButton.setOnRapidFloatingButtonSeparateListener(this);
        // getExtras() must not be null; an absent "position3" key reads as 0 and preselects the
        // first provider.
        position3=getIntent().getExtras().getInt("position3");
        adapter=new ProviderFromEditAppointmentAdapter(this,getApplicationContext(), AppIntro_Activity.lp.getProviders_liste(), position3);
        lv.setAdapter(adapter);
    }

    @Override
    public void onRFABClick() {
        // Leaves a static flag in EditAppointmentActivity for it to act on, then closes.
        EditAppointmentActivity.add_provider_fab = 1;
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.modal_out);
    }
}
