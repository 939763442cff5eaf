/*
 * Hosts the client picker used while editing an appointment. It reads the preselected client index
 * from the launching intent's "position4" extra and hands it, with the shared customer list, to
 * ClientFromEditAppointmentAdapter, which finishes this activity once a row is picked. The
 * floating button instead flags EditAppointmentActivity.add_client_fab and closes, and the
 * toolbar's up arrow just closes.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ClientFromEditAppointment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

public class SelectClientFromEditAppointment extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener {

    Toolbar toolbar;
    private RapidFloatingActionButton rfaButton;
    ClientFromEditAppointmentAdapter adapter;
    int  position4;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_client_from_appointment);
        ListView lv = (ListView)findViewById(R.id.lv_client_from_appointment);

        rfaButton = (RapidFloatingActionButton)findViewById(R.id.add_new_client_from_appointment);

        rfaButton.setOnRapidFloatingButtonSeparateListener(this);
        // getExtras() must not be null, so the caller has to attach extras; a missing "position4"
        // key reads as 0, which preselects the first client.
        position4 = getIntent().getExtras().getInt("position4");

        // The activity itself is passed so the adapter can finish it; the base context is used for
        // inflation and image loading.
        adapter=new ClientFromEditAppointmentAdapter(this,getBaseContext(), AppIntro_Activity.lcu.getCustomers_liste(),position4);
        lv.setAdapter(adapter);

        toolbar=(Toolbar)findViewById(R.id.toolbar_add_client_from_appointment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });


    }

    @Override
    public void onRFABClick() {
        // Leaves a static flag in EditAppointmentActivity for it to act on, then closes with a
        // fade rather than the slide used by the up arrow.
        EditAppointmentActivity.add_client_fab = 1;
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.modal_out);
    }
}
