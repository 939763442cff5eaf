/*
 * Feeds a ListView with customer rows, each showing the full name and a Glide-loaded photo, and
 * opens the customer edit screen when a row's detail area is tapped. The constructor keeps the
 * caller's list as the displayed list and a copy of its entries as the full set. filter rebuilds
 * the displayed list from that copy. notifyDataSetChanged then makes the ListView call getCount
 * and getView again.
 */
package com.quadetec.rdvmedecinmulti.Adapters;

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
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditCustomer.EditCustomerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomersAdapter extends BaseAdapter {

    Context con;
    LayoutInflater layoutInflater;
    /**
     * The displayed list is the caller's own object, so filter clearing and refilling it changes
     * the caller's list too.
     */
    List<CustomersList> customers_list = null;
    /**
     * Entries present at construction; filter always starts from this copy, so entries added to
     * the caller's list later are never searched.
     */
    ArrayList<CustomersList> customersArrayList;
    Activity ac;
    
    ViewHolder holder;

    public CustomersAdapter(Activity ac, Context context, List<CustomersList> clist) {
        this.con = context;
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customers_list = clist;

        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        customersArrayList = new ArrayList<CustomersList>();
        customersArrayList.addAll(customers_list);

    }

    @Override
    public int getCount() {
        return customers_list.size();
    }

    @Override
    public CustomersList getItem(int position) {
        return customers_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so a customer's id changes when filtering moves it.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;

        // With no recycled row, one is inflated and its child views are looked up once and cached
        // in a ViewHolder kept as the view's tag; recycled rows read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.customers_list_row, null);

            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_customer_name);
            holder.image_customer = (ImageView) convertView.findViewById(R.id.img_customer);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_name.setText(customers_list.get(position).getFirst_name() + " " + customers_list.get(position).getLast_name());

        /* customer profile photo */
        String url = customers_list.get(position).getPhoto_path();
        // An IllegalArgumentException thrown by Glide is swallowed, so the row is still returned
        // with its name set.
        try {
            Glide
                    .with(con)
                    .load(url)
                    .into(holder.image_customer);
        }
        catch (IllegalArgumentException e) {
            // do nothing
        }
        /* end customer profile photo*/
        
        /* Edit customer */
        convertView.findViewById(R.id.customer_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(con, EditCustomerActivity.class);
                    // The index is taken from the list as currently displayed, which after
                    // filtering is a position in the filtered list.
                    intent.putExtra("position", position);

                    con.startActivity(intent);
                    ac.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                }
        });
        
        
        return convertView;
    }

    public class ViewHolder {

        TextView txt_name;
        ImageView image_customer;
    }

    /**
     * Both the text and each first name are lowercased with the default locale, so matching
     * ignores case. An empty text restores every stored entry. Otherwise an entry is kept when its
     * first name contains the text anywhere: "al" keeps Alice and Khalil but not Sarah.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        customers_list.clear();
        if (charText.length() == 0) {
            customers_list.addAll(customersArrayList);
        } else {
            for (CustomersList cl : customersArrayList) {
                if (cl.getFirst_name().toLowerCase(Locale.getDefault()).contains(charText)) {

                    customers_list.add(cl);

                }
            }
        }
        notifyDataSetChanged();
    }


}
