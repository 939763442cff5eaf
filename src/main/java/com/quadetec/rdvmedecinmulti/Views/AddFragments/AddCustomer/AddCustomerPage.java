/*
 * Fragment holding a form to create a customer: name, last name, mobile, phone, email, two
 * addresses and an optional photo. The photo comes from the gallery, or from the camera once the
 * camera permission is granted. The chosen image's file path is kept in picturePath, and the
 * form's views sit in static fields so initAddCustomer can clear them from outside. Any options
 * menu item validates the form; if it passes, AddCustomerApi sends the customer right away when no
 * photo is set, or after UploadFileToServer posts the image and returns its server path. Either
 * way the customer list is then reloaded into AppIntro_Activity.lcu.
 */
package com.quadetec.rdvmedecinmulti.Views.AddFragments.AddCustomer;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.desmond.squarecamera.CameraActivity;
import com.quadetec.rdvmedecinmulti.ApiWeb.AddApi.AddCustomerApi;
import com.quadetec.rdvmedecinmulti.ApiWeb.AndroidMultiPartEntity;
import com.quadetec.rdvmedecinmulti.ApiWeb.LoadApi.LoadCustomersApi;
import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.Views.AppIntroActivities.AppIntro_Activity;
import com.quadetec.rdvmedecinmulti.utils.Config;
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

public class AddCustomerPage extends Fragment implements View.OnClickListener {
    /**
     * Static so other classes can read and reset the form; they point at the views of the most
     * recently created fragment view.
     */
    public static EditText edt_customer_name;
    public static EditText edt_customer_lastname;
    public static EditText edt_customer_mobile;
    public static EditText edt_customer_phone;
    public static EditText edt_customer_email;
    public static EditText edt_customer_address;
    public static EditText edt_customer_city;
    public static EditText edt_customer_state;
    public static EditText edt_customer_zip_code;
    public static EditText edt_customer_address2;
    public static EditText edt_customer_city2;
    public static EditText edt_customer_zip_code2;
    public static EditText edt_customer_state2;
    /**
     * Local path of the chosen photo; the empty string means no photo, and AddCustomerFunction
     * branches on that.
     */
    public static String picturePath = "";

