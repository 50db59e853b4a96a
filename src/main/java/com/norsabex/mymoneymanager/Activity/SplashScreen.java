/*
 * Shows a splash layout, applies the saved language to the app's locale, and after a two-second
 * delay chooses the first real screen from stored settings. The delayed task reads language,
 * currency and active account. It sends the user to StartLanguageActivity while language or
 * currency is unset, to StartAccountActivity while no account is active, and otherwise to
 * PasswordActivity or MainActivity depending on the stored password. A handler held in a field
 * lets onDestroy drop the pending task.
 */
package com.norsabex.mymoneymanager.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.controller.VersionManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

import java.util.Locale;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before the routing task runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private DatabaseHelper database;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        //initialize DatabaseHelper
        database = new DatabaseHelper(this);

        // Set locale
        String tempCountry = null;
        String language = Settings.getLanguage(SplashScreen.this);
        // "pt" and "zh" get an explicit country, so "zh" becomes Locale("zh", "CN"), while any
        // other language code is used without a country.
        if (language.equals("pt")) tempCountry = "PT";
        else if (language.equals("zh")) tempCountry = "CN";
        // "0" marks a language that has not been chosen yet, and then the device locale is left as
        // it is.
        if (!language.equals("0")) {
            Locale locale = null;
            if (tempCountry == null)
                locale = new Locale(language);
            else
                locale = new Locale(language, tempCountry);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updates the base context's resources so strings loaded afterwards, including by the
            // next screen, use the chosen locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        handler = new Handler();

        // start the next activity after 2 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                database.open();
                // Settings are read again at run time, inside the open and close pair, rather than
                // reusing the language read before the delay.
                String language = Settings.getLanguage(SplashScreen.this);
                String currency = Settings.getCurrency(SplashScreen.this);
                String activeAccount = Settings.getActiveAccount(SplashScreen.this);
                database.close();

                Intent mainIntent = null;

                // Either value being "0" means first setup is unfinished, so the language screen
                // comes first.
                if (language.equals("0") || currency.equals("0")) {
                    // start StartLanguageActivity
                    mainIntent = new Intent(SplashScreen.this, StartLanguageActivity.class);
                } else {
                    if (activeAccount.equals("0")) {
                        // start StartAccountActivity
                        mainIntent = new Intent(SplashScreen.this, StartAccountActivity.class);
                    } else {
                        //Verify if password protection active
                        String password = Settings.getPassword(SplashScreen.this);
                        // An empty string or "0" counts as no password set.
                        if (password.equals("") || password.equals("0") || password.equals(null)) {
                            //start MainActivity
                            mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                        } else {
                            // start PasswordActivity
                            mainIntent = new Intent(SplashScreen.this, PasswordActivity.class);
                        }

                        //Check if there is a new update
                        VersionManager versionManager = new VersionManager(SplashScreen.this);
                        // The update check runs only on the two paths where an account already
                        // exists.
                        versionManager.checkForUpdates();
                    }
                }
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }
        },SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends starts no next screen.
        handler.removeCallbacksAndMessages(null);
    }

}
