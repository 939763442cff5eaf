/*
 * Downloads every provider-to-service link as an id_users/id_services pair and stores each one as
 * a ProviderServicesList, then acts on the flag passed at construction. The request carries no
 * tenant parameter. The list is rebuilt in onPreExecute, filled in doInBackground and handed to
 * onPostExecute. In the startup chain it runs after LoadServicesApi and launches LoadSettingsApi;
 * after a provider or service edit it stores the result on AppIntro_Activity.lps and closes the
 * activity.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.ProviderServicesList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadProvidersServicesApi {
	String flag_from;
	Activity ac;
	Context context;
	ArrayList <ProviderServicesList> providers_services_liste;

	public LoadProvidersServicesApi(Activity ac, Context context,String f) {
		this.ac = ac;
		this.context = context;
		flag_from = f;
	}
	
	public LoadProvidersServicesApi(Context context,String f) {
		this.context = context;
		flag_from = f;
	}

	public ArrayList<ProviderServicesList> getProvidersServices_liste() {
		return providers_services_liste;
	}

	public void setProvidersServices_liste(ArrayList<ProviderServicesList> providers_services_liste) {
		this.providers_services_liste = providers_services_liste;
	}

	/**
	 * Each call starts a new task; the list is complete only once onPostExecute runs.
	 */
	public void execute_load_providersServices(){
		LoadProvidersServices_async lp=new LoadProvidersServices_async();
		lp.execute();
	}

	class LoadProvidersServices_async extends AsyncTask<Void, Void, ArrayList<ProviderServicesList>> {
		@Override
		protected void onPreExecute() {
			providers_services_liste = new ArrayList<ProviderServicesList>();
		}

		@Override
		protected ArrayList<ProviderServicesList> doInBackground(Void... params) {
			String url = "http://"+ Constant.ip_ad+ "/rdvmedecinmulti/providersServices/get_all_providersServices.php";
			JSONParser js = new JSONParser();
			JSONObject job = js.makeRequest(url);
			try {
				// A success value other than 1 returns an empty list; a JSONException keeps the
				// pairs parsed before it.
				int succ = job.getInt("success");
				if (succ == 1) {
					JSONArray tab = job.getJSONArray("providersservices");
					for (int i = 0; i < tab.length(); i++) {
						JSONObject ligne = tab.getJSONObject(i);
						int id_users=ligne.getInt("id_users");
						int id_services=ligne.getInt("id_services");
						
						// One entry per row, so a provider offering three services yields three
						// pairs.
						providers_services_liste.add(new ProviderServicesList(id_users,id_services));
						
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return providers_services_liste;
		}

		@Override
		protected void onPostExecute(ArrayList<ProviderServicesList> provservicelist) {
			// Both edit flags finish the activity and so need the three-argument constructor;
			// "unique" and any unknown flag do nothing.
			if (flag_from.equals("update_provider")) {
				AppIntro_Activity.lps.setProvidersServices_liste(provservicelist);
				ac.finish();
			} else if (flag_from.equals("update_service")) {
				AppIntro_Activity.lps.setProvidersServices_liste(provservicelist);
				ac.finish();
			} else if (flag_from.equals("unique")) {
			} else if (flag_from.equals("main")) {
				AppIntro_Activity.lsett = new LoadSettingsApi(ac, context, "main");
				AppIntro_Activity.lsett.execute_load_settings();
			}  
		}

	}
	
	
}
