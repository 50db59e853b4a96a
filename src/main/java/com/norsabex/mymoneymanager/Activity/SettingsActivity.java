/*
 * Builds the settings screen, where each tappable row opens a dialog that reads or writes one
 * preference through Settings and then updates that row's text. onCreate inflates the layout,
 * looks up the rows and wires them to onClick, which dispatches on the tapped view's id.
 * loadSettings fills in the values and detaches the remove-password and remove-alert rows when
 * nothing is set, keeping them in fields so definePassword and onTimeSet can attach them again.
 * The daily alert is an AlarmManager repeating broadcast to NotificationReceiver, scheduled in
 * onTimeSet and cancelled in removeAlert with an equal PendingIntent. Backups copy the database
 * file into a private backup folder, and both language changes and database resets end by
 * relaunching the app.
 */
package com.norsabex.mymoneymanager.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.NotificationReceiver;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts both as the click listener of every row and as the time picker's callback, so onClick and
 * onTimeSet are the entry points for all user actions other than back navigation.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, RadialTimePickerDialogFragment.OnTimeSetListener {

    /**
     * Absolute path of a folder inside the app's private data directory, ending with a slash so a
     * file name can be appended directly; set in initialize and also handed to BackupsActivity.
     */
    private String backupDirectory;

    /**
     * Section containers; the alerts and security sections lose and regain rows at runtime.
     */
    LinearLayout regionalArea, securityArea, alertsArea, backupArea;
    /**
     * Clickable rows; the id of the tapped one selects the branch taken in onClick.
     */
    LinearLayout languageItem, currencyItem, usePasswordItem, resetPasswordItem, restoreBackupItem, dailyAlertItem, removeAlertItem, createBackupItem, resetItem;
    TextView languageTv, currencyTv, usePasswordTv, resetTv, dailyAlertTv, removeAlertTv, resetPasswordTv, createBackupTv;
    ImageView languageIv;

    //Items removed from their areas, kept so they can be added back later
    LinearLayout tempRemoveAlertArea, tempRemoveSecurityArea;

    /**
     * Used only by cleanDatabase, which opens and closes it around a single call.
     */
    DatabaseHelper database;
    AlarmManager alarmManager;
    /**
     * Alarm intent built in onTimeSet; it stays null in a fresh session, in which case removeAlert
     * builds an equal one before cancelling.
     */
    private PendingIntent pendingIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setBackArrow();

        // initialize must run before loadSettings, because loadSettings writes into the views and
        // removes rows from the areas that initialize looks up.
        initialize();
        loadSettings();

    }

    /**
     * Caches the views of the inflated layout, registers this activity as the click listener for
     * each row, and prepares the alarm service, the database helper and the backup path.
     */
    private void initialize() {
        regionalArea = (LinearLayout) findViewById(R.id.ll_regional_area);
        securityArea = (LinearLayout) findViewById(R.id.ll_security_area);
        alertsArea = (LinearLayout) findViewById(R.id.ll_alerts_area);
        backupArea = (LinearLayout) findViewById(R.id.ll_backup_area);

        languageItem = (LinearLayout) findViewById(R.id.ll_item_language);
        currencyItem = (LinearLayout) findViewById(R.id.ll_item_currency);
        usePasswordItem = (LinearLayout) findViewById(R.id.ll_item_use_password);
        resetPasswordItem = (LinearLayout) findViewById(R.id.ll_item_reset_password);
        restoreBackupItem = (LinearLayout) findViewById(R.id.ll_item_update_backup);
        dailyAlertItem = (LinearLayout) findViewById(R.id.ll_item_daily_alert);
        removeAlertItem = (LinearLayout) findViewById(R.id.ll_item_remove_alert);
        createBackupItem = (LinearLayout) findViewById(R.id.ll_item_create_backup);
        resetItem = (LinearLayout) findViewById(R.id.ll_item_restore);

        languageTv = (TextView) findViewById(R.id.tv_language_value);
        currencyTv = (TextView) findViewById(R.id.tv_currency_value);
        usePasswordTv = (TextView) findViewById(R.id.tv_password_value);
        resetPasswordTv = (TextView) findViewById(R.id.tv_reset_value);
        dailyAlertTv = (TextView) findViewById(R.id.tv_alert_value);
        removeAlertTv = (TextView) findViewById(R.id.tv_remove_alert_value);
        createBackupTv = (TextView) findViewById(R.id.tv_backup_value);
        resetTv = (TextView) findViewById(R.id.tv_reset_defaults_value);
        languageIv = (ImageView) findViewById(R.id.iv_flag);

        languageItem.setOnClickListener(this);
        currencyItem.setOnClickListener(this);
        usePasswordItem.setOnClickListener(this);
        resetPasswordItem.setOnClickListener(this);
        restoreBackupItem.setOnClickListener(this);
        dailyAlertItem.setOnClickListener(this);
        removeAlertItem.setOnClickListener(this);
        createBackupItem.setOnClickListener(this);
        resetItem.setOnClickListener(this);


        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        database = new DatabaseHelper(this);

        // Built from the package name so it sits beside the databases folder that createBackup
        // reads from.
        backupDirectory = "/data/data/" + this.getPackageName() + "/backup/";
    }

    /**
     * Reads the stored language, currency, password and alert time and shows them in the rows; it
     * also runs again after a currency is picked, to refresh the displayed values.
     */
    private void loadSettings() {
        String language = Settings.getLanguage(this);
        String currency = Settings.getCurrency(this);
        String password = Settings.getPassword(this);
        String alert = Settings.getAlertTime(this);

        languageTv.setText(language);
        // The flag is chosen from the same language code that is shown as text.
        loadLanguageFlag(language);
        currencyTv.setText(currency);

        //"0" means no password is set
        if (password.equals("0") || password.isEmpty() || password.equals(null)) {
            usePasswordTv.setText(getResources().getString(R.string.settings_item_set_password));
            // Keep a reference before detaching, so definePassword can re-add the row once a
            // password exists.
            tempRemoveSecurityArea = resetPasswordItem;
            this.securityArea.removeView(resetPasswordItem);
            usePasswordTv.setText(getResources().getString(R.string.settings_item_set_password));
        } else {
            // Any other stored value is treated as an existing password hash, so the row offers to
            // redefine it.
            usePasswordTv.setText(getResources().getString(R.string.setting_item_redifine_password));
        }

        //"0" means no daily alert is set
        if (alert.equals("0") || alert.isEmpty() || alert.equals(null)) {
            dailyAlertTv.setText(getResources().getString(R.string.settings_set_alert));
            // Keep the remove-alert row so onTimeSet can attach it again after an alert is chosen.
            tempRemoveAlertArea = removeAlertItem;
            this.alertsArea.removeView(removeAlertItem);
        } else {
            // A stored alert is in HH:mm form, as written by onTimeSet, and is shown unchanged.
            dailyAlertTv.setText(alert);
        }


    }

    /**
     * Loads the support library's back arrow and tints it white with SRC_ATOP, which keeps the
     * arrow's shape and replaces its color, then shows it as the action bar's Up button.
     */
    private void setBackArrow() {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Instead of returning to whatever lies below in the stack, starts MainActivity explicitly
        // and finishes this screen, so the user always lands on MainActivity.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like the back button: this screen closes and MainActivity is
        // started. Any other menu item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches each row tap by view id to the matching action; ids not listed fall into the
     * default branch and are ignored.
     */
    @Override
    public void onClick(View v) {

        languageItem = (LinearLayout) findViewById(R.id.ll_item_language);
        currencyItem = (LinearLayout) findViewById(R.id.ll_item_currency);
        usePasswordItem = (LinearLayout) findViewById(R.id.ll_item_use_password);
        restoreBackupItem = (LinearLayout) findViewById(R.id.ll_item_restore);
        dailyAlertItem = (LinearLayout) findViewById(R.id.ll_item_daily_alert);
        createBackupItem = (LinearLayout) findViewById(R.id.ll_item_create_backup);
        resetItem = (LinearLayout) findViewById(R.id.ll_item_restore);

        switch (v.getId()) {

            case R.id.ll_item_language:
                clickLanguageItem();
                break;
            case R.id.ll_item_currency:
                clickCurrencyItem();
                break;
            case R.id.ll_item_use_password:
                definePassword();
                break;
            case R.id.ll_item_reset_password:
                removePassword();
                break;
            case R.id.ll_item_daily_alert:
                setAlertTime();
                break;
            case R.id.ll_item_remove_alert:
                removeAlert();
                break;
            case R.id.ll_item_create_backup:
                createBackup();
                break;
            case R.id.ll_item_update_backup:
                restoreBackup();
                break;
            case R.id.ll_item_restore:
                cleanDatabase();
                break;
            default:
                break;

        }

    }

    /**
     * Passes the backup folder path as the "backupDirectory" extra, so BackupsActivity looks in
     * the same place that saveBackup writes to.
     */
    private void restoreBackup() {
        Intent backupsIntent = new Intent(this, BackupsActivity.class);
        backupsIntent.putExtra("backupDirectory", backupDirectory);
        startActivity(backupsIntent);
    }

    /**
     * Opens the database file for reading, proposes a timestamped name in a dialog and, on OK,
     * hands the open stream and the typed name to saveBackup. The stream is opened before the
     * dialog appears, so it stays open while the user types.
     */
    private void createBackup() {
        String packageName = this.getPackageName();
        // Copies the file named MyMoneyManager from the app's databases folder.
        final String inFileName = "/data/data/" + packageName + "/databases/" + "MyMoneyManager";
        final File dbFile = new File(inFileName);
        FileInputStream fis = null;
        // If the file can't be opened, fis stays null; saveBackup's copy loop then throws and its
        // general catch shows the failure toast.
        try {
            fis = new FileInputStream(dbFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A final copy is needed so the anonymous dialog listeners below can refer to the stream.
        final FileInputStream finalFis = fis;

        String year = "" + MyUtils.getCurrentDate().getYear();
        String month = "" + MyUtils.getCurrentDate().getMonth();
        String day = "" + MyUtils.getCurrentDate().getDay();
        String hours = "" + MyUtils.getCurrentDate().getHour();
        String minutes = "" + MyUtils.getCurrentDate().getMinute();
        String seconds = "" + MyUtils.getCurrentDate().getSecond();

        // Single-digit parts get a leading zero so each part is two digits wide: a month of 3 and
        // a day of 7 become 03 and 07.
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;
        if (hours.length() == 1)
            hours = "0" + hours;
        if (minutes.length() == 1)
            minutes = "0" + minutes;
        if (seconds.length() == 1)
            seconds = "0" + seconds;

        // Gives a default name such as MMM_<year>-03-07_09-05-00, which the user may overwrite in
        // the field below.
        final String backupName = "MMM_" + year + "-" + month + "-" + day + "_" + hours + "-" + minutes + "-" + seconds;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_backup));

        final LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Integer padding = MyUtils.dpToPx(10);
        dialogLayout.setPadding(padding, padding, padding, padding);

        TextView backupMessage = new TextView(this);
        backupMessage.setText("Insert backup name");
        final EditText backupNameInput = new EditText(this);
        backupNameInput.setText(backupName);

        dialogLayout.addView(backupMessage);
        dialogLayout.addView(backupNameInput);
        builder.setView(dialogLayout);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String insertedBackupName = backupNameInput.getText().toString();
                // The text in the field at the moment OK is pressed becomes the file name, so the
                // timestamp is used only if the user leaves it untouched.
                saveBackup(finalFis, insertedBackupName);
            }
        });
        // Cancel does nothing itself; the dismiss listener below still closes the stream.
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // However the dialog closes, the database file is released; saveBackup has read it by then.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                try {
                    // After a successful save this closes an already closed stream, which the
                    // Closeable contract makes a no-op.
                    if (finalFis != null) finalFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();

    }

    /**
     * Copies everything left in fis to backupDirectory plus the given name, closes both streams
     * and shows a success or failure toast. A file with the same name is overwritten, because
     * FileOutputStream truncates an existing file.
     */
    private void saveBackup(FileInputStream fis, String insertedBackupName) {

        // The folder must exist before FileOutputStream can create a file in it; otherwise the
        // constructor throws FileNotFoundException.
        createBackupDirectoryIfNotExist();

        final String outFileName = backupDirectory + insertedBackupName;
        OutputStream output = null;
        try {
            // On failure output stays null, the write in the loop below throws, and the failure
            // toast is shown.
            output = new FileOutputStream(outFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Copies in 1 KB chunks until read returns -1 at end of file; a 2500-byte database is
        // written as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // On the success path both streams are closed here, before the success toast.
            output.flush();
            output.close();
            fis.close();

            Toast.makeText(this, getResources().getString(R.string.backup_created), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
        } finally {
            try {
                // Runs on both paths; on the error path this is what releases the output file, and
                // on success closing it again has no effect.
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the folder with mkdir, which makes only the last path segment; that suffices because
     * its parent, the app's data directory, already exists. If creation fails, the failure
     * surfaces when saveBackup opens the output file.
     */
    private void createBackupDirectoryIfNotExist() {

        File folder = new File(backupDirectory);

        try {
            if (!folder.exists())
                folder.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation, then wipes the data through DatabaseHelper and relaunches the app;
     * the null Cancel listener just closes the dialog.
     */
    private void cleanDatabase() {
        AlertDialog.Builder restoreAlert = new AlertDialog.Builder(this);
        restoreAlert.setMessage(getResources().getString(R.string.restore_bd));
        restoreAlert.setTitle(getResources().getString(R.string.settings_item_reset_defaults));

        restoreAlert.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The helper is opened only for this call and closed again before the restart.
                database.open();
                database.cleanDatabase();
                database.close();

                restartApp();

            }
        });
        restoreAlert.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        restoreAlert.show();


    }

    /**
     * After confirmation, clears the stored alert, hides the remove-alert row and cancels the
     * repeating alarm; Cancel leaves everything as it was.
     */
    private void removeAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.settings_item_remove_alert));
        alertDialog.setMessage(getResources().getString(R.string.settings_remove_alert_message));
        alertDialog.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stores the "0" marker that loadSettings and setAlertTime read as no alert.
                Settings.setAlertTime(SettingsActivity.this, "0");
                // Keep the row so a later onTimeSet can add it back.
                tempRemoveAlertArea = removeAlertItem;
                alertsArea.removeView(removeAlertItem);
                dailyAlertTv.setText(getResources().getString(R.string.settings_set_alert));

                //The alarm may have been set in an earlier session, so rebuild the matching intent
                if (pendingIntent == null) {
                    // PendingIntent matching compares the intent's target and the request code,
                    // not extras, so a broadcast to NotificationReceiver with code 0 identifies
                    // the alarm that onTimeSet scheduled.
                    Intent intent = new Intent(SettingsActivity.this, NotificationReceiver.class);
                    pendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Cancelling when no alarm with this intent is scheduled does nothing.
                alarmManager.cancel(pendingIntent);

                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.message_daily_alert_removed), Toast.LENGTH_LONG).show();

            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        alertDialog.show();

    }

    /**
     * Shows the radial time picker starting at the stored alert time, or at 20:00 when none is
     * set; the chosen time reaches onTimeSet because this activity is the listener.
     */
    private void setAlertTime() {

        final String FRAG_TAG_TIME_PICKER = "";

        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(this)
                .setDoneText(getResources().getString(R.string.button_ok))
                .setThemeLight();

        String timeOnDB = Settings.getAlertTime(this);

        // The "0" marker means no alert; any other value is read as HH:mm.
        if (timeOnDB.equals("0") || timeOnDB.equals(null)) {
            //This will set the default alert for 20h
            rtpd.setStartTime(20, 0);
        } else {
            // Splits on the colon: "07:30" gives "07" and "30", parsed to 7 and 30. A stored value
            // without a colon would make index 1 throw.
            String hoursStr = timeOnDB.split(":", timeOnDB.length())[0];
            String minutesStr = timeOnDB.split(":", timeOnDB.length())[1];

            Integer hours = Integer.parseInt(hoursStr);
            Integer minutes = Integer.parseInt(minutesStr);
            rtpd.setStartTime(hours, minutes);
        }
        // Shown through the support fragment manager, so the picker is a fragment attached to this
        // activity.
        rtpd.show(getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }


    /**
     * Asks for the current password. On a match it stores the "0" marker, hides the remove row and
     * relabels the password row; on a mismatch the dialog opens again, so the user can retry until
     * pressing Cancel.
     */
    private void removePassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.settings_item_reset_password));

        final LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Integer padding = MyUtils.dpToPx(10);
        dialogLayout.setPadding(padding, padding, padding, padding);

        final TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.setting_confirm_remove_password));
        final EditText password = new EditText(this);

        // Masks the typed characters.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        dialogLayout.addView(title);
        dialogLayout.addView(password);
        builder.setView(dialogLayout);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The stored password is the MD5 hash written by definePassword, so the typed text
                // is hashed before the comparison.
                String insertedPassword = MyUtils.MD5(password.getText().toString());
                String databasePassword = Settings.getPassword(SettingsActivity.this);

                if (insertedPassword.equals(databasePassword)) {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.password_removed), Toast.LENGTH_LONG).show();
                    Settings.setPassword(SettingsActivity.this, "0");
                    // Keep the row so definePassword can re-add it.
                    tempRemoveSecurityArea = resetPasswordItem;
                    securityArea.removeView(resetPasswordItem);
                    usePasswordTv.setText(getResources().getString(R.string.settings_item_set_password));
                } else {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.password_incorrect), Toast.LENGTH_LONG).show();
                    removePassword();
                }

            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.show();

    }

    /**
     * Runs two dialogs in sequence: first the password and its confirmation, then a secret
     * question and answer. Nothing is saved until the second dialog succeeds, and any validation
     * failure shows a toast and starts again from the first dialog.
     */
    private void definePassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.settings_item_use_password));

        //Create Layout with 2 titles
        final LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Integer padding = MyUtils.dpToPx(10);
        dialogLayout.setPadding(padding, padding, padding, padding);

        final TextView passwordTitle = new TextView(this);
        passwordTitle.setText(getResources().getString(R.string.password));
        final EditText password = new EditText(this);


        final TextView confirmPasswordTitle = new TextView(this);
        confirmPasswordTitle.setText(getResources().getString(R.string.confirm_password));
        final EditText confirmPassword = new EditText(this);

        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        dialogLayout.addView(passwordTitle);
        dialogLayout.addView(password);
        dialogLayout.addView(confirmPasswordTitle);
        dialogLayout.addView(confirmPassword);

        builder.setView(dialogLayout);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                final String insertedPassword = password.getText().toString();
                String insertedConfirmation = confirmPassword.getText().toString();

                // Counted in characters, so "abc" is rejected and "abcd" passes.
                int passMinimumLength = 4;

                // Length is checked before matching, so a matching pair that is too short still
                // gets the too-short message.
                if (insertedPassword.length() < passMinimumLength) {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
                    definePassword();
                } else if (!insertedPassword.equals(insertedConfirmation)) {

                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.passwords_not_match), Toast.LENGTH_LONG).show();
                    definePassword();

                } else {

                    //Now that's all good, we need to ask the question for resetting later
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle(getResources().getString(R.string.settings_item_use_password));

                    //Create Layout with 2 titles
                    final LinearLayout dialogLayout = new LinearLayout(SettingsActivity.this);
                    dialogLayout.setOrientation(LinearLayout.VERTICAL);
                    dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    Integer padding = MyUtils.dpToPx(10);
                    dialogLayout.setPadding(padding, padding, padding, padding);

                    final TextView questionTitle = new TextView(SettingsActivity.this);
                    questionTitle.setText(getResources().getString(R.string.secret_question));

                    final TextView answerTitle = new TextView(SettingsActivity.this);
                    answerTitle.setText(getResources().getString(R.string.setcret_answer));
                    final EditText answerField = new EditText(SettingsActivity.this);

                    final Spinner spinner = new Spinner(SettingsActivity.this);

                    // Seven fixed questions from resources; the selected question's text, not its
                    // index, is what gets stored.
                    String[] questions = new String[7];
                    questions[0] = getResources().getString(R.string.question_1);
                    questions[1] = getResources().getString(R.string.question_2);
                    questions[2] = getResources().getString(R.string.question_3);
                    questions[3] = getResources().getString(R.string.question_4);
                    questions[4] = getResources().getString(R.string.question_5);
                    questions[5] = getResources().getString(R.string.question_6);
                    questions[6] = getResources().getString(R.string.question_7);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(SettingsActivity.this, android.R.layout.simple_spinner_item, questions);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerArrayAdapter);

                    dialogLayout.addView(questionTitle);
                    dialogLayout.addView(spinner);
                    dialogLayout.addView(answerTitle);
                    dialogLayout.addView(answerField);

                    builder.setView(dialogLayout);

                    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            String answer = answerField.getText().toString();

                            // Only an empty answer is rejected, so whitespace-only text passes. A
                            // rejected answer restarts the whole flow, password entry included.
                            if (answer == null || answer.equals("")) {
                                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.invalid_answer), Toast.LENGTH_LONG).show();
                                definePassword();
                            } else {
                                // The question and answer are stored first and the password last;
                                // the password is stored as its MD5 hash, which is what
                                // removePassword compares against.
                                Settings.setPasswordQuestion(SettingsActivity.this, spinner.getSelectedItem().toString());
                                Settings.setPasswordRecover(SettingsActivity.this, answer);
                                Settings.setPassword(SettingsActivity.this, MyUtils.MD5(insertedPassword));

                                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.password_set), Toast.LENGTH_LONG).show();

                                try {
                                    // Re-attaches the reset row kept when it was removed. If it
                                    // was never removed, the field is null or the row still has a
                                    // parent, addView throws, and the catch leaves the layout
                                    // unchanged.
                                    securityArea.addView(tempRemoveSecurityArea);
                                    usePasswordTv.setText(getResources().getString(R.string.setting_item_redifine_password));
                                } catch (Exception e) {
                                    //Ignore on this case
                                }

                            }
                        }
                    });

                    builder.show();
                }
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.show();

    }

    /**
     * Lists the currencies from the resource array; picking one stores the text before the first
     * space and refreshes the rows through loadSettings.
     */
    private void clickCurrencyItem() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.title_currency));

        String[] strings = this.getResources().getStringArray(R.array.currencies);

        final ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, strings);

        builderSingle.setAdapter(currencyAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                String selectedCurrency = currencyAdapter.getItem(position);
                // An entry such as "USD Dollar" is stored as "USD". Each entry must contain a
                // space, because indexOf returns -1 otherwise and substring throws.
                String currencySymbol = selectedCurrency.substring(0, selectedCurrency.indexOf(' '));

                Settings.setCurrency(SettingsActivity.this, currencySymbol);
                loadSettings();

            }
        });
        builderSingle.show();
    }

    /**
     * Shows nine languages with flags; the picked position becomes a language code, which is saved
     * after a restart prompt before the app is relaunched.
     */
    private void clickLanguageItem() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.title_language));

        // The order here must match the icons below and the cases in getItemSelectedLanguage,
        // because only the position is passed on.
        String[] strings = new String[9];

        strings[0] = getResources().getString(R.string.language_chinese);
        strings[1] = getResources().getString(R.string.language_english);
        strings[2] = getResources().getString(R.string.language_french);
        strings[3] = getResources().getString(R.string.language_german);
        strings[4] = getResources().getString(R.string.language_hindi);
        strings[5] = getResources().getString(R.string.language_italian);
        strings[6] = getResources().getString(R.string.language_portuguese);
        strings[7] = getResources().getString(R.string.language_russian);
        strings[8] = getResources().getString(R.string.language_spanish);


        int[] icons = new int[9];

        icons[0] = R.drawable.flag_china;
        icons[1] = R.drawable.flag_england;
        icons[2] = R.drawable.flag_france;
        icons[3] = R.drawable.flag_germany;
        icons[4] = R.drawable.flag_india;
        icons[5] = R.drawable.flag_italy;
        icons[6] = R.drawable.flag_portugal;
        icons[7] = R.drawable.flag_russia;
        icons[8] = R.drawable.flag_spain;

        LayoutInflater inflater = getLayoutInflater();
        DropdownImageAdapter languageAdapter = new DropdownImageAdapter(this, R.layout.dropdown_row_image, strings, icons, inflater);

        builderSingle.setAdapter(languageAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                final String selectedLanguage = getItemSelectedLanguage(position);

                AlertDialog.Builder builderInner = new AlertDialog.Builder(SettingsActivity.this);
                builderInner.setMessage(getResources().getString(R.string.app_needs_restart));
                builderInner.setTitle(getResources().getString(R.string.app_restart));
                // The restart prompt has only an OK button, so dismissing it any other way leaves
                // the language unchanged.
                builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Settings.setLanguage(SettingsActivity.this, selectedLanguage);
                        restartApp();
                    }
                });
                builderInner.show();

            }
        });
        builderSingle.show();
    }


    /**
     * Maps a list position to a two-letter language code. getLanguage drops the region, so
     * position 0 (zh_CN) returns "zh" and position 6 (pt_PT) returns "pt"; positions outside 0 to
     * 8 fall back to "en".
     */
    private String getItemSelectedLanguage(int position) {

        Locale locale;
        switch (position) {
            case 0:
                locale = new Locale("zh", "CN");
                break;
            case 1:
                locale = new Locale("en");
                break;
            case 2:
                locale = new Locale("fr");
                break;
            case 3:
                locale = new Locale("de");
                break;
            case 4:
                locale = new Locale("hi");
                break;
            case 5:
                locale = new Locale("it");
                break;
            case 6:
                locale = new Locale("pt", "PT");
                break;
            case 7:
                locale = new Locale("ru");
                break;
            case 8:
                locale = new Locale("es");
                break;
            default:
                locale = new Locale("en");
                break;
        }

        return locale.getLanguage();

    }

    /**
     * Starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
     * above an existing instance of it in the task; this activity is not finished here.
     */
    private void restartApp() {

        // relaunch the app from its launch activity
        Intent restartIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartIntent);
    }

    /**
     * Sets the flag image for each of the nine codes that getItemSelectedLanguage can return and
     * leaves the current image for any other value.
     */
    public void loadLanguageFlag(String language) {
        if (language.equals("zh")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_china));
        } else if (language.equals("en")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_england));
        } else if (language.equals("fr")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_france));
        } else if (language.equals("de")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_germany));
        } else if (language.equals("hi")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_india));
        } else if (language.equals("it")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_italy));
        } else if (language.equals("pt")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_portugal));
        } else if (language.equals("ru")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_russia));
        } else if (language.equals("es")) {
            languageIv.setImageDrawable(getResources().getDrawable(R.drawable.flag_spain));
        }
    }


    /**
     * Called by the time picker: stores the time as HH:mm and schedules a daily repeating alarm at
     * that time, replacing any earlier one.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

        // Both parts are zero-padded, so 7 and 5 become "07:05" while 19 and 30 stay "19:30";
        // setAlertTime later parses this form back.
        String hourStr = "";
        if (hourOfDay < 10) {
            hourStr = "0";
        }

        hourStr += hourOfDay;

        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0";
        }
        minuteStr += minute;

        String selectedTime = hourStr + ":" + minuteStr;

        Settings.setAlertTime(this, selectedTime);

        // Starts from the current moment and overwrites hour, minute and second, keeping today's
        // date.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // A time already passed today first rings tomorrow.
        if (calendar.before(Calendar.getInstance())) {
            // With 07:05 chosen at 09:00, the first alarm fires at 07:05 the next day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, NotificationReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent, which is what
        // lets removeAlert rebuild an equal one to cancel.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling first drops the old schedule before the new one is set.
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats every 24
        // hours from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Toast.makeText(this, getResources().getString(R.string.alert_set_to) + " " + selectedTime, Toast.LENGTH_SHORT).show();

        dailyAlertTv.setText(selectedTime);

        try {
            // Re-attaches the remove-alert row. If it was never removed, the field is null or the
            // row still has a parent, addView throws, and the empty catch keeps the layout as it
            // is.
            alertsArea.addView(tempRemoveAlertArea);
        } catch (Exception e) {

        }
    }
}
