/*
 * Feeds a ListView with service rows showing name, duration in minutes, price in TND and a
 * Glide-loaded picture. Long names are shortened to fit the row. The displayed list is the
 * caller's own list, and a copy made at construction is the full set that filter searches by
 * service name.
 */
package com.quadetec.rdvmedecinmulti.Adapters;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServicesAdapter extends BaseAdapter {

    Context con;
    LayoutInflater layoutInflater;
    /**
     * Same object as the caller's list, so filter's clear and refill reach the caller.
     */
    List<ServicesList> services_list = null;
    /**
     * Copy of the entries at construction; filter never looks at entries added afterwards.
     */
    ArrayList<ServicesList> servicesArrayList;
    Activity ac;
    
    ViewHolder holder;

    @SuppressLint("UseSparseArrays")
    public ServicesAdapter(Activity ac, Context context, List<ServicesList> clist) {
        this.con = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        services_list = clist;

        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        servicesArrayList = new ArrayList<ServicesList>();
        servicesArrayList.addAll(services_list);

        this.ac = ac;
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

    @SuppressLint("SetTextI18n") @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;

        // Without a recycled row, the layout is inflated and its four child views are cached in a
        // ViewHolder stored as the tag, so later reuse skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.services_list_row, null);

            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_service_name);
            holder.txt_duration = (TextView) convertView.findViewById(R.id.txt_service_duration);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_service_price);
            holder.image_service = (ImageView) convertView.findViewById(R.id.img_service);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Names up to 30 characters are shown whole. A longer name keeps its first 27 characters
        // plus "...", so a 35-character name shows as exactly 30 characters.
        if(services_list.get(position).getName().length() <= 30)
        {
            holder.txt_name.setText(services_list.get(position).getName());
        }
        else
        {
            holder.txt_name.setText(services_list.get(position).getName().substring(0, 27)+"...");
        }
        holder.txt_duration.setText(services_list.get(position).getDuration() + " Minute(s)");
        holder.txt_price.setText(services_list.get(position).getPrice() + " TND");

        /* service picture */
        String url = services_list.get(position).getPhoto_path();
        // An IllegalArgumentException from Glide is swallowed, so the row still returns with its
        // texts filled.
        try {
            Glide
                    .with(con)
                    .load(url)
                    .into(holder.image_service);
        }
        catch (IllegalArgumentException e) {
            // do nothing
        }
        /* end service picture */    

        return convertView;
    }

    public class ViewHolder {
        TextView txt_name, txt_duration, txt_price;
        ImageView image_service;
    }

    /**
     * Matching lowercases both sides with the default locale and tests substring containment on
     * the service name. An empty text restores the full stored set. Each call clears the displayed
     * list first, so results never pile up across calls.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        services_list.clear();
        if (charText.length() == 0) {
            services_list.addAll(servicesArrayList);
        } else {
            for (ServicesList sl : servicesArrayList) {
                if (sl.getName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    services_list.add(sl);

                }
            }
        }
        notifyDataSetChanged();
    }


}
