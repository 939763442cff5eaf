package com.quadetec.rdvmedecinmulti.Views.ViewFragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.kyleduo.switchbutton.SwitchButton;
import com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi.DeleteAppointmentApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.EditApi.EditAppointmentEtatApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditAppointment.EditAppointmentActivity;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditBlockTime.EditBlockTimeActivity;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Week view of the appointments held by AppIntro_Activity.la. Block times are grey, confirmed
 * appointments green and the others orange. A tap on an appointment opens its sheet; a tap on a
 * block time opens its edit screen. The static fields point at the latest view and sheet.
 */
public class CalendarFragment extends Fragment implements MonthLoader.MonthChangeListener, WeekView.EventClickListener {
    private View parentView;
    public static WeekView mWeekView;
    public static Dialog appSheetShowAndHide;

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.calendar_layout, container, false);

        mWeekView = (WeekView) parentView.findViewById(R.id.calendar_week_view);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);

        setHasOptionsMenu(true);
        return parentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_calendar) {
            // Patients and doctors reload first, so each reloaded appointment finds its names.
            AppIntro_Activity.lcu = new LoadCustomersApi(getContext(), "unique");
            AppIntro_Activity.lcu.execute_load_customers();
            AppIntro_Activity.lp = new LoadProvidersApi(getContext(), "unique");
            AppIntro_Activity.lp.execute_load_providers();
            new LoadAppointmentsApi(getActivity(), "refresh", mWeekView).execute_load_app();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * WeekView asks for three months at a time, newMonth 1-based, so only the events starting in
     * the asked month are returned.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();
        for (AppointmentsList app : AppIntro_Activity.la.getApp_liste()) {
            int[] s = DateAndTimeFunctions.date_changer(app.getStart_datetime());
            if (s[0] != newYear || s[1] != newMonth)
                continue;
            int[] e = DateAndTimeFunctions.date_changer(app.getEnd_datetime());
            Calendar start = new GregorianCalendar(s[0], s[1] - 1, s[2], s[3], s[4], s[5]);
            Calendar end = new GregorianCalendar(e[0], e[1] - 1, e[2], e[3], e[4], e[5]);

            WeekViewEvent event;
            if (app.getIs_unavailable() == 1) {
                event = new WeekViewEvent(app.getId(), "Temps Libre", start, end);
                event.setColor(Color.parseColor("#9E9E9E"));
            } else {
                CustomersList customer = MixFunctions.getCustomerById(app.getId_user_customers());
                ServicesList service = MixFunctions.getServiceById(app.getId_services());
                event = new WeekViewEvent(app.getId(), customer.getFirst_name() + " " + customer.getLast_name()
                        + " - " + service.getName(), start, end);
                event.setColor(Color.parseColor(app.getEtat().equals("confirmed") ? "#4CAF50" : "#FF9800"));
            }
            events.add(event);
        }
        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        AppointmentsList app = MixFunctions.getAppbyId((int) event.getId());
        if (app.getIs_unavailable() == 1)
            editApp(app);
        else
            showAppSheet(app);
    }

    /**
     * Details as the waiting list shows them, a switch sending "confirmed" or "pending", edit and
     * delete. EditAppointmentEtatApi closes the sheet once the state is saved.
     */
    public void showAppSheet(final AppointmentsList app) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_app_sheet, null);
        ServicesList service = MixFunctions.getServiceById(app.getId_services());
        ProvidersList provider = MixFunctions.getProviderById(app.getId_users_providers());
        CustomersList customer = MixFunctions.getCustomerById(app.getId_user_customers());

        ((TextView) v.findViewById(R.id.calendar_app_book_date)).setText(DateAndTimeFunctions.ConvertDateFromDBToAndroid(app.getBook_datetime()));
        ((TextView) v.findViewById(R.id.calendar_app_start_date)).setText(DateAndTimeFunctions.ConvertDateFromDBToAndroid(app.getStart_datetime()));
        ((TextView) v.findViewById(R.id.calendar_app_client_name)).setText(customer.getFirst_name() + " " + customer.getLast_name());
        ((TextView) v.findViewById(R.id.calendar_app_provider_name)).setText(provider.getFirst_name() + " " + provider.getLast_name());
        ((TextView) v.findViewById(R.id.calendar_app_service_name)).setText(service.getName());
        ((TextView) v.findViewById(R.id.calendar_app_service_price)).setText(String.valueOf(service.getPrice()) + " TND");
        ((TextView) v.findViewById(R.id.calendar_app_service_duree)).setText(String.valueOf(service.getDuration()) + " Minutes");

        // Set before the listener, so only the user's change sends an update.
        SwitchButton sb = (SwitchButton) v.findViewById(R.id.calendar_app_sb);
        sb.setChecked(app.getEtat().equals("confirmed"));
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new EditAppointmentEtatApi(getActivity(), isChecked ? "confirmed" : "pending", app.getId()).execute_UpdateAppointmentEtat();
            }
        });

        v.findViewById(R.id.calendar_app_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSheetShowAndHide.dismiss();
                editApp(app);
            }
        });

        v.findViewById(R.id.calendar_app_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("êtes-vous sûr ?")
                        .setConfirmText("Confirmer")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                appSheetShowAndHide.dismiss();
                                new DeleteAppointmentApi(getActivity(), app.getId(), mWeekView).execute_DeleteAppointment();
                            }
                        })
                        .show();
            }
        });

        appSheetShowAndHide = new Dialog(getActivity());
        appSheetShowAndHide.setTitle("Rendez-vous");
        appSheetShowAndHide.setContentView(v);
        appSheetShowAndHide.show();
    }

    /**
     * Opens the edit screen with the extras it reads: dates as "dd MMM yyyy HH:mm", names as
     * "first last", and the doctor's and patient's indexes in the loaded lists.
     */
    public void editApp(AppointmentsList app) {
        ProvidersList provider = MixFunctions.getProviderById(app.getId_users_providers());
        Intent i;
        if (app.getIs_unavailable() == 1) {
            i = new Intent(getActivity(), EditBlockTimeActivity.class);
            i.putExtra("end_date", DateAndTimeFunctions.ConvertDateFromDBToAndroid(app.getEnd_datetime()));
        } else {
            CustomersList customer = MixFunctions.getCustomerById(app.getId_user_customers());
            i = new Intent(getActivity(), EditAppointmentActivity.class);
            i.putExtra("client_name", customer.getFirst_name() + " " + customer.getLast_name());
            i.putExtra("service_name", MixFunctions.getServiceById(app.getId_services()).getName());
            i.putExtra("posclient", AppIntro_Activity.lcu.getCustomers_liste().indexOf(customer));
        }
        i.putExtra("start_date", DateAndTimeFunctions.ConvertDateFromDBToAndroid(app.getStart_datetime()));
        i.putExtra("provider_name", provider.getFirst_name() + " " + provider.getLast_name());
        i.putExtra("notes", app.getNotes());
        i.putExtra("id_event", app.getId());
        i.putExtra("posprov", AppIntro_Activity.lp.getProviders_liste().indexOf(provider));
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
