/*
 * Feeds a ListView with provider rows showing name, speciality and a center-cropped Glide photo
 * with a placeholder. A tap on a row's detail area opens the provider edit screen. Before that
 * screen starts, the tap builds the provider's service flag array, passes it as an extra and
 * stores in a static counter how many flags are set. The displayed list is the caller's own list.
 * A copy taken at construction is the source that filter rebuilds it from.
 */
package com.quadetec.rdvmedecinmulti.Adapters;

import android.annotation.SuppressLint;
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
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.EditProviderActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.SelectServicesFromEditProvider;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProvidersAdapter extends BaseAdapter {

    Context con;
    LayoutInflater layoutInflater;
    /**
     * The displayed list is shared with the caller, so filtering also empties and refills the
     * caller's list.
     */
    List<ProvidersList> providers_list = null;
    ArrayList<ProvidersList> providersArrayList;
    Activity ac;
    
    ViewHolder holder;

    public ProvidersAdapter(Activity ac, Context context, List<ProvidersList> plist) {
        this.con = context;
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        providers_list = plist;

        this.layoutInflater = LayoutInflater.from(con);
        providersArrayList = new ArrayList<ProvidersList>();
        // Full set captured once here; later changes to the caller's list are not seen by filter.
        providersArrayList.addAll(providers_list);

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

    @SuppressLint("SetTextI18n") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The first pass inflates the row and caches its three child views in a ViewHolder tag,
        // and later passes reuse that cache.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.provider_list_row, null);

            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_provider_name);
            holder.txt_speciality = (TextView) convertView.findViewById(R.id.txt_provider_speciality);
            holder.image_provider = (ImageView) convertView.findViewById(R.id.img_provider);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_name.setText(providers_list.get(position).getFirst_name() + " " + providers_list.get(position).getLast_name());
        holder.txt_speciality.setText("Specialit\u00e9: " + providers_list.get(position).getSpeciality());


        // The no_image drawable shows while the photo loads.
        Glide.with(con)
                .load(providers_list.get(position).getPhoto_path())
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .into(holder.image_provider);



        /* Edit provider */
        convertView.findViewById(R.id.provider_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag array comes from MixFunctions.InitProviderServices for the id of the
                // provider at this index in AppIntro_Activity.lp's provider list. That call runs
                // twice, once for the contents and once for the length, and Arrays.copyOf returns
                // a full-length copy.
                int[] checkedListFromDB = Arrays.copyOf(MixFunctions.InitProviderServices(AppIntro_Activity.lp.getProviders_liste().get(position).getId()), MixFunctions.InitProviderServices(AppIntro_Activity.lp.getProviders_liste().get(position).getId()).length);

                Intent intent = new Intent(con, EditProviderActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("service_list", checkedListFromDB);
                // The counter is static and outlives each click, so it is reset before counting.
                // Flags [1, 0, 1] give a count of 2. Only entries equal to 1 are counted.
                SelectServicesFromEditProvider.services_count = 0;
                for(int i=0; i<checkedListFromDB.length; i++)
                {
                    if(checkedListFromDB[i] == 1)
                    {
                        SelectServicesFromEditProvider.services_count++;
                    }
                }

                con.startActivity(intent);
                // Replaces the default animation for the activity just started, so it must come
                // right after startActivity.
                ac.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

            }
        });
        
        
        return convertView;
    }
    
    
    public class ViewHolder {

        TextView txt_name, txt_speciality;
        ImageView image_provider;
    }

    /**
     * Case is ignored through default-locale lowercasing. An empty text brings back every stored
     * provider. Otherwise only providers whose first name contains the text are kept: "mo" keeps
     * Mohamed and Ahmo.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        providers_list.clear();
        if (charText.length() == 0) {
            providers_list.addAll(providersArrayList);
        } else {
            for (ProvidersList pl : providersArrayList) {
                if (pl.getFirst_name().toLowerCase(Locale.getDefault()).contains(charText)) {

                    providers_list.add(pl);

                }
            }
        }
        notifyDataSetChanged();
    }


}
