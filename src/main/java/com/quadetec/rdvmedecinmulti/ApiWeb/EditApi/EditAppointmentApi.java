/*
 * Sends an edited appointment to the server in the background, then reloads the calendar, notifies
 * the provider and customer, and closes the editing activity. The constructor stores every value
 * to send, and execute_UpdateAppointment starts the inner AsyncTask. That task shows a progress
 * dialog, builds one GET URL from the stored values, maps the JSON success field to "1", "0" or
 * "error", and acts on that string on the main thread.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.EditApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.PushNotificationToUserApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.DateAndTimeFunctions;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONObject;

public class EditAppointmentApi {

	Context con;
	Activity ac;
	int id_provider, id_service, id_event, id_client;
	String start_time, end_time, notes, etat;

	String flag;
	String TAG_SUCCESS = "success";

	/**
	 * Values are stored as given; start_time, end_time and etat reach the URL unchanged except for
	 * space replacement.
	 */
	public EditAppointmentApi(Activity ac, Context con, String start_time,
			String end_time, String notes, int id_provider,int id_service, int id_client,
			String etat, int id_event) {
		this.con = con;
		this.start_time = start_time;
		this.end_time = end_time;
		this.notes = notes;
		this.id_provider = id_provider;
		this.id_service = id_service;
		this.id_client = id_client;
		this.etat=etat;
		this.id_event = id_event;
		this.ac=ac;
	}

	public void execute_UpdateAppointment() {
		new Update_appointment_async().execute();
	}

	class Update_appointment_async extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(con, "", "Modification en cours...",
					true);
		}

		@Override
		protected String doInBackground(String... args) {

			// Only notes goes through Uri.encode, so an & or = typed in it cannot split the query.
			// replaceAll then turns spaces left in the other values into %20. session_name and
			// action_date are taken from MixFunctions.notificationMSG and
			// DateAndTimeFunctions.booktime when the request is built.
			String url = ("http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/appointment/update_appointment.php?start_time="
							+ start_time + "&end_time=" + end_time + "&notes="
							+ Uri.encode(notes) + "&id_provider=" + id_provider
							+ "&id_service=" + id_service
							+ "&id_client=" + id_client + "&etat=" + etat
							+ "&id_event=" + id_event+"&session_name="+MixFunctions.notificationMSG()
							+"&action_date="+DateAndTimeFunctions.booktime()).replaceAll(" ", "%20");
			Log.e("update", url);
			try {
				JSONParser js = new JSONParser();
				// A server_test result other than 1, or any exception thrown by the request or by
				// reading success, ends in "error".
				if (js.server_test() == 1) {
					JSONObject job = js.makeRequest(url);
					int succ = job.getInt(TAG_SUCCESS);
					Log.e("JSON Parser", String.valueOf(job));
					if (succ == 1)
						flag = "1";
					else if (succ == 0)
						flag = "0";
				} else
					flag = "error";

			} catch (Exception e) {
				flag = "error";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(final String flag) {
			// On "1" the reload starts in update_calendar mode without a WeekView, and the push
			// uses the edited start time, provider and client with the action "update".
			if (flag.equals("1")) {
				Toast.makeText(con, "Rendez-vous modifié !", Toast.LENGTH_LONG)
						.show();
				LoadAppointmentsApi la = new LoadAppointmentsApi(con,"update_calendar");
        		la.execute_load_app();
        		PushNotificationToUserApi pn= new PushNotificationToUserApi(con,start_time,
	       			 id_provider,id_client,"update");
	   		 	pn.execute_PushNotificationToUser();
				// The dialog is dismissed before finish, while its activity is still running.
				dialog.dismiss();
				ac.finish();
			} else {
				Toast.makeText(con, "Connexion echoué", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}

		}

	}
}
