/*
 * Robolectric tests of the navigation drawer that the app's screens share, the tutorial dialog a
 * screen shows on its first visit, the empty ad area, the rate link and schedule storage. ITEMS
 * maps each drawer row to the screen class it opens. SCREENS picks the rows whose screens have a
 * tutorial and an ad area. Tests pass positions from these tables to tap, which clicks one row,
 * and to checkDrawer, which asserts the whole drawer behaviour of one screen. Most tests call
 * setUpUser before starting any screen.
 */
package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsabex.mymoneymanager.Activity.*;
import com.norsabex.mymoneymanager.controller.MyUtils;
import com.norsabex.mymoneymanager.model.DatabaseHelper;
import com.norsabex.mymoneymanager.model.objects.Schedule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    private static final String PAGE = "details?id=com.norsabex.mymoneymanager";

    /** The screen each drawer position opens. */
    private static final Class<?>[] ITEMS = {MainActivity.class, MonthDetailsActivity.class, BudgetsActivity.class,
            null, null, CategoriesListActivity.class, AccountsListActivity.class, SettingsActivity.class, null, null,
            AboutActivity.class};

    /** The drawer positions of the screens with a tutorial and an ad banner. */
    private static final int[] SCREENS = {0, 1, 2, 5, 6};

    @Test
    public void drawerLeadsFromHomeToEachScreenAndBack() {
        Activity home = start(MainActivity.class, setUpUser(10));
        // Home's drawer is checked first, with row 0 as its marked row.
        checkDrawer(home, 0);
        // The screen rows other than home and About. Row 3 is disabled and row 9 is the rate link,
        // so neither can be followed here.
        for (int position : new int[]{1, 2, 5, 6}) {
            tap(home, position);
            // The screen reached by the tap must be the class ITEMS gives for that row. It then
            // gets the same full drawer check, with its own row marked.
            Activity screen = follow(home);
            assertEquals(ITEMS[position], screen.getClass());
            checkDrawer(screen, position);
            // Back from a drawer screen must start MainActivity explicitly, not just finish: the
            // assertion reads the component of the intent the screen started.
            screen.onBackPressed();
            assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity about = start(MainActivity.class, setUpUser(10));
        // Row 10 is About in ITEMS.
        tap(about, 10);
        about = follow(about);
        // The name and version views are joined with one space before the comparison, so both
        // views must be filled.
        assertEquals("My Money Manager 1.6", text(about, R.id.tv_app_name) + " " + text(about, R.id.tv_version));
    }

    @Test
    public void schedulesOpensWithItsDrawer() {
        setUpUser(10);
        // Schedules is started directly because its drawer row 3 is disabled, and tap refuses
        // disabled rows.
        Activity schedules = start(SchedulesListActivity.class);
        // Own position 3 must still be the checked item even though that row takes no taps.
        checkDrawer(schedules, 3);
        schedules.onBackPressed();
        // Like the other drawer screens, Back must start home rather than only finish.
        assertEquals(MainActivity.class.getName(), started(schedules).getComponent().getClassName());
    }

    @Test
    public void schedulesKeepTheirDatesAndState() {
        DatabaseHelper db = database();
        // Stored with state 1 and both dates set to now. The start date is compared only as
        // dateToString text.
        db.addSchedule("Rent", 1, 500.0, new Date(), "month", 2, 9, "", 1, true, new Date());
        // The test relies on this being the only schedule stored, so it is element 0.
        Schedule rent = db.getAllSchedules().get(0);
        assertEquals(MyUtils.dateToString(new Date()) + " 1", MyUtils.dateToString(rent.getStart()) + " " + rent.getState());
        // The same fields are rebuilt from the stored row with only the state changed from 1 to 0,
        // so updateSchedule must write the state for that id.
        db.updateSchedule(new Schedule(rent.getId(), "Rent", 1, 500.0, rent.getStart(), "month", 2, 9, "", 1, 0, rent.getModified()));
        assertEquals(0, db.getScheduleById(rent.getId()).getState());
        db.close();
    }

    @Test
    public void tutorialShowsOnceUntilClosed() {
        setUpUser(10);
        // Parallel to SCREENS: index i is the tutorial title of row SCREENS[i], so i = 3 is row 5,
        // Categories.
        String[] titles = {"Home", "Month details", "Budgets", "Categories", "Accounts"};
        for (int i = 0; i < SCREENS.length; i++) {
            // Clears the dialogs Robolectric has recorded, so the dialog read next belongs to this
            // start.
            ShadowDialog.reset();
            start(ITEMS[SCREENS[i]].asSubclass(Activity.class));
            // Cast to the support AlertDialog, so the tutorial must be built with that class.
            AlertDialog tutorial = (AlertDialog) dialog();
            assertTrue(tutorial.isShowing());
            assertEquals(titles[i], ((TextView) tutorial.findViewById(R.id.alertTitle)).getText().toString());
            // Closing with the negative button is what must mark the tutorial as seen; the second
            // start below depends on it.
            tutorial.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Lets the work queued by the click run before the screen starts again.
            idle();

            ShadowDialog.reset();
            start(ITEMS[SCREENS[i]].asSubclass(Activity.class));
            // A second start of the same screen must show no dialog at all. The message names the
            // screen that failed.
            assertNull(titles[i] + " again", ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void screensWorkWithoutAds() {
        setUpUser(10);
        for (int position : SCREENS) {
            Activity screen = start(ITEMS[position].asSubclass(Activity.class));
            // Waits before counting, so children added after a delay would still be caught.
            wait(10);
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ll_adArea)).getChildCount());
        }
        OperationsCreateEdit editor = start(OperationsCreateEdit.class);
        // Gives the editor a nonzero amount of 5, which it requires before saving.
        editor.onDialogNumberSet(0, 5, 0, false, 5);
        clickMenu(editor, R.id.action_ok);
        // Saving must lead back to home.
        assertEquals(MainActivity.class, follow(editor).getClass());
        wait(10);
        // After a further wait, the editor must not have started any activity beyond the one
        // checked above.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void rateFallsBackToTheWebPage() {
        setUpUser(10);
        String web = "http://play.google.com/store/apps/" + PAGE;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        shadowOf((Application) app()).checkActivities(true);
        Activity home = start(MainActivity.class);
        // Row 9 is the rate link.
        tap(home, 9);
        assertEquals(web, started(home).getDataString());
    }

    /** Own item marked, toggle, schedules disabled, rate keeps the screen, the other items open theirs. */
    private static void checkDrawer(Activity screen, int own) {
        ListView list = drawer(screen);
        // Eleven rows, one per ITEMS entry.
        assertEquals(11, list.getCount());
        assertEquals(own, list.getCheckedItemPosition());
        assertFalse(list.getAdapter().isEnabled(3));
        // getChildAt(3) needs the fourth row to be laid out as the list's fourth child.
        assertEquals("Soon", ((TextView) list.getChildAt(3).findViewById(R.id.badge)).getText().toString());

        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        // Two clicks on the home button: the first must open the drawer on the start side, the
        // second must close it.
        for (boolean open : new boolean[]{true, false}) {
            clickMenu(screen, android.R.id.home);
            for (int frame = 0; frame < 3; frame++) { // each frame a device draws lets the drawer slide
                wait(1);
                layout.computeScroll();
            }
            assertEquals(open, layout.isDrawerOpen(Gravity.START));
        }

        tap(screen, 9);
        assertEquals("market://" + PAGE, started(screen).getDataString());
        assertFalse(screen.isFinishing());
        for (int position = 0; position < ITEMS.length; position++) {
            // Every row except rate and the disabled rows is tapped. The null ITEMS entries must
            // therefore sit on disabled rows or row 9 (or be the screen's own row), or getName
            // below would throw.
            if (position != 9 && list.getAdapter().isEnabled(position)) {
                tap(screen, position);
                // getNextStartedActivity takes the intent this tap started, or null if none, so
                // each tap is checked on its own.
                Intent intent = shadowOf(screen).getNextStartedActivity();
                // Tapping the screen's own row must start nothing. Any other row must start
                // exactly its ITEMS class.
                assertEquals(position == own ? null : ITEMS[position].getName(),
                        intent == null ? null : intent.getComponent().getClassName());
            }
        }
        // Leaving for another screen must finish the current one, whereas the rate tap earlier
        // kept it open.
        assertTrue(screen.isFinishing());
    }

    /** Taps a drawer row as a finger does; a disabled row takes no tap. */
    private static void tap(Activity screen, int position) {
        ListView list = drawer(screen);
        // A real finger cannot click a disabled row, so tapping one here fails the test.
        assertTrue("disabled", list.getAdapter().isEnabled(position));
        // The row view is taken by child index, which equals the adapter position only while the
        // list shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Runs the work the click queued, so the activity it started can be inspected.
        idle();
    }

    private static ListView drawer(Activity screen) {
        // The drawer list is the second child of slider_layout. A layout change that moves it
        // breaks every drawer test here.
        return (ListView) ((ViewGroup) screen.findViewById(R.id.slider_layout)).getChildAt(1);
    }
}
