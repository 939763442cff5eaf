/*
 * Sends an edit of one provider record, with the services it offers, to the server in the
 * background and reports the result. execute_EditProvider starts Edit_provider_async, which shows
 * a progress dialog and builds a GET URL from the encoded profile fields, a size and one id
 * parameter per service. It maps the response's success value to "1" or "0", and on "1" reloads
 * providers through LoadProvidersApi. The service count comes from the static
 * SelectServicesFromEditProvider.services_count, which is read when the array field is sized and
 * again when the URL is built.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadProvidersApi;
import com.quadetec.rdvmedecinmulti.Views.EditActivities.EditProvider.SelectServicesFromEditProvider;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class EditProviderApi {

    // JSON Node names
    String TAG_SUCCESS="success";

    String flag;
    int id_prov;
    String name;
    String prenom;
    String mobile ;
    String email ;
    String address ;
    String ville;
    String state ;
    String zipcode ;
    String address2;
    String ville2;
    String state2;
    String zipcode2;
    String src_photo;
    String phone;
    Context con;
    Activity ac;

    /**
     * Sized from the static count when the object is created, but both constructors replace it
     * with a copy of the caller's array.
     */
    int[] service_id = new int[SelectServicesFromEditProvider.services_count];

    public EditProviderApi(Activity ac,Context con, int id_prov, String name, String prenom, String mobile, String phone, String email, String address, String ville, String state,
                           String zipcode, String address2, String ville2, String state2, String zipcode2, String src_photo,int[] service_id) {
        this.con = con;
        this.name = name;
        this.prenom = prenom;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
        this.ville = ville;
        this.state = state;
        this.zipcode = zipcode;
        this.address2 = address2;
        this.ville2 = ville2;
        this.state2 = state2;
        this.zipcode2 = zipcode2;
        this.src_photo = src_photo;
        this.phone = phone;
        this.id_prov = id_prov;
        // Arrays.copyOf gives a separate array, so later changes to the caller's array do not
        // alter what is sent. A null argument throws here.
        this.service_id = Arrays.copyOf(service_id,service_id.length);
        this.ac=ac;
    }
    /**
     * Leaves ac unset; everything else matches the first constructor.
     */
    public EditProviderApi(Context con, int id_prov, String name, String prenom, String mobile, String phone, String email, String address, String ville, String state,
                           String zipcode, String address2, String ville2, String state2, String zipcode2, String src_photo,int[] service_id) {
        this.con = con;
        this.name = name;
        this.prenom = prenom;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
        this.ville = ville;
        this.state = state;
        this.zipcode = zipcode;
        this.address2 = address2;
        this.ville2 = ville2;
        this.state2 = state2;
        this.zipcode2 = zipcode2;
        this.src_photo = src_photo;
        this.phone = phone;
        this.id_prov = id_prov;
        this.service_id = Arrays.copyOf(service_id,service_id.length);
    }
    public  void execute_EditProvider(){
        new Edit_provider_async().execute();
    }

    /**
     * A null field is sent as the text "null" because of String.valueOf. UTF-8 is a required
     * charset on standard Java platforms, so the checked exception is only wrapped unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    class Edit_provider_async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog ;
        @Override


        protected void onPreExecute() {
            dialog = ProgressDialog.show(con,"", "Modification en cours...", true);
        }
        @Override
        protected String doInBackground(String... params) {
            // Field mapping matches the customer edit: prenom is sent as last_name, email as
            // emails and state as state1. size carries the current static service count.
            String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/providers/edit_provider.php?id_prov=" + id_prov+"&name="+encode(name)+"&last_name="+encode(prenom)+"&mobile="+encode(mobile)+"&phone="+encode(phone)+"&emails="+encode(email)+"&address="+encode(address)
                    +"&ville="+encode(ville)+"&state1="+encode(state)+"&zipcode="+encode(zipcode)+"&address2="+encode(address2)+"&ville2="+encode(ville2)+"&state2="+encode(state2)+"&zipcode2="+encode(zipcode2)+"&src_photo="+encode(src_photo)
                    +"&size="+ SelectServicesFromEditProvider.services_count;
            // Appends id0 to id(n-1) from service_id, with n read from services_count rather than
            // from the array length. For example, a count of 2 and service_id {4, 7} add
            // "&id0=4&id1=7". With a count of 0, only size=0 is sent.
            if(SelectServicesFromEditProvider.services_count!=0){
                for(int i=0;i< SelectServicesFromEditProvider.services_count;i++){
                    url += "&id"+i+"="+service_id[i];
                }
            }
            // Encoded values hold no spaces, so only spaces coming from Constant.ip_ad are
            // affected.
            url = url.replaceAll(" ","%20");

            Log.e("url edit provider",url);
            try
            {
                JSONParser js = new JSONParser();
                // flag is "1" only when server_test() returns 1 and success is 1. Every other
                // path, including an exception from the request or a missing key, leaves it at
                // "0".
                if(js.server_test()==1){
                    JSONObject job = js.makeRequest(url);
                    int succ = job.getInt(TAG_SUCCESS);
                    if(succ==1){
                        flag = "1";
                    }else{
                        flag = "0";
                    }
                }else{
                    flag = "0";
                }


            }catch(Exception e1){
                flag = "0";
            }
            return flag;
        }
        @Override

        protected void onPostExecute(String flag) {
            // Every "0", whatever its cause, shows the duplicate-email message. On success the
            // provider reload starts before the dialog is dismissed.
            if(flag.equals("1")){
                Toast.makeText(con, "Executant modifier !", Toast.LENGTH_LONG).show();
                LoadProvidersApi lp = new LoadProvidersApi(ac,con,"update_provider");
                lp.execute_load_providers();
                dialog.dismiss();
            }else{
                Toast.makeText(con, "Email déja existe", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        }
    }

}
