/*
 * Registers a notification id for the logged-in user on the server with a background GET request
 * that pairs notif_id with the user id from LoadLoginApi. The computed flag is returned, but
 * onPostExecute does nothing with it, so the call shows no UI and reports no result.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

public class AddNotificationIDApi {
	String TAG_SUCCESS = "success";
	Context con;
	String notif_id, flag;

	public AddNotificationIDApi(Context con, String notif_id) {
		this.con = con;
		this.notif_id = notif_id;
	}

	public void execute_AddNotificationID() {
		Add_AddNotificationID_async add_NotificationID = new Add_AddNotificationID_async();
		add_NotificationID.execute();
	}

	class Add_AddNotificationID_async extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			// The id is sent with no encoding or space replacement, so the server receives the raw
			// string given to the constructor.
			String url = "http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/login_user/add_notification_id.php?id_notif="
					+ notif_id + "&id_user=" + LoadLoginApi.getId();
			Log.e("notif url", url);
			try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					JSONObject job = js.makeRequest(url);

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

		}

	}
}
