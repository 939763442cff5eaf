/*
 * Shows the customer list held in AppIntro_Activity.lcu in a ListView, with a search field and
 * pull-to-refresh. onCreateView builds the adapter over that shared list and wires a text watcher
 * that lowercases the query and passes it to the adapter's filter. onRefresh runs a new loader and
 * copies its list into the shared holder. onResume rebuilds the adapter from that holder, so the
 * screen shows whatever the holder contains when it resumes.
 */
package com.quadetec.rdvmedecinmulti.Views.ViewFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.Adapters.CustomersAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

import java.util.Locale;

public class CustomersFragment extends Fragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    private View parentView;
    /**
     * Static, so these hold the views of the most recently created instance and can be reached
     * from outside without a fragment reference; each onCreateView overwrites them.
     */
    public static ListView customers_list_view;
    public static CustomersAdapter customers_adapter;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    EditText editsearch;
    public CustomersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parentView = inflater.inflate(R.layout.list_customers, container, false);

        customers_list_view = (ListView)parentView.findViewById(R.id.customers_list_view);
        // Keeps row children from taking focus, so taps reach the item click listener set below.
        customers_list_view.setItemsCanFocus(false);
        customers_list_view.setScrollingCacheEnabled(false);

        // Gives focus to the root view so the search field does not start focused.
        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus();

        customers_list_view.setOnItemClickListener(this);
        editsearch = (EditText)parentView.findViewById(R.id.search);
        customers_list_view.setEmptyView(parentView.findViewById(R.id.empty_view));
        mSwipeRefreshLayout = (SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        customers_adapter = new CustomersAdapter(getActivity(), getContext(), AppIntro_Activity.lcu.getCustomers_liste());
        customers_list_view.setAdapter(customers_adapter);


        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Both this and onTextChanged filter on the full lowercased text, so one edit
                // filters twice with the same query; typing "Ali" filters on "ali".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                customers_adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                customers_adapter.filter(text);
            }
        });

        return parentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // A fresh loader is used for each pull; its list is read as soon as execute_load_customers
        // returns and stored in the shared holder that onResume reads.
        LoadCustomersApi lcu = new LoadCustomersApi(getActivity(), getContext(), "customers_fragment");
        lcu.execute_load_customers();
        AppIntro_Activity.lcu.setCustomers_liste(lcu.getCustomers_liste());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter with one built from the shared holder's current list, picking up a
        // list stored by onRefresh while the screen was away.
        customers_adapter = new CustomersAdapter(getActivity(), getContext(), AppIntro_Activity.lcu.getCustomers_liste());
        customers_list_view.setAdapter(customers_adapter);
    }
}
