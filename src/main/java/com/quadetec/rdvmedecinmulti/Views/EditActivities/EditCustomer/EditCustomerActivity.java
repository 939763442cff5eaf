/*
 * Shows one customer, taken by index from the shared list
 * `AppIntro_Activity.lcu.getCustomers_liste()`, and lets the user call, text, email or delete that
 * customer. `onCreate` reads the index from the intent extra "position" and stores it in
 * `position`. `initUi`, the text views, the photo load and the delete handler all index the list
 * with that field, so it has to be set before any of them run. The metaball menu builds dial, SMS
 * or email intents from the values shown in the text views. The delete menu item opens a
 * confirmation dialog that starts `DeleteCustomerApi`, and the app bar offset callback switches
 * the toolbar header on and off as the bar collapses.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditCustomer;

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
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi.DeleteCustomerApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.CollapseToolbar.HeaderView;
import com.quadetec.rdvmedecinmulti.utils.MetaBall.MetaballMenu;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

/**
 *This is the edite customer class
 *it is used to view, contact or delete a customer
 */
public class EditCustomerActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * True while the toolbar header is hidden. Because it starts false, the first offset callback
     * below full collapse hides the header and flips this to true.
     */
    private boolean isHideToolbarView = false;
    protected HeaderView toolbarHeaderView;
    protected HeaderView floatHeaderView;
    protected  AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    /**
     * The call, SMS and email handlers read these views back, not the list entry, so they act on
     * whatever text is displayed.
     */
    TextView txt_name,txt_lastname,txt_mobile,txt_phone,txt_email,txt_address1,txt_city1,txt_state1,txt_zipcode1,txt_address2,txt_city2,txt_state2,txt_zipcode2;
    /**
     * Index into the shared customer list. It is read once in `onCreate` and also passed to
     * `DeleteCustomerApi` together with the customer id.
     */
    int position;
    ImageView profile_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_customer);
        toolbarHeaderView = (HeaderView)findViewById(R.id.toolbar_header_view);
        floatHeaderView = (HeaderView)findViewById(R.id.float_header_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbarr);
        // The extras bundle must be present. If the "position" key is absent, `Bundle.getInt`
        // returns 0, which selects the first customer.
        position=getIntent().getExtras().getInt("position");
        profile_image=(ImageView)findViewById(R.id.edt_profile_image);
        // Keeps the soft keyboard hidden when the screen opens, since this screen only displays
        // values.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `overridePendingTransition` is called right after `finish` so that the
                // slide-right animation is used for this exit.
                finish();
                overridePendingTransition( R.anim.slide_right_in, R.anim.slide_right_out );
            }
        });
        // Must come after `position`, `appBarLayout` and both header views are assigned, because
        // `initUi` uses all of them.
        initUi();
        txt_name=(TextView)findViewById(R.id.txt_edit_name_cus);
        // Every field below is read from the same list entry at `position`; the list is fetched
        // again for each field.
        txt_name.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getFirst_name());
        txt_lastname=(TextView)findViewById(R.id.txt_edit_lastname_cus);
        txt_lastname.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getLast_name());
        txt_mobile=(TextView)findViewById(R.id.txt_edit_mobile_cus);
        txt_mobile.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getMobile());
        txt_phone=(TextView)findViewById(R.id.txt_edit_phone_cus);
        txt_phone.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getPhone());
        txt_email=(TextView)findViewById(R.id.txt_email_cus);
        txt_email.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getEmail());
        txt_address1=(TextView)findViewById(R.id.txt_edit_address_cus);
        txt_address1.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getAddress1());
        txt_city1=(TextView)findViewById(R.id.txt_edit_city_cus);
        txt_city1.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getCity1());
        txt_state1=(TextView)findViewById(R.id.txt_edit_state_cus);
        txt_state1.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getState1());
        txt_zipcode1=(TextView)findViewById(R.id.txt_edit_zipcode_cus);
        txt_zipcode1.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getZipcode1());
        txt_address2=(TextView)findViewById(R.id.txt_edit_address2_cus);
        txt_address2.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getAddress2());
        txt_city2=(TextView)findViewById(R.id.txt_edit_city2_cus);
        txt_city2.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getCity2());
        txt_state2=(TextView)findViewById(R.id.txt_edit_state2_cus);
        txt_state2.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getState2());
        txt_zipcode2=(TextView)findViewById(R.id.txt_edit_zipcode2_cus);
        txt_zipcode2.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getZipcode2());
        MetaballMenu menu = (MetaballMenu) findViewById(R.id.metaball_menu);
        // The metaball menu's single click listener dispatches on which button view was tapped.
        menu.setElevationRequired(true);
        menu.setMenuClickListener(new MetaballMenu.MetaballMenuClickListener() {
            @Override
            public void onClick(View view) {
                // Compares view identity with the buttons looked up in this activity's layout.
                if (view == findViewById(R.id.btn_metaball_call)) {
                    // The mobile number must be non-empty and at least 8 characters long. For
                    // example, "0612" has 4 characters, so tapping the button does nothing and
                    // shows no message.
                    if(!txt_mobile.getText().toString().equals("")) {
                        if(txt_mobile.getText().toString().length()>=8) {
                            // `ACTION_DIAL` opens the dialer with the number filled in and does
                            // not place the call itself.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + txt_mobile.getText().toString()));
                            startActivity(callIntent);
                        }
                    }

                }else if (view == findViewById(R.id.btn_metaball_sms)) {
                    if(!txt_mobile.getText().toString().equals("")) {
                        if(txt_mobile.getText().toString().length()>=8) {
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            // The "sms:" URI opens a messaging app addressed to the mobile number.
                            sendIntent.setData(Uri.parse("sms:" + txt_mobile.getText().toString()));
                            startActivity(sendIntent);

                        }
                    }
                }else if (view == findViewById(R.id.btn_metaball_email)) {
                    // Only text that matches Android's email address pattern starts a mail intent.
                    // Anything else, including an empty field, is ignored without feedback.
                    if ((Patterns.EMAIL_ADDRESS.matcher(txt_email.getText().toString()).matches())) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.setType("vnd.android.cursor.item/email");
                        // `EXTRA_EMAIL` expects a String array, so the single address is wrapped
                        // in one.
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{txt_email.getText().toString()});
                        // The chooser lets the user pick which mail app handles the send.
                        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                    }
                }


            }
        });
        // Glide loads the customer's photo path into the header image and shows `no_image` while
        // loading.
        Glide.with(EditCustomerActivity.this).load(AppIntro_Activity.lcu.getCustomers_liste().get(position).getPhoto_path()).placeholder(R.drawable.no_image).into(profile_image);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_customer, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false only when the `switch` ends on a path that does not assign it. Both paths
        // shown assign it.
        boolean handled = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.delete_customer:
                // Looks up whether this customer's id has an appointment. Both branches end in the
                // same delete call; only the dialog wording differs, warning that the appointment
                // will be removed too.
                if(MixFunctions.userHasAppointment(AppIntro_Activity.lcu.getCustomers_liste().get(position).getId())){
                    new SweetAlertDialog(EditCustomerActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Ce client a un rendez-vous.")
                            .setContentText("Si vous supprimez ce client son RDV va être automatiquement supprimés")
                            .setCancelText("Annuler")
                            .setConfirmText("Confirmer")
                            .showCancelButton(false)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Cancelling only closes the dialog; nothing is deleted.
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The activity is passed twice, followed by the customer id
                                    // and the list index. The delete request starts before the
                                    // dialog is dismissed.
                                    DeleteCustomerApi dca=new DeleteCustomerApi(EditCustomerActivity.this,EditCustomerActivity.this, AppIntro_Activity.lcu.getCustomers_liste().get(position).getId(),position);
                                    dca.execute_DeleteCustomer();
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }else{
                    new SweetAlertDialog(EditCustomerActivity.this,SweetAlertDialog.WARNING_TYPE)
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
                                    // Same delete call as the appointment branch, used when the
                                    // customer has no appointment.
                                    DeleteCustomerApi dca=new DeleteCustomerApi(EditCustomerActivity.this,EditCustomerActivity.this, AppIntro_Activity.lcu.getCustomers_liste().get(position).getId(),position);
                                    dca.execute_DeleteCustomer();
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
                // Reported as handled right away because the deletion happens later, only if the
                // user confirms the dialog.
                handled = true;
                break;
            default:
                // Other items, such as the home arrow, fall back to the default handling.
                handled= super.onOptionsItemSelected(item);
        }
        return handled;
    }
    private void initUi() {
        // Registers this activity so that `onOffsetChanged` runs while the app bar scrolls.
        appBarLayout.addOnOffsetChangedListener(this);
        // Both header views show the same first and last name. One sits in the toolbar and the
        // other floats over the expanded bar.
        toolbarHeaderView.bindTo(AppIntro_Activity.lcu.getCustomers_liste().get(position).getFirst_name(),AppIntro_Activity.lcu.getCustomers_liste().get(position).getLast_name());
        floatHeaderView.bindTo(AppIntro_Activity.lcu.getCustomers_liste().get(position).getFirst_name(),AppIntro_Activity.lcu.getCustomers_liste().get(position).getLast_name());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Collapse fraction from 0 to 1. For example, with a total scroll range of 300, offset
        // -150 gives 0.5 and offset -300 gives 1.0. If the range is 0, then 0/0 yields NaN,
        // neither branch matches, and the header stays as it is.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        // The flag check makes the visibility change only on transitions, not on every scroll
        // callback.
        if (percentage == 1f && isHideToolbarView) {
            // show the toolbar header once the app bar is fully collapsed
            toolbarHeaderView.setVisibility(View.VISIBLE);
            // Flips the flag to false so the header is not shown again until it has been hidden
            // first.
            isHideToolbarView = !isHideToolbarView;

        } else  if (percentage < 1f && !isHideToolbarView) {
            // hide the toolbar header while the app bar is not fully collapsed
            toolbarHeaderView.setVisibility(View.GONE);
            // Flips the flag to true so later callbacks below full collapse leave the header
            // alone.
            isHideToolbarView = !isHideToolbarView;
        }

    }
}
