/*
 * Fetches the tenant's waiting-list entries after checking that the server answers, and builds one
 * WaitingList per row. doInBackground returns "1" or "0" to tell onPostExecute whether the server
 * check passed. The rows themselves travel through the waiting_liste field, which is reset in
 * onPreExecute. Under "main" it only passes control to the customers loader; any other flag shows
 * the rows on the waiting-list screen and ends its pull-to-refresh.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.Adapters.WaitingAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.WaitingList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.WaitingListFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadWaitingListApi {
	String main,flag_from;
	Context context;
	Activity ac;
	ArrayList <WaitingList> waiting_liste;

	public LoadWaitingListApi(Activity ac, Context context,String f) {
		this.context = context;
		flag_from = f;
		this.ac = ac;
	}
	
	public ArrayList<WaitingList> getWaiting_liste() {
		return waiting_liste;
	}

	public void setWaiting_liste(ArrayList<WaitingList> waiting_liste) {
		this.waiting_liste = waiting_liste;
	}

	/**
	 * Each call starts a new task that replaces the list.
	 */
	public void execute_load_Waiting(){
		LoadWaiting lp=new LoadWaiting();
		lp.execute();
	}

	class LoadWaiting extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			waiting_liste = new ArrayList<WaitingList>();
		}

		@Override
		protected String doInBackground(Void... params) {
			String test="1";
			String url = "http://"+ Constant.ip_ad+ "/rdvmedecinmulti/appointment/get_waiting_list.php?id_tenant="+AppIntro_Activity.lo.getId_tenant();
			Log.e("url waiting", url); 
			JSONParser js = new JSONParser();
			// Only a server_test result of 1 lets the request run; any other value skips it and
			// reports "0", leaving the list empty.
			int isup= js.server_test();
			if(isup==1){
				test="1";
				JSONObject job = js.makeRequest(url);
				try {
					int succ = job.getInt("success");
					if (succ == 1) {
						JSONArray tab = job.getJSONArray("waiting");
						for (int i = 0; i < tab.length(); i++) {
							JSONObject ligne = tab.getJSONObject(i);
							int id=ligne.getInt("id");
							String book_datetime=ligne.getString("book_datetime");
							String start_datetime=ligne.getString("start_datetime");
							String end_datetime=ligne.getString("end_datetime");
							String notes=ligne.getString("notes");
							String hash=ligne.getString("hash");
							int id_users_provider=ligne.getInt("id_users_provider");
							// The customer and service ids fall back to -1 when the field is
							// absent, null or not a number, so such rows are still kept instead of
							// aborting the loop.
							int id_users_customer=-1;

							try{
								id_users_customer=ligne.getInt("id_users_customer");
							}catch(Exception e){
								id_users_customer=-1;																
							}

							int id_services=-1;

							try{
								id_services=ligne.getInt("id_services");
							}catch(Exception e){
								id_services=-1;																
							}

							String etat=ligne.getString("etat");



							waiting_liste.add(new WaitingList(id,book_datetime,start_datetime,end_datetime,notes,hash,id_users_provider,id_users_customer,id_services,etat));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else{
				test="0";
			}
			return test;
		}

		@Override
		protected void onPostExecute(String test) {
			
			// Under "main" the result string is ignored and no toast is shown, even when the
			// server check failed.
			if(flag_from.equals("main")){
				AppIntro_Activity.lcu = new LoadCustomersApi(ac, context, "main");
				AppIntro_Activity.lcu.execute_load_customers();
			}else{
				// Shows a long toast when the check failed, then still rebuilds the adapter from
				// the field, which is empty in that case, and stops the refresh spinner.
				if (!test.equals("1"))
					Toast.makeText(context, "Connexion échouée", Toast.LENGTH_LONG).show();
				WaitingListFragment.waiting_adapter = new WaitingAdapter (ac, context, waiting_liste);
				WaitingListFragment.waiting_list_view.setAdapter(WaitingListFragment.waiting_adapter);
				WaitingListFragment.mSwipeRefreshLayout.setRefreshing (false);
			}
		}

	}


}
