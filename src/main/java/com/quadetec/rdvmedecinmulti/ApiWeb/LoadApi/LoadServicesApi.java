/*
 * Loads the tenant's service catalogue, one ServicesList per JSON row with duration, price,
 * currency, category id and photo link, then routes the result by the constructor flag. The list
 * field is reset in onPreExecute, filled in doInBackground and passed to onPostExecute. Under
 * "main" it is the second startup step, after providers and before provider-service links. Under
 * "update_service" it triggers a link reload, so both lists are refreshed before the activity
 * closes.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.ServicesList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadServicesApi {
	String flag_from;
	Activity ac;
	Context context;
	ArrayList <ServicesList> services_liste;

	public LoadServicesApi(Activity ac, Context context,String f) {
		flag_from = f;
		this.context = context;
		this.ac = ac;
	}
	
	public LoadServicesApi(Context context,String f) {
		flag_from = f;
		this.context = context;
	}

	public ArrayList<ServicesList> getServices_liste() {
		return services_liste;
	}

	public void setServices_liste(ArrayList<ServicesList> services_liste) {
		this.services_liste = services_liste;
	}

	/**
	 * Asynchronous: the list is filled only when the task completes.
	 */
	public void execute_load_services(){
		LoadServices_async lp=new LoadServices_async();
		lp.execute();
	}

	class LoadServices_async extends AsyncTask<Void, Void, ArrayList<ServicesList>> {
		@Override
		protected void onPreExecute() {
			services_liste = new ArrayList<ServicesList>();
		}

		@Override
		protected ArrayList<ServicesList> doInBackground(Void... params) {
			String url = "http://"+ Constant.ip_ad+ "/rdvmedecinmulti/services/get_all_services.php?id_tenant="+AppIntro_Activity.lo.getId_tenant();
			JSONParser js = new JSONParser();
			JSONObject job = js.makeRequest(url);
			try {
				// A success other than 1 yields an empty list; a JSONException stops the loop but
				// returns the services already added.
				int succ = job.getInt("success");
				if (succ == 1) {
					JSONArray tab = job.getJSONArray("services");
					for (int i = 0; i < tab.length(); i++) {
						JSONObject ligne = tab.getJSONObject(i);
						int id=ligne.getInt("id");
						String name=ligne.getString("name");
						int duration=ligne.getInt("duration");
						// Price is read with getInt, so a fractional value such as 12.5 becomes
						// 12.
						int price=ligne.getInt("price");
						String currency=ligne.getString("currency");
						String description=ligne.getString("description");
						int id_service_categorie=ligne.getInt("id_service_categories");
						String src_photo=ligne.getString("src_photo");
						// Same rule as for providers: a non-empty path starting with "/" gets
						// PHOTO_START_LINK in front, and the empty check keeps substring from
						// throwing.
						if(!src_photo.equals("")){
							String first_src_photo=src_photo.substring(0, 1);
							if(first_src_photo.equals("/")){
								src_photo=Constant.PHOTO_START_LINK+src_photo;
							}
						}
						services_liste.add(new ServicesList(id,name,duration,price,currency,description,id_service_categorie,src_photo));
						
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return services_liste;
		}

		@Override
		protected void onPostExecute(ArrayList<ServicesList> servicel) {
			// "update_cat" only stores the list and finishes; "update_service" also needs the
			// links reloaded, so finishing is left to LoadProvidersServicesApi.
			if (flag_from.equals("update_service")) {
				AppIntro_Activity.ls.setServices_liste(servicel);
				LoadProvidersServicesApi lps = new LoadProvidersServicesApi(ac, context,"update_service");
				lps.execute_load_providersServices();
			} else if (flag_from.equals("update_cat")) {
				AppIntro_Activity.ls.setServices_liste(servicel);
				ac.finish();
			} else if (flag_from.equals("unique")) {
			} else if (flag_from.equals("main")) {
				AppIntro_Activity.lps = new LoadProvidersServicesApi(ac, context, "main");
				AppIntro_Activity.lps.execute_load_providersServices();
			}
		}

	}
	
	
}
