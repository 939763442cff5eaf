/*
 * Uploads a batch of appointments, given as a JSON string, to the server by POST for the logged-in
 * provider and tenant. The caller supplies and shows the progress dialog. onPostExecute dismisses
 * it once the task ends, with a toast on success or on a connection error.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONObject;

public class SyncAppointmentApi {
	Context con;
	String json;
	String TAG_SUCCESS = "success";
	ProgressDialog mProgress;
	String flag;

	/**
	 * mProgress must already be shown by the caller; this class only dismisses it.
	 */
	public SyncAppointmentApi(Context con, String json,ProgressDialog mProgress) {
		this.con = con;
		this.json = json;
		this.mProgress=mProgress;
	}

	public void execute_SyncAppointment() {
		Sync_appointment_async add = new Sync_appointment_async();
		add.execute();
	}

	class Sync_appointment_async extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String url = "http://" + Constant.ip_ad+"/rdvmedecinmulti/appointment/sync_appointment.php";
			// The provider id sent is the logged-in user's id from LoadLoginApi, not a value
			// passed to the constructor.
			String part = "body=" + json + "&id_tenant=" + LoadLoginApi.getId_tenant()+"&id_provider=" + LoadLoginApi.getId();
			url = url.replaceAll(" ", "%20");
			Log.e("sync url", url);

			try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					JSONObject job = js.sendPOST(url,part);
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
			// A '0' reply falls to the last branch, which closes the dialog without any message.
			if(flag.equals("1")) {
				mProgress.dismiss();
				Toast.makeText(con,"Synchronisation terminée", Toast.LENGTH_LONG).show();
			} else if(flag.equals("error")){
				Toast.makeText(con,"connexion echoué", Toast.LENGTH_LONG).show();
				mProgress.dismiss();
			} else {

				mProgress.dismiss();

			}
		}

	}
}
