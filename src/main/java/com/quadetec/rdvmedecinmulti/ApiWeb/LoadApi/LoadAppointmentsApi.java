/*
 * Loads the logged-in user's appointments from the server on a background thread and hands them to
 * whichever screen asked for them, choosing the target by the flag_from string. The request
 * parameters come from the static login data in AppIntro_Activity.lo. onPreExecute resets
 * app_liste and picks the load type, and doInBackground fills app_liste row by row. onPostExecute
 * then either publishes the list to the shared loader AppIntro_Activity.la and redraws a week
 * view, or, in "main" mode, starts the waiting-list load next. Each execute_load_app call runs a
 * new task that writes into this object's fields.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAppointmentsApi {
    Activity ac;
    /**
     * Set only by the WeekView constructor; the "refresh" flow calls notifyDatasetChanged on it,
     * so that flow needs this constructor.
     */
    WeekView w;
    /**
     * Shown for the "main" flow and never dismissed in this class; being public static lets other
     * classes close it.
     */
    public static ProgressDialog dialog_main;
    ProgressDialog dialog;
    ArrayList<AppointmentsList> app_liste;
    List<WeekViewEvent> events;
    Context context;
    String flag_from;
    String main;
    String loadType;
    public LoadAppointmentsApi(Context context, String flag_from) {
        this.context = context;
        this.flag_from = flag_from;
    }

    public LoadAppointmentsApi(Context context,String flag_from, WeekView w) {
        this.context = context;
        this.flag_from = flag_from;
        this.w = w;
    }

    public LoadAppointmentsApi(Activity ac, Context context, String flag_from) {
        this.context = context;
        this.flag_from = flag_from;
        this.ac = ac;
    }

    public ArrayList<AppointmentsList> getApp_liste() {
        return app_liste;
    }

    public void setApp_liste(ArrayList<AppointmentsList> app_liste) {
        this.app_liste = app_liste;
    }

    public void execute_load_app(){
        new LoadApp().execute();
    }

    class LoadApp extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            // A new list is made per load, so data held from the previous call is dropped as soon
            // as the next load starts, not when it finishes.
            app_liste = new ArrayList<>();
            // the load type sent to the server depends on the role of the logged user
            if(AppIntro_Activity.lo.getId_role()==2){
                // Role 2 sends load type "2"; every other role id sends "1".
                loadType="2";
            }
            else{
                loadType="1";
            }
            if(flag_from.equals("refresh")){
                dialog=ProgressDialog.show(context, "", "Actulistation...", true);
            }
            if(flag_from.equals("main")){
                dialog_main=ProgressDialog.show(context, "", "Chargement des données...", true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String url="http://"+ Constant.ip_ad+"/rdvmedecinmulti/appointment/get_all_app.php?id_tenant="+AppIntro_Activity.lo.getId_tenant()+"&load_type="+loadType+"&id_loader="+AppIntro_Activity.lo.getId();
            JSONParser js =new JSONParser();
            String test="";
            // When server_test does not return 1, no request is made, test becomes "0" and the
            // list stays empty.
            if(js.server_test()==1){
                // test only means the server was reachable: a success value other than 1, or a
                // parse error, still returns "1".
                test="1";
                JSONObject job = js.makeRequest(url);
                try {
                    int succ=job.getInt("success");
                    if(succ==1){
                        JSONArray tab=job.getJSONArray("app");
                        for (int i=0;i<tab.length();i++){
                            JSONObject ligne=tab.getJSONObject(i);
                            int id=ligne.getInt("id");
                            String book_datetime=ligne.getString("book_datetime");
                            String start_datetime=ligne.getString("start_datetime");
                            String end_datetime=ligne.getString("end_datetime");
                            String notes=ligne.getString("notes");
                            String hash=ligne.getString("hash");
                            int is_unavailable=ligne.getInt("is_unavailable");
                            int id_users_provider=ligne.getInt("id_users_provider");
                            // missing or non-numeric ids fall back to -1
                            int id_users_customer=-1;
                            try{id_users_customer=ligne.getInt("id_users_customer");}catch(Exception ex){}
                            int id_services=-1;
                            try{id_services=ligne.getInt("id_services");}catch(Exception ex){}
                            String  id_google_calendar=ligne.getString("id_google_calendar");
                            String etat=ligne.getString("etat");
                            app_liste.add(new AppointmentsList(id,book_datetime,start_datetime,end_datetime,notes,hash,is_unavailable,id_users_provider,id_users_customer,id_services,id_google_calendar,etat));
                        }
                    }
                } catch (JSONException e) {
                    // A bad row ends the loop but keeps the rows before it; for example, if the
                    // third row lacks "notes", app_liste holds two appointments.
                    e.printStackTrace();
                }

            }
            else{
                test="0";
            }
            return test;
        }

        @Override
        protected void onPostExecute(String test) {
            // Only one branch runs per flag: "update_calendar", "main", "unique" and "refresh" are
            // handled explicitly, and the connection-failure toast is reached only for any other
            // flag.
            if(flag_from.equals("update_calendar")){
                AppIntro_Activity.la.setApp_liste(app_liste);
                // Redraws the week view held statically by CalendarFragment, unlike "refresh",
                // which uses the view passed to the constructor.
                CalendarFragment.mWeekView.notifyDatasetChanged();

            }
            else{
                if(flag_from.equals("main")){
                    // When this object was created by LoadLoginApi it is the one stored in
                    // AppIntro_Activity.la, so the fetched list stays reachable through
                    // getApp_liste; the waiting-list load starts whether or not the server
                    // answered.
                    AppIntro_Activity.lwl =new LoadWaitingListApi(ac,context,"main");
                    AppIntro_Activity.lwl.execute_load_Waiting();
                }
                else{
                    if(flag_from.equals("unique")){

                        // "unique" only publishes the list, with no redraw and no dialog.
                        AppIntro_Activity.la.setApp_liste(app_liste);
                    }
                     else{
                        if(flag_from.equals("refresh")){
                            AppIntro_Activity.la.setApp_liste(app_liste);
                            w.notifyDatasetChanged();
                            dialog.dismiss();
                        }
                        else{
                            if (!test.equals("1"))
                                Toast.makeText(context, "Connexion échouée", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
