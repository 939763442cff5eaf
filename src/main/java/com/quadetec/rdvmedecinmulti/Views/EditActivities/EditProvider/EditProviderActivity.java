/*
 * Shows one provider from the shared provider list in AppIntro_Activity.lp, chosen by the
 * "position" extra, and fills read-only fields, a collapsing header and a profile image from that
 * entry. A metaball menu dials, texts or emails the provider using the shown mobile and email
 * values, but only after a length or pattern check. The add-services button opens
 * SelectServicesFromEditProvider with the provider's checked-service array, which this class keeps
 * in a public static field. The delete menu item asks for confirmation, with a stronger warning
 * when the provider has an appointment, then calls DeleteProviderApi and closes the screen.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi.DeleteProviderApi;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.CollapseToolbar.HeaderView;
import com.quadetec.rdvmedecinmulti.utils.MetaBall.MetaballMenu;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.util.Arrays;

public class EditProviderActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    protected Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    protected HeaderView toolbarHeaderView;
    protected HeaderView floatHeaderView;
    /**
     * True while toolbarHeaderView is hidden. It starts false because the header is visible until
     * the first offset callback, and onOffsetChanged flips it on each visibility change so it
     * stays in step with the view.
     */
    private boolean isHideToolbarView = false;

    TextView txt_name, txt_lastname, txt_mobile, txt_phone, txt_email;
    ImageView profile_image;
    TextView txt_address1, txt_address2, txt_city1, txt_city2, txt_state1, txt_state2, txt_zipcode1, txt_zipcode2;

    ImageButton add_services_from_provider;
    static String picturePath;
    /**
     * Public and static, so other classes can reach this label without an instance; each onCreate
     * replaces it with the label of the newest instance.
     */
    public static TextView service_number_to_edit_provider;
    /**
     * Holds one entry per service, in service-list order. onCreate overwrites it with a copy of
     * the "service_list" extra, and the add-services button passes it on to the selection screen.
     */
    public static int[] checked_list_provider;
    /**
     * Index into AppIntro_Activity.lp.getProviders_liste(). Every lookup of the shown provider
     * goes through it, so it must stay a valid index while the screen is open.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_provider);
        // The caller must put extras on the intent. With no extras getExtras() returns null and
        // this throws; with extras but no "position" key, getInt returns 0 and the first provider
        // is shown.
        position = getIntent().getExtras().getInt("position");
        toolbarHeaderView = (HeaderView)findViewById(R.id.toolbar_header_view);
        floatHeaderView = (HeaderView)findViewById(R.id.float_header_view);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);


        // Arrays.copyOf with the array's own length makes an independent copy, so later changes to
        // checked_list_provider do not reach the intent's array. A missing "service_list" extra
        // makes this line throw.
        checked_list_provider=Arrays.copyOf(getIntent().getIntArrayExtra("service_list"), getIntent().getIntArrayExtra("service_list").length);
        //service-number
        service_number_to_edit_provider = (TextView)findViewById(R.id.service_number_to_edit_provider);
        // The count comes from the static services_count of the selection screen, not from
        // checked_list_provider. It is read only here, so the label keeps the value that field
        // held when this screen was created.
        service_number_to_edit_provider.setText("Services ("+String.valueOf(SelectServicesFromEditProvider.services_count)+")");
        // Add services
        add_services_from_provider = (ImageButton)findViewById(R.id.btn_edit_services_from_edit_provider);
        add_services_from_provider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EditProviderActivity.this,SelectServicesFromEditProvider.class);
                // The selection screen reads the array back under the same key, "checked_list".
                intent.putExtra("checked_list",checked_list_provider);
                startActivity(intent);
                // This slide-left transition pairs with the slide-right transition each screen
                // uses when it is closed from its toolbar.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            }
        });



        toolbar = (Toolbar)findViewById(R.id.toolbarr);
        profile_image = (ImageView)findViewById(R.id.edt_provider_profile_image);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProviderActivity.this.finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });






        txt_name = (TextView) findViewById(R.id.txt_edit_name_prov);
        // Each field is filled once here from the provider entry; later changes to that entry do
        // not show until the activity is created again.
        txt_name.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getFirst_name());
        txt_lastname = (TextView) findViewById(R.id.txt_edit_lastname_prov);
        txt_lastname.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getLast_name());
        txt_mobile = (TextView) findViewById(R.id.txt_edit_mobile_prov);
        txt_mobile.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getMobile());
        txt_phone = (TextView) findViewById(R.id.txt_edit_phone_prov);
        txt_phone.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getPhone());
        txt_email= (TextView) findViewById(R.id.txt_email_prov);
        txt_email.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getEmail());


        txt_address1 = (TextView) findViewById(R.id.txt_edit_address_prov);
        txt_address1.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getAddress1());
        txt_city1 = (TextView) findViewById(R.id.txt_edit_city_prov);
        txt_city1.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getCity1());
        txt_state1= (TextView) findViewById(R.id.txt_edit_state_prov);
        txt_state1.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getState1());
        txt_zipcode1= (TextView) findViewById(R.id.txt_edit_zipcode_prov);
        txt_zipcode1.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getZipcode1());


        txt_address2 = (TextView) findViewById(R.id.txt_edit_address2_prov);
        txt_address2.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getAddress2());
        txt_city2 = (TextView) findViewById(R.id.txt_edit_city2_prov);
        txt_city2.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getCity2());
        txt_state2= (TextView) findViewById(R.id.txt_edit_state2_prov);
        txt_state2.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getState2());
        txt_zipcode2= (TextView) findViewById(R.id.txt_edit_zipcode2_prov);
        txt_zipcode2.setText(AppIntro_Activity.lp.getProviders_liste().get((position)).getZipcode2());


        // Must run after appBarLayout and both header views are found above, since initUi uses all
        // three.
        initUi();

        // MetaBall logic
        final MetaballMenu menu = (MetaballMenu) findViewById(R.id.metaball_menu);
        menu.setElevationRequired(true);

        menu.setMenuClickListener(new MetaballMenu.MetaballMenuClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the clicked view by identity with each button looked up by id; a view
                // matching none of the three does nothing.
                if (view == findViewById(R.id.btn_metaball_call)){
                    // Dials only when the mobile has at least 8 characters: a 7-character value is
                    // ignored, an 8-character one opens the dialer.
                    if (!txt_mobile.getText().toString().equals("") && txt_mobile.getText().toString().length() >= 8) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call itself.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + txt_mobile.getText().toString()));
                        startActivity(callIntent);
                    }

                }
                else if (view == findViewById(R.id.btn_metaball_sms)){
                    // Uses the same length rule as the call button, then an sms: URI opens a
                    // messaging app addressed to the mobile number.
                    if (!txt_mobile.getText().toString().equals("") && txt_mobile.getText().toString().length() >= 8) {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("sms:" + txt_mobile.getText().toString()));
                        startActivity(sendIntent);
                    }
                }else if (view == findViewById(R.id.btn_metaball_email)){
                    // Only a value accepted by Patterns.EMAIL_ADDRESS opens the chooser; anything
                    // else, including an empty field, does nothing.
                    if (Patterns.EMAIL_ADDRESS.matcher(txt_email.getText().toString()).matches()) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.setType("vnd.android.cursor.item/email");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{txt_email.getText().toString()});
                        // The chooser lets the user pick the mail app, with the provider's address
                        // filled in as the only recipient.
                        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                    }
                }

            }
        });
        //load provider picture
        Glide.with(this).load(AppIntro_Activity.lp.getProviders_liste().get((position)).getPhoto_path()).fitCenter().placeholder(R.drawable.no_image).into(profile_image);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_provider, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.delete_provider:
                // Both branches confirm and then delete in the same way. This check only picks the
                // dialog text, and the appointment branch warns that the provider's appointments
                // will be removed too.
                if(MixFunctions.userHasAppointment(AppIntro_Activity.lp.getProviders_liste().get(position).getId())){
                    new SweetAlertDialog(EditProviderActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Ce executant a un rendez-vous.")
                            .setContentText("Si vous supprimez ce executant son RDV va être automatiquement supprimés")
                            .setCancelText("Annuler")
                            .setConfirmText("Confirmer")
                            .showCancelButton(false)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The provider id is read again at confirm time from the
                                    // shared list, using the same position.
                                    DeleteProviderApi dpa = new DeleteProviderApi(EditProviderActivity.this,
                                            AppIntro_Activity.lp.getProviders_liste().get(position).getId());
                                    dpa.execute_DeleteProvider();
                                    sDialog.dismiss();
                                    // The activity finishes straight after execute_DeleteProvider
                                    // returns; nothing after this call in this class checks the
                                    // outcome of the delete.
                                    EditProviderActivity.this.finish();

                                }
                            })
                            .show();

                }else
                {
                    new SweetAlertDialog(EditProviderActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("êtes-vous sûr?")
                            .setCancelText("Annuler")
                            .setConfirmText("Confirmer")
                            .showCancelButton(false)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    DeleteProviderApi dpa = new DeleteProviderApi(EditProviderActivity.this,
                                            AppIntro_Activity.lp.getProviders_liste().get(position).getId());
                                    dpa.execute_DeleteProvider();
                                    sDialog.dismiss();
                                    EditProviderActivity.this.finish();

                                }
                            })
                            .show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initUi(){
        // Registers this activity so that onOffsetChanged runs on every scroll of the app bar.
        appBarLayout.addOnOffsetChangedListener(this);
        // Both header views show the same first and last name; onOffsetChanged only toggles the
        // visibility of toolbarHeaderView.
        toolbarHeaderView.bindTo(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name(), AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
        floatHeaderView.bindTo(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name(), AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Gives the fraction of the collapse, from 0 (fully expanded) to 1 (fully collapsed). With
        // a scroll range of 300, an offset of -150 gives 0.5 and -300 gives 1.0. If range and
        // offset are both 0, 0/0 gives NaN, which fails both tests below, so nothing changes.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;
        // Shows the toolbar header only once the bar is fully collapsed and only if the header is
        // currently hidden, so repeated callbacks at 1.0 do not toggle it back.
        if (percentage == 1f && isHideToolbarView) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            isHideToolbarView = !isHideToolbarView;

        } else if (percentage < 1f && !isHideToolbarView) {
            // Any partial expansion hides the toolbar header again; the flag guard limits this to
            // one change per transition.
            toolbarHeaderView.setVisibility(View.GONE);
            isHideToolbarView = !isHideToolbarView;

        }
    }
}
