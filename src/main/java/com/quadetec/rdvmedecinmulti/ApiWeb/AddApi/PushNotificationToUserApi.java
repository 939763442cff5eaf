/*
 * Asks the server to push a notification about an appointment to the users it concerns, as a
 * fire-and-forget background GET request. from names the event; AddAppointmentApi passes 'add' for
 * a new booking.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.utils.Constant;

public class PushNotificationToUserApi {
	Context con;
	String start_time,from;
	int id_provider,id_client;
	public PushNotificationToUserApi(Context con, String start_time,
										 int id_provider,int id_client,String from) {
		super();
		this.con = con;
		this.start_time=start_time;
		this.id_provider = id_provider;
		this.id_client=id_client;
		this.from=from;
	}

	public void execute_PushNotificationToUser() {
		new PushNotificationToUser_async().execute();
	}

	class PushNotificationToUser_async extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {


		}

		@Override
		protected Void doInBackground(Void... params) {

			String url = "http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/notifications/push_to_user.php?start_time="
					+ start_time + "&id_provider=" + id_provider
					+ "&id_client=" + id_client+ "&from=" + from;
			url = url.replaceAll(" ", "%20");
			Log.e("url notif", url);
		try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					// The reply is not read, and a failed server test or any exception is ignored,
					// so the caller never learns whether the push was sent.
					js.makeRequest(url);
				}

			} catch (Exception e) { }

			return null;
		}

		@Override
		protected void onPostExecute(Void param) {

		}

	}
}
