/*
 * Reads this installed package's version name from the package manager into the about screen's
 * version label; if the lookup fails, the stack trace is printed and the label keeps its layout
 * text.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norsabex.mymoneymanager.R;

/**
 * Shows the app name and the installed version name. Opened from the drawer's about item.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = (TextView) findViewById(R.id.tv_version);
        try {
            // Flag 0 asks for the basic package info only, which already carries versionName.
            version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
