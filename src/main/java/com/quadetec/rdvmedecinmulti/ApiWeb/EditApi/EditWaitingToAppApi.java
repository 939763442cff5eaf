/*
 * Confirms one waiting-list entry as an appointment on the server and updates the waiting list on
 * screen. execute_UpdateWaitingEtat starts Update_WaitingEtat_async, which shows a progress dialog
 * and sends the entry's id in a GET request. It turns the server's success value into "1" or "0",
 * or into "error" when server_test() fails or the request throws. On "1" the entry at index is
 * removed from the shared list in AppIntro_Activity.lwl, the list view in WaitingListFragment gets
 * a new adapter, and appointments are reloaded.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.Adapters.WaitingAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.Models.WaitingList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.WaitingListFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditWaitingToAppApi {



    String TAG_SUCCESS="success";

    String flag;
    int id_waiting;
    ArrayList<WaitingList> waitingLists;
    String etat;
    /**
     * Position of the entry in AppIntro_Activity.lwl's waiting list. Removal is by position, so it
     * must still point at the same entry when the request finishes.
     */
    int index;
    Context con;
    Activity ac;
    public EditWaitingToAppApi(Activity ac,Context con,String etat,int id_waiting,ArrayList<WaitingList> waitingLists,int index) {
        this.con = con;
        this.etat = etat;
        this.id_waiting = id_waiting;
        this.waitingLists = waitingLists;
        this.index = index;
        this.ac=ac;
    }
    public void execute_UpdateWaitingEtat(){
        new Update_WaitingEtat_async().execute();
    }
    class Update_WaitingEtat_async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog ;
        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(con,"", "Modification en cours...", true);


        }
        @Override
        protected String doInBackground(String... params) {
            // Only id_waiting is sent; it is an int, so it needs no encoding.
            String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/appointment/update_waiting_etat.php?&id_waiting="+id_waiting;
            url = url.replaceAll(" ","%20");

            try
            {
                JSONParser js = new JSONParser();
                if(js.server_test() == 1){
                    JSONObject job = js.makeRequest(url);
                    // json success tag
                    int succ = job.getInt(TAG_SUCCESS);
                    // A success value of 1 gives "1" and 0 gives "0". If server_test() does not
                    // return 1, or any exception occurs, the flag is "error".
                    if(succ==1){
                        flag="1";
                    }else if(succ==0){
                        flag="0";
                    }
                }else{
                    flag = "error";
                }


            }catch(Exception e1){
                flag = "error";
            }
            return flag;
        }
        @Override
        protected void onPostExecute(String flag) {
            if(flag.equals("1")){
                // The entry is removed by position from the static list. A fresh WaitingAdapter
                // over that list is then set on the static list view, so the row disappears.
                AppIntro_Activity.lwl.getWaiting_liste().remove(index);
                WaitingListFragment.waiting_adapter = new WaitingAdapter(ac,con,AppIntro_Activity.lwl.getWaiting_liste());
                WaitingListFragment.waiting_list_view.setAdapter(WaitingListFragment.waiting_adapter);
                // Appointments are reloaded after the removal, and the dialog is dismissed before
                // the confirmation message appears.
                LoadAppointmentsApi la = new LoadAppointmentsApi(ac,con,"unique");
                la.execute_load_app();
                dialog.dismiss();
                Toast.makeText(con, "RDV Confirmé", Toast.LENGTH_LONG).show();
            }else if(!flag.equals("")) {
                Toast.makeText(con, "Connexion echoué", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }

    }

}
