package com.quadetec.rdvmedecinmulti.Views.ViewFragments;

import android.app.Activity;
import android.os.Bundle;

import com.quadetec.rdvmedecinmulti.utils.Constant;

/**
 * The drawer's "Se déconnecter" item. It has no screen: it raises Constant.LOGOUT and closes, so
 * MainActivity, shown again, signs out in onResume.
 */
public class LogOutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.LOGOUT = 1;
        finish();
    }
}
