/*
 * Deletes a provider on the server in the background and, on success, removes that user's
 * appointments from local data. execute_DeleteProvider starts the inner AsyncTask. It shows a
 * progress dialog, sends the request carrying the provider id, maps the JSON success field to a
 * status string and reports the result on the main thread.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONObject;

public class DeleteProviderApi {
	Context con;
	int id_prov;
	
	String flag;
	String TAG_SUCCESS = "success";
    
	public DeleteProviderApi(Context con, int id_prov) {
		this.con=con;
		this.id_prov=id_prov;
	}	

	public void execute_DeleteProvider(){
		new Delete_provider_async().execute();
	}
	
	class Delete_provider_async extends AsyncTask<String, Void, String> {
	    ProgressDialog dialog;
        @Override
        protected void onPreExecute() 
        {
            dialog = ProgressDialog.show(con, "", 
                    "Suppression en cours...", true);
        }
        @Override
        protected String doInBackground(String... args) {
			
        	// Only the provider id is sent; replaceAll turns any spaces into %20.
        	String url=("http://"+Constant.ip_ad+"/rdvmedecinmulti/providers/delete_provider.php?id_prov="
        			+id_prov).replaceAll(" ", "%20");

			try {
				JSONParser js = new JSONParser();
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
             // "1" is success and anything else shows the failure toast. Unlike customer deletion,
             // no list view is rebuilt and no activity is closed; only the local appointments of
             // id_prov are removed.
             if (flag.equals("1"))
             {
            	 Toast.makeText(con,"Executant Supprimé !", Toast.LENGTH_LONG).show();
            	 MixFunctions.removeUserAppointments(id_prov);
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
