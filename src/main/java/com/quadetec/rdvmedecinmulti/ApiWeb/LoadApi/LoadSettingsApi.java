/*
 * Fetches the tenant's settings as id/name/value triples into SettingsList objects. It is the last
 * loader of the "main" startup chain. When its task ends it dismisses the static dialog_main on
 * LoadAppointmentsApi, opens MainActivity and finishes the current activity. The list is reset in
 * onPreExecute, filled in doInBackground and returned to onPostExecute.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.MainActivity;
import com.quadetec.rdvmedecinmulti.Models.SettingsList;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSettingsApi {
	String flag_from;
	Activity ac;
	Context context;
	ArrayList <SettingsList> settings_liste;

	public LoadSettingsApi(Activity ac, Context context,String f) {
		flag_from = f;
		this.context = context;
		this.ac = ac;
	}

	public LoadSettingsApi(Context context, String f) {
		flag_from = f;
		this.context = context;
	}

	public ArrayList<SettingsList> getSettings_liste() {
		return settings_liste;
	}

	public void setSettings_liste(ArrayList<SettingsList> settings_liste) {
		this.settings_liste = settings_liste;
	}

	/**
	 * Returns at once; settings_liste is complete only after the task ends.
	 */
	public void execute_load_settings(){
		LoadSettings_async lp=new LoadSettings_async();
		lp.execute();
	}

	class LoadSettings_async extends AsyncTask<Void, Void, ArrayList<SettingsList>> {
		@Override
		protected void onPreExecute() {
			settings_liste = new ArrayList<SettingsList>();
		}

		@Override
		protected ArrayList<SettingsList> doInBackground(Void... params) {
			String url = "http://"+ Constant.ip_ad+ "/rdvmedecinmulti/settings/get_all_settings.php?id_tenant="+AppIntro_Activity.lo.getId_tenant();

			JSONParser js = new JSONParser();
			Log.e("settings", url);
			JSONObject job = js.makeRequest(url);
			try {
				// A success other than 1 leaves the list empty; on a JSONException the settings
				// read so far are kept.
				int succ = job.getInt("success");
				if (succ == 1) {
					JSONArray tab = job.getJSONArray("settings");
					for (int i = 0; i < tab.length(); i++) {
						JSONObject ligne = tab.getJSONObject(i);
						int id=ligne.getInt("id");
						String name=ligne.getString("name");
						String value=ligne.getString("value");
						settings_liste.add(new SettingsList(id,name,value));
						
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return settings_liste;
		}

		@Override
		protected void onPostExecute(ArrayList<SettingsList> settingsl) {
			// "unique" and any unknown flag do nothing. "main" needs ac from the three-argument
			// constructor and dialog_main created beforehand.
			if (flag_from.equals("unique")) {
			} else if (flag_from.equals("main")) {
				LoadAppointmentsApi.dialog_main.dismiss();
				Intent i=new Intent (context,MainActivity.class);
				// MainActivity is started before this activity finishes, so the startup screen is
				// replaced rather than left in the back stack.
				ac.startActivity(i);
				ac.finish();
			}
		}

	}
	
	
}
