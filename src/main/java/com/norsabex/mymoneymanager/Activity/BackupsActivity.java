/*
 * Lists the backup files found in the folder named by the launching intent's "backupDirectory"
 * extra, in the reverse of the order MyUtils.getFilesInFolder returns them. Tapping a backup opens
 * a dialog offering restore or delete, and each action then asks for confirmation. Restore copies
 * the chosen file byte for byte over the app's database file, re-arms the daily reminder alarm
 * from the settings and relaunches the app. Delete removes the file and rebuilds the list. Both
 * actions build the file path from the backupDirectory field, which loadData sets.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.NotificationReceiver;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.lists.BackupsListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BackupsActivity extends AppCompatActivity {

    ListView backupsList;
    /**
     * Set by loadData from the intent extra; it stays null when the intent carries no extras.
     */
    String backupDirectory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backups);

        // initialize must come first because loadData attaches the adapter to backupsList.
        initialize();
        loadData();
        setBackArrow();
    }

    private void initialize() {
        backupsList = (ListView) findViewById(R.id.lv_backups_list);
    }

    private void loadData() {
        // Stays an empty string when there are no extras, and that empty path is what gets listed.
        String backupDirectory = "";
        // Gets the backup directory
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            backupDirectory = extras.getString("backupDirectory");
            this.backupDirectory = backupDirectory;
        }
        List<File> filesInDir = MyUtils.getFilesInFolder(backupDirectory);

        // Lists
        List<String> backupNames = new ArrayList<>(); // Backup names
        List<String> creationDates = new ArrayList<>(); // Backup dates

        // Each file adds its name and its last-modified time, formatted as "yyyy-MM-dd (HH:mm)",
        // at the same index of the two lists.
        for (File file : filesInDir) {
            backupNames.add(file.getName());
            Date creationDate = new Date(file.lastModified());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String formatedDate = dateFormat.format(creationDate);
            String formatedTime = timeFormat.format(creationDate);
            creationDates.add(formatedDate + " (" + formatedTime + ")");
        }

        // Converts the lists into arrays in reverse order
        String[] backupNamesArray = new String[backupNames.size()];
        backupNamesArray = backupNames.toArray(backupNamesArray);
        // Arrays.asList is a view backed by the array, so reversing it reverses the array itself.
        // Both arrays are reversed the same way, so each name stays paired with its date by index.
        Collections.reverse(Arrays.asList(backupNamesArray));
        String[] creationDatesArray = new String[creationDates.size()];
        creationDatesArray = creationDates.toArray(creationDatesArray);
        Collections.reverse(Arrays.asList(creationDatesArray));

        final BackupsListAdapter adapter = new BackupsListAdapter(this, backupNamesArray, creationDatesArray);
        backupsList.setAdapter(adapter);
        backupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns the backup's file name for the row, which both actions join
                // to the directory.
                String selectedBackup = adapter.getItem(position);  // Gets the selected backup

                clickedBackupAlert(selectedBackup);
            }
        });
    }

    /** Shows a dialog to restore or delete the clicked backup */
    private void clickedBackupAlert(final String backupName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Built from the builder and then given a custom layout; the two buttons close it
        // themselves because it has no dialog buttons.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(backupName);

        // The layout with all the entered views
        final LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10dp of padding on every side, converted to pixels by MyUtils.dpToPx.
        Integer padding = MyUtils.dpToPx(10);
        dialogLayout.setPadding(padding, padding, padding, padding);

        // Restore Button
        final Button restoreButton = new Button(this);
        restoreButton.setText(getResources().getString(R.string.restore_backup));
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore opens its own confirmation dialog, and this chooser is dismissed right
                // after.
                restoreSelectedBackup(backupName);
                alertDialog.dismiss();
            }
        });

        // Delete Button
        final Button deleteBackup = new Button(this);
        deleteBackup.setText(getResources().getString(R.string.delete_backup));
        deleteBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBackup(backupName);
                alertDialog.dismiss();
            }
        });

        dialogLayout.addView(restoreButton);
        dialogLayout.addView(deleteBackup);
        alertDialog.setView(dialogLayout);

        alertDialog.show();

    }

    private void restoreSelectedBackup(final String backup) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.restore_backup));
        alertDialog.setMessage(getResources().getString(R.string.backup_restore_message) + " '" + backup + "')?");
        alertDialog.setPositiveButton(getResources().getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String packageName = getPackageName();
                        // The directory and the name are joined with no separator added, so the
                        // directory string must already end with one for the path to point inside
                        // it.
                        final String inFileName = backupDirectory+backup;

                        File dbFile = new File(inFileName);
                        FileInputStream fis = null;

                        try {
                            fis = new FileInputStream(dbFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // The live database is left untouched when the backup can't be read.
                            Toast.makeText(BackupsActivity.this, getResources().getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
                            // When the backup can't be opened, the restore stops here and the live
                            // database is not touched.
                            return;
                        }

                        // Set the folder on the phone
                        String outFileName = "/data/data/"+packageName+"/databases/MyMoneyManager";

                        // Open the empty db as the output stream
                        OutputStream output = null;
                        try {
                            // Opening a FileOutputStream on the database file truncates it, so
                            // from here the old contents are replaced by whatever gets copied.
                            output = new FileOutputStream(outFileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Transfer bytes from the input file to the output file
                        byte[] buffer = new byte[1024];
                        int length;
                        try {
                            // read returns -1 at the end of the file, which ends the loop. Data
                            // moves in 1024-byte chunks, so a 2500-byte backup is written as 1024,
                            // 1024 and 452 bytes.
                            while ((length = fis.read(buffer))>0){
                                output.write(buffer, 0, length);
                            }

                            output.flush();
                            output.close();
                            fis.close();

                            // The alarm is re-armed from the settings, and then the app is
                            // relaunched so it works with the restored data.
                            restoreDailyAlert();  // Replaces the daily alert
                            restartApp();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BackupsActivity.this, getResources().getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
                        } finally {
                            // Closes the streams whatever happened in the copy; IOExceptions
                            // raised while closing are only printed.
                            try {
                                fis.close();
                                if (output != null) output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // A null listener means Cancel just dismisses the dialog.
        alertDialog.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        alertDialog.show();
    }

    /** Places the daily alert after restoring a backup */
    private void restoreDailyAlert() {
        // Gets the alert time
        String alertTime = Settings.getAlertTime(this);
        Calendar calendar = Calendar.getInstance();

        // A missing or "0" alert time falls back to 20:00 and stores that value, so the setting is
        // filled in afterwards.
        if (alertTime == null || alertTime.equals("0")) {
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);  // Default time is 20:00H
            calendar.set(Calendar.SECOND, 0);
            Settings.setAlertTime(this, ("20:00"));
        } else {
            // Parses "H:M" and stores it back with zero padding; for example "7:5" becomes hour 7
            // and minute 5 and is saved as "07:05".
            Integer hour = Integer.parseInt(alertTime.split(":")[0]);
            Integer minute = Integer.parseInt(alertTime.split(":")[1]);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            String hourStr = hour.toString();
            String minuteStr = minute.toString();
            if (hour < 10) {
                hourStr = "0" + hourStr;
            }
            if (minute < 10) {
                minuteStr = "0" + minuteStr;
            }
            Settings.setAlertTime(this, (hourStr+":"+minuteStr));
        }
        // A time already passed today first rings tomorrow.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Sets the time
        Intent intent = new Intent(this, NotificationReceiver.class);
        // Cancelling an equal PendingIntent (same receiver, request code 0) before setting the
        // alarm replaces any reminder that was already scheduled instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Wall-clock alarm that wakes the device and repeats every INTERVAL_DAY from the first
        // trigger time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void deleteBackup(final String backup) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.delete_backup));
        alertDialog.setMessage(getResources().getString(R.string.backup_delete_message) + " '" + backup + "')?");
        alertDialog.setPositiveButton(getResources().getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String fileName = backupDirectory+backup;

                        File backupFile = new File(fileName);
                        // A failed delete only shows a toast; the list is reloaded either way, so
                        // it always matches what is on disk.
                        if (!backupFile.delete()) {
                            Toast.makeText(BackupsActivity.this, getResources().getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
                        }
                        loadData();
                    }
                });

        alertDialog.setNegativeButton(getResources().getString(R.string.button_cancel), null);
        alertDialog.show();
    }

    private void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // Starts the app's launcher activity again; CLEAR_TOP clears any activities above it if it
        // is already in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void setBackArrow() {
        // The up arrow drawable is tinted white before it is placed in the action bar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.app_white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = false;

        // The up arrow simply closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            toReturn = true;
        } else {
            toReturn = super.onOptionsItemSelected(item);
        }

        return toReturn;
    }
}
