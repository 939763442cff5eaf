/*
 * Signs a user in by posting the email and password to the server, copies the returned profile
 * into static fields that the static getters expose, and loads the profile picture. TestUser
 * starts the task: onPreExecute shows a progress dialog, doInBackground checks the server, posts
 * the credentials and maps the success code to a flag string, and onPostExecute acts on that flag.
 * With from "loggin", the result is shown in a snackbar, and a confirmed role 1 or 2 user has the
 * credentials saved. With any other from value, a confirmed user goes straight on, and any other
 * result clears the saved password and restarts the intro screen. Either confirmed path starts the
 * appointments load in "main" mode.
 */
package com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.quadetec.rdvmedecinmulti.ApiWeb.JSONParser;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLoginApi {
    Context c;
    String from;
    Activity ac;
    /**
     * Stays null when the server answers with a success code other than 0, 1 or 2, or when the
     * JSON cannot be read. That leads to the "Réessayer" message or, outside "loggin", to the
     * saved password being cleared.
     */
    String flag = null;
    /**
     * Static, so one profile is shared by all instances and stays from the last login until
     * overwritten; mail is also written by each constructor.
     */
    public static String mail, first_name, last_name, mobile_number, phone_number, address, city, state, zipcode, address2, city2, state2, zipcode2, src_photo, notes;
    public static int id,id_role,id_tenant;
    public static Bitmap userBitmap;
    private static final String TAG_SUCCESS = "success";
    String pass;
    URL photo_url = null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    View v;

    /**
     * Takes the View used as the snackbar anchor in "loggin" mode; the other constructor leaves v
     * null and suits the other from values.
     */
    public LoadLoginApi(Activity ac, String mail, String pass, String from, Context context, View v) {
        // mail is static, so building any instance replaces the shared email before the login even
        // runs.
        this.mail = mail;
        this.pass = pass;
        this.c = context;
        this.ac = ac;
        this.from = from;
        this.v = v;
    }

    public LoadLoginApi(String mail, String pass, Context context, String from, Activity ac) {
        this.mail = mail;
        this.pass = pass;
        this.c = context;
        this.ac = ac;
        this.from = from;
    }

    public static Bitmap getUserBitmap() {
        return userBitmap;
    }

    public static int getId_tenant() {
        return id_tenant;
    }

    public static int getId_role() {
        return id_role;
    }

    public static int getId() {
        return id;
    }

    public static String getSrc_photo() {
        return src_photo;
    }

    public static String getNotes() {
        return notes;
    }

    public static String getState2() {
        return state2;
    }

    public static String getZipcode2() {
        return zipcode2;
    }

    public static String getCity2() {
        return city2;
    }

    public static String getAddress2() {
        return address2;
    }

    public static String getState() {
        return state;
    }

    public static String getZipcode() {
        return zipcode;
    }

    public static String getCity() {
        return city;
    }

    public static String getAddress() {
        return address;
    }

    public static String getPhone_number() {
        return phone_number;
    }

    public static String getMobile_number() {
        return mobile_number;
    }

    public static String getLast_name() {
        return last_name;
    }

    public static String getFirst_name() {
        return first_name;
    }

    public static String getMail() {
        return mail;
    }

    public String getPass() {
        return pass;
    }

    public void TestUser() {
        new Login_Load_Data().execute();
    }

    // encodes a query parameter value; null stays "null" as in plain concatenation
    private static String encodeParam(String value) {
        String s = String.valueOf(value);
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run; if
            // it did, the value would be sent unencoded.
            return s;
        }
    }

    class Login_Load_Data extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(c, "", "Connexion en cours...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String encodedPass = encodeParam(pass);
            // the password goes in the POST body, not in the URL
            String url = "http://" + Constant.ip_ad + "/rdvmedecinmulti/login_user/get_login_user.php";
            String par = "mail=" + encodeParam(mail) + "&pass=" + encodedPass + "&id_fb=null";
            JSONParser js = new JSONParser();
            Log.e("login", url);
            // If server_test does not return 1, no POST is sent and the flag is "fail".
            if (js.server_test() == 1) {
                JSONObject job = js.sendPOST(url, par);
                try {
                    int succ = job.getInt(TAG_SUCCESS);
                    // Codes map to flags: 2 (user found) to "2", 1 to "1" (shown as a wrong
                    // password) and 0 to "0" (shown as not registered).
                    if (succ == 2) {
                        // Set before the rows are read, so the result stays "2" even if reading a
                        // row or downloading the photo throws afterwards.
                        flag = "2";
                        JSONArray tab = job.getJSONArray("user");
                        // Each row overwrites the same static fields, so with several rows the
                        // last one wins.
                        for (int i = 0; i < tab.length(); i++) {
                            JSONObject ligne = tab.getJSONObject(i);
                            id = ligne.getInt("id");
                            first_name = ligne.getString("first_name");
                            last_name = ligne.getString("last_name");
                            mobile_number = ligne.getString("mobile_number");
                            phone_number = ligne.getString("phone_number");
                            address = ligne.getString("address");
                            city = ligne.getString("city");
                            state = ligne.getString("state");
                            zipcode = ligne.getString("zip_code");
                            address2 = ligne.getString("address2");
                            city2 = ligne.getString("city2");
                            state2 = ligne.getString("state2");
                            zipcode2 = ligne.getString("zip_code2");
                            notes = ligne.getString("notes");
                            src_photo = ligne.getString("src_photo");
                            id_role = ligne.getInt("id_roles");
                            id_tenant = ligne.getInt("id_tenant");
                            // Unlike customer photos, src_photo is opened as a full URL here; the
                            // download runs on this background thread, and decodeStream gives null
                            // if the data is not an image.
                            if(!src_photo.equals("")){
                                photo_url = new URL(src_photo);
                                HttpURLConnection connection = (HttpURLConnection) photo_url.openConnection();
                                connection.setDoInput(true);
                                connection.connect();
                                InputStream input = connection.getInputStream();
                                userBitmap = BitmapFactory.decodeStream(input);
                                input.close();
                                connection.disconnect();
                            }
                            else{
                                // An empty src_photo uses the bundled no_image drawable instead.
                                userBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.no_image);
                            }
                        }
                    } else {
                        if (succ == 1) {
                            flag = "1";
                        } else {
                            if (succ == 0) {
                                flag = "0";
                            }
                        }
                    }

                } catch (JSONException e) {
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                flag = "fail";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String flag) {
            // "loggin" is the interactive sign-in, and its outcomes are reported through snackbars
            // anchored on v.
            if (from.equals("loggin")) {
                if ("fail".equals(flag)) {
                    dialog.dismiss();
                    MixFunctions.ShowSnackBarLogin(v, c, "  Serveur non répond pas");
                } else {
                    if ("2".equals(flag)) {
                        // confirmed
                        if(id_role==1){
                            // save info to shared pref
                            sharedPreferences = ac.getSharedPreferences(Constant.LOGIN, ac.MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            editor.putString(Constant.EMAIL, mail);
                            // The raw password is stored, not the encoded form that was sent to
                            // the server.
                            editor.putString(Constant.PASSWORD, pass);
                            editor.commit();
                            dialog.dismiss();
                            // Replaces the shared appointments loader; its "main" mode goes on to
                            // load the waiting list after the appointments.
                            AppIntro_Activity.la = new LoadAppointmentsApi(ac, c, "main");
                            AppIntro_Activity.la.execute_load_app();
                        }
                       else{
                            if(id_role==2){
                                // save info to shared pref
                                sharedPreferences = ac.getSharedPreferences(Constant.LOGIN, ac.MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.putString(Constant.EMAIL, mail);
                                editor.putString(Constant.PASSWORD, pass);
                                editor.commit();
                                dialog.dismiss();
                                AppIntro_Activity.la = new LoadAppointmentsApi(ac, c, "main");
                                AppIntro_Activity.la.execute_load_app();
                            }
                           else{
                                if(id_role==3){ // CUSTOMER
                                    dialog.dismiss();
                                    // Roles 3 and 4 only get a message; no data load starts for
                                    // them.
                                    MixFunctions.ShowSnackBarLogin(v, c, "Customer connected");
                                }
                                else{
                                    if(id_role==4){ // SECRETARY
                                        dialog.dismiss();
                                        MixFunctions.ShowSnackBarLogin(v, c, "  Secretary connected");
                                    }

                                }

                            }
                        }

                    } else {
                        // "1" and "0" map to their own messages; a null flag falls through to the
                        // generic retry message.
                        if (flag == "1") {
                            dialog.dismiss();
                            MixFunctions.ShowSnackBarLogin(v, c, "  Mot de passe incorrect ");

                        } else {
                            if (flag == "0") {
                                dialog.dismiss();
                                MixFunctions.ShowSnackBarLogin(v, c, "  Vous n'êtes pas encore inscrit ");

                            } else {
                                dialog.dismiss();
                                MixFunctions.ShowSnackBarLogin(v, c, "  Réessayer");

                            }
                        }
                    }
                }
            } else {
                // Outside "loggin", a confirmed role 1 or 2 user goes on to load appointments
                // without saving the credentials again.
                if ("2".equals(flag)) {
                    if(id_role==1){
                        dialog.dismiss();
                        AppIntro_Activity.la = new LoadAppointmentsApi(ac, c, "main");
                        AppIntro_Activity.la.execute_load_app();
                    }
                    else{
                        if(id_role==2){
                            dialog.dismiss();
                            AppIntro_Activity.la = new LoadAppointmentsApi(ac, c, "main");
                            AppIntro_Activity.la.execute_load_app();
                        }
                        }
                } else {
                    // clear the saved password and go back to the intro screen
                    dialog.dismiss();
                    // Any non-"2" result lands here, including "fail" when the server did not
                    // answer, so an unreachable server also blanks the saved password.
                    sharedPreferences = ac.getSharedPreferences(Constant.LOGIN, ac.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putString(Constant.PASSWORD, "");
                    editor.commit();
                    Intent i = new Intent(ac, AppIntro_Activity.class);
                    // Calling finish after startActivity removes the current activity, so Back
                    // does not return to it.
                    ac.startActivity(i);
                    ac.finish();
                }
            }
        }
    }
}
