/*
 * Acts as a routing start screen: after showing the main layout it opens the connection list when
 * the build flavor matches NeutroFlavour (ignoring case), otherwise the login screen, and marks
 * the intent with fromMain.
 */
package com.evrevan.player.rebrands;

import android.content.Intent;
import android.os.Bundle;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.ConnectionListActivity;
import com.evrevan.player.rebrands.connect.LoginActivity;

import app.guide.AppConstants;
import app.guide.BaseActivity;

public class LauncherActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_main);
        Intent intent;
        if ("NeutroFlavour".equalsIgnoreCase(AppConstants.flavor)) {
            intent = new Intent(this, ConnectionListActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.putExtra("fromMain", true);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

}
