/*
 * Login slide fragment: it inflates the login layout, stores its email and password fields in
 * static fields for the host activity to read, and prefills the email from the stored login
 * preferences.
 */
package com.quadetec.rdvmedecinmulti.Views.AppIntroActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadetec.rdvmedecinmulti.R;
import com.quadetec.rdvmedecinmulti.utils.Constant;

public class LoginActivity extends Fragment {
    /**
     * Static, so each new view replaces the previous one. They are null until onCreateView has
     * run.
     */
    public static EditText edt_login_email;
    public static EditText edt_login_password;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_activity, container, false);

        edt_login_email = (EditText) v.findViewById(R.id.edt_login_mail);
        edt_login_password = (EditText) v.findViewById(R.id.edt_login_password);

        sharedPreferences = getActivity().getSharedPreferences(Constant.LOGIN, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // An empty default leaves the field blank when no email was saved.
        String mail =  sharedPreferences.getString(Constant.EMAIL, "");
        edt_login_email.setText(mail);

        return v;
    }
}
