/*
 * Saves the company-wide settings to the server with a POST request and then refreshes the
 * settings held by AppIntro_Activity. execute_EditSettings starts Edit_settings_async, which shows
 * a progress dialog and builds a form body from the eight encoded values and the current tenant
 * id. It sends the body when server_test() returns 1. A success value of 1 gives "1", which starts
 * a LoadSettingsApi load and copies its list into AppIntro_Activity.lsett; every other outcome
 * gives "0".
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadSettingsApi;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditSettingsApi {
    // JSON Node names
    String TAG_SUCCESS="success";

    /**
     * Holds "1" or "0" after the background step and is returned to onPostExecute.
     */
    String flag;
    String name ;
    String email ;
    String link ;
    String double_reservtion ;
    String service_number ;
    String sms_notification ;
    String customer_notification ;
    String rdv_confirmation ;

    Context con;

    public EditSettingsApi(Context con ,String name, String email, String link, String double_reservtion, String service_number, String sms_notification,String customer_notification, String rdv_confirmation){
        this.con = con;
        this.name = name;
        this.email = email;
        this.link = link;
        this.double_reservtion = double_reservtion;
        this.service_number = service_number;
        this.sms_notification = sms_notification;
        this.customer_notification = customer_notification;
        this.rdv_confirmation = rdv_confirmation;
    }

    public  void execute_EditSettings(){
        new Edit_settings_async().execute();
    }

    /**
     * A null setting is sent as the text "null" because of String.valueOf. The UTF-8 exception is
     * wrapped unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    class Edit_settings_async extends AsyncTask<String, Void, String> {
        ProgressDialog dialog ;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(con,"", "Modification en cours...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The address carries no parameters; all values go in the body par, which sendPOST
            // sends.
            String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/settings/edit_settings.php";
            // Body keys differ from the field names: double_reservtion goes as enable_double,
            // service_number as company_service and rdv_confirmation as confirm_appointment. The
            // tenant id is appended without encoding.
            String par = "company_name="+encode(name)+"&company_email="+encode(email)+"&company_link="+encode(link)
                    +"&customer_notification="+encode(customer_notification)+"&enable_double="+encode(double_reservtion)
                    +"&company_service="+encode(service_number)+ "&sms_notification="+encode(sms_notification)
                    +"&confirm_appointment="+encode(rdv_confirmation)
                    +"&id_tenant="+ LoadLoginApi.getId_tenant();
            // Only spaces from Constant.ip_ad can be affected, since the rest of the address is
            // fixed text.
            url = url.replaceAll(" ","%20");

            try
            {
                JSONParser js = new JSONParser();

                if(js.server_test()==1){
                    JSONObject job = js.sendPOST(url, par);
                    int succ = job.getInt(TAG_SUCCESS);
                    if(succ==1){
                        flag="1";

                    }else{
                        flag="0";
                    }
                }else{
                    flag="0";
                }

            }catch(Exception e1){
                flag="0";
            }
            return flag;


        }
        @Override

        protected void onPostExecute(String flag) {
            if(flag.equals("1")){
                Toast.makeText(con, "Votre paramètre à jour !", Toast.LENGTH_LONG).show();
                // The settings load is started, and its list is read right after within the same
                // UI-thread call and stored in the static AppIntro_Activity.lsett.
                LoadSettingsApi ls = new LoadSettingsApi(con, "unique");
                ls.execute_load_settings();
                AppIntro_Activity.lsett.setSettings_liste(ls.getSettings_liste());
                dialog.dismiss();
            }else{
                // Every failure shows this connection message, whether it comes from
                // server_test(), a success other than 1 or an exception.
                Toast.makeText(con, "connexion ", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        }
    }

}
