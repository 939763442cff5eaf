/*
 * Shows the waiting list held in AppIntro_Activity.lwl, with pull-to-refresh and the soft keyboard
 * hidden. A refresh reloads customers, providers and the waiting list in that order. It replaces
 * the shared customer and provider loaders outright but copies the waiting list into the existing
 * lwl holder. onResume then rebuilds the adapter from that holder.
 */
package com.quadetec.rdvmedecinmulti.Views.ViewFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadetec.rdvmedecinmulti.Adapters.WaitingAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadWaitingListApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;

public class WaitingListFragment extends Fragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    private View parentView;
    public static ListView waiting_list_view;
    public static WaitingAdapter waiting_adapter;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public WaitingListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parentView = inflater.inflate(R.layout.waiting_list_layout, container, false);

        waiting_list_view = (ListView)parentView.findViewById(R.id.waiting_list_view);
        waiting_list_view.setItemsCanFocus(false);// to box to be item selectable !
        waiting_list_view.setScrollingCacheEnabled(false);

        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus();
        // Keeps the soft keyboard hidden for the whole activity window, not just this fragment,
        // and is set again each time the view is created.
        getActivity().getWindow().setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        waiting_list_view.setOnItemClickListener(this);
        waiting_list_view.setEmptyView(parentView.findViewById(R.id.empty_waiting_list));
        mSwipeRefreshLayout = (SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);



        // Built from the shared holder as it stands now; a refresh does not touch this adapter,
        // and the refreshed list appears only when onResume builds a new one.
        waiting_adapter = new WaitingAdapter(getActivity(), getContext(), AppIntro_Activity.lwl.getWaiting_liste());
        waiting_list_view.setAdapter(waiting_adapter);
        return parentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onRefresh() {
        // Patients and doctors reload first, so each reloaded entry finds its names.
        AppIntro_Activity.lcu = new LoadCustomersApi(getContext(), "unique");
        // Unlike lwl below, the shared lcu and lp fields are given new loader objects rather than
        // having their lists copied in, so any other reference to the old loaders still sees the
        // old lists.
        AppIntro_Activity.lcu.execute_load_customers();
        AppIntro_Activity.lp = new LoadProvidersApi(getContext(), "unique");
        AppIntro_Activity.lp.execute_load_providers();
        // The waiting list is read right after execute_load_Waiting returns and copied into lwl,
        // the holder that onCreateView and onResume build adapters from.
        LoadWaitingListApi lwl = new LoadWaitingListApi(getActivity(), getContext(), "waiting_fragment");
        lwl.execute_load_Waiting();
        AppIntro_Activity.lwl.setWaiting_liste(lwl.getWaiting_liste());
    }
    @Override
    public void onResume() {
        super.onResume();
        waiting_adapter = new WaitingAdapter(getActivity(), getContext(), AppIntro_Activity.lwl.getWaiting_liste());
        waiting_list_view.setAdapter(waiting_adapter);
    }
}
