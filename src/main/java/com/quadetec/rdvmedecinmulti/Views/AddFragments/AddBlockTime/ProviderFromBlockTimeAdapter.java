/*
 * Binds each provider of a list to a row showing full name, speciality and photo, with a check box
 * marking the one at the preselected position. Tapping a row does three things: it writes that
 * provider's name into BlockTimeFragment's name field, saves the row index under "position7" in
 * the "MCUBE" preferences, and checks the row's box. The box's listener then finishes the host
 * activity with a slide-out animation. The selected index comes in through the constructor, with
 * -1 meaning no row is checked.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime;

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
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.SmoothCheckBox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ProviderFromBlockTimeAdapter extends BaseAdapter {
        Activity ac;
        LayoutInflater layoutInflater;
        List<ProvidersList> providers_list = null;
        Context con;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
        ArrayList<ProvidersList> providersArrayList;
        /**
         * Row index shown as checked; -1 leaves every box unchecked.
         */
        int selectedPosition;
        ViewHolder holder;
        /**
         * Keeps plist itself as the backing list for the count, the items and the rows; the
         * Activity is what the check box listener finishes.
         */
        public ProviderFromBlockTimeAdapter(Activity ac, Context context, List<ProvidersList> plist, int position) {
            this.ac = ac;
            layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            providers_list = plist;
            con = context;
            layoutInflater = LayoutInflater.from(con);
            providersArrayList = new ArrayList<>();
            providersArrayList.addAll(providers_list);
            selectedPosition = position;
            // Private "MCUBE" preferences, written on each row tap under the key "position7".
            preferences = context.getSharedPreferences("MCUBE", Context.MODE_PRIVATE);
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
            // Item ids are simply the row positions.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates and caches the row's views only for a new row; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (view == null) {

                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.listview_provider_from_service_items, null);
                holder.txt_name = (TextView) view.findViewById(R.id.provider_name_from_blocktime);
                holder.txt_speciality = (TextView) view.findViewById(R.id.provider_speciality_from_blocktime);
                holder.cb = (SmoothCheckBox) view.findViewById(R.id.scb);
                holder.image_provider = (ImageView) view.findViewById(R.id.image_provider_from_blocktime);
                view.setTag(holder);

            } else {

                holder = (ViewHolder) view.getTag();

            }
            // A recycled row still holds its old row's listener: cleared first, so the state set below fires nothing.
            holder.cb.setOnCheckedChangeListener(null);
            // Example: with selectedPosition 2 only row 2 binds checked; with -1 no row does.
            if ((selectedPosition != -1) && (selectedPosition == position)) {

                holder.cb.setChecked(true);

            } else {
                holder.cb.setChecked(false);
            }
            holder.txt_name .setText(providers_list.get(position).getFirst_name()+" "+providers_list.get(position).getLast_name());
            holder.txt_speciality .setText("Spécialité: "+providers_list.get(position).getSpeciality());
            Glide.with(con)
                    .load(providers_list.get(position).getPhoto_path())
                    .centerCrop()
                    .placeholder(R.drawable.no_image)
                    .into(holder.image_provider);
            // Set after the bound state so that only later changes fire it: a check finishes the
            // activity, and either change applies the slide animation.
            holder.cb.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    if(isChecked)
                    {
                        ac.finish();
                    }
                    ac.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
            });
            // The box takes no taps itself, so a tap lands on the row and reaches the click
            // listener below.
            holder.cb.setClickable(false);
            // Final copy for the click listener, because the shared holder field is overwritten
            // each time another row is bound.
            final ViewHolder holder1 = holder;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the name from AppIntro_Activity.lp's provider list by row index;
                    // SelectProviderFromBlockTime builds this adapter on that same list, so the
                    // index matches the row.
                    BlockTimeFragment.txt_provider_name.setText(AppIntro_Activity.lp.getProviders_liste().get(position).getFirst_name()+" "+AppIntro_Activity.lp.getProviders_liste().get(position).getLast_name());
                    editor.putInt("position7",position);
                    // commit writes synchronously, so the index is stored before the activity
                    // finishes.
                    editor.commit();
                    // Hands off to the box's change listener set above, which finishes the
                    // activity on a check.
                    holder1.cb.setChecked(true);
                }

            });

            return view;
        }

    public class ViewHolder {
        TextView txt_name;
        TextView txt_speciality;
        SmoothCheckBox cb;
        ImageView image_provider;
    }

    }
