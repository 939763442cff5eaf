/*
 * Deletes one appointment on the server in the background, then refreshes the calendar and tells
 * the users involved. A caller builds the object with a context, the appointment id and the
 * WeekView to refresh, then calls execute_DeleteAppointment, which starts the inner AsyncTask.
 * That task shows a blocking progress dialog and sends the delete request off the main thread. It
 * turns the JSON reply into a status string, and back on the main thread it either starts the
 * reload and push notification or shows a failure message.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.DeleteApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alamkanak.weekview.WeekView;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.PushNotificationToUserApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.Models.AppointmentsList;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONObject;

public class DeleteAppointmentApi {
	Context con;
	int id_app;
	WeekView w;
	
	/**
	 * Status set by the background step: "1" when the server's success field is 1, "0" when it is
	 * 0, and "error" when the server check fails or any exception is thrown.
	 */
	String flag;
	String TAG_SUCCESS = "success";
    
	public DeleteAppointmentApi(Context con, int id_app,WeekView w) {
		this.con=con;
		this.id_app=id_app;
		this.w=w;
	}	

	public void execute_DeleteAppointment(){
		new Delete_appointment_async().execute();
	}
	
	class Delete_appointment_async extends AsyncTask<String, Void, String> {
	    ProgressDialog dialog;
        @Override
        protected void onPreExecute() 
        {
            dialog = ProgressDialog.show(con, "", 
                    "Suppression en cours...", true);
        }
        @Override
        protected String doInBackground(String... args) {
        	// The id and session_name go as query parameters; replaceAll swaps each space for %20,
        	// so a value "a b" is sent as "a%20b".
        	String url=("http://"+Constant.ip_ad+"/rdvmedecinmulti/appointment/delete_appointment.php?id_app="
        			+id_app+"&session_name="+MixFunctions.notificationMSG()).replaceAll(" ", "%20");
    		Log.e("url delete", url);
			try {
				JSONParser js = new JSONParser();
				
				// Reachability is checked first; any server_test result other than 1 skips the
				// request and reports "error".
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
             // Only "1" counts as success; "0" and "error" both lead to the same failure toast.
             if (flag.equals("1"))
             {
            	 Toast.makeText(con,"Rendez vous Supprimé !", Toast.LENGTH_LONG).show();
            	 LoadAppointmentsApi lap = new LoadAppointmentsApi(con, "update_calendar",w);
            		lap.execute_load_app();
            	 
            	 // The appointment is looked up by id to give the push notification its start
            	 // time, provider id and customer id, with "delete" as the action.
            	 AppointmentsList app=MixFunctions.getAppbyId(id_app);
            	 PushNotificationToUserApi pn= new PushNotificationToUserApi(con,app.getStart_datetime(),
            			 app.getId_users_providers(),app.getId_user_customers(),"delete");
        		 pn.execute_PushNotificationToUser();
            	 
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
