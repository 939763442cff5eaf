/*
 * Fetches the tenant's provider records on a background thread and turns each JSON row into a
 * ProvidersList. It then either hands the list on or shows it, depending on the flag given at
 * construction. The list field is replaced in onPreExecute, filled in doInBackground and passed to
 * onPostExecute, so getProviders_liste() is complete only after the task ends. Under "main" this
 * loader starts the startup chain by launching LoadServicesApi.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quadetec.rdvmedecinmulti.Adapters.ProvidersAdapter;
import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.Models.ProvidersList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.StaffFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadProvidersApi {
	/**
	 * loadType is chosen from the role in onPreExecute and sent as load_type; flag_from selects
	 * the onPostExecute branch.
	 */
	String flag_from,loadType;
	Activity ac;
	Context context;
	ArrayList <ProvidersList> providers_liste;
	/**
	 * Overwritten for every parsed row, so after a load it holds the id of the last provider read.
	 */
	int id;

	public LoadProvidersApi(Activity ac, Context context,String f) {
		this.ac = ac;
		this.context = context;
		flag_from = f;
	}
	
	
	/**
	 * Leaves ac null, so it suits only flags whose onPostExecute branch never reaches the
	 * activity, such as "unique" or "update".
	 */
	public LoadProvidersApi(Context context, String f) {
		this.context = context;
		flag_from = f;
	}

	public ArrayList<ProvidersList> getProviders_liste() {
		return providers_liste;
	}

	public void setProviders_liste(ArrayList<ProvidersList> providers_liste) {
		this.providers_liste = providers_liste;
	}

	public void execute_load_providers(){
		LoadProviders_async lp=new LoadProviders_async();
		lp.execute();
	}

	class LoadProviders_async extends AsyncTask<Void, Void, ArrayList<ProvidersList>> {
		

		@Override
		protected void onPreExecute() {
			providers_liste = new ArrayList<ProvidersList>();
			// A role id of 2 sends load_type 2; any other role sends 1.
			if(AppIntro_Activity.lo.getId_role()==2){
				loadType="2";
			}else{
				loadType="1";
			}

		}

		@Override
		protected ArrayList<ProvidersList> doInBackground(Void... params) {
			String url = "http://"+ Constant.ip_ad+ "/rdvmedecinmulti/providers/get_all_providers.php?id_tenant="+AppIntro_Activity.lo.getId_tenant()+"&load_type="+loadType+"&id_loader="+AppIntro_Activity.lo.getId();

			JSONParser js = new JSONParser();
			JSONObject job = js.makeRequest(url);
			Log.e("prov url", url); 
			try {
				// A success other than 1 returns an empty list; a JSONException part way through
				// keeps the rows already added, since the catch only prints the trace.
				int succ = job.getInt("success");
				if (succ == 1) {
					JSONArray tab = job.getJSONArray("providers");
					for (int i = 0; i < tab.length(); i++) {
						JSONObject ligne = tab.getJSONObject(i);
						id=ligne.getInt("id");
						String name = ligne.getString("first_name");
						String last_name = ligne.getString("last_name");
						String email = ligne.getString("email");
						String mobile_number = ligne.getString("mobile_number");
						String phone_number = ligne.getString("phone_number");
						String address = ligne.getString("address");
						String city = ligne.getString("city");
						String zip_code = ligne.getString("zip_code");
						String state = ligne.getString("state");
						String address2 = ligne.getString("address2");
						String city2 = ligne.getString("city2");
						String zip_code2 = ligne.getString("zip_code2");
						String state2 = ligne.getString("state2");
						String notes = ligne.getString("notes");
						String src_photo = ligne.getString("src_photo");
						String speciality = ligne.getString("speciality");
						// The empty check keeps substring from throwing. A path starting with "/",
						// such as "/p/a.jpg", becomes PHOTO_START_LINK followed by "/p/a.jpg";
						// other values stay unchanged.
						if(!src_photo.equals("")){
							String first_src_photo=src_photo.substring(0, 1);
							if(first_src_photo.equals("/")){
								src_photo=Constant.PHOTO_START_LINK+src_photo;
							}
						}
						providers_liste.add(new ProvidersList(id,name,last_name,email,mobile_number,phone_number,address,city,state,zip_code,
								address2,city2,state2,zip_code2,notes,src_photo,speciality));
						
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return providers_liste;
		}

		@Override
		protected void onPostExecute(ArrayList<ProvidersList> provliste) {
			// Stores the result on AppIntro_Activity.lp, not on this instance, then reloads
			// provider-service links with the same flag; that reload finishes the activity.
			if (flag_from.equals("update_provider")) {
				AppIntro_Activity.lp.setProviders_liste(provliste);
				LoadProvidersServicesApi lps = new LoadProvidersServicesApi(ac, context,"update_provider");
				lps.execute_load_providersServices();
			} else if (flag_from.equals("unique")) {
			} else if (flag_from.equals("main")) {
				AppIntro_Activity.ls = new LoadServicesApi(ac, context, "main");
				AppIntro_Activity.ls.execute_load_services();
			} else if (flag_from.equals("update")) {
			} else {
				// Any flag other than the four named ones refreshes the staff screen with a new
				// adapter and stops its swipe spinner.
				StaffFragment.providers_adapter = new ProvidersAdapter(ac, context, provliste);
				StaffFragment.providers_list_view.setAdapter(StaffFragment.providers_adapter);
				StaffFragment.mSwipeRefreshLayout.setRefreshing (false);
			}
		}

	}
	
	
}
