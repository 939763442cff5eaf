/*
 * Changes only the etat value of one appointment on the server, in the background. On success it
 * closes the calendar's appointment sheet and reloads the appointments.
 * execute_UpdateAppointmentEtat starts the inner AsyncTask: a progress dialog first, then the
 * request off the main thread, then the UI step driven by the status string.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CalendarFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

public class EditAppointmentEtatApi {
	Context con;
	int id_event;
	String etat;
	
	String flag;
	String TAG_SUCCESS = "success";
    
	public EditAppointmentEtatApi(Context con, String etat, int id_event) {
		this.con=con;
		this.etat=etat;
		this.id_event=id_event;
	}	

	public void execute_UpdateAppointmentEtat(){
		new Update_appointmentEtat_async().execute();
	}
	
	class Update_appointmentEtat_async extends AsyncTask<String, Void, String> {
	    ProgressDialog dialog;
        @Override
        protected void onPreExecute() 
        {
            dialog = ProgressDialog.show(con, "", 
                    "Modification en cours...", true);
        }
        @Override
        protected String doInBackground(String... args) {
			
        	// Only etat and id_event are sent, with no session_name or action_date as in the full
        	// update; spaces become %20.
        	String url=("http://"+Constant.ip_ad+"/rdvmedecinmulti/appointment/update_appointment_etat.php?"+"&etat="
					+etat+"&id_event="+id_event).replaceAll(" ", "%20");
			
			try {
				JSONParser js = new JSONParser();
				// Same status rule: "1" or "0" from the success field, "error" when the server
				// check fails or an exception occurs.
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
             // On "1" the static CalendarFragment.appSheetShowAndHide is dismissed before the
             // reload starts; any other status leaves the sheet open.
             if (flag.equals("1"))
             {
            	 Toast.makeText(con,"Rendez-vous modifié !", Toast.LENGTH_LONG).show();
            	 CalendarFragment.appSheetShowAndHide.dismiss();
            	//recharge la liste des appointments
            	 LoadAppointmentsApi la= new LoadAppointmentsApi(con,"update_calendar");
            	 la.execute_load_app();
				 // No push notification is sent for a state-only change.
				 dialog.dismiss();
             }
             else
             {
            	 Toast.makeText(con,"Connexion echoué", Toast.LENGTH_LONG).show();
			     dialog.dismiss();
             }
        }
	}
}
