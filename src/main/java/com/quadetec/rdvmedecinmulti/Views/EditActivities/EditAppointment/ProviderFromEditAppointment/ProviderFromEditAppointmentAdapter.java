/*
 * Lists the shared providers as rows with a name, a photo and a check box that cannot be touched,
 * and lets a tap pick the provider for the appointment being edited. A tap writes the provider's
 * name into EditAppointmentActivity's static txt_provider_name and the index into its static
 * position3, then checks the row's box. The box's listener then starts
 * SelectServiceFromEditAppointment and finishes the hosting activity, so picking a provider leads
 * straight into picking a service. The index given at construction only decides which box starts
 * checked.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ProviderFromEditAppointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ServiceFromEditAppointment.SelectServiceFromEditAppointment;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ProviderFromEditAppointmentAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    List<ProvidersList> providers_list = null;
    ArrayList<ProvidersList> providersArrayList;
    Context con;
    int p;
    ViewHolder holder;
    Activity ac;

    /**
     * acvt both launches the service picker and is finished afterwards; position is the
     * preselected row, or -1 for none.
     */
    public ProviderFromEditAppointmentAdapter(Activity acvt, Context c, List<ProvidersList> plist, int position){
        this.ac=acvt;
        layoutInflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        providers_list=plist;
        con=c;
        layoutInflater = LayoutInflater.from(con);
        providersArrayList = new ArrayList<>();
        providersArrayList.addAll(providers_list);
        this.p=position;
    }

    @Override
    public int getCount() {
        // The count comes from the list passed to the constructor, held by reference rather than
        // copied.
        return providers_list.size();
    }

    @Override
    public ProvidersList getItem(int i) {
        return providers_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // skip the lookups.
            view = layoutInflater.inflate(R.layout.listview_provider_from_service_items, null);
            holder.txt_name = (TextView) view.findViewById(R.id.provider_name_from_blocktime);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_provider=(ImageView) view.findViewById(R.id.image_provider_from_blocktime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
        holder.cb.setOnCheckedChangeListener(null);
        // Only the preselected provider (p, -1 for none) starts checked
        if(p!=-1) {
            // With p = 0 the first row starts checked; with p = -1 no row does, so the list opens
            // with nothing selected.
            if (p == position) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
        }
        else
        {
            holder.cb.setChecked(false);
        }

        holder.txt_name.setText(providers_list.get(position).getFirst_name() + " " + providers_list.get(position).getLast_name());

        Glide.with(con)
                .load(providers_list.get(position).getPhoto_path())
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .into(holder.image_provider);

        // Touches on the box are ignored, so the row click below is the only path to the listener.
        holder.cb.setClickable(false);


        holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a change to checked moves on, and unchecking does nothing. The service
                // picker starts before this picker finishes, so pressing back from the service
                // screen skips the provider list.
                if (isChecked) {
                    Intent i = new Intent(ac, SelectServiceFromEditAppointment.class);
                    ac.startActivity(i);
                    ac.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    ac.finish();
                }

            }
        });



            view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The name is read from AppIntro_Activity.lp's provider list rather than
                   // providers_list, so both must hold the same providers in the same order;
                   // SelectProviderFromEditAppointment passes that very list.
                   EditAppointmentActivity.txt_provider_name.setText(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name() + " " + AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
                   EditAppointmentActivity.position3 = position;
                   // Placed last because checking fires the listener that leaves this screen, so
                   // the static writes above must already be done.
                   holder.cb.setChecked(true);
               }
           });

        return view;
    }
    public class ViewHolder {
        TextView txt_name;
        SmoothCheckBox cb;
        ImageView image_provider;

    }
    }
