/*
 * Books an appointment on the server from the constructor's values, then resets the
 * add-appointment form and refreshes the shared appointment list. execute_AddAppointment starts an
 * AsyncTask. onPreExecute shows a cancelable progress dialog, and doInBackground tests the server,
 * sends a GET request and turns the JSON success field into flag. onPostExecute then acts on that
 * flag on the UI thread. On success it clears the form's static text views and the stored picker
 * positions in the MCUBE preferences, reloads appointments and asks the server to push a
 * notification about the new booking.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddAppointment.AddAppointmentFragment;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONObject;

public class AddAppointmentApi {
	Context con;
	String book_time, start_time, end_time, notes, etat;
	int id_provider, id_service, id_client;
	String TAG_SUCCESS = "success";
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String flag;

	public AddAppointmentApi(Context con, String book_time, String start_time,
			String end_time, String notes, int id_provider, int id_service,
			int id_client, String etat) {
		this.con = con;
		this.book_time = book_time;
		this.start_time = start_time;
		this.end_time = end_time;
		this.notes = notes;
		this.id_provider = id_provider;
		this.id_service = id_service;
		this.id_client = id_client;
		this.etat = etat;
	}

	/**
	 * Each call builds a new task, because an AsyncTask instance can run only once.
	 */
	public void execute_AddAppointment() {
		Add_appointment_async add = new Add_appointment_async();
		add.execute();
	}

	class Add_appointment_async extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(con, "", "Insertion en cours...",
					true, true);
		}

		@Override
		protected String doInBackground(String... params) {

			// Only notes is URI-encoded here; the time strings go in raw and rely on the space
			// replacement below.
			String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/appointment/add_appointment.php?book_time="
					+ book_time + "&start_time=" + start_time
					+ "&end_time=" + end_time + "&notes=" + Uri.encode(notes)
					+ "&id_provider=" + id_provider + "&id_service=" + id_service + "&id_client="
					+ id_client + "&etat="
					+ etat + "&id_tenant=" + LoadLoginApi.getId_tenant()+"&session_name="+MixFunctions.notificationMSG();

			// Spaces left in the raw time values become %20, so a value 'a b' is sent as 'a%20b';
			// without this the request line would break at the space.
			url = url.replaceAll(" ", "%20");

			try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					JSONObject job = js.makeRequest(url);

					// The server answers with success 1 for an insert and 0 for a refusal; a
					// failed server test or any network or parse exception gives 'error'.
					int succ = job.getInt(TAG_SUCCESS);
					if (succ == 1) {
						flag = "1";
					} else if (succ == 0) {
						flag = "0";
					}
				} else {
					flag = "error";
				}
			} catch (Exception e1) {
				flag = "error";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String flag) {
			if (flag.equals("1")) {
				AddAppointmentFragment.txt_client_name
						.setText("Nom de client");
				AddAppointmentFragment.txt_provider_name
				.setText("Nom de médecin");
				AddAppointmentFragment.txt_service_name
						.setText("Nom de service");
				AddAppointmentFragment.txt_start_date
						.setText("JJ/MM/AAAA  HH:mm");
				// Writing -1 to position3 and position4 both in the preferences and in the
				// fragment's static fields keeps the saved picker selections in step with the
				// cleared form.
				preferences = con.getSharedPreferences("MCUBE",
						Context.MODE_PRIVATE);
				editor = preferences.edit();
				editor.putInt("position3", -1);
				editor.putInt("position4", -1);
				editor.commit();
				AddAppointmentFragment.position3 = -1;
				AddAppointmentFragment.position4 = -1;
				dialog.dismiss();
				Toast.makeText(con, "Rendez vous ajouté !",
						Toast.LENGTH_LONG).show();

				LoadAppointmentsApi la = new LoadAppointmentsApi(con, "unique");
				la.execute_load_app();
				// Copies the reloaded list into the holder kept by AppIntro_Activity, so other
				// screens see the new appointment.
				AppIntro_Activity.la.setApp_liste(la.getApp_liste());

				// 'add' tells the push endpoint that the notification is about a new booking, with
				// the start time, doctor and client it concerns.
				PushNotificationToUserApi pn=new PushNotificationToUserApi(con,start_time,id_provider,id_client,"add");
				pn.execute_PushNotificationToUser();

			} else {
				// Every flag other than '1', including '0' and 'error', ends here with the same
				// failure message.
				Toast.makeText(con, "connexion echoué", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}
		}
	}
}
