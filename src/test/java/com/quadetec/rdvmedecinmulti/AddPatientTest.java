/*
 * Drives the add-patient form of MainActivity under Robolectric against the back end, and checks
 * both what the user sees and what the server stores. Each test first calls openForm, which signs
 * in as the admin and opens the form from the drawer; the other helpers work on the views of the
 * activity it returns. type fills the EditTexts in FORM order, and save taps the save menu item
 * and reports the toast and the red labels. choosePhoto and answerCameraRequest play the photo
 * chooser and the camera permission request. stored and assertPhotoStoredAndShown then read the
 * patient back through PatientsTest and check the uploaded photo in the patients list.
 */
package com.quadetec.rdvmedecinmulti;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.quadetec.rdvmedecinmulti.Models.CustomersList;
import com.quadetec.rdvmedecinmulti.Views.ViewFragments.CustomersFragment;
import com.quadetec.rdvmedecinmulti.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackEnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPatientTest extends ClinicTestBase {
    /**
     * The order is the contract of type: its i-th value goes into FORM[i]. The first four are
     * name, last name, mobile and email, the same fields whose labels save inspects, and passing
     * more than 13 values overruns the array.
     */
    static final int[] FORM = {R.id.edt_name_add_cus, R.id.edt_lastname_add_cus, R.id.edt_mobile_add_cus, R.id.edt_email_add_cus,
            R.id.edt_phone_add_cus, R.id.edt_address_add_cus, R.id.edt_city_add_cus, R.id.edt_state_add_cus,
            R.id.edt_zipcode_add_cus, R.id.edt_address2_add_cus, R.id.edt_city2_add_cus, R.id.edt_state2_add_cus,
            R.id.edt_zipcode2_add_cus};

    /**
     * Signs in as the seeded admin and opens the drawer entry by its visible title, so renaming
     * that entry breaks every test here.
     */
    static MainActivity openForm() {
        MainActivity main = signIn(ADMIN, ADMIN_PASS);
        openDrawerItem(main, "Ajouter un patient");
        return main;
    }

    /** Types the values into the form's fields, in FORM order. */
    static void type(MainActivity main, String... values) {
        // Only the first values.length fields are written, and the rest keep their text. For
        // example, type(main, "", "", "", mail) empties name, last name and mobile and leaves the
        // fields from phone onward as they were.
        for (int i = 0; i < values.length; i++) {
            ((EditText) main.findViewById(FORM[i])).setText(values[i]);
        }
    }

    /** Taps Enregistrer and answers with the toast it shows and the labels it paints red. */
    static String save(MainActivity main) {
        // Clearing the toast record first makes the answer describe this tap only, not a toast
        // left by an earlier save.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.save_customer);
        // Red labels are joined without a separator, in the order name, last name, mobile, mail.
        // The tests expect at most one, e.g. "Nom est obligatoire / name".
        String red = "";
        int[] labels = {R.id.txt_nom_add_cus, R.id.txt_lastname_add_cus, R.id.txt_mobile_add_cus, R.id.txt_email_add_cus};
        String[] names = {"name", "last name", "mobile", "mail"};
        for (int i = 0; i < labels.length; i++) {
            red += ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == Color.RED ? names[i] : "";
        }
        return ShadowToast.getTextOfLatestToast() + " / " + red;
    }

    /** Taps the photo and picks Galerie (0) or Caméra (1) in the dialog it opens. */
    static void choosePhoto(MainActivity main, int choice) {
        // The click opens the chooser dialog, and the item click goes to the most recent dialog
        // with the position doubling as the row id, so 0 is the gallery row and 1 the camera row.
        main.findViewById(R.id.add_profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /** Answers the platform's permission dialog, which the app opened for the camera, as the user would. */
    static void answerCameraRequest(MainActivity main, boolean allow) {
        // A one-slot array lets the polling lambda hand back the intent it caught, since a lambda
        // cannot assign a local variable.
        Intent[] dialog = new Intent[1];
        // The permission request reaches the test as a started activity, so it is taken off the
        // application's queue of started intents; a later getNextStartedActivity no longer sees
        // it.
        idleUntil("the permission dialog", () -> (dialog[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog[0].getAction());
        String[] asked = dialog[0].getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The app must ask for the camera permission and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // Setting the shadow application's permission state first means later permission checks by
        // the app see the same answer the dialog gives.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        }
        // The result mirrors what the platform dialog returns: the names asked and one grant or
        // deny code for each, delivered to main as the answer to the request intent.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{allow ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED});
        shadowOf(main).receiveResult(dialog[0], Activity.RESULT_OK, answer);
    }

    /**
     * Searches the patients the back end lists, one by one, for an exact, case-sensitive email
     * match. It returns null when none matches, and the callers then dereference that result.
     */
    static JSONObject stored(String mail) throws Exception {
        JSONArray all = PatientsTest.patients();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("email").equals(mail)) return all.getJSONObject(i);
        }
        return null;
    }

    /** The photo the back end stored for the patient is the picked file, and the list shows it. */
    static void assertPhotoStoredAndShown(MainActivity main, String mail, File picture) throws Exception {
        // The save runs asynchronously, so the success toast is awaited before the back end is
        // read.
        idleUntil("the patient", () -> ShadowToast.showedToast("Client ajouté !"));
        String photo = stored(mail).getString("src_photo");
        // The message argument puts the stored path in the failure report.
        assertTrue(photo, photo.startsWith("/rdvmedecinmulti/uploads/"));
        // The stored path is absolute on the server, e.g. "/rdvmedecinmulti/uploads/a.png";
        // dropping the prefix gives "uploads/a.png", the path PatientsTest.fetch is given. The
        // downloaded bytes must equal the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), PatientsTest.fetch(photo.substring("/rdvmedecinmulti/".length())));
        // The form empties only after the save completes, so this waits rather than checking once.
        idleUntil("the form to clear", () -> ((EditText) main.findViewById(R.id.edt_name_add_cus)).length() == 0);

        openDrawerItem(main, "Mes Patients");
        ListView list = CustomersFragment.customers_list_view;
        // Relies on the list order PatientsTest.shown reports: the new patient is the third row,
        // index 2. The same index is used for the row view and the adapter item below.
        assertEquals("Nadia Jaziri", PatientsTest.shown().get(2));
        ImageView image = (ImageView) list.getChildAt(2).findViewById(R.id.img_customer);
        assertEquals("http://" + Constant.ip_ad + photo, ((CustomersList) list.getAdapter().getItem(2)).getPhoto_path());
        // Glide loads asynchronously, so the row's drawable is polled until it is a GlideDrawable.
        idleUntil("the photo in the list", () -> image.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void checksComeInOrderWithTheirLabelAndToast() throws Exception {
        // Each step changes one field and expects the first failing check in the order name, last
        // name, mobile, mail. For example, "2612345" (7 digits) and "261234567" (9 digits) are
        // both refused, while "26123456" (8 digits) passes on to the mail check.
        MainActivity main = openForm();
        assertEquals("Nom est obligatoire / name", save(main));
        type(main, "Nadia");
        assertEquals("Prenom est obligatoire / last name", save(main));
        type(main, "Nadia", "Jaziri", "2612345");
        assertEquals("Numero de telephone est obligatoire / mobile", save(main));
        type(main, "Nadia", "Jaziri", "261234567");
        assertEquals("Numero de telephone est obligatoire / mobile", save(main));
        type(main, "Nadia", "Jaziri", "26123456", "nadia@");
        assertEquals("inccorect Email / mail", save(main));
        // Emptying the first three fields while the mail is valid brings the name error back, so
        // the name is checked before anything else.
        type(main, "", "", "", "nadia@patient.example");
        assertEquals("Nom est obligatoire / name", save(main));
        type(main, "Nadia", "Jaziri", "26123456", "YOUSSEF.Gharbi@patient.example");
        assertTrue(save(main).startsWith("Email déja utilisé / "));
    }

    @Test
    public void withoutAPhotoThePatientIsStoredTheFormClearedAndThePasswordMailed() throws Exception {
        MainActivity main = openForm();
        // Fills all 13 fields; the "&" and "#" in the address check that those characters reach
        // the server intact.
        type(main, "Nadia", "Jaziri", "26123456", "nadia.jaziri@patient.example", "71222333", "4 rue de Carthage, Bloc A&B #2",
                "Bizerte", "Bizerte", "7000", "9 rue de Naples", "Tunis", "Tunis", "1002");
        save(main);
        // The mail is the awaited signal; the toast and the empty fields are asserted once it
        // exists.
        idleUntil("the password mail", () -> BackEnd.lastMail("nadia.jaziri@patient.example") != null);
        assertTrue(ShadowToast.showedToast("Client ajouté !"));
        for (int id : FORM) {
            assertEquals("", ((EditText) main.findViewById(id)).getText().toString());
        }

        JSONObject p = stored("nadia.jaziri@patient.example");
        String[] keys = {"first_name", "last_name", "mobile_number", "phone_number", "address", "city", "state", "zip_code",
                "address2", "city2", "state2", "zip_code2", "src_photo"};
        StringBuilder fields = new StringBuilder();
        // Joins the stored values with "|" in key order; the trailing "||" in the expected string
        // is the empty src_photo followed by the last separator.
        for (String k : keys) fields.append(p.getString(k)).append('|');
        assertEquals("Nadia|Jaziri|26123456|71222333|4 rue de Carthage, Bloc A&B #2|Bizerte|Bizerte|7000|9 rue de Naples|Tunis|Tunis|1002||",
                fields.toString());
        // Takes the generated password as the word after "password is" in the mail.
        Matcher m = Pattern.compile("password\\s+is (\\w+)").matcher(BackEnd.lastMail("nadia.jaziri@patient.example"));
        assertTrue(m.find());
        // The password must not appear in any request BackEnd recorded from the app.
        assertFalse(BackEnd.requests().toString().contains(m.group(1)));
        // Signing in with the mailed password answers success 2, so the mail carries a working
        // password.
        assertEquals(2, PatientsTest.server("login_user/get_login_user.php?mail=nadia.jaziri@patient.example&pass="
                + m.group(1)).getInt("success"));
    }

    @Test
    public void aPasswordMailThatFailsClosesItsDialog() throws Exception {
        MainActivity main = openForm();
        // The previous port is kept so the finally block can restore it for the other tests.
        String smtp = System.getProperty("rdv.smtp.port");
        try {
            // closedPort returns "host:port", and only the port part is set, so mail goes to a
            // port nobody listens on.
            System.setProperty("rdv.smtp.port", SignInTest.closedPort().split(":")[1]);
            type(main, "Nadia", "Jaziri", "26123456", "nadia.jaziri@patient.example");
            save(main);
            idleUntil("the patient", () -> ShadowToast.showedToast("Client ajouté !"));
            // Saving the patient still succeeds, and the latest dialog must be dismissed even
            // though the mail could not be sent.
            idleUntil("the mail dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("rdv.smtp.port", smtp);
        }
    }

    @Test
    public void aGalleryAnswerWithoutAFileLeavesThePatientWithoutAPhoto() throws Exception {
        MainActivity main = openForm();
        // a provider that answers nothing, then a store entry that is gone
        for (Uri picked : new Uri[]{Uri.parse("content://com.example.cloud/photos/1"),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)}) {
            // Each round opens the gallery pick, takes its started intent and answers it with the
            // URI, as a gallery app would.
            choosePhoto(main, 0);
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            // Each answer that names no readable file must show "error".
            assertEquals("error", ShadowToast.getTextOfLatestToast());
        }
        type(main, "Nadia", "Jaziri", "26123456", "nadia.jaziri@patient.example");
        save(main);
        idleUntil("the patient", () -> ShadowToast.showedToast("Client ajouté !"));
        // Neither failed pick leaves a photo path behind, so the stored src_photo is empty.
        assertEquals("", stored("nadia.jaziri@patient.example").getString("src_photo"));
    }

    @Test
    public void theCameraOpensOnceAllowedAndItsPhotoIsUploadedWithThePatient() throws Exception {
        MainActivity main = openForm();
        choosePhoto(main, 1);
        answerCameraRequest(main, false);
        // After the refusal no activity is started, so the camera did not open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        choosePhoto(main, 1);
        answerCameraRequest(main, true);
        // After the grant the camera activity is started, and nextStarted takes that intent off
        // the queue.
        nextStarted(CameraActivity.class);
        choosePhoto(main, 1); // allowed now: the camera opens straight away
        Intent camera = nextStarted(CameraActivity.class);
        // Running the camera activity through setup yields its result intent and code, which are
        // handed to main as if the camera had returned.
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        Intent picture = shadowOf(shot).getResultIntent();
        shadowOf(main).receiveResult(camera, shadowOf(shot).getResultCode(), picture);

        type(main, "Nadia", "Jaziri", "26123456", "nadia.jaziri@patient.example");
        save(main);
        // The picture intent's data is a file URI; its path is the file compared with the upload.
        assertPhotoStoredAndShown(main, "nadia.jaziri@patient.example", new File(picture.getData().getPath()));
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedWithThePatient() throws Exception {
        MainActivity main = openForm();
        choosePhoto(main, 0);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The gallery is asked with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the picked image: a MediaStore entry, with its file where the store says it is
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row makes the store assign a file path, which is read back from the DATA
        // column below.
        Uri chosen = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File file;
        try (Cursor c = main.getContentResolver().query(chosen, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The store only names the path, so the directories and the file are created here;
        // Files.copy fails if the file already exists.
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs", "server", "doctor1.png"), file.toPath());
        // Answers the pick with the row's URI, from which the app resolves the file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        type(main, "Nadia", "Jaziri", "26123456", "nadia.jaziri@patient.example");
        save(main);
        assertPhotoStoredAndShown(main, "nadia.jaziri@patient.example", file);
    }
}
