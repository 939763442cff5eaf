/*
 * Runs a three-step password reset screen: the user enters a mail address, types back a 4-digit
 * code mailed to them, then picks a new password. Each step reveals the next step's fields and
 * buttons through visibility changes in onClick and in the task callbacks. Test_Mail asks the
 * server whether the address is registered and, if so, starts SendMail, which mails the code.
 * Change_Password then posts the new password for that address. The activity fields mail, code and
 * dialog are shared by all three tasks, so the mail step must run before the later ones.
 */
package com.quadetec.rdvmedecinmulti.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.Mail;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class ForgetPass extends Activity implements
		android.view.View.OnClickListener {

	Button btn_fp_mail, btn_fp_code, btn_fp_pass;;
	EditText edt_fp_mail, edt_fp_code, edt_fp_pass, edt_fp_pass2;
	/**
	 * One progress dialog shared by the tasks; it is opened by Test_Mail or Change_Password and
	 * closed by whichever callback ends that flow.
	 */
	ProgressDialog dialog;
	Context c;
	/**
	 * Set together in the mail step; code is checked in the code step and mail is reused by
	 * Change_Password, so both hold whatever the last mail step produced.
	 */
	String mail, code;
	int x;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		setContentView(R.layout.forget_pass);

		edt_fp_mail = (EditText) findViewById(R.id.edt_fp_mail);
		edt_fp_code = (EditText) findViewById(R.id.edt_fp_code);
		edt_fp_pass = (EditText) findViewById(R.id.edt_fp_pass);
		edt_fp_pass2 = (EditText) findViewById(R.id.edt_fp_pass2);
		btn_fp_mail = (Button) findViewById(R.id.btn_fp_mail);
		btn_fp_code = (Button) findViewById(R.id.btn_fp_code_ver);
		btn_fp_pass = (Button) findViewById(R.id.btn_fp_change_pass);

		btn_fp_mail.setOnClickListener(this);
		btn_fp_code.setOnClickListener(this);
		btn_fp_pass.setOnClickListener(this);

		// Only the mail field and its button start visible; the code and password controls appear
		// as the earlier steps succeed.
		btn_fp_pass.setVisibility(View.INVISIBLE);
		btn_fp_code.setVisibility(View.INVISIBLE);
		edt_fp_code.setVisibility(View.INVISIBLE);
		edt_fp_pass.setVisibility(View.INVISIBLE);
		edt_fp_pass2.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(final View v) {
		
		if (v == btn_fp_mail) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (!MixFunctions.test_network(getBaseContext())) {
				MixFunctions.ShowSnackBarConnexion(
						findViewById(android.R.id.content), getBaseContext());
			} else {
				if (!Patterns.EMAIL_ADDRESS.matcher(edt_fp_mail.getText()
						.toString()).matches()) {
					edt_fp_mail.setError("Adresse mail non valide");
				} else {
					// The address is copied into the field before the task starts because
					// Test_Mail and SendMail read mail, not the EditText, on their own threads.
					mail = edt_fp_mail.getText().toString();
					// 4-digit verification code between 1000 and 9999
					code = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
					new Test_Mail().execute();

				}
			}
			
		}

		// Before any mail step code is null, so equals fails and only the error shows; on a match
		// the code controls are hidden and the password controls shown.
		if (v == btn_fp_code) {
			if (edt_fp_code.getText().toString().length() < 4
					|| !edt_fp_code.getText().toString().equals(code)) {
				edt_fp_code.setError("incorrect pin");
			}
			if (edt_fp_code.getText().toString().equals(code)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
						.getWindowToken(), 0);

				edt_fp_code.setVisibility(View.INVISIBLE);
				btn_fp_code.setVisibility(View.INVISIBLE);
				btn_fp_pass.setVisibility(View.VISIBLE);

				edt_fp_pass.setVisibility(View.VISIBLE);
				edt_fp_pass2.setVisibility(View.VISIBLE);
			}
		}
		
		if (v == btn_fp_pass) {
			
			if (!MixFunctions.test_network(getBaseContext())) {
				MixFunctions.ShowSnackBarConnexion(findViewById(android.R.id.content), getBaseContext());
			} else {
				

				// Both checks can flag errors on one click. For "abc"/"abc" only the length error
				// shows and nothing is sent; for "abcdefgh"/"abcdefgX" only the mismatch error
				// shows and nothing is sent; the request runs only for equal entries of 8 or more
				// characters.
				if (!edt_fp_pass2.getText().toString()
						.equals(edt_fp_pass.getText().toString())
						|| edt_fp_pass.getText().toString().length() == 0) {
					edt_fp_pass2.setError("Mot de passe non identique");
				}
				if(edt_fp_pass.getText().toString().length() < 8) {
					edt_fp_pass.setError("Mot de passe doit etre au moins 8 caractere");
				} else if (edt_fp_pass2.getText().toString().equals(edt_fp_pass.getText().toString())) {
					
					new Change_Password(mail, edt_fp_pass2.getText().toString(), this).execute();
					
					
				}
			}
			
		}
		
		
	}

	// #########################################################################################################################
	// rechrecher mail exist ou non
	class Test_Mail extends AsyncTask<String, Void, String> {

		private static final String TAG_SUCCESS = "success";

		@Override
		protected void onPreExecute() {
			// Non-cancelable spinner kept in the shared field so the next callback can dismiss it.
			dialog = ProgressDialog.show(
					ForgetPass.this, "", "Envoi en cours...",
					true);
		}

		@Override
		protected String doInBackground(String... params) {

			String flag = null, pass = "";
			// Calls the login lookup with the address and an empty password; only the returned
			// success value is used to tell whether the address is known.
			String url = "http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/login_user/get_login_user.php?mail="
					+ Uri.encode(mail) + "&pass=" + pass;

			JSONParser js = new JSONParser();
			JSONObject object = js.makeRequest(url);
			try {
				int succ = object.getInt(TAG_SUCCESS);
				// Maps success 2, 1 or 0 to a string flag; any other value, or a JSONException,
				// leaves flag null.
				if (succ == 2) {
					flag = "2";
				} else if (succ == 1) {
					flag = "1";
				} else if (succ == 0) {
					flag = "0";
				}
			} catch (JSONException e) {

			}
			return flag;
		}

		protected void onPostExecute(String flag) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
					.getWindowToken(), 0);
			// Only "1" continues; "0" reports an unregistered address, while "2" or null fall to
			// the generic retry message.
			if (flag == "1") {
				// The dialog is left open here on purpose: SendMail dismisses it in its own
				// onPostExecute, so the spinner covers both the lookup and the sending.
				new SendMail().execute();
			} else if (flag == "0") {
				MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
						ForgetPass.this, "  Vous n'êtes pas encore inscrit ");
				dialog.dismiss();
			} else {
				MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
						ForgetPass.this, "  Réessayer");
				dialog.dismiss();
			}
		}

	}

	// #########################################################################################################################
	// envoyer mail pour changer password
			public class SendMail extends AsyncTask<Void, Void, String> {

				@Override
				protected void onPreExecute() {
					
				}

				@Override
				protected String doInBackground(Void... params) {
					String t = null;
					Mail m = new Mail("sender@mail.example", "YOUR_MAIL_PASSWORD");
					// The mail goes to both the sending account and the address the user typed,
					// and carries the code generated in onClick.
					String[] toArr = { "sender@mail.example", mail };
					m.setTo(toArr);
					m.setFrom("sender@mail.example");
					m.setSubject("MCube Password Confirmation code");
					String body = ("Dear Client, \n Your password verification code is " + code);
					m.setBody(body);
	
					try {
	
						if (m.send()) {
							t = "1";
						} else {
							t = "0";
						}
					} catch (Exception e) {
						Log.e("MYAPP", "exception", e);
					}
					// Returns "1" on a successful send, "0" when send() reports failure, and null
					// when it throws; only "1" is treated as success.
					return t;
				}

				@Override
				protected void onPostExecute(String t) {
					// On success the mail step is hidden and the code step shown; every other
					// result keeps the mail step so the user can try again.
					if ("1".equals(t)) {
						dialog.dismiss();
						edt_fp_mail.setVisibility(View.INVISIBLE);
						btn_fp_mail.setVisibility(View.INVISIBLE);
						edt_fp_code.setVisibility(View.VISIBLE);
						btn_fp_code.setVisibility(View.VISIBLE);
						
						MixFunctions.ShowSnackBarLogin(
								findViewById(android.R.id.content), getBaseContext(),
								"  Votre code a été envoyé ");
					} else {
						dialog.dismiss();
						MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
								ForgetPass.this, "  Réessayer");
						
					}
				}
			}

	// #########################################################################################################################
		// changer le password
				class Change_Password extends AsyncTask<String, Void, String> {
					private static final String TAG_SUCCESS = "success";

					String mail1, pass1;
					Context c;

					public Change_Password(String mail1, String pass1, Context c) {
						this.mail1 = mail1;
						this.pass1 = pass1;
						this.c = c;
					}

					@Override
					protected void onPreExecute() {
						dialog = ProgressDialog.show(
								ForgetPass.this, "", "Envoi en cours...",
								true);

					}

					@Override
					protected String doInBackground(String... params) {

						String flag = null;
						// the new password goes in the POST body, not in the URL
						String url = "http://"
								+ Constant.ip_ad
								+ "/rdvmedecinmulti/login_user/forget_password.php";
						// Both values are URL-encoded so characters such as & or = in a password
						// cannot split the form fields.
						String par = "email=" + Uri.encode(mail1) + "&password=" + Uri.encode(pass1);

						JSONParser js = new JSONParser();
						JSONObject object = js.sendPOST(url, par);
						try {
							// Maps success 1 or 0 to a flag; any other value or a JSONException
							// leaves it null and lands in the retry branch.
							int succ = object.getInt(TAG_SUCCESS);
							if (succ == 1) {
								flag = "1";
							} else if (succ == 0) {
								flag = "0";
							}
						} catch (JSONException e) {

						}
						return flag;
					}

					protected void onPostExecute(String flag) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
								.getWindowToken(), 0);
						// Each branch dismisses the shared dialog; only "1" shows the success
						// message and closes the activity with finish().
						if (flag == "1") {
							
							dialog.dismiss();
							MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
									ForgetPass.this, "  Votre mot de passe a été changé avec succès ");
							finish();
						} else if (flag == "0") {
							dialog.dismiss();
							MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
									ForgetPass.this, "  Réessayer ");
						} else {
							dialog.dismiss();
							MixFunctions.ShowSnackBarLogin(findViewById(android.R.id.content), 
									ForgetPass.this, "  Réessayer");
						}
					}

				}
				
	// #########################################################################################################################
	// quitter cette page en cliquant bouton retour
				@Override
				public void onBackPressed() {
					// Closes the screen on back, ending the reset flow so any entered code or
					// password is discarded with the activity.
					super.onBackPressed();
					finish();
				}

}
