/*
 * Deletes a customer on the server in the background. On success it drops the customer from the
 * in-memory customer list, removes that user's appointments, rebuilds the shared customer list
 * view and closes the calling activity. execute_DeleteCustomer starts the inner AsyncTask, which
 * runs in AsyncTask order: progress dialog, request off the main thread, then the UI update driven
 * by the returned status string.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.Adapters.CustomersAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CustomersFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONObject;

public class DeleteCustomerApi {
	Context con;
	Activity ac;
	/**
	 * position is the customer's index in AppIntro_Activity.lcu's customer list and is used to
	 * remove it there, so it has to match that list's current order.
	 */
	int id_cus,position;
		
		String flag;
		String TAG_SUCCESS = "success";

	public DeleteCustomerApi(Activity ac, Context con, int id_cus,int position) {
		this.con=con;
		this.id_cus=id_cus;
		this.position=position;
		this.ac=ac;
	}	

	public void execute_DeleteCustomer(){
		new Delete_customer_async().execute();
	}
	
	class Delete_customer_async extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
        @Override
        protected void onPreExecute() 
        {
            dialog = ProgressDialog.show(con, "", 
                    "Suppression en cours...", true);
        }
        @Override
        protected String doInBackground(String... args) {
        	
        	String url=("http://"+Constant.ip_ad+"/rdvmedecinmulti/customers/delete_customer.php?id_cus="
        			+id_cus).replaceAll(" ", "%20");
			try {
				JSONParser js = new JSONParser();
				// Same status rule as the other calls: "1" or "0" from the success field, and
				// "error" when the server check fails or an exception occurs.
				if (js.server_test()==1){
					JSONObject job = js.makeRequest(url);
					int succ = job.getInt(TAG_SUCCESS);
					Log.e("JSON Parser",String.valueOf(job));
					if (succ==1)
						flag="1";
					else if (succ ==0)
						flag="0";
				}
				else flag="error";
								
		    	}catch (Exception e) {
		    		flag="error";
		    	}
				return flag;
        }
        @Override
        protected void onPostExecute(final String flag) {
             if (flag.equals("1"))
             {
            	 Toast.makeText(con,"Client Supprimé !", Toast.LENGTH_LONG).show();
            	 // Removing by index shifts later entries down one place, and the adapter is
            	 // rebuilt from this same list right after.
            	 AppIntro_Activity.lcu.getCustomers_liste().remove(position);
            	 MixFunctions.removeUserAppointments(id_cus);
            	 // A new CustomersAdapter goes into the static field and onto the static list
            	 // view, so the fragment shows the shortened list.
            	 CustomersFragment.customers_adapter =new CustomersAdapter(ac,con,AppIntro_Activity.lcu.getCustomers_liste());
          	 	 CustomersFragment.customers_list_view.setAdapter(CustomersFragment.customers_adapter);
            	 // The activity is finished before the progress dialog is dismissed.
            	 ac.finish();
			     dialog.dismiss();
             }
             else
             {
            	 Toast.makeText(con,"connexion echoué", Toast.LENGTH_LONG).show();
			     dialog.dismiss();
             }

        }

	}
}
