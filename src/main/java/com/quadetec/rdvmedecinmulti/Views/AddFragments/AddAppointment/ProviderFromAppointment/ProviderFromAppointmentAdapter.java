/*
 * Backs the provider list in the appointment form, where a tapped row becomes the chosen provider.
 * A tap writes the provider's name into the form's provider label and saves the row index under
 * "position3" in the "MCUBE" preferences. It then checks the row's box, and that check opens the
 * service selection screen and finishes the current activity. The service screen reads "position3"
 * to load that provider's services, so the index has to be stored before the check fires. The row
 * index passed as p is drawn checked, and -1 leaves every row unchecked.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ProviderFromAppointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.ServiceFromAppointment.SelectServiceFromAppointment;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ProviderFromAppointmentAdapter extends BaseAdapter{
    /**
     * Rows are read from this list. getCount and getItem use it directly, so it must not be null.
     */
    List<ProvidersList> providers_list = null;
    LayoutInflater layoutInflater;
    Context con ;
    ProviderFromAppointmentAdapter.ViewHolder holder;
    ArrayList<ProvidersList> providersArrayList;
    /**
     * Index of the row drawn checked. -1 means none.
     */
    int p;
    Activity ac;
    /**
     * "MCUBE" is the preferences file that the other screens also read and write. The editor is
     * kept here for the click handler.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public ProviderFromAppointmentAdapter(Activity ac,
                                          Context context, List<ProvidersList> plist, int p) {
        this.ac = ac;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        providers_list = plist;
        con = context;
        layoutInflater = LayoutInflater.from(con);
        providersArrayList = new ArrayList<ProvidersList>();
        providersArrayList.addAll(providers_list);
        this.p= p;
        preferences = context.getSharedPreferences("MCUBE",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    public int getCount() {
        return providers_list.size();
    }

    @Override
    public ProvidersList getItem(int position) {
        return providers_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle. Its child lookups are
        // cached in a ViewHolder stored as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listview_provider_from_appointment_items, null);

            holder.txt_name = (TextView) view.findViewById(R.id.provider_name);
            holder.txt_speciality = (TextView) view.findViewById(R.id.provider_speciality);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_provider = (ImageView) view.findViewById(R.id.image_provider_from_appointment);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
        holder.cb.setOnCheckedChangeListener(null);
        // The check state is set on every bind because a recycled row keeps its previous state.
        // With p=2, row 2 is checked and all other rows are cleared. With p=-1, every row is
        // cleared.
        if(p != -1) {
            if (p == position)
                holder.cb.setChecked(true);
            else
                holder.cb.setChecked(false);
        }else{
            holder.cb.setChecked(false);
        }

            holder.txt_name.setText(providers_list.get(position).getFirst_name() + " " + providers_list.get(position).getLast_name());
            holder.txt_speciality.setText("Specialité: " +providers_list.get(position).getSpeciality());

            // Glide loads the provider photo from its path into the row's image.
            Glide.with(con)
                    .load(providers_list.get((position)).getPhoto_path())
                    .into(holder.image_provider);

            // The box ignores direct taps, so it only becomes checked through the row click below.
            holder.cb.setClickable(false);
            // Only a change to checked leads anywhere. Unchecking does nothing.
            holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox,final boolean isChecked) {
                    if (isChecked) {
                        Intent i = new Intent(ac,SelectServiceFromAppointment.class);
                        ac.startActivity(i);
                        ac.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        // Finishing removes the provider list, so the service screen replaces it
                        // rather than stacking on it.
                        ac.finish();
                    }
                }
            });
        // A final copy of the holder lets the click listener reach this row's box.
        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name comes from AppIntro_Activity.lp's provider list at the same index, so
                // that list and providers_list must share their order.
                AddAppointmentFragment.txt_provider_name.setText(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name() +" "
                        +AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
                // commit writes synchronously. The index is therefore stored before setChecked
                // below launches the service screen, which reads it in onCreate.
                editor.putInt("position3",position).commit();
                finalHolder.cb.setChecked(true);
            }});

        return view;
    }

    /**
     * Caches a row's views so they are not looked up again on each bind.
     */
    public class ViewHolder {
        TextView txt_name,txt_speciality;
        ImageView image_provider;
        SmoothCheckBox cb;
    }

}
