/*
 * Lists providers with their full name, a photo loaded by Glide and a SmoothCheckBox, and shows
 * checked the row whose position equals p. Tapping a row writes that provider's name and position
 * into EditBlockTimeActivity's static txt_provider_name and posprov, then checks the box. The
 * box's listener then finishes the hosting activity. Names are bound from the list passed in,
 * while the tap reads AppIntro_Activity.lp's list at the same position, so both lists must hold
 * the same providers in the same order.
 */
package com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime;

import android.app.Activity;
import android.content.Context;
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
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ProviderFromEditBlockTimeAdapter extends BaseAdapter {
    List<ProvidersList> providers_list = null;
    LayoutInflater layoutInflater;
    ArrayList<ProvidersList> providersArrayList;
    ViewHolder holder;
    Context con;
    Activity ac;
    /**
     * Position of the row shown checked. -1 means none.
     */
    int p;


    /**
     * The activity is kept so the check listener can finish it. The context serves both the
     * inflater and Glide.
     */
    public ProviderFromEditBlockTimeAdapter(Activity ac, Context context, List<ProvidersList> plist, int p) {
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.providers_list = plist;
        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        this.providersArrayList = new ArrayList<ProvidersList>();
        this.providersArrayList.addAll(providers_list);
        this.p = p ;
    }

    @Override
    public int getCount() {
        // The count and the items come from the list as passed in, not from providersArrayList.
        return this.providers_list.size();
    }

    @Override
    public ProvidersList getItem(int position) {
        return providers_list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise its holder comes back
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater
                    .inflate(R.layout.listview_provider_from_service_items, null);
            holder.txt_name = (TextView) view.findViewById(R.id.provider_name_from_blocktime);
            holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
            holder.image_provider = (ImageView) view.findViewById(R.id.image_provider_from_blocktime);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }


        // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
        holder.cb.setOnCheckedChangeListener(null);
        // Every row is set explicitly, because a recycled view may still show the check of the row
        // it held before.
        if (p != -1 && p == position) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        holder.txt_name.setText(providers_list.get(position).getFirst_name() + " " + providers_list.get(position).getLast_name());

        // no_image is shown while the photo loads.
        Glide.with(con)
                .load(providers_list.get(position).getPhoto_path())
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .into(holder.image_provider);

        // The box ignores taps, so the row's click handler below is the only way to check it.
        holder.cb.setClickable(false);

        if (p != -1 && p == position) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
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
                // The name is rebuilt from AppIntro_Activity.lp's list at this position, not from
                // the row's text.
                EditBlockTimeActivity.txt_provider_name.setText(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name() + " " + AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
                // Saving the position lets the picker open with this row checked next time.
                EditBlockTimeActivity.posprov = position;
                // Checking the box is what the listener above reacts to by closing the picker.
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