    public static ImageView customer_image;
    /**
     * Request code for the gallery pick, kept apart from REQUEST_CAMERA (0) so onActivityResult
     * can tell the two results apart.
     */
    private static int RESULT_LOAD_IMAGE = 3;
    Toolbar toolbar;
    /**
     * Set in onCreateView and used for toasts, Glide and the API calls, including from static
     * code.
     */
    public static Context context;
    /**
     * Passed unchanged to AddCustomerApi as its last argument.
     */
    public static String from = "fragment";

/**
 * Empties every field, shows the no_image drawable and forgets the photo path; it needs
 * onCreateView to have run first, since it writes to the views stored there.
 */
public static  void initAddCustomer(){
    edt_customer_name.setText("");
    edt_customer_lastname.setText("");
    edt_customer_mobile.setText("");
    edt_customer_phone.setText("");
    edt_customer_email.setText("");
    edt_customer_address.setText("");
    edt_customer_city.setText("");
    edt_customer_state.setText("");
    edt_customer_zip_code.setText("");
    edt_customer_address2.setText("");
    edt_customer_city2.setText("");
    edt_customer_state2.setText("");
    edt_customer_zip_code2.setText("");
    Glide.with(context)
            .load(R.drawable.no_image)
            .fitCenter()
            .into(customer_image);
    picturePath="";
}

//==========================camera===========================================
private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Request code under which CameraActivity's result comes back to onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Request code matched in onRequestPermissionsResult to resume the camera launch.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Screen size in pixels, filled in onCreateView.
     */
    private Point mSize;
    /**
     * Opens the camera at once if permission is already held. Otherwise it shows the rationale
     * dialog when Android asks for one, or asks for the permission directly. After a request, the
     * launch resumes in onRequestPermissionsResult.
     */
    public void requestForCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);
            } else {
                requestForPermission(Manifest.permission.CAMERA);
            }
        } else {
            launch();
        }
    }

    /**
     * Ok asks for the permission; Cancel only closes the dialog, so no camera opens.
     */
    private void showPermissionRationaleDialog(final String message, final String permission) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForPermission(permission);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void requestForPermission(final String permission) {
        // Called on the Fragment rather than the activity, so the answer arrives in this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{permission},
                REQUEST_CAMERA_PERMISSION);
    }

    private void launch() {
        Intent startCustomCameraIntent = new Intent(getActivity(), CameraActivity.class);
        // Started from the fragment so the result returns to this fragment's onActivityResult
        // under REQUEST_CAMERA.
        startActivityForResult(startCustomCameraIntent, REQUEST_CAMERA);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                int numOfRequest = grantResults.length;
                // Launches only when exactly one result came back and it is a grant; a denial just
                // leaves the form unchanged.
                if (numOfRequest == 1
                        && PackageManager.PERMISSION_GRANTED == grantResults[numOfRequest - 1]) {
                    launch();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //============================================================================


        View parentView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflate the layout for this fragment
            parentView = inflater.inflate(R.layout.add_customer, container, false);
        // Tapping the photo opens the gallery/camera chooser in onClick.
        customer_image = (ImageView) parentView.findViewById(R.id.add_profile_image);
        customer_image.setOnClickListener(this);
        context = getContext();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            mSize = new Point();
            display.getSize(mSize);


            toolbar = (Toolbar) parentView.findViewById(R.id.toolbar_add_client);
            // The fragment's own toolbar stays hidden; its menu is added to the host's options
            // menu through setHasOptionsMenu.
            toolbar.setVisibility(View.GONE);
            setHasOptionsMenu(true);
            edt_customer_name = (EditText) parentView.findViewById(R.id.edt_name_add_cus);
        edt_customer_lastname = (EditText) parentView.findViewById(R.id.edt_lastname_add_cus);
        edt_customer_mobile = (EditText) parentView.findViewById(R.id.edt_mobile_add_cus);
        edt_customer_phone = (EditText) parentView.findViewById(R.id.edt_phone_add_cus);
        edt_customer_email = (EditText) parentView.findViewById(R.id.edt_email_add_cus);
        edt_customer_address = (EditText) parentView.findViewById(R.id.edt_address_add_cus);
        edt_customer_city = (EditText) parentView.findViewById(R.id.edt_city_add_cus);
        edt_customer_state = (EditText) parentView.findViewById(R.id.edt_state_add_cus);
        edt_customer_zip_code = (EditText) parentView.findViewById(R.id.edt_zipcode_add_cus);
        edt_customer_address2 = (EditText) parentView.findViewById(R.id.edt_address2_add_cus);
        edt_customer_city2 = (EditText) parentView.findViewById(R.id.edt_city2_add_cus);
        edt_customer_zip_code2 = (EditText) parentView.findViewById(R.id.edt_zipcode2_add_cus);
        edt_customer_state2 = (EditText) parentView.findViewById(R.id.edt_state2_add_cus);

        return parentView;
        }
    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_customer, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
           // Every menu item runs the validation and save, whichever item was tapped.
           AddCustomerFunction();
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Photo de profile : ");
        builder.setView(R.layout.pickdialogimage);
        // Choice 0 picks from the gallery and choice 1 goes through the camera permission flow;
        // any other index does nothing.
        builder.setItems(R.array.picture_choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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
        AlertDialog  alert = builder.create();
        alert.show();
    }
    /**
     * Choosing image from gallery
     */
    private void chooseImage() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start new activity with RESULT_LOAD_IMAGE to handle back the results when image is picked from the image gallery.
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * Capturing Camera Image will launch camera app request image capture
     */
    private void captureImage() {
        requestForCameraPermission();
    }
    /**
     * Activity result method will be called after closing the camera
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch does not check resultCode; it relies on data and its Uri being
        // non-null, and takes the Uri's path as the file path.
        if(requestCode == REQUEST_CAMERA ) {
            // The camera returns no data when it is closed without taking a picture
            if (data != null && data.getData() != null) {
                Uri photoUri = data.getData();
                picturePath = photoUri.getPath();
                // Shows a reduced bitmap of the file rather than loading it at full size.
                customer_image.setImageBitmap(MixFunctions.get_Reduce_bitmap_Picture(picturePath));
            }

        } else // When an image is picked
        if (requestCode == RESULT_LOAD_IMAGE
                && resultCode == getActivity().RESULT_OK && null != data) {
            // Get the Image from data
            // Get the cursor
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Queries only the DATA column, which holds the image's file path on the device.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                    filePathColumn, null, null, null);
            // Move to first row. A gallery that gives no row or no file path leaves the photo as it was.
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0
                    || cursor.getString(cursor.getColumnIndex(filePathColumn[0])) == null) {
                if (cursor != null) cursor.close();
                Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Get the column index of MediaStore.Images.Media.DATA
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Gets the String value in the column
            picturePath = cursor.getString(columnIndex);

            cursor.close();
            customer_image.setImageBitmap(MixFunctions.get_Reduce_bitmap_Picture(picturePath));


        } else {
            Toast.makeText(getContext(), "error",
                    Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure: name, last name, mobile,
     * email format, then whether the email is already used. Only the failing field's label turns
     * red, the others go back to black, and focus moves to that field. Example: name "A", last
     * name "B", mobile "1234567" gives 7 characters, not 8, so the mobile label turns red and
     * nothing is sent.
     */
    void AddCustomerFunction() {
        TextView txt_name = (TextView) parentView.findViewById(R.id.txt_nom_add_cus);
        TextView txt_lastname = (TextView) parentView.findViewById(R.id.txt_lastname_add_cus);
        TextView txt_mobile = (TextView) parentView.findViewById(R.id.txt_mobile_add_cus);
        TextView txt_email = (TextView) parentView.findViewById(R.id.txt_email_add_cus);
        if (edt_customer_name.getText().toString().equals("")) {

            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.RED);
            edt_customer_name.requestFocus();
            Toast.makeText(context,"Nom est obligatoire",Toast.LENGTH_SHORT).show();

        }
        else if (edt_customer_lastname.getText().toString().equals(""))
        {
            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.RED);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_lastname.requestFocus();
            Toast.makeText(context,"Prenom est obligatoire",Toast.LENGTH_SHORT).show();
        }
        else if (edt_customer_mobile.getText().toString().equals("")||(edt_customer_mobile.getText().toString().length()!=8))
        {
            txt_email.setTextColor(Color.BLACK);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.RED);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_mobile.requestFocus();
            Toast.makeText(context,"Numero de telephone est obligatoire",Toast.LENGTH_SHORT).show();
        }
        else if (!android.util.Patterns.EMAIL_ADDRESS
                .matcher(edt_customer_email.getText().toString()).matches()) {
            txt_email.setTextColor(Color.RED);
            txt_lastname.setTextColor(Color.BLACK);
            txt_mobile.setTextColor(Color.BLACK);
            txt_name.setTextColor(Color.BLACK);
            edt_customer_email.requestFocus();
            Toast.makeText(context,"inccorect Email",Toast.LENGTH_SHORT).show();
        }
        else  if (MixFunctions.testEmailCustomer(edt_customer_email.getText().toString()))
        {
            Toast.makeText(context,"Email déja utilisé",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // With no photo, the customer is sent at once with an empty photo argument; otherwise
            // the upload runs first and sends the customer when it finishes.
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
                String address2 = edt_customer_address2.getText().toString();
                String ville2 = edt_customer_city2.getText().toString();
                String state2 = edt_customer_state2.getText().toString();
                String zip_code2 = edt_customer_zip_code2.getText().toString();
                // Each new customer gets a password from MixFunctions.createPassword rather than
                // one typed in the form.
                String password = MixFunctions.createPassword();
                AddCustomerApi aca = new AddCustomerApi(getActivity(), context, name, last_name, mobile, phone, email, address, ville, state, zip_code,
                        address2, ville2, state2, zip_code2,"",password,from);
                aca.execute_AddCustomer();
                // Reloads the customers in "update" mode and copies the resulting list into
                // AppIntro_Activity.lcu so other screens see it.
                LoadCustomersApi lc = new LoadCustomersApi(getContext(),"update");
                lc.execute_load_customers();
                AppIntro_Activity.lcu.setCustomers_liste(lc.getCustomers_liste());
            }
            else
            {
                new UploadFileToServer( ).execute();
            }
        }
    }
    /**
     * Shows a non-cancellable progress dialog on the UI thread, posts the image in the background,
     * then on the UI thread either sends the customer with the returned path or shows an error.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        ProgressDialog upload_dialog;
        @Override
        protected void onPreExecute() {
             upload_dialog  = ProgressDialog.show(context,"","Téléchargement de l'image...",true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            // "0" is the failure result: a non-200 status or a caught exception both leave it, and
            // onPostExecute checks for it.
            String responseString = "0";

            HttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = new HttpPost(Config.FILE_UPLOAD_URL);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }
                        });



                // The file at picturePath is sent as the multipart part named "image".
                File sourceFile = new File(picturePath);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));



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
                // Runs even when the request throws, so the client's connections are always shut
                // down.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("0")) {
                // Drops the first 5 and the last 2 characters of the response, then removes
                // backslashes. Example: a 20-character response keeps characters 5 to 17. A
                // response shorter than 7 characters makes substring throw.
                String src_photo = result.substring(5, result.length() - 2);
                src_photo = src_photo.replace("\\","");

                String name = edt_customer_name.getText().toString();
                String last_name = edt_customer_lastname.getText().toString();
                String mobile = edt_customer_mobile.getText().toString();
                String phone = edt_customer_phone.getText().toString();
                String email = edt_customer_email.getText().toString();
                String address = edt_customer_address.getText().toString();
                String ville = edt_customer_city.getText().toString();
                String state = edt_customer_state.getText().toString();
                String zip_code = edt_customer_zip_code.getText().toString();
                String address2 = edt_customer_address2.getText().toString();
                String ville2 = edt_customer_city2.getText().toString();
                String state2 = edt_customer_state2.getText().toString();
                String zip_code2 = edt_customer_zip_code2.getText().toString();
                String password = MixFunctions.createPassword();
                // The dialog is closed before the customer is sent, in both branches.
                upload_dialog.dismiss();
                AddCustomerApi aca = new AddCustomerApi(getActivity(), context, name, last_name, mobile, phone, email, address, ville, state, zip_code,
                        address2, ville2, state2, zip_code2,src_photo,password,from);
                aca.execute_AddCustomer();
                LoadCustomersApi lc = new LoadCustomersApi(getContext(),"update");
                lc.execute_load_customers();
                AppIntro_Activity.lcu.setCustomers_liste(lc.getCustomers_liste());

            } else {
                // On failure the form and picturePath are left unchanged, so the user can try
                // saving again.
                upload_dialog.dismiss();
                Toast.makeText(context,"Erreur est survenue ! Réessayer",Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

    }
}
