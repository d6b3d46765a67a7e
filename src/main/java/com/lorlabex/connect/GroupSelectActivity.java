package com.lorlabex.connect;

import android.content.Intent;

/**
 * First run: Main shows the group settings alone while no groups are saved; their Save, which
 * ends by checking the alerts of the saved groups, goes on to the tabs.
 */
public class GroupSelectActivity extends Main {

    @Override
    public void checkGlobalAlerts() {
        startActivity(new Intent(this, Main.class));
        finish();
    }
}
