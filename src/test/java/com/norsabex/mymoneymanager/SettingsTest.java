/*
 * Robolectric tests that drive the settings screen as a user would, through the AppTest helpers,
 * then check both the views and the values stored under setting keys. They cover five areas.
 * Changing language restarts the app through the splash screen and switches the default locale,
 * while a new currency shows at once. A password can be set and removed, guarded by a secret
 * answer. The daily alert can be scheduled or removed, and the notification it posts opens the
 * editor. Backups can be created, restored and deleted, and the app can be reset to defaults.
 */
package com.norsabex.mymoneymanager;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.norsabex.mymoneymanager.Activity.*;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.NotificationReceiver;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import static android.R.id.button1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void languageRestartsTheAppAndCurrencyShowsAtOnce() {
        setUpUser(100);
        MainActivity home = start(MainActivity.class);
        ((ListView) views(home.getWindow().getDecorView(), ListView.class).get(0)).performItemClick(null, 7, 7);
        SettingsActivity settings = (SettingsActivity) follow(home);
        assertEquals("en", text(settings, R.id.tv_language_value));
        // The flag is checked by the drawable resource it was loaded from, which the shadow
        // exposes, not by its pixels.
        assertEquals(R.drawable.flag_england, shadowOf(((ImageView) settings.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());
        assertEquals("GBP", text(settings, R.id.tv_currency_value));

        click(settings, R.id.ll_item_language);
        // The language list follows the setup spinner's order (zh, en, fr, de, ...), so position 3
        // is German; button1, the positive button, confirms the change.
        pick(dialog(), 3);
        press(dialog(), button1);
        assertEquals("de", setting("language"));
        // Confirming stores the code, starts the splash screen to restart the app and makes de the
        // JVM's default locale.
        assertTrue(follow(settings) instanceof SplashScreen);
        assertEquals("de", Locale.getDefault().getLanguage());

        // A currency pick needs neither confirmation nor restart: position 4 is INR, and the label
        // and the stored value change at once.
        click(settings, R.id.ll_item_currency);
        pick(dialog(), 4);
        assertEquals("INR", text(settings, R.id.tv_currency_value));
        assertEquals("INR", setting("currency"));
    }

    /** Set up in German: German categories; French in Settings: after the restart a French drawer; English again. */
    @Test
    public void theAppShowsInTheLanguageChosen() {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        ((Spinner) setup.findViewById(R.id.spi_languages)).setSelection(3);
        // setSelection reports the choice through a listener run on the main looper, so idle lets
        // it run before Next is pressed.
        idle();
        click(setup, R.id.but_next);
        click(follow(setup), R.id.but_finish);
        // With German chosen the list shows the German default names; SetupTest finds eight seeded
        // categories, while seven rows are expected here.
        ListView rows = (ListView) start(CategoriesListActivity.class).findViewById(R.id.lv_categories_list);
        String names = "";
        for (int i = 0; i < rows.getCount(); i++) names += rows.getItemAtPosition(i) + ",";
        assertEquals("Arbeit,Auto,Essen,Freizeit,Gesundheit,Persönliches,Wohnen,", names);

        // Each entry holds the list position to pick and the expected texts of drawer rows 0 and
        // 7: French first, then English again.
        for (String[] language : new String[][]{{"2", "Accueil", "Paramètres"}, {"1", "Home", "Settings"}}) {
            SettingsActivity settings = start(SettingsActivity.class);
            click(settings, R.id.ll_item_language);
            pick(dialog(), Integer.parseInt(language[0]));
            press(dialog(), button1);
            Activity splash = follow(settings);
            // The splash screen opens its next screen only after a delay; StartTest idles two
            // seconds for the same hand-off.
            wait(2);
            ListView drawer = (ListView) views(follow(splash).getWindow().getDecorView(), ListView.class).get(0);
            assertEquals(Arrays.asList(language[1], language[2]), Arrays.asList(texts(drawer.getAdapter().getView(0, null, drawer)).get(0),
                    texts(drawer.getAdapter().getView(7, null, drawer)).get(0)));
        }
    }

    @Test
    public void passwordIsSetWithItsSecretThenReset() {
        setUpUser(100);
        SettingsActivity settings = start(SettingsActivity.class);
        // With no password set, the reset item is absent from the screen, so findViewById gives
        // null.
        assertNull(settings.findViewById(R.id.ll_item_reset_password));
        click(settings, R.id.ll_item_use_password);
        // answer fills the dialog's two fields; a mismatch gives a toast and the same dialog is
        // asked again, as the next call shows.
        answer(dialog(), "abcd", "abce");
        assertEquals(string(R.string.passwords_not_match), toast());
        answer(dialog(), "abcd", "abcd");
        // Only after a matching pair and the secret answer is the password stored, as an MD5 hash,
        // together with the question text and the answer as typed.
        answer(dialog(), "Smith");
        assertEquals(MyUtils.MD5("abcd"), setting("password"));
        assertEquals(string(R.string.question_1), setting("password_question"));
        assertEquals("Smith", setting("password_recover"));
        assertEquals(string(R.string.setting_item_redifine_password), text(settings, R.id.tv_password_value));

        click(settings, R.id.ll_item_reset_password);
        // Resetting asks for the current password: a wrong one gives a toast and the dialog again,
        // the right one stores 0, the value for no password.
        answer(dialog(), "abce");
        assertEquals(string(R.string.password_incorrect), toast());
        answer(dialog(), "abcd");
        assertEquals("0", setting("password"));
        assertNull(settings.findViewById(R.id.ll_item_reset_password));
        assertEquals(string(R.string.settings_item_set_password), text(settings, R.id.tv_password_value));
    }

    @Test
    public void shortPasswordsAndEmptyAnswersAreAskedAgain() {
        setUpUser(100);
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.ll_item_currency); // redraws the screen before the password is set
        pick(dialog(), 0);
        click(settings, R.id.ll_item_use_password);
        // Three characters are refused while four are accepted, so four is the shortest password.
        answer(dialog(), "abc", "abc");
        assertEquals(string(R.string.password_too_short), toast());
        answer(dialog(), "abcd", "abcd");
        // An empty answer is refused and nothing is stored; the flow starts again from the
        // password pair, not from the question.
        answer(dialog(), "");
        assertEquals(string(R.string.invalid_answer), toast());
        assertEquals("0", setting("password"));
        answer(dialog(), "abcd", "abcd");
        answer(dialog(), "Smith");
        assertEquals(MyUtils.MD5("abcd"), setting("password"));
        assertNotNull(settings.findViewById(R.id.ll_item_reset_password));
    }

    /**
     * Setup leaves the alert at 20:00. Removing it stores 0, cancels the alarm and hides the
     * remove item, yet the picker still opens at 20:00.
     */
    @Test
    public void dailyAlertIsScheduledAndRemoved() {
        setUpUser(100);
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals("20:00", text(settings, R.id.tv_alert_value));
        removeAlert(settings);
        assertEquals("0", setting("alert_time"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(string(R.string.settings_set_alert), text(settings, R.id.tv_alert_value));
        assertNull(settings.findViewById(R.id.ll_item_remove_alert));

        assertEquals("20:00", timePicker(settings));
        // onTimeSet is called directly with no fragment; hour 7 and minute 5 are zero-padded to
        // 07:05 on screen, in the setting and in the picker.
        settings.onTimeSet(null, 7, 5);
        assertEquals("07:05", text(settings, R.id.tv_alert_value));
        assertEquals("07:05", setting("alert_time"));
        assertEquals("07:05", timePicker(settings));
        assertNotNull(settings.findViewById(R.id.ll_item_remove_alert));
        // Setting a time leaves exactly one alarm: it repeats daily, first fires at the chosen
        // time in the default time zone, and its pending intent targets NotificationReceiver.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals("07:05", new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheNotificationThatOpensTheEditor() throws Exception {
        setUpUser(100);
        // setUpUser leaves the alert scheduled, so firing that alarm delivers the receiver's
        // broadcast once idle runs it.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(string(R.string.app_name), shadowOf(posted.get(0)).getContentTitle());
        assertEquals(string(R.string.notification_daily), shadowOf(posted.get(0)).getContentText());

        // Sending the content intent starts OperationsCreateEdit; starting the editor with that
        // same intent and saving shows the intent is enough to add an operation.
        posted.get(0).contentIntent.send();
        idle();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationsCreateEdit.class.getName(), tapped.getComponent().getClassName());
        addOperation(start(OperationsCreateEdit.class, tapped));
        assertEquals(string(R.string.message_operation_added), toast());
    }

    @Test
    public void backupIsCreatedRestoredAndDeleted() throws Exception {
        setUpUser(100);
        // The code uses the device's path of the app's data: lead it to Robolectric's data folder.
        Path device = Paths.get("/data/data/" + app().getPackageName());
        // /data/data must exist and any earlier link is removed first; the link targets the folder
        // two levels above the database file, the one holding the databases folder.
        Files.createDirectories(device.getParent());
        Files.deleteIfExists(device);
        Files.createSymbolicLink(device, app().getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().getParentFile().toPath());
        // The finally block deletes only the link, so it is removed even when an assertion fails.
        try {
            SettingsActivity settings = start(SettingsActivity.class);
            click(settings, R.id.ll_item_create_backup);
            String name = ((EditText) views(dialog().getWindow().getDecorView(), EditText.class).get(0)).getText().toString();
            // The suggested name is MMM_ then year-month-day_hour-minute-second, each field
            // zero-padded; the name itself is the failure message.
            assertTrue(name, name.matches("MMM_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));
            press(dialog(), button1);
            assertEquals(string(R.string.backup_created), toast());
            File backup = device.resolve("backup/" + name).toFile();
            assertTrue(backup.isFile());

            // The new operation and the removed alert change the data after the backup, so the
            // restore below can be seen undoing both.
            addOperation(start(OperationsCreateEdit.class));
            removeAlert(settings);
            assertEquals(1, operations());
            click(settings, R.id.ll_item_update_backup);
            BackupsActivity backups = (BackupsActivity) follow(settings);
            ListView list = (ListView) backups.findViewById(R.id.lv_backups_list);
            assertEquals(1, list.getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(name, ((TextView) row.findViewById(R.id.tv_backup_name)).getText().toString());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd (HH:mm)").format(new Date(backup.lastModified())),
                    ((TextView) row.findViewById(R.id.tv_creation_date)).getText().toString());

            // A row click offers restore or delete; restoring asks for confirmation, then restarts
            // through the splash screen with the backed-up data: no operations, and the 20:00
            // alert and its alarm again.
            shadowOf(list).performItemClick(0);
            press(dialog(), string(R.string.restore_backup));
            press(dialog(), button1);
            assertEquals(SplashScreen.class.getName(), started(backups).getComponent().getClassName());
            assertEquals(0, operations());
            assertEquals("20:00", setting("alert_time"));
            assertEquals(1, alarms().getScheduledAlarms().size());

            shadowOf(list).performItemClick(0);
            press(dialog(), string(R.string.delete_backup));
            press(dialog(), button1);
            assertEquals(0, list.getCount());
            assertFalse(backup.exists());

            // A backup kept in a sub-folder is listed, but can't be read under its name alone: the data stays.
            click(settings, R.id.ll_item_create_backup);
            String kept = ((EditText) views(dialog().getWindow().getDecorView(), EditText.class).get(0)).getText().toString();
            press(dialog(), button1);
            // Moved before the list opens, so the one row shown is this file.
            Files.move(device.resolve("backup/" + kept), Files.createDirectories(device.resolve("backup/old")).resolve(kept));
            addOperation(start(OperationsCreateEdit.class));
            click(settings, R.id.ll_item_update_backup);
            backups = (BackupsActivity) follow(settings);
            shadowOf((ListView) backups.findViewById(R.id.lv_backups_list)).performItemClick(0);
            press(dialog(), string(R.string.restore_backup));
            press(dialog(), button1);
            assertEquals(string(R.string.backup_failed), toast());
            assertEquals(1, operations());
        } finally {
            Files.deleteIfExists(device);
        }
    }

    @Test
    public void resetToDefaultsStartsAtSetup() {
        setUpUser(100);
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.ll_item_restore);
        press(dialog(), button1);
        Activity splash = follow(settings);
        wait(2);
        assertEquals(StartLanguageActivity.class.getName(), started(splash).getComponent().getClassName());
        assertEquals("0", setting("language"));
        assertEquals("0", setting("active_account"));
    }

    /**
     * Shadow of the app's AlarmManager, through which the tests read, count and fire scheduled
     * alarms.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens its own helper, counts every operation and closes the helper before returning.
     */
    private static int operations() {
        DatabaseHelper db = database();
        int count = db.getAllOperations().size();
        db.close();
        return count;
    }

    /**
     * Enters 30 as the number picker would (no decimals, not negative), then presses the OK action
     * to save.
     */
    private static void addOperation(OperationsCreateEdit editor) {
        editor.onDialogNumberSet(0, 30, 0.0, false, 30.0);
        clickMenu(editor, R.id.action_ok);
    }

    /**
     * Callers must have an alert set, since the remove item is not shown otherwise.
     */
    private static void removeAlert(SettingsActivity settings) {
        click(settings, R.id.ll_item_remove_alert);
        press(dialog(), button1);
    }

    /**
     * Reads the clock of the newest fragment's dialog, then dismisses the picker so it does not
     * stay shown for later steps; 7 and 5 format as 07:05.
     */
    private static String timePicker(SettingsActivity settings) {
        click(settings, R.id.ll_item_daily_alert);
        List<?> shown = settings.getSupportFragmentManager().getFragments();
        RadialTimePickerDialogFragment picker = (RadialTimePickerDialogFragment) shown.get(shown.size() - 1);
        RadialPickerLayout clock = (RadialPickerLayout) views(picker.getDialog().getWindow().getDecorView(), RadialPickerLayout.class).get(0);
        picker.dismiss();
        return String.format("%02d:%02d", clock.getHours(), clock.getMinutes());
    }

    /**
     * Clicks a row as a tap would, then idles so the work it posts runs before the caller checks.
     */
    private static void pick(Dialog dialog, int position) {
        ((AlertDialog) dialog).getListView().performItemClick(null, position, position);
        idle();
    }
}
