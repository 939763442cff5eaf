/*
 * Sends an edit of one customer record to the server in the background and reports the outcome on
 * screen. A caller builds the object with the customer id and every profile field, then calls
 * execute_EditCustomer, which starts Edit_customer_async. That task opens a progress dialog,
 * URL-encodes the fields into a GET query and maps the response's success value to the flag "1" or
 * "0". On "1" it reloads the customer list through LoadCustomersApi. The task reads the outer
 * fields and writes only flag.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditCustomerApi {

    // JSON Node names
    String TAG_SUCCESS="success";

    /**
     * Result of the request: "1" on success and "0" otherwise. It is set in doInBackground and
     * also returned from it to onPostExecute.
     */
    String flag;
    int id_cus;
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
    String password;
    Context con;
    Activity ac;

    public EditCustomerApi(Activity ac,Context con, int id_cus, String name, String prenom, String mobile, String phone, String email, String address, String ville, String state,
                           String zipcode, String address2, String ville2, String state2, String zipcode2, String src_photo) {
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
        this.id_cus = id_cus;
        this.ac=ac;
    }
    /**
     * Same as the first constructor but leaves ac unset, so the LoadCustomersApi started after a
     * success receives a null Activity.
     */
    public EditCustomerApi(Context con, int id_cus, String name, String prenom, String mobile, String phone, String email, String address, String ville, String state,
                           String zipcode, String address2, String ville2, String state2, String zipcode2, String src_photo) {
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
        this.id_cus = id_cus;
    }

    public  void execute_EditCustomer(){
        new Edit_customer_async().execute();
    }

    /**
     * String.valueOf turns a null field into the text "null" before encoding, so a missing value
     * is sent as that word rather than dropped. Every Java platform must support UTF-8, so the
     * checked exception is rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog
     * created in the first is dismissed in the last.
     */
    class Edit_customer_async extends AsyncTask<String, Void, String> {

        ProgressDialog dialog ;
        @Override

        protected void onPreExecute() {
            dialog = ProgressDialog.show(con,"", "Modification en cours...", true);

        }
        @Override
        protected String doInBackground(String... params) {
            // Each text field is encoded, so spaces inside values become "+". The query names
            // differ from the field names: prenom goes out as last_name, email as emails and state
            // as state1.
            String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/customers/edit_customer.php?id_cus=" + id_cus+"&name="+encode(name)+"&last_name="+encode(prenom)+"&mobile="+encode(mobile)+"&phone="+encode(phone)+"&emails="+encode(email)+"&address="+encode(address)
                    +"&ville="+encode(ville)+"&state1="+encode(state)+"&zipcode="+encode(zipcode)+"&address2="+encode(address2)+"&ville2="+encode(ville2)+"&state2="+encode(state2)+"&zipcode2="+encode(zipcode2)+"&src_photo="+encode(src_photo);
            // After encoding no value contains a space, so this only rewrites spaces in the host
            // part taken from Constant.ip_ad.
            url = url.replaceAll(" ","%20");
            Log.e("url edit customer",url);
            try
            {
                JSONParser js = new JSONParser();
                // The request is made only when server_test() returns 1. Any other result, a
                // success value other than 1, or any exception (including a missing success key)
                // yields "0".
                if(js.server_test()==1){

                    JSONObject job = js.makeRequest(url);
                    // json success tag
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
            // Runs on the UI thread with the value doInBackground returned. Every "0" result,
            // whatever its cause, shows the same duplicate-email message.
            if(flag.equals("1")){
                Toast.makeText(con, "Client modifié !", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                // On success the dialog is dismissed first, then the customer list is reloaded
                // with the "update_customer" mode string.
                LoadCustomersApi lcu = new LoadCustomersApi(ac,con,"update_customer");
                lcu.execute_load_customers();
            }else{
                Toast.makeText(con, "Email déja existe", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

        }
    }


}
