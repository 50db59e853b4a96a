/*
 * Robolectric tests of the first run and of where the splash screen leads: the language and
 * currency step, the first account, and routing to setup, home or the lock screen. They also cover
 * the lock screen's password and secret answer, and resetting all data from it. Choices are
 * checked on screen and in the settings table. launch starts the splash screen from the launcher
 * intent and returns the screen it opens. lockScreen builds a set-up user with the password abcd.
 */
package com.norsabex.mymoneymanager;

import android.app.*;
import android.database.Cursor;
import android.view.View;
import android.widget.*;

import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norsabex.mymoneymanager.Activity.*;
import com.norsabex.mymoneymanager.controller.NotificationReceiver;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SetupTest extends AppTest {

    /**
     * English is preselected and row 6 shows the Portugal flag; choosing it preselects EUR Euro,
     * and Next stores language, currency and the 20:00 alert before the account step opens.
     */
    @Test
    public void setupStoresLanguageAndCurrencySeedsCategoriesAndTheAlert() {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        Spinner languages = setup.findViewById(R.id.spi_languages);
        assertEquals(string(R.string.language_english), languages.getSelectedItem());
        View row = languages.getAdapter().getView(6, null, languages);
        assertEquals(R.drawable.flag_portugal, shadowOf(((ImageView) row.findViewById(R.id.itemLogo)).getDrawable()).getCreatedFromResId());
        languages.setSelection(6);
        idle();
        assertEquals("EUR Euro", ((Spinner) setup.findViewById(R.id.spi_currencies)).getSelectedItem());
        click(setup, R.id.but_next);

        assertEquals(StartAccountActivity.class.getName(), started(setup).getComponent().getClassName());
        DatabaseHelper db = database();
        assertEquals("pt", db.getSettingsValue("language"));
        assertEquals("EUR", db.getSettingsValue("currency"));
        assertEquals("20:00", db.getSettingsValue("alert_time"));
        int subcategories = 0;
        // Categories 1 to 8 exist and 9 does not; every subcategory must resolve to a nonzero
        // icon, its name serving as the failure message.
        for (int id = 1; id <= 8; id++) {
            assertNotNull(db.getCategoryById(id));
            for (Subcategory sub : db.getAllSubcategory(id)) {
                assertNotEquals(sub.getName(), 0, (int) sub.getSubcategoryIcon(app(), sub.getId()));
                subcategories++;
            }
        }
        assertEquals(string(R.string.default_category_system), db.getCategoryById(1).getName());
        assertNull(db.getCategoryById(9));
        db.close();
        assertEquals(24, subcategories); // what the code seeds (the issue says 27)

        // Setup also schedules the daily alarm: first at 20:00, then every day, sent to
        // NotificationReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Activity.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals("20:00", new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachLanguagePreselectsItsCurrency() {
        // Parallel arrays indexed by spinner position; for example index 4, hi, must preselect an
        // entry starting with INR.
        String[] languages = {"zh", "en", "fr", "de", "hi", "it", "pt", "ru", "es"};
        String[] currencies = {"CNY", "GBP", "EUR", "EUR", "INR", "EUR", "EUR", "RUB", "EUR"};
        for (int i = 0; i < languages.length; i++) {
            Locale.setDefault(new Locale(languages[i])); // the device language
            StartLanguageActivity setup = start(StartLanguageActivity.class);
            Spinner language = setup.findViewById(R.id.spi_languages);
            Spinner currency = setup.findViewById(R.id.spi_currencies);
            assertEquals(languages[i], i, language.getSelectedItemPosition());
            // Currency entries begin with the code, as in EUR Euro, hence startsWith.
            assertTrue(languages[i], ((String) currency.getSelectedItem()).startsWith(currencies[i]));
            // (i + 1) % 9 wraps the last language, es, back to zh, so each language is also picked
            // once on the spinner.
            int other = (i + 1) % languages.length; // chosen on the spinner
            language.setSelection(other);
            idle();
            assertTrue(languages[other], ((String) currency.getSelectedItem()).startsWith(currencies[other]));
        }
    }

    @Test
    public void firstAccountCreatesTheActiveAccountAndOpensHome() {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        click(setup, R.id.but_next);
        StartAccountActivity first = (StartAccountActivity) follow(setup);
        assertEquals(string(R.string.default_account_name), text(first, R.id.et_account_name));
        // The cash field opens a NumberPickerDialogFragment; 250 comes back shown as 250.0 GBP,
        // GBP being the English default.
        click(first, R.id.et_account_cash);
        assertTrue(first.getSupportFragmentManager().getFragments().get(0) instanceof NumberPickerDialogFragment);
        first.onDialogNumberSet(0, 250, 0.0, false, 250.0);
        assertEquals("250.0 GBP", text(first, R.id.et_account_cash));
        click(first, R.id.but_finish);

        // Finishing opens home with the same total, stores account 1, makes it active and records
        // version 6.
        Activity home = follow(first);
        assertTrue(home instanceof MainActivity);
        assertEquals("250.0 GBP", text(home, R.id.tv_total_cash));
        DatabaseHelper db = database();
        // A delta of 0 asks for the exact balance.
        assertEquals(250.0, db.getAccountById(1).getBalance(), 0);
        assertEquals(string(R.string.default_account_name), db.getAccountById(1).getName());
        db.close();
        assertEquals("1", setting("active_account"));
        assertEquals("6", setting("version"));
    }

    @Test
    public void anEmptyAccountNameCreatesNothing() {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        click(setup, R.id.but_next);
        StartAccountActivity first = (StartAccountActivity) follow(setup);
        // An emptied name gives a toast, starts nothing and leaves active_account at 0.
        type(first, R.id.et_account_name, "");
        click(first, R.id.but_finish);
        assertEquals(string(R.string.message_account_name), toast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals("0", setting("active_account"));
    }

    @Test
    public void splashOpensTheNextStepOfSetupThenHomeThenTheLockScreen() {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        ((Spinner) setup.findViewById(R.id.spi_languages)).setSelection(6);
        idle();
        click(setup, R.id.but_next);
        // The device locale is set to US after choosing Portuguese, yet launching applies the
        // stored pt and moves the default to pt_PT.
        Locale.setDefault(Locale.US);
        assertEquals(StartAccountActivity.class.getName(), launch());
        assertEquals(new Locale("pt", "PT"), Locale.getDefault());

        click(follow(setup), R.id.but_finish);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(MainActivity.class.getName(), launch()); // the version's inserts ran once
        DatabaseHelper db = database();
        // Reads the settings table directly, counting the rows whose key begins with tutorial_.
        Cursor tutorials = db.getDatabase().rawQuery("SELECT COUNT(*) FROM settings WHERE key LIKE 'tutorial_%'", null);
        tutorials.moveToFirst();
        assertEquals(5, tutorials.getInt(0));
        db.close();
        assertEquals("6", setting("version"));

        // With a password set, the splash screen opens the lock screen instead of home.
        setPassword();
        assertEquals(PasswordActivity.class.getName(), launch());
    }

    @Test
    public void lockScreenOpensHomeOnlyWithTheRightPassword() {
        PasswordActivity lock = lockScreen();
        // A wrong password gives a toast, empties the field and starts nothing; abcd opens home.
        type(lock, R.id.et_password, "abce");
        click(lock, R.id.b_start);
        assertEquals(string(R.string.password_incorrect), toast());
        assertEquals("", text(lock, R.id.et_password));
        assertNull(shadowOf(lock).getNextStartedActivity());

        type(lock, R.id.et_password, "abcd");
        click(lock, R.id.b_start);
        assertEquals(MainActivity.class.getName(), started(lock).getComponent().getClassName());
    }

    @Test
    public void theSecretAnswerRemovesThePassword() {
        PasswordActivity lock = lockScreen();
        // The forgot dialog shows the stored question; a wrong answer gives a toast and starts
        // nothing.
        click(lock, R.id.tv_forgot_password);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.question_1)));
        answer(dialog(), "Jones");
        assertEquals(string(R.string.secret_answer_incorrect), toast());
        assertNull(shadowOf(lock).getNextStartedActivity());

        click(lock, R.id.tv_forgot_password);
        // sMITH matches the stored Smith, so case is ignored; success opens home, sets password,
        // question and answer to 0, and later launches skip the lock screen.
        answer(dialog(), "sMITH");
        assertEquals(MainActivity.class.getName(), started(lock).getComponent().getClassName());
        assertEquals("0", setting("password"));
        assertEquals("0", setting("password_question"));
        assertEquals("0", setting("password_recover"));
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void resetDataOnTheLockScreenStartsTheAppAfresh() {
        PasswordActivity lock = lockScreen();
        click(lock, R.id.tv_forgot_password);
        // The dialog this opens is then accepted without typing anything.
        dialog().findViewById(android.R.id.button2).performClick(); // "reset data"
        idle();
        answer(dialog());
        // Reset finishes the lock screen and restarts through the splash screen into language
        // setup, leaving no category 1, no active account and no password.
        assertTrue(lock.isFinishing());
        Activity splash = follow(lock);
        assertTrue(splash instanceof SplashScreen);
        wait(2);
        assertEquals(StartLanguageActivity.class.getName(), started(splash).getComponent().getClassName());
        DatabaseHelper db = database();
        assertNull(db.getCategoryById(1));
        db.close();
        assertEquals("0", setting("active_account"));
        assertEquals("0", setting("password"));

        setUpUser(40); // set up again, now from settings that hold no version
        assertEquals(MainActivity.class.getName(), launch());
    }

    /** Starts the app as the launcher does; returns the screen that the splash screen opens. */
    private static String launch() {
        // The package manager's launcher intent starts the splash screen as the home screen would;
        // the started intent is read after wait(2).
        Activity splash = start(SplashScreen.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        wait(2);
        return started(splash).getComponent().getClassName();
    }

    /**
     * Checks that launching reaches the lock screen, then starts PasswordActivity itself, since
     * launch only reports which screen was opened.
     */
    private static PasswordActivity lockScreen() {
        setUpUser(100);
        setPassword();
        assertEquals(PasswordActivity.class.getName(), launch());
        return start(PasswordActivity.class);
    }

    /** Sets the password "abcd" with the answer "Smith" as a user does, on the settings screen. */
    private static void setPassword() {
        click(start(SettingsActivity.class), R.id.ll_item_use_password);
        answer(dialog(), "abcd", "abcd");
        answer(dialog(), "Smith");
    }
}
