/*
 * Lists every service from AppIntro_Activity.ls, each with a read-only check mark taken from the
 * "checked_list" int array the caller passes in. ServicesFromEditProviderAdapter draws the rows,
 * and nothing in this class writes the array back.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

import java.util.Arrays;

public class SelectServicesFromEditProvider extends AppCompatActivity {
 Toolbar toolbar;
    public static int services_count;
    ServicesFromEditProviderAdapter adapter;
    /**
     * Sized to the global service list when the activity object is built. onCreate then replaces
     * it with a copy of the intent extra, so its final length is the extra's length.
     */
    int checked_list[] = new int[AppIntro_Activity.ls.getServices_liste().size()];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_services_from_edit_provider);
        ListView lv = (ListView)findViewById(R.id.lv_services_from_edit_provider);
        // A missing "checked_list" extra makes this line throw; EditProviderActivity puts it on
        // the intent before starting this screen.
        checked_list= Arrays.copyOf(getIntent().getIntArrayExtra("checked_list"), getIntent().getIntArrayExtra("checked_list").length);
        adapter = new ServicesFromEditProviderAdapter(SelectServicesFromEditProvider.this,getApplicationContext(),AppIntro_Activity.ls.getServices_liste(),checked_list);
        lv.setAdapter(adapter);

        toolbar = (Toolbar)findViewById(R.id.toolbar_edit_services_from_edit_provider);
        toolbar.inflateMenu(R.menu.menu_add_service_to_provider);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the slide-right transition, which mirrors the slide-left transition
                // used to open this screen.
                SelectServicesFromEditProvider.this.finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_service_from_provider, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles no item here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);


    }

}
