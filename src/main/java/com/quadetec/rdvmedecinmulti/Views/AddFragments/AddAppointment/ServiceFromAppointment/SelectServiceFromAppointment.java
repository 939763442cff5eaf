/*
 * Lists the services of the provider whose index was saved under "position3" in the "MCUBE"
 * preferences. It passes that index to MixFunctions.getServiceByProvider and shows the result
 * through ServiceFromAppointmentAdapter. The toolbar's navigation button goes back to the provider
 * screen, sending the same index as an extra and finishing this screen.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ServiceFromAppointment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ProviderFromAppointment.SelectProviderFromAppointment;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.util.ArrayList;

public class SelectServiceFromAppointment extends AppCompatActivity {
    ArrayList<ServicesList> service_list;
    ServiceFromAppointmentAdapter adapter;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_service_from_appointment);
        ListView lv = (ListView)findViewById(R.id.lv_services_from_appointment);
        preferences = getSharedPreferences("MCUBE", MODE_PRIVATE);
        editor = preferences.edit();
        // The index falls back to -1 when no provider has been stored.
        service_list = MixFunctions.getServiceByProvider(preferences.getInt("position3",-1));
        // The adapter receives this activity so that checking a service row can finish it.
        adapter = new ServiceFromAppointmentAdapter(this,getApplicationContext(),service_list);
        lv.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar_add_services_from_appointment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectServiceFromAppointment.this, SelectProviderFromAppointment.class);
                // The stored index goes back as the "position3" extra, or -1 if none was stored.
                i.putExtra("position3",preferences.getInt("position3",-1));
                startActivity(i);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                // Finishing replaces this screen with the provider screen instead of leaving it
                // underneath.
                finish();
            }
        });

    }

    /**
     * getMenuInflater's result is discarded and nothing is inflated, so the menu shows no items
     * even though true is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater();

        return true;
    }

    /**
     * The up arrow is handled by the toolbar navigation listener set in onCreate, so here every
     * item takes the default path.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    }
