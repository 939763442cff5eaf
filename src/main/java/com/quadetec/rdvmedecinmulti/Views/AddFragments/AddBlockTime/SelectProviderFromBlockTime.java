/*
 * Shows the providers from AppIntro_Activity.lp so one can be picked for a block time,
 * preselecting the row whose index arrives as the "position7" extra (-1 if absent).
 * ProviderFromBlockTimeAdapter handles the pick itself and finishes this activity. The toolbar's
 * back arrow and the floating button also close the screen, each with its own animation.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

public class SelectProviderFromBlockTime extends AppCompatActivity implements OnRapidFloatingButtonSeparateListener {


    ProviderFromBlockTimeAdapter adapter;
    RapidFloatingActionButton rfaButton;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_provider_from_block_time);
        ListView lv = (ListView) findViewById(R.id.lv_provider_from_service);

        rfaButton = (RapidFloatingActionButton) findViewById(R.id.fab_add_new_provider_from_service);
        rfaButton.setOnRapidFloatingButtonSeparateListener(this);
        // The activity is passed so the adapter can finish it; getExtras() returns null for an
        // intent with no extras, so the caller must supply at least one extra.
        adapter = new ProviderFromBlockTimeAdapter(SelectProviderFromBlockTime.this,
                getApplicationContext(), AppIntro_Activity.lp.getProviders_liste(),getIntent().getExtras().getInt("position7",-1));
        lv.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar_add_provider_from_service);
        setSupportActionBar(toolbar);
        // The back arrow's tap goes to the listener below, which finishes with the same slide
        // animation as a row pick.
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
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRFABClick() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.modal_out);
    }
}
