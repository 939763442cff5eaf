/*
 * Fetches every customer of the logged-in tenant, turns each JSON row into a CustomersList and
 * routes the list by the flag_from string. Unlike the appointments loader, it makes the request
 * without a server_test check. The background step fills customers_liste, which onPreExecute has
 * just reset. onPostExecute then publishes the list to AppIntro_Activity.lcu and closes the
 * calling activity, starts the providers load in "main" mode, or rebinds the static list view of
 * CustomersFragment.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.quadetec.rdvmedecinmulti.Adapters.CustomersAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CustomersFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadCustomersApi {
    Context context;
    String flag_from;
    Activity ac;
    ArrayList<CustomersList> customers_liste;

    /**
     * Needed for "update_customer", "main" and the list rebinding, which all use ac; the
     * two-argument constructor leaves ac null.
     */
    public LoadCustomersApi(Activity ac,Context context, String flag_from) {
        this.ac=ac;
        this.context = context;
        this.flag_from = flag_from;
    }
    public LoadCustomersApi(Context context, String flag_from) {
        this.context = context;
        this.flag_from = flag_from;
    }

    public ArrayList<CustomersList> getCustomers_liste() {
        return customers_liste;
    }

    public void setCustomers_liste(ArrayList<CustomersList> customers_liste) {
        this.customers_liste = customers_liste;
    }

    public void execute_load_customers(){
        new LoadCustomers_async().execute();
    }

    class LoadCustomers_async extends AsyncTask<Void,Void,ArrayList<CustomersList>>{
        @Override
        protected void onPreExecute() {
            // Reset on the UI thread before the request, so the returned list only holds rows from
            // this load.
            customers_liste = new ArrayList<>();
        }

        @Override
        protected ArrayList<CustomersList> doInBackground(Void... params) {
            String url="http://"+ Constant.ip_ad+"/rdvmedecinmulti/customers/get_all_customers.php?id_tenant="+AppIntro_Activity.lo.getId_tenant();
            JSONParser js =new JSONParser();
            JSONObject job = js.makeRequest(url);
            try {
                int succ=job.getInt("success");
                if(succ==1){
                    JSONArray tab=job.getJSONArray("customers");
                    for (int i=0;i<tab.length();i++){
                        JSONObject ligne=tab.getJSONObject(i);
                        int id= ligne.getInt("id");
                        String name=ligne.getString("first_name");
                        String last_name=ligne.getString("last_name");
                        String email=ligne.getString("email");
                        String mobile_number=ligne.getString("mobile_number");

                        String phone_number=ligne.getString("phone_number");
                        String address=ligne.getString("address");
                        String city=ligne.getString("city");
                        String zip_code=ligne.getString("zip_code");
                        String state=ligne.getString("state");
                        String address2=ligne.getString("address2");
                        String city2=ligne.getString("city2");
                        String zip_code2=ligne.getString("zip_code2");
                        String state2=ligne.getString("state2");
                        String notes=ligne.getString("notes");
                        String src_photo=ligne.getString("src_photo");
                        // The empty check keeps substring(0,1) from throwing on an empty string. A
                        // value starting with "/" is treated as a server path and gets
                        // PHOTO_START_LINK prepended, so "/img/a.jpg" becomes PHOTO_START_LINK +
                        // "/img/a.jpg"; anything else is kept as sent.
                        if(!src_photo.equals("")){
                            String first_src_photo=src_photo.substring(0,1);
                            if(first_src_photo.equals("/")){
                                src_photo= Constant.PHOTO_START_LINK+src_photo;
                            }
                        }
                        // The constructor takes state before zip_code and state2 before zip_code2,
                        // the reverse of the order in which they are read above.
                        customers_liste.add(new CustomersList(id,name,last_name,email,mobile_number,phone_number,address,city,state,zip_code,address2,city2,state2,zip_code2,notes,src_photo));
                    }
                }

            } catch (JSONException e) {
                // A bad row stops the loop; the earlier rows stay in the list that is returned.
                e.printStackTrace();
            }
            // Returns the field itself, so cusliste in onPostExecute and getCustomers_liste refer
            // to the same list.
            return customers_liste;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomersList> cusliste) {
            // Publishes the fresh list to the shared loader and closes the calling activity.
            if(flag_from.equals("update_customer")){
                AppIntro_Activity.lcu.setCustomers_liste(cusliste);
                ac.finish();

            }
            else{
                // "unique" and "update" do nothing after loading; their result is reached only
                // through getCustomers_liste.
                if(!flag_from.equals("unique")){
                    if(flag_from.equals("main")){
                        AppIntro_Activity.lp=new LoadProvidersApi(ac,context,"main");
                        AppIntro_Activity.lp.execute_load_providers();

                    }
                    else{
                        if(!flag_from.equals("update")){
                            // Every other flag rebinds the fragment's list view with a new adapter
                            // and stops the swipe-refresh spinner.
                            CustomersFragment.customers_adapter = new CustomersAdapter(ac, context, cusliste);
                            CustomersFragment.customers_list_view.setAdapter(CustomersFragment.customers_adapter);
                            CustomersFragment.mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        }
    }
}
