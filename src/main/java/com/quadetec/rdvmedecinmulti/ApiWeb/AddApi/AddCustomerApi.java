/*
 * Creates a customer on the server, then emails the customer's password. execute_AddCustomer
 * starts Add_customer_async, which posts every form field to the server and maps the JSON success
 * field to flag. On success, onPostExecute reloads the customer list into the holder in
 * AppIntro_Activity. After dismissing its dialog it starts SendMail, and when called from a
 * fragment it first shows a toast and resets the add-customer page. SendMail is a separate task
 * with its own progress dialog, so its outcome does not change the insertion result.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.AddApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadLoginApi;
import com.quadetec.rdvmedecinmulti.Views.AddFragments.AddCustomer.AddCustomerPage;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.Mail;

import org.json.JSONObject;

public class AddCustomerApi {
	Context con;
	String name, prenom, mobile, email, address, ville, state, zipcode,src_photo,
			address2, ville2, state2, zipcode2, password,phone,flag_from;
	String TAG_SUCCESS = "success";
	String flag;
	Activity ac;

	/**
	 * flag_from selects what happens after a successful insert: 'fragment' resets the form and
	 * shows a toast, while 'activity' only reloads customers and sends the mail.
	 */
	public AddCustomerApi(Activity ac,Context con, String name, String prenom,
			String mobile, String phone, String email, String address,
			String ville, String state, String zipcode, String address2,
			String ville2, String state2, String zipcode2,String src_photo,
			String password,String flag_from) {
		this.con = con;
		this.name = name;
		this.prenom = prenom;
		this.mobile = mobile;
		this.email = email;
		this.address = address;
		this.ville = ville;
		this.state = state;
		this.zipcode = zipcode;
		this.address2 = address2;
		this.ville2 = ville2;
		this.state2 = state2;
		this.zipcode2 = zipcode2;
		this.src_photo=src_photo;
		this.password = password;
		this.phone=phone;
		this.flag_from=flag_from;
		this.ac=ac;
	}

	public void execute_AddCustomer() {
		Add_customer_async add = new Add_customer_async();
		add.execute();
	}
	/**
	 * Sends the customer's password to the email given to the constructor and to the sending
	 * account, in its own background task.
	 */
	public class SendMail extends AsyncTask<Void, Void, String> {
		ProgressDialog upload_dialog;
			@Override
			protected void onPreExecute() {
	upload_dialog = ProgressDialog.show(con, "",
				"Envoi de mot de passe en cours...", true);
			}
			@Override
			protected String doInBackground(Void... params) {
				// t stays null when sending throws, and onPostExecute then treats it like a failed
				// send.
				String t = null;
				Mail m = new Mail("mailer@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
				String[] toArr = {"mailer@mail.example",email};
				m.setTo(toArr);
				m.setFrom("mailer@mail.example");
				m.setSubject("MCube Your new Password ");
				String body = "Dear Client, \n Your password  is " +password ;
				m.setBody(body);
				try {
					if(m.send()) {
						t="1";
					} else {
						t="0";
					}
				} catch(Exception e) {
					Log.e("MYAPP", "exception", e);
				}
				return t;
			}
			@Override
			protected void onPostExecute(String t) {
				// Comparing against the literal avoids calling equals on a null t. The dialog is
				// dismissed in every case, but only a successful send shows a message.
				if("1".equals(t)){
					Toast.makeText(con,
							"mot de passe a été bien envoyé",
							Toast.LENGTH_SHORT).show();
					upload_dialog.dismiss();

				}
				else {
					upload_dialog.dismiss();
				}
			}
	}
	class Add_customer_async extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(con, "", "Insertion en cours...",
					true);
		}

		@Override
		protected String doInBackground(String... params) {

			// the fields, password included, go encoded in the POST body
			String url = "http://" + Constant.ip_ad
					+ "/rdvmedecinmulti/customers/add_customer.php";
			// Each value is URI-encoded on its own, so a name such as 'A&B' travels as 'A%26B' and
			// cannot split into an extra field.
			String par = "name=" + Uri.encode(name)
					+ "&last_name=" + Uri.encode(prenom)
					+ "&mobile=" + Uri.encode(mobile) + "&phone=" + Uri.encode(phone)
					+ "&emails=" + Uri.encode(email)
					+ "&address=" + Uri.encode(address) + "&ville=" + Uri.encode(ville)
					+ "&state1=" + Uri.encode(state) + "&zipcode=" + Uri.encode(zipcode)
					+ "&address2=" + Uri.encode(address2) + "&ville2=" + Uri.encode(ville2)
					+ "&state2=" + Uri.encode(state2) + "&zipcode2=" + Uri.encode(zipcode2)
					+ "&src_photo=" + Uri.encode(src_photo) + "&password=" + Uri.encode(password) + "&id_tenant=" + LoadLoginApi.getId_tenant();
			 url = url.replaceAll(" ", "%20");
			try {
				JSONParser js = new JSONParser();
				if (js.server_test() == 1) {
					JSONObject job = js.sendPOST(url, par);
					// Any success value other than 1, a failed server test and any exception all
					// become '0', so onPostExecute cannot tell a refusal from a lost connection.
					int succ = job.getInt(TAG_SUCCESS);
					if (succ == 1) {
						flag = "1";
					} else {
						flag = "0";
					}
				} else {
					flag = "0";
				}
			} catch (Exception e1) {
				flag = "0";
			}
			return flag;
		}


		@Override
		protected void onPostExecute(String flag) {
			if (flag.equals("1")) {
				if (flag_from.equals("fragment")) {
					Toast.makeText(con, "Client ajouté !", Toast.LENGTH_LONG)
							.show();
					AddCustomerPage.initAddCustomer();

					LoadCustomersApi lcus = new LoadCustomersApi(con, "unique");
					lcus.execute_load_customers();
					AppIntro_Activity.lcu.setCustomers_liste(lcus
							.getCustomers_liste());

					// The customer reload is started before the mail task, and the insertion
					// dialog is closed before SendMail opens its own.
					dialog.dismiss();
					new SendMail().execute();
				} else if (flag_from.equals("activity")) {
					LoadCustomersApi lcus = new LoadCustomersApi(con, "unique");
					lcus.execute_load_customers();
					AppIntro_Activity.lcu.setCustomers_liste(lcus
							.getCustomers_liste());

					dialog.dismiss();
					new SendMail().execute();
				}

			}  else {
				Toast.makeText(con, "Connexion échouée", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
			}
		}

	}
}
