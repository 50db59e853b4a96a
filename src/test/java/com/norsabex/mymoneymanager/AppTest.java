package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norsabex.mymoneymanager.Activity.StartAccountActivity;
import com.norsabex.mymoneymanager.Activity.StartLanguageActivity;
import com.norsabex.mymoneymanager.model.DatabaseHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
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

    /** Opens the database as the app does; the caller closes it. */
    protected static DatabaseHelper database() {
        return new DatabaseHelper(app()).open();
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
