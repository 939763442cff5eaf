/*
 * Feeds a ListView with waiting-list entries. Each row shows the booking and start dates converted
 * by DateAndTimeFunctions, plus the customer, provider and service found by id through
 * MixFunctions with the service price and duration. Tapping a row's confirmation area flips its
 * switch and hands the entry's id and position to EditWaitingToAppApi via
 * execute_UpdateWaitingEtat. The constructor keeps the caller's list as the displayed list and a
 * copy of its entries, and that copy is passed to the API call.
 */
package com.quadetec.rdvmedecinmulti.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditWaitingToAppApi;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.Models.WaitingList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.util.ArrayList;
import java.util.List;

public class WaitingAdapter extends BaseAdapter {

    Context con;
    LayoutInflater layoutInflater;
    List<WaitingList> waiting_list = null;
    /**
     * Entries captured at construction; this copy, not the displayed list, goes to
     * EditWaitingToAppApi on each confirmation tap.
     */
    ArrayList<WaitingList> waitingArrayList;
    Activity ac;
    
    ViewHolder holder;

    public WaitingAdapter(Activity ac, Context context, List<WaitingList> clist) {
        this.con = context;
        this.ac = ac;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        waiting_list = clist;

        this.con = context;
        layoutInflater = LayoutInflater.from(con);
        waitingArrayList = new ArrayList<WaitingList>();
        waitingArrayList.addAll(waiting_list);

    }

    @Override
    public int getCount() {
        return waiting_list.size();
    }

    @Override
    public WaitingList getItem(int position) {
        return waiting_list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row index doubles as the id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row inflates waiting_detail and caches its ten child views in a ViewHolder tag;
        // recycled rows take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.waiting_detail, null);

            holder.txt_book_time = (TextView) convertView.findViewById(R.id.app_detail_book_date);
            holder.txt_start_time = (TextView) convertView.findViewById(R.id.app_detail_start_date);
            holder.txt_client = (TextView) convertView.findViewById(R.id.app_detail_client_name);
            holder.txt_provider = (TextView) convertView.findViewById(R.id.app_detail_provider_name);
            holder.txt_service = (TextView) convertView.findViewById(R.id.app_detail_service_name);
            holder.txt_service_price = (TextView) convertView.findViewById(R.id.app_detail_service_price);
            holder.txt_service_duree = (TextView) convertView.findViewById(R.id.app_detail_service_duree);
            holder.txt_confirmation = (TextView) convertView.findViewById(R.id.txt_confirmation);
            holder.ll_confirmation = (LinearLayout) convertView.findViewById(R.id.ll_confirmation);
            holder.sb = (SwitchButton) convertView.findViewById(R.id.sb);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final WaitingList waiting = waiting_list.get(position);
        // Each row resolves its service, provider and customer from the ids stored on the entry,
        // and the name and price fields below read from those three results.
        ServicesList service = MixFunctions.getServiceById(waiting.getId_services());
        ProvidersList provider = MixFunctions.getProviderById(waiting.getId_users_providers());
        CustomersList customer = MixFunctions.getCustomerById(waiting.getId_user_customers());

        holder.txt_book_time.setText(DateAndTimeFunctions.ConvertDateFromDBToAndroid(waiting.getBook_datetime()));
        holder.txt_start_time.setText(DateAndTimeFunctions.ConvertDateFromDBToAndroid(waiting.getStart_datetime()));

        holder.txt_client.setText(customer.getFirst_name() + " " + customer.getLast_name());
        holder.txt_provider.setText(provider.getFirst_name() + " " + provider.getLast_name());
        holder.txt_service.setText(service.getName());
        holder.txt_service_price.setText((String.valueOf(service.getPrice()) + " TND"));
        holder.txt_service_duree.setText((String.valueOf(service.getDuration()) + " Minutes"));

        // The switch ignores direct touches, so it changes state only through the confirmation
        // area's listener below.
        holder.sb.setClickable(false);

        // The anonymous listener reaches this row's switch through this final reference.
        final ViewHolder confirmHolder = holder;
        holder.ll_confirmation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch is toggled on screen before the update request is built.
                confirmHolder.sb.toggle();

                Log.e("wait id", String.valueOf(waiting.getId()));
                // The API receives the activity for context, the "update" action, the entry id,
                // the construction-time copy and this row's index in the displayed list.
                EditWaitingToAppApi ewta = new EditWaitingToAppApi(ac, con, "update", waiting.getId(), waitingArrayList, position);
                ewta.execute_UpdateWaitingEtat();

            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, so getView can skip repeated findViewById calls when a row is
     * recycled.
     */
    public class ViewHolder {

        TextView txt_book_time, txt_start_time, txt_client, txt_provider, txt_service, txt_service_price, txt_service_duree, txt_confirmation;
        LinearLayout ll_confirmation;
        SwitchButton sb;

    }


}
