/*
 * Binds each service of a list to a row showing its name, duration, price, picture and a check
 * mark that reflects a static int array but cannot change it. Position i of the array belongs to
 * position i of the list, so the array must be at least as long as the list, or getView throws
 * ArrayIndexOutOfBoundsException. The array is static, so all instances and all callers of
 * getChecked_list or setChecked_list share one array. Each new adapter replaces it with a copy of
 * its constructor argument.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider;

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
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicesFromEditProviderAdapter extends BaseAdapter {
    Context con;
    Activity ac;
    LayoutInflater layoutInflater;
     /**
      * Initialized when the class is first loaded, sized to AppIntro_Activity.ls at that moment,
      * so ls must already be set by then. The constructor later replaces this array.
      */
     public static int[] checked_list = new int[AppIntro_Activity.ls.getServices_liste().size()];
    List<ServicesList> services_list = null;
    ArrayList<ServicesList> servicesArrayList;
    ViewHolder holder;

    public ServicesFromEditProviderAdapter(Activity ac,Context context, List<ServicesList> clist,int[] checked_list) {
        this.con = context;
        this.ac=ac;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        services_list = clist;
        this.con = context;
        this.layoutInflater = LayoutInflater.from(con);

        servicesArrayList = new ArrayList<>();
        servicesArrayList.addAll(services_list);


        // keep a copy of the checked states passed in by the caller
       ServicesFromEditProviderAdapter.checked_list= Arrays.copyOf(checked_list, checked_list.length);

    }



    @Override
    public int getCount() {
        return services_list.size();
    }

    public static int[] getChecked_list() {
        return checked_list;
    }

    public static void setChecked_list(int[] checked_list) {
        // Stores the given reference as it is, unlike the constructor, which copies; later changes
        // the caller makes to that array show up on the next getView.
        ServicesFromEditProviderAdapter.checked_list = checked_list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated once and its views are cached in the tag. A recycled row reuses
        // that holder, so every field below is set again on each call to clear the previous
        // service's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.listview_services_from_edit_provider_itmes, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.service_name);
            holder.txt_service_duration = (TextView) convertView.findViewById(R.id.txt_service_duration);
            holder.txt_service_price = (TextView) convertView.findViewById(R.id.txt_service_price);
            holder.cb = (SmoothCheckBox) convertView.findViewById(R.id.scb);
            holder.image_service = (ImageView)convertView.findViewById(R.id.image_service);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }
        holder.txt_name.setText(services_list.get(position).getName());
        holder.txt_service_duration.setText(String.valueOf(services_list.get(position).getDuration()));
        holder.txt_service_price.setText(String.valueOf(services_list.get(position).getPrice()));

        Glide.with(con).load(services_list.get(position).getPhoto_path()).centerCrop().placeholder(R.drawable.no_image).into(holder.image_service);



        // loading checked list instance
        holder.cb.setClickable(false);


       // Only an entry of exactly 1 checks the box; 0, -1 or any other value clears it, which a
       // recycled row needs. For checked_list {1, 0, -1}, row 0 is checked and rows 1 and 2 are
       // not.
       if(checked_list[position] != -1 && checked_list[position] == 1)
           holder.cb.setChecked(true);
       else
           holder.cb.setChecked(false);

        convertView.setClickable(false);
        return convertView;
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row, not on every getView.
     */
    public class ViewHolder {

         ImageView image_service;
         TextView txt_name;
         TextView txt_service_duration;
        TextView txt_service_price;
         SmoothCheckBox cb;


    }
}
