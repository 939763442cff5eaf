/*
 * Updates a blocked-time entry on the server in the background, then reloads the calendar and
 * closes the editing activity. The constructor takes the new start, end, notes, provider and event
 * id, and execute_UpdateBlockTime starts the inner AsyncTask. That task shows a progress dialog,
 * sends one GET request, maps the JSON success field to a status string and acts on it on the main
 * thread.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

public class EditBlockTimeApi {
	Context con;
	Activity ac;
	String start_time,end_time,notes,etat;
	int id_provider,id_service,id_client,id_event;
	String flag;
	String TAG_SUCCESS = "success";
    
	public EditBlockTimeApi(Activity ac, Context con, String start_time,
			String end_time, String notes, int id_provider, int id_event) {
		this.con=con;
		this.start_time=start_time;
		this.end_time=end_time;
		this.notes=notes;
		this.id_provider=id_provider;
		this.id_event=id_event;
		this.ac=ac;
	}	

	public void execute_UpdateBlockTime(){
		new Update_block_time_async().execute();
	}
	
	class Update_block_time_async extends AsyncTask<String, Void, String> {
	    ProgressDialog dialog;
        @Override
        protected void onPreExecute() 
        {
            dialog = ProgressDialog.show(con, "", 
                    "Modification en cours...", true);
        }
        @Override
        protected String doInBackground(String... args) {
		
				// notes is encoded with Uri.encode so its special characters stay inside one
				// parameter; no service, client or state values are sent. replaceAll then turns
				// remaining spaces into %20.
				String url=("http://"+Constant.ip_ad+"/rdvmedecinmulti/appointment/update_blocktime.php?start_time="
						+start_time+"&end_time="+end_time
						+"&notes="+Uri.encode(notes)+"&id_provider="+id_provider+"&id_event="+id_event).replaceAll(" ", "%20");
				Log.e("update block time", url);
			try {
				JSONParser js = new JSONParser();
				// Unlike the other calls, the reply is not logged. The status rule is the same:
				// "1" or "0" from success, "error" when the server check fails or an exception is
				// thrown.
				if (js.server_test()==1){
					JSONObject job = js.makeRequest(url);
					int succ = job.getInt(TAG_SUCCESS);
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
             // On success the dialog is dismissed first, then the toast, the reload in
             // update_calendar mode and finish follow; no push notification is sent for blocked
             // time.
             if (flag.equals("1"))
             {
            	
            	 dialog.dismiss();
            	 Toast.makeText(con,"Temps Libre modifié !", Toast.LENGTH_LONG).show();
            	 LoadAppointmentsApi la = new LoadAppointmentsApi(con,"update_calendar");
           		 la.execute_load_app();
           		ac.finish();
            	 
             }
             else
             {
				 // "0" and "error" both show this toast and keep the activity open, so the user
				 // can try again.
				 Toast.makeText(con,"Connexion echoué", Toast.LENGTH_LONG).show();
			     dialog.dismiss();
             }

        }

	}
}
