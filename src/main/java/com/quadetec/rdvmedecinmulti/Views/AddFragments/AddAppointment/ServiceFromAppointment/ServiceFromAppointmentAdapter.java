/*
 * Fills the service list for a new appointment. Each row shows a photo, name, duration and price.
 * Tapping a row copies the service name into the appointment form's service label and checks the
 * row's box. Checking the box finishes the hosting activity with a slide-right transition. Unlike
 * the provider list, this adapter stores no index in preferences and sets no initial check state.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ServiceFromAppointment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ServiceFromAppointmentAdapter extends BaseAdapter{
    /**
     * Rows are read from this list, and getCount and getItem use it directly.
     */
    List<ServicesList> services_list = null;
    Context con ;
    Activity ac;
    ViewHolder holder;
    LayoutInflater layoutInflater;
    ArrayList<ServicesList> servicesArrayList;


    public ServiceFromAppointmentAdapter(Activity ac,
                                         Context context, List<ServicesList> clist) {
        // The context is kept for Glide and the layout inflater.
        this.con = context;
        this.ac = ac;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        services_list = clist;
        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        servicesArrayList = new ArrayList<ServicesList>();
        servicesArrayList.addAll(services_list);
    }

    @Override
    public int getCount() {
        return services_list.size();
    }

    @Override
    public ServicesList getItem(int position) {
        return services_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view,  final ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle. Its views are cached in a
        // ViewHolder stored as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listview_service_from_appointment_itmes, null);

            holder.txt_name              =  (TextView) view.findViewById(R.id.txt_service_name_app);
            holder.txt_duration          =  (TextView) view.findViewById(R.id.txt_service_duration_app);
            holder.txt_price             =  (TextView) view.findViewById(R.id.txt_service_price_app);
            holder.cb                    =  (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_service         =  (ImageView) view.findViewById(R.id.image_service_from_appointment);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The no_image drawable shows while the photo loads. The loaded image is center-cropped to
        // fill the view.
        Glide.with(con)
                .load(services_list.get((position)).getPhoto_path()).centerCrop()
                .placeholder(R.drawable.no_image).into(holder.image_service);

        holder.txt_name.setText(services_list.get(position).getName());
        // Duration and price appear as bare numbers from String.valueOf, with no unit added.
        holder.txt_duration.setText(String.valueOf(services_list.get(position).getDuration()));
        holder.txt_price.setText(String.valueOf(services_list.get(position).getPrice()));

        // Direct taps on the box are ignored, so only the row click below can check it.
        holder.cb.setClickable(false);
        // The transition override runs on every change, but only a change to checked finishes the
        // activity.
        holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox,boolean isChecked) {
                if (isChecked) {
                    ac.finish();
                }
                ac.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
        // A final copy of the holder lets the click listener reach this row's views.
        final ViewHolder holder1 = holder;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name is taken from the row's own label as set above, so the form shows
                // exactly the text the user saw.
                AddAppointmentFragment.txt_service_name.setText(holder1.txt_name.getText().toString());
                holder1.cb.setChecked(true);
            }});



        return view;
    }

    /**
     * Caches a row's views so they are not looked up again on each bind.
     */
    public class ViewHolder {
        TextView txt_name,txt_duration,txt_price;
        ImageView image_service;
        SmoothCheckBox cb;
    }

}
