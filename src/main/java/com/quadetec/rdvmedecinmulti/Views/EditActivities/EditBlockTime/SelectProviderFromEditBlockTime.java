/*
 * Hosts the provider list for the block-time editor. It gives the adapter AppIntro_Activity.lp's
 * providers and the preselected position from the "posprov" extra. The adapter writes the choice
 * back to EditBlockTimeActivity and finishes this screen, and the toolbar arrow closes it without
 * a choice.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;

public class SelectProviderFromEditBlockTime extends AppCompatActivity {
    private RapidFloatingActionButton rfaButton;
    ProviderFromEditBlockTimeAdapter adapter;
    Toolbar toolbar;
    int posprov;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_provider_from_edit_block_time);
        ListView lv = (ListView) findViewById(R.id.lv_provider_from_edit_blocktime);
        // getExtras() must be non-null. When "posprov" is missing, -1 leaves every row unchecked.
        posprov = getIntent().getExtras().getInt("posprov", -1);
        // The activity itself is passed so the adapter can finish it when a row is checked.
        adapter = new ProviderFromEditBlockTimeAdapter(this, getApplicationContext(), AppIntro_Activity.lp.getProviders_liste(),posprov);
        lv.setAdapter(adapter);

        toolbar = (Toolbar) findViewById(R.id.toolbar_edit_provider_from_edit_blocktime);
        setSupportActionBar(toolbar);//setting actionbar to toolbar
        // Get a support ActionBar corresponding to this toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//adding back button to appbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { // listener on event of appbar
            @Override
            public void onClick(View v) {
                // Closing here leaves the editor's provider name and posprov as they were.
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }
}
