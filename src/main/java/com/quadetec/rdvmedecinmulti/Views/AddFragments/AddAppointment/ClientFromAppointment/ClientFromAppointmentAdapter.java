/*
 * Lists customers with photo, full name and a check box, the box checked on the row whose index
 * was passed in as position. Tapping a row writes that customer's name into
 * AddAppointmentFragment's static client label, commits the index under position4 in the "MCUBE"
 * preferences and checks the box. The box's listener then finishes the host activity, so one tap
 * both records the choice and closes the list.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ClientFromAppointment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ClientFromAppointmentAdapter extends BaseAdapter
{
    Context con;
    LayoutInflater layoutInflater;
    List<CustomersList> client_list = null;
    ArrayList<CustomersList> clientsArrayList;
    Activity ac;
    /**
     * Index of the row to show checked; -1 checks none.
     */
    int p;
    ViewHolder holder;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public ClientFromAppointmentAdapter(Activity ac, Context context,List<CustomersList> clist, int position) {
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        client_list = clist;
        con = context;
        layoutInflater = LayoutInflater.from(con);
        clientsArrayList = new ArrayList<>();
        clientsArrayList.addAll(client_list);
        p = position;
        preferences = context.getSharedPreferences("MCUBE", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }




    @Override
    public int getCount() {
        return client_list.size();
    }

    @Override
    public CustomersList getItem(int position) {
        return client_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, the same index stored under position4.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {

        ViewHolder holder;

        if (view == null)
        {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listview_client_from_appointment_items, null);
            holder.txt_name = (TextView) view.findViewById(R.id.client_name);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_client = (ImageView) view.findViewById(R.id.image_client);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }




        // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
        holder.cb.setOnCheckedChangeListener(null);
        // Set explicitly both ways because a recycled row keeps the previous row's checked state.
        if (p != -1 && p == position)
        {
            holder.cb.setChecked(true);
        }else
        {
            holder.cb.setChecked(false);
        }



        holder.txt_name.setText(client_list.get(position).getFirst_name() + " " + client_list.get(position).getLast_name());
        Glide.with(con)
                .load(client_list.get(position).getPhoto_path())
                .into(holder.image_client);



        // The box ignores direct taps, so it changes only through the row click below.
        holder.cb.setClickable(false);
        holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked)
            {
                // A check closes the list. The reverse slide runs on every change, but the
                // unchecks made in getView fire nothing because the listener is cleared first.
                if(isChecked)
                {
                    ac.finish();
                }
                ac.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });


        // Final copy so the click listener can reach this row's box.
        final ViewHolder holder1 = holder;

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The name comes from AppIntro_Activity.lcu by position; it matches client_list
                // when the adapter wraps that same list, as SelectClientFromAppointment does.
                AddAppointmentFragment.txt_client_name.setText(AppIntro_Activity.lcu.getCustomers_liste().get(position).getFirst_name()
                        + " " + AppIntro_Activity.lcu.getCustomers_liste().get(position).getLast_name());

                // Committed before the box is checked, since checking finishes the activity and
                // the fragment reads the index in onResume.
                editor.putInt("position4", position);
                editor.commit();
                holder1.cb.setChecked(true);

            }

        });



        return view;
    }


    public class ViewHolder {
        TextView txt_name;
        ImageView image_client;
        SmoothCheckBox cb;
    }



}
