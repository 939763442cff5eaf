/*
 * Lists the shared customers as rows with a name, a photo and a check box that cannot be touched,
 * and lets a tap pick the client for the appointment being edited. A tap writes the client's name
 * into EditAppointmentActivity's static txt_client_name and the index into its static position4,
 * then checks the row's box. Checking the box fires its listener, which finishes the hosting
 * activity with a slide-right transition. The index given at construction only decides which box
 * starts checked.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ClientFromEditAppointment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ClientFromEditAppointmentAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    List<CustomersList> client_list = null;
    ArrayList<CustomersList> clientsArrayList;
    Context con;
    int p;
    ViewHolder holder;
    Activity ac;

    /**
     * acivity is the screen finished once a client is picked, c serves inflation and Glide, and
     * position is the row shown checked, or -1 for none.
     */
    public ClientFromEditAppointmentAdapter(Activity acivity, Context c, List<CustomersList> clist, int position){
        this.ac=acivity;
        layoutInflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        client_list=clist;
        con=c;
        layoutInflater = LayoutInflater.from(con);
        clientsArrayList = new ArrayList<>();
        clientsArrayList.addAll(client_list);
        p=position;
    }

    @Override
    public int getCount() {
        // The count comes from the list passed to the constructor, held by reference rather than
        // copied.
        return client_list.size();
    }

    @Override
    public CustomersList getItem(int i) {
        return client_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listview_client_from_appointment_items, null);
            holder.txt_name = (TextView) view.findViewById(R.id.client_name);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_client=(ImageView) view.findViewById(R.id.image_client);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
        holder.cb.setOnCheckedChangeListener(null);
        // Only the preselected client (p, -1 for none) starts checked
        if(p!=-1) {
            // With p = 2, row 2 is checked and every other row is cleared, so a recycled view that
            // last showed row 2 is unchecked again here.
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

        holder.txt_name.setText(client_list.get(position).getFirst_name() + " " + client_list.get(position).getLast_name());

        Glide.with(con)
                .load(client_list.get(position).getPhoto_path())
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .into(holder.image_client);

        // Touches on the box are ignored, so the row click below is the only way it becomes
        // checked after binding.
        holder.cb.setClickable(false);


        // Attached after the initial state is set, so only the row click's setChecked(true)
        // reaches it.
        holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    ac.finish();
                }
                // The transition is applied whether or not the box became checked.
                ac.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name comes from AppIntro_Activity.lcu's customer list rather than
                        // client_list, so both must hold the same customers in the same order;
                        // SelectClientFromEditAppointment passes that very list.
                        EditAppointmentActivity.txt_client_name.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getFirst_name() + " " + AppIntro_Activity.lcu.getCustomers_liste().get(position).getLast_name());
                        EditAppointmentActivity.position4 = position;
                        // Must come after the two static writes, because checking fires the
                        // listener that finishes the activity.
                        holder.cb.setChecked(true);
                    }
                });
            return view;
        }
    public class ViewHolder {
        TextView txt_name;
        SmoothCheckBox cb;
        ImageView image_client;

    }
    }
