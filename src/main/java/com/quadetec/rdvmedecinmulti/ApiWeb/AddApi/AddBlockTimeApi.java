/*
 * Records a blocked time slot for one provider on the server, then clears the block-time form and
 * refreshes the shared appointment list. execute_AddBlockTime runs an AsyncTask. Its background
 * step tests the server, sends the slot as a GET request and maps the JSON success field to flag,
 * and onPostExecute then updates the UI. Unlike appointment creation, it sends no client, service
 * or state and triggers no push notification.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadAppointmentsApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddBlockTime.BlockTimeFragment;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

public class AddBlockTimeApi {
	Context con;
	String book_time, start_time, end_time, notes;
	int id_provider;
	String TAG_SUCCESS = "success";
	String flag;

	public AddBlockTimeApi(Context con, String book_time, String start_time,
			String end_time, String notes, int id_provider) {
		this.con = con;
		this.book_time = book_time;
		this.start_time = start_time;
		this.end_time = end_time;
		this.notes = notes;
		this.id_provider = id_provider;
	}

	public void execute_AddBlockTime() {
		Add_blocktime_async add = new Add_blocktime_async();
		add.execute();
	}

	class Add_blocktime_async extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// This overload has no cancelable argument, so the dialog cannot be dismissed by the
			// user and stays open until onPostExecute closes it.
			dialog = ProgressDialog.show(con, "", "Insertion en cours...",
					true);
		}

		@Override
		protected String doInBackground(String... params) {

			String url = "http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/appointment/add_blocktime.php?book_time="
					+ book_time + "&start_time=" + start_time
					+ "&end_time=" + end_time + "&notes=" + Uri.encode(notes)
					+ "&id_provider=" + id_provider + "&id_tenant=" + LoadLoginApi.getId_tenant();
			// The raw time strings may hold spaces; replacing them keeps the GET URL valid, while
			// notes has already been encoded by Uri.encode.
			url = url.replaceAll(" ", "%20");
			 Log.e("url block", url);
			try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					JSONObject job = js.makeRequest(url);

					// A reply of 1 or 0 sets flag to '1' or '0'; a failed server test or any
					// exception sets 'error', and onPostExecute treats every value but '1' as
					// failure.
					int succ = job.getInt(TAG_SUCCESS);
					 Log.e("JSON Parser", String.valueOf(job));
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
				BlockTimeFragment.txt_end_date
						.setText("JJ/MM/AAAA  HH:mm");
				BlockTimeFragment.txt_provider_name
						.setText("Nom de médecin");
				BlockTimeFragment.txt_start_date
						.setText("JJ/MM/AAAA  HH:mm");
				// The selected provider index is reset in the fragment field and in the MCUBE
				// preferences, so the picker starts empty next time.
				BlockTimeFragment.position7 = -1;
				SharedPreferences preferences = con.getSharedPreferences(
						"MCUBE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("position7", -1);
				editor.commit();
				Toast.makeText(con, "Temps Libre ajouté !",
						Toast.LENGTH_LONG).show();
				// The list is reloaded after the insert so the new busy slot shows alongside
				// appointments in the shared holder.
				LoadAppointmentsApi la = new LoadAppointmentsApi(con, "unique");
				la.execute_load_app();
				AppIntro_Activity.la.setApp_liste(la.getApp_liste());
				dialog.dismiss();
			} else {
				Toast.makeText(con, "Connexion échouée", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}
		}
	}
}
