package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsabex.mymoneymanager.Activity.StartAccountActivity;
import com.norsabex.mymoneymanager.Activity.StartLanguageActivity;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.controller.OperationManager;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Operation;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric as a user does: builds the real activities, clicks,
 * follows the screens they start and reads what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds and shows the activity, as starting it does. */
    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the screen that the activity started last. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Builds and shows the screen that the activity started last. */
    protected static Activity follow(Activity from) {
        Intent intent = started(from);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected static void clickMenu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The texts of the views of these ids, in order. */
    protected static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(activity, id));
        return texts;
    }

    /** The non-empty texts of the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View text : views(view, TextView.class)) {
            if (((TextView) text).length() > 0) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /** The views of the tree that are of the type, the root first. */
    protected static List<View> views(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The items of the spinner, as text. */
    protected static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** The item the spinner shows. */
    protected static String selected(Activity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem().toString();
    }

    /** Chooses the item in the spinner. */
    protected static void select(Activity activity, int spinnerId, String item) {
        assertTrue(item, items(activity, spinnerId).contains(item));
        ((Spinner) activity.findViewById(spinnerId)).setSelection(items(activity, spinnerId).indexOf(item));
        idle();
    }

    /** The options menu as the activity builds it. */
    protected static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Clicks the dialog's button of that id. */
    protected static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    /** Clicks the dialog's button of that text. */
    protected static void press(Dialog dialog, String button) {
        for (View view : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (((Button) view).getText().toString().equals(button)) view.performClick();
        }
        idle();
    }

    /** Types the texts into the dialog's fields, in order, and presses OK. */
    protected static void answer(Dialog dialog, String... texts) {
        List<View> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < texts.length; i++) ((EditText) fields.get(i)).setText(texts[i]);
        press(dialog, android.R.id.button1);
    }

    /** Opens the database as the app does; the caller closes it. */
    protected static DatabaseHelper database() {
        return new DatabaseHelper(app()).open();
    }

    /** Runs the query on the database, opened and closed around it. */
    protected static <T> T db(Function<DatabaseHelper, T> query) {
        DatabaseHelper db = database();
        try {
            return query.apply(db);
        } finally {
            db.close();
        }
    }

    /** The value of the setting, as stored. */
    protected static String setting(String key) {
        return db(d -> d.getSettingsValue(key));
    }

    /** Adds an account of that name and balance, in green, straight into the database. */
    protected static void addAccount(String name, double balance) {
        DatabaseHelper db = database();
        db.addAccount(name, balance, 0xFF00FF00);
        db.close();
    }

    /** Registers the operation as the operation editor does. */
    protected static void register(Operation operation) {
        new OperationManager(app()).registerOperation(operation);
    }

    /** Registers an operation in the account, its category and subcategory given by name. */
    protected static void add(int account, int type, double value, String date, String category, String subcategory) {
        int cat = db(d -> d.getCategoryIdByName(category)), sub = db(d -> d.getSubcategoryIdByName(subcategory));
        register(new Operation(type, value, date, cat, sub, "", account));
    }

    /** Today as the app writes dates. */
    protected static String today() {
        return MyUtils.dateToString(MyUtils.getCurrentDate());
    }

    /**
     * Runs the first-run screens as a new user does: the setup screen with the device's language
     * (English, so the pound), then the first account, named "Wallet", with the given cash.
     * Returns the home screen's intent.
     */
    protected static Intent setUpUser(double cash) {
        StartLanguageActivity setup = start(StartLanguageActivity.class);
        click(setup, R.id.but_next);
        StartAccountActivity account = (StartAccountActivity) follow(setup);
        account.onDialogNumberSet(0, (int) cash, cash - (int) cash, false, cash);
        click(account, R.id.but_finish);
        return started(account);
    }
}
