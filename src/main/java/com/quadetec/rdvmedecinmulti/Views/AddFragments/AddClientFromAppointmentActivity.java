/*
 * Shows a form for a new customer, checks its fields and sends them to the server through
 * AddCustomerApi, then refreshes the customer list held by AppIntro_Activity.lcu. Tapping the
 * photo offers the gallery or the camera. The camera goes through the runtime permission check
 * first, and either source ends in onActivityResult, which stores the file path in picturePath and
 * shows a reduced preview. Choosing any options-menu item saves. With no picture the customer is
 * posted at once with an empty photo link; otherwise UploadFileToServer posts the file first, and
 * its onPostExecute posts the customer with a link built from the server's reply. The form
 * widgets, context and picturePath are static, so they are shared with any other instance and
 * reassigned by each onCreate.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddCustomerApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.AndroidMultiPartEntity;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Config;
import com.quadetec.rdvmedecinmulti.utils.Constant;
import com.quadetec.rdvmedecinmulti.utils.MixFunctions;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddClientFromAppointmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult tells the
     * camera result (0) from a gallery pick (RESULT_LOAD_IMAGE, 3) only by these values, so they
     * must stay distinct.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * The only request code that onRequestPermissionsResult handles itself; any other code goes to
     * the superclass.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Static, so it is shared by every instance of this class. "" stands for no picture; the
     * gallery and camera branches of onActivityResult set it, and onCreate and a saved upload reset it.
     */
    public static String picturePath = "";
    /**
     * Set by onCreate; the gallery and camera branches of onActivityResult draw the chosen photo's
     * preview into it.
     */
    public static ImageView customer_image;
    /**
     * Set to the activity in onCreate and used for the toasts and for the upload progress dialog.
     */
    public static Context context;
    public static EditText edt_customer_address;
    //livraison
    public static EditText edt_customer_address2;
    /**
     * The fields ending in 2 are read next to the first address set and passed as separate
     * arguments; none of them is checked before saving.
     */
    public static EditText edt_customer_city;
    public static EditText edt_customer_city2;
    public static EditText edt_customer_email;
    public static EditText edt_customer_lastname;
    public static EditText edt_customer_mobile;
    public static EditText edt_customer_name;
    public static EditText edt_customer_phone;
    public static EditText edt_customer_state;
    public static EditText edt_customer_state2;
    public static EditText edt_customer_zip_code;
    //livraison
    public static EditText edt_customer_zip_code2;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    //pick image
    private static int RESULT_LOAD_IMAGE = 3;

    /**
     * Screen size in pixels, filled from the default display in onCreate.
     */
    private Point mSize;
    Toolbar toolbar;

    /**
     * Has three outcomes: if the permission is already granted the camera opens at once; if the
     * system asks for a rationale a dialog is shown first; otherwise the system permission prompt
     * is raised directly.
     */
    public void requestForCameraPermission() {
        if (ContextCompat.checkSelfPermission(this , Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this , Manifest.permission.CAMERA)) {
                showPermissionRationaleDialog("Test" , Manifest.permission.CAMERA);
            } else {
                requestForPermission(Manifest.permission.CAMERA);
            }
        } else {
            launch();
        }
    }

    /**
     * Ok raises the system prompt for the given permission, while Cancel only closes the dialog,
     * so the camera is not opened and nothing else happens.
     */
    private void showPermissionRationaleDialog(final String message , final String permission) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog , int which) {
                        requestForPermission(permission);
                    }
                })
                .setNegativeButton("Cancel" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog , int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * The answer comes back through onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION,
     * whichever permission string is passed in.
     */
    private void requestForPermission(final String permission) {
        ActivityCompat.requestPermissions(this , new String[]{permission} , REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Opens the square camera screen; its picture arrives in onActivityResult under
     * REQUEST_CAMERA.
     */
    private void launch() {
        final Intent startCustomCameraIntent = new Intent(this , CameraActivity.class);
        startActivityForResult(startCustomCameraIntent , REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode ,
                                           @NonNull final String[] permissions ,
                                           @NonNull final int[] grantResults) {
        // The camera opens only when exactly one result comes back and it is a grant; a denial
        // does nothing and shows no message.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Request for camera permission
                if (grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted. Start camera preview Activity.
                    launch();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode , permissions , grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_customer);
        context = this;
        // A new form starts with no picture, whatever an earlier form picked.
        picturePath = "";
        // The display size is read into mSize before the views are looked up.
        Display display = getWindowManager().getDefaultDisplay();
        mSize = new Point();
        display.getSize(mSize);
        // initialisation
        customer_image = (ImageView) findViewById(R.id.add_profile_image);
        customer_image.setOnClickListener(this);

        edt_customer_name = (EditText) findViewById(R.id.edt_name_add_cus);
        edt_customer_lastname = (EditText) findViewById(R.id.edt_lastname_add_cus);
        edt_customer_mobile = (EditText) findViewById(R.id.edt_mobile_add_cus);
        edt_customer_phone = (EditText) findViewById(R.id.edt_phone_add_cus);
        edt_customer_email = (EditText) findViewById(R.id.edt_email_add_cus);
        edt_customer_address = (EditText) findViewById(R.id.edt_address_add_cus);
        edt_customer_city = (EditText) findViewById(R.id.edt_city_add_cus);
        edt_customer_state = (EditText) findViewById(R.id.edt_state_add_cus);
        edt_customer_zip_code = (EditText) findViewById(R.id.edt_zipcode_add_cus);

        //livraison
        edt_customer_address2 = (EditText) findViewById(R.id.edt_address2_add_cus);
        edt_customer_city2 = (EditText) findViewById(R.id.edt_city2_add_cus);
        edt_customer_zip_code2 = (EditText) findViewById(R.id.edt_zipcode2_add_cus);
        edt_customer_state2 = (EditText) findViewById(R.id.edt_state2_add_cus);

        toolbar = (Toolbar) findViewById(R.id.toolbar_add_client);
        // Keeps the soft keyboard hidden when the form opens, even though the form is full of text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow closes the form without saving, with a slide-right animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in , R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_customer, menu);
        return true;
    }

    @Override
    public void onBackPressed( ) {
        // Back also closes without saving, with the same animation as the toolbar arrow.
        finish();
        overridePendingTransition(R.anim.slide_right_in , R.anim.slide_right_out);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item runs the check and save; the toolbar arrow does not reach here
        // because it has its own listener.
        AddCustomerFunction();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Dialog raised by tapping the photo, listing the entries of picture_choices.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Photo de profile : ");
        builder.setView(R.layout.pickdialogimage);
        builder.setItems(R.array.picture_choices , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {
                // The positions follow the order of picture_choices: 0 picks from the gallery and
                // 1 takes a picture; any other position is ignored.
                switch (which) {
                    case 0:
                        chooseImage();
                        break;
                    case 1:
                        captureImage();
                        break;
                }
            }
        });
        // create and show the alert dialog
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void chooseImage( ) {
        Intent i = new Intent(Intent.ACTION_PICK ,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chosen image comes back in onActivityResult under RESULT_LOAD_IMAGE.
        startActivityForResult(i , RESULT_LOAD_IMAGE);
    }

    private void captureImage( ) {
        // Taking a picture always goes through the permission check, which opens the camera once
        // access is granted.
        requestForCameraPermission();
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        // A successful gallery pick: the DATA column of the first row gives the file path that is
        // later uploaded.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage ,
                    filePathColumn , null , null , null);
            // Move to first row. A gallery that gives no row or no file path leaves the photo as it was.
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0
                    || cursor.getString(cursor.getColumnIndex(filePathColumn[0])) == null) {
                if (cursor != null) cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            // Only a reduced bitmap is shown, while picturePath keeps the full file path for the
            // later upload.
            customer_image.setImageBitmap(MixFunctions.get_Reduce_bitmap_Picture(picturePath));
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && null != data) {
            // The camera returns the picture's file Uri, whose path is uploaded the same way.
            picturePath = data.getData().getPath();
            customer_image.setImageBitmap(MixFunctions.get_Reduce_bitmap_Picture(picturePath));
        } else if (requestCode == REQUEST_CAMERA && resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this ,
                        "User cancelled image capture" , Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(this ,
                        "Sorry! Failed to capture image" , Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Checks run in a fixed order and only the first failing one acts, so at most one message is
     * shown per tap. Once every check passes, the form is either posted directly or after the
     * picture upload.
     */
    void AddCustomerFunction( ) {
        TextView txt_name = (TextView) findViewById(R.id.txt_nom_add_cus);
        TextView txt_lastname = (TextView) findViewById(R.id.txt_lastname_add_cus);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile_add_cus);
        TextView txt_email = (TextView) findViewById(R.id.txt_email_add_cus);

        // Each failing check sets the other three labels back to black and its own label to red,
        // so only one field is marked. For example, an empty name together with a bad email marks
        // only the name.
        if (edt_customer_name.getText().toString().equals("")) {
            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.RED);
            edt_customer_name.requestFocus();
            Toast.makeText(context , "Nom est obligatoire" , Toast.LENGTH_SHORT).show();
        } else if (edt_customer_lastname.getText().toString().equals("")) {
            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.RED);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_lastname.requestFocus();
            Toast.makeText(context , "Prenom est obligatoire" , Toast.LENGTH_SHORT).show();
        } else if (edt_customer_mobile.getText().toString().equals("") || edt_customer_mobile.getText().toString().length() != 8) {
            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.RED);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_mobile.requestFocus();
            Toast.makeText(context , "Numero de telephone est obligatoire" , Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_customer_email.getText().toString()).matches()) {
            txt_email.setTextColor(Color.RED);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_email.requestFocus();
            Toast.makeText(context , "inccorect Email" , Toast.LENGTH_SHORT).show();
        } else if (MixFunctions.testEmailCustomer(edt_customer_email.getText().toString())) {
            Toast.makeText(context , "Email déja utilisé" , Toast.LENGTH_SHORT).show();
        } else {
            // An empty picturePath means no photo was chosen, or the last upload already used it.
            if (picturePath.equals("")) {
                String name = edt_customer_name.getText().toString();
                String last_name = edt_customer_lastname.getText().toString();
                String mobile = edt_customer_mobile.getText().toString();
                String phone = edt_customer_phone.getText().toString();
                String email = edt_customer_email.getText().toString();
                String address = edt_customer_address.getText().toString();
                String ville = edt_customer_city.getText().toString();
                String state = edt_customer_state.getText().toString();
                String zip_code = edt_customer_zip_code.getText().toString();
                //livraison
                String address2 = edt_customer_address2.getText().toString();
                String ville2 = edt_customer_city2.getText().toString();
                String state2 = edt_customer_state2.getText().toString();
                String zip_code2 = edt_customer_zip_code2.getText().toString();
                // A new password is generated on every save and sent with the customer.
                String password = MixFunctions.createPassword();
                // An empty string goes in the photo argument because no picture was uploaded.
                AddCustomerApi aca = new AddCustomerApi(this , context , name , last_name , mobile , phone , email , address , ville , state , zip_code , address2 , ville2 , state2 , zip_code2 , "" , password , "activity");
                aca.execute_AddCustomer();
                // The list handed to AppIntro_Activity.lcu is whatever getCustomers_liste returns
                // right after execute_load_customers.
                LoadCustomersApi lc = new LoadCustomersApi(this , "update");
                lc.execute_load_customers();
                AppIntro_Activity.lcu.setCustomers_liste(lc.getCustomers_liste());
            } else {
                // The customer is posted from onPostExecute, and only if the upload succeeds.
                new UploadFileToServer().execute();
            }
        }
    }


    // upload customer picture
    private class UploadFileToServer extends AsyncTask<Void , Integer , String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute on both the success and the failure
         * path.
         */
        ProgressDialog upload_dialog;

        @Override
        protected void onPreExecute( ) {
            // An indeterminate spinner with no title, built on the static context.
            upload_dialog = ProgressDialog.show(context , "" , "Téléchargement de l'image..." , true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the returned string goes to onPostExecute, with "0" meaning
            // failure.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile( ) {
            HttpClient httpclient = new DefaultHttpClient();
            // A multipart POST to Config.FILE_UPLOAD_URL that carries a single part named "image".
            HttpPost httppost = new HttpPost(Config.FILE_UPLOAD_URL);

            // "0" is the failure marker. It is kept when the status is not 200 or when the call
            // throws, because both catch blocks leave it unchanged.
            String responseString = "0";

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                            }
                        });

                // The static picturePath is read on the background thread, at the time the upload
                // runs.
                File sourceFile = new File(picturePath);

                // Adding file data to http body
                entity.addPart("image" , new FileBody(sourceFile));


                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "0";
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // Releases the client's connections whether the call succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            // A reply body that is exactly "0" is treated the same as a failed call.
            if (!result.equals("0")) {
                // Drops the first five and the last two characters of the reply. For example, a
                // 20-character reply keeps the characters at indexes 5 to 17 (13 characters);
                // backslashes are then removed and Constant.PHOTO_START_LINK is put in front.
                String src_photo = result.substring(5 , result.length() - 2);
                src_photo = src_photo.replace("\\" , "");
                src_photo = Constant.PHOTO_START_LINK + src_photo;
                String name = edt_customer_name.getText().toString();
                String last_name = edt_customer_lastname.getText().toString();
                String mobile = edt_customer_mobile.getText().toString();
                String phone = edt_customer_phone.getText().toString();
                String email = edt_customer_email.getText().toString();
                String address = edt_customer_address.getText().toString();
                String ville = edt_customer_city.getText().toString();
                String state = edt_customer_state.getText().toString();
                String zip_code = edt_customer_zip_code.getText().toString();
                //livraison
                String address2 = edt_customer_address2.getText().toString();
                String ville2 = edt_customer_city2.getText().toString();
                String state2 = edt_customer_state2.getText().toString();
                String zip_code2 = edt_customer_zip_code2.getText().toString();
                String password = MixFunctions.createPassword();
                // The spinner is closed before the customer is posted.
                upload_dialog.dismiss();
                // The picture is used once, so the next patient saved without one gets none.
                picturePath = "";
                AddCustomerApi aca = new AddCustomerApi(AddClientFromAppointmentActivity.this , context , name , last_name , mobile , phone , email , address , ville , state , zip_code , address2 , ville2 , state2 , zip_code2 , src_photo , password , "activity");
                aca.execute_AddCustomer();
                LoadCustomersApi lc = new LoadCustomersApi(AddClientFromAppointmentActivity.this , "update");
                lc.execute_load_customers();
                AppIntro_Activity.lcu.setCustomers_liste(lc.getCustomers_liste());
            } else {
                // picturePath is not reset here, so the next save tries to upload the same file
                // again.
                upload_dialog.dismiss();
                Toast.makeText(context , "Erreur est survenue ! Réessayer" , Toast.LENGTH_SHORT)
                        .show();
            }

            super.onPostExecute(result);
        }

    }
}
