/*
 * Binds each ServicesList entry to a row that shows its name, duration and price next to a
 * SmoothCheckBox. Tapping a row copies the shown name into
 * EditAppointmentActivity.txt_service_name and checks the box. The box's listener then finishes
 * the owning activity, so one tap both records the choice and closes the picker. Inflated rows
 * keep their views in a ViewHolder stored in the view's tag, so recycled rows skip findViewById.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.ServiceFromEditAppointment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ServiceFromEditAppointmentAdapter extends BaseAdapter {
    List<ServicesList> services_list = null;
    Context con;
    LayoutInflater layoutInflater;
    Activity ac;
    ArrayList<ServicesList> servicesArrayList;
    ViewHolder holder;

    /**
     * The activity is kept only to finish it from the check listener. The context supplies the
     * inflater.
     */
    public ServiceFromEditAppointmentAdapter(Activity ac, Context context, List<ServicesList> clist) {
        this.con = context;
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.services_list = clist;
        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        this.servicesArrayList = new ArrayList<ServicesList>();
        this.servicesArrayList.addAll(services_list);
    }



    @Override
    public int getCount() {
        // The count and the items come from the list as passed in, not from servicesArrayList.
        return this.services_list.size();
    }

    @Override
    public ServicesList getItem(int position) {
        return services_list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when the list has no recycled view to offer.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater
                    .inflate(R.layout.listview_service_from_appointment_itmes, null);
            holder.txt_name = (TextView) view.findViewById(R.id.txt_service_name_app);
            holder.txt_duration = (TextView) view.findViewById(R.id.txt_service_duration_app);
            holder.txt_price = (TextView) view.findViewById(R.id.txt_service_price_app);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        // Duration and price are shown through String.valueOf, so they appear unformatted and
        // without units.
        holder.txt_name.setText(services_list.get(position).getName());
        holder.txt_duration.setText(String.valueOf(services_list.get(position).getDuration()));
        holder.txt_price.setText(String.valueOf(services_list.get(position).getPrice()));

        // The box does not respond to taps, so only the row's click handler below can check it.
        holder.cb.setClickable(false);

        // A new listener is set on every bind, which replaces the one a recycled row carried.
        holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a check finishes the activity, but the transition call runs on either
                // state.
                if (isChecked)
                    ac.finish();

                ac.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }


        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is taken from the row's own TextView, which holds the text bound just
                // above.
                EditAppointmentActivity.txt_service_name.setText(holder.txt_name.getText().toString());
                // Checking the box is what the listener above reacts to by finishing the activity.
                holder.cb.setChecked(true);

            }


        });

        return view;
    }

    public class ViewHolder {
        TextView txt_name, txt_price, txt_duration;
        SmoothCheckBox cb;
    }
}
