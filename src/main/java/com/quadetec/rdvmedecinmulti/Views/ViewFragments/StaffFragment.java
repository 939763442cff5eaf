/*
 * Lists providers from the shared holder AppIntro_Activity.lp, with a lowercase search filter and
 * pull-to-refresh. Refreshing loads providers and then provider services, copying each result into
 * its shared holder in AppIntro_Activity. The visible list is rebuilt from the providers holder in
 * onResume, not by the refresh itself.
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
import android.widget.EditText;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.Adapters.ProvidersAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersServicesApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

import java.util.Locale;

public class StaffFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View parentView;
    /**
     * Static, so each onCreateView overwrites them with the newest instance's views, and outside
     * code can reach them without a fragment reference.
     */
    public static ListView providers_list_view;
    public static ProvidersAdapter providers_adapter;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    EditText editsearch;
    public StaffFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.list_providers, container, false);

        providers_list_view = (ListView)parentView.findViewById(R.id.providers_list_view);
        editsearch = (EditText)parentView.findViewById(R.id.search);
        mSwipeRefreshLayout = (SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh_provider_layout);
        // The ListView shows this view whenever the adapter reports no rows.
        providers_list_view.setEmptyView(parentView.findViewById(R.id.empty_view_provider));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        providers_adapter = new ProvidersAdapter(getActivity(), getContext(), AppIntro_Activity.lp.getProviders_liste());
        providers_list_view.setAdapter(providers_adapter);




        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs in both afterTextChanged and onTextChanged on the whole field text, so each
                // edit filters twice; "Dr B" becomes "dr b" under the default locale.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                providers_adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                providers_adapter.filter(text);
            }
        });
        return parentView;
    }


    @Override
    public void onRefresh() {
        // Each list is read as soon as its execute call returns and is stored in its shared
        // holder; the services holder lps is filled in the same pull, so both come from one
        // refresh.
        LoadProvidersApi lp = new LoadProvidersApi(getActivity(),getContext(),"providers_fragment");
        lp.execute_load_providers();
        AppIntro_Activity.lp.setProviders_liste(lp.getProviders_liste());
        LoadProvidersServicesApi lps = new LoadProvidersServicesApi(getActivity(),getContext(),"providers_fragment");
        lps.execute_load_providersServices();
        AppIntro_Activity.lps.setProvidersServices_liste(lps.getProvidersServices_liste());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter with one over the providers holder's current list, so data stored
        // by onRefresh shows once the screen resumes.
        providers_adapter = new ProvidersAdapter(getActivity(), getContext(), AppIntro_Activity.lp.getProviders_liste());
        providers_list_view.setAdapter(providers_adapter);
    }
}
