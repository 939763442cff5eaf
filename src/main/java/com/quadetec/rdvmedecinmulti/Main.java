/*
 * Startup screen that checks for a network connection, then probes the server on a background
 * thread before trying a saved login. A zero probe result, or no network, leads to a retry dialog
 * that loops until the check passes or the user closes the activity. On success it reads the
 * stored email and password and stores a new LoadLoginApi in the static AppIntro_Activity.lo,
 * where MainActivity later reads the user's role and profile.
 */
package com.quadetec.rdvmedecinmulti;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

public class Main extends FragmentActivity {

	JSONParser js ;

	SharedPreferences sharedPreferences ;
	SharedPreferences.Editor editor ;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Shared parser whose server_test call TestServer makes off the UI thread.
        js = new JSONParser();


        ConnectivityManager cm =
		        (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The local network check runs first, so the server is probed only when a connection
		// exists.
		if(MixFunctions.test_network(this)) {
			TestServer t = new TestServer() ;
			t.execute();

		}else {
			tryAgain();
		}


    }

	/**
	 * doInBackground runs the blocking server probe off the UI thread, and onPostExecute handles
	 * the result back on the UI thread. An AsyncTask instance can only be executed once, which is
	 * why each attempt creates a new TestServer.
	 */
	class TestServer extends AsyncTask<Integer, Void, Integer> {


		@Override
		protected Integer doInBackground(Integer... params) {

			return js.server_test();

		}

		@Override
		protected void onPostExecute(Integer integer) {

			// A result of 0 is taken as the server being unreachable and shows the same retry
			// dialog as a missing network.
			if (integer == 0){
				tryAgain();

			}else{
					sharedPreferences = getSharedPreferences(Constant.LOGIN, Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					// When nothing has been saved yet, both values default to an empty string and
					// are still passed to LoadLoginApi.
					String mail = sharedPreferences.getString(Constant.EMAIL,"");
					String pass = sharedPreferences.getString(Constant.PASSWORD,"");
					// Stored in a static field so that MainActivity.init can read the role, name,
					// email and picture from the same object.
					AppIntro_Activity.lo = new LoadLoginApi(mail,pass, Main.this,"is_logged_in",Main.this);
					AppIntro_Activity.lo.TestUser();

			}
		}
	}

	/**
	 * Shows a no-connection dialog whose retry button repeats the network-then-server check.
	 */
	void tryAgain(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

		builder.setTitle("Pas de connection");
		// Back and outside taps cannot close the dialog, so the user must press retry or cancel.
		builder.setCancelable(false);

		builder.setMessage("Veuillez vérifier votre connextion à internet");
		builder.setPositiveButton("Reessayer", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int n) {

				if(MixFunctions.test_network(Main.this)) {
					TestServer t = new TestServer() ;
					t.execute();

				}else {
					// Each failed retry opens a fresh dialog, so the loop lasts until the network
					// check passes.
					tryAgain();
				}
			}
		});

		builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int n) {
				// Cancelling closes the startup activity without attempting a login.
				finish();
			}
		});

		builder.show();
	}
   
    @Override
    protected void onDestroy() {
       
       super.onDestroy();
    }
}
