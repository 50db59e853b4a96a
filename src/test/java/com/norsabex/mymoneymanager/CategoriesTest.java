package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.norsabex.mymoneymanager.Activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppTest {

    @Test
    public void listShowsUserCategoriesAndLeadsOn() {
        Activity home = start(MainActivity.class, setUpUser(100));
        ListView drawer = (ListView) views(home.getWindow().getDecorView(), ListView.class).get(0);
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        Activity list = follow(home);
        assertEquals("7 Categories", text(list, R.id.tv_total_categories));
        ListView rows = (ListView) list.findViewById(R.id.lv_categories_list);
        String names = "";
        for (int i = 0; i < rows.getCount(); i++) names += rows.getItemAtPosition(i) + ",";
        assertEquals("Car,Food,Health,Home,Job,Leisure,Personal,", names);
        View food = rows.getAdapter().getView(1, null, rows);
        assertEquals("3", ((TextView) food.findViewById(R.id.tv_total_subcategories)).getText().toString());
        assertNotNull(((ImageView) food.findViewById(R.id.iv_icon)).getDrawable());
        rows.performItemClick(food, 1, 1);
        assertEquals(id("Food"), started(list).getIntExtra("categoryId", 0));
        clickMenu(list, R.id.action_add);
        assertEquals(CategoryCreateEdit.class.getName(), started(list).getComponent().getClassName());
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void iconPickerReturnsTheTappedIcon() {
        setUpUser(100);
        CategoryCreateEdit editor = start(CategoryCreateEdit.class);
        click(editor, R.id.iv_icon_cat);
        SelectIconActivity picker = start(SelectIconActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        assertEquals(168, ((GridView) picker.findViewById(R.id.gv_grid)).getCount());
        tapIcon(picker, "cat_bone");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("cat_bone.png", shadowOf(picker).getResultIntent().getStringExtra("icon"));
    }

    @Test
    public void createCategoryStoresItAndOpensItsDetails() {
        setUpUser(100);
        CategoryCreateEdit editor = start(CategoryCreateEdit.class);
        type(editor, R.id.et_category_name, "Pets");
        pickIcon(editor, R.id.iv_icon_cat, "cat_bone");
        assertEquals(R.drawable.cat_bone, icon(editor, R.id.iv_icon_cat));
        clickMenu(editor, R.id.action_ok);
        assertEquals(string(R.string.message_category_added), toast());
        Activity details = follow(editor);
        assertEquals("Pets", text(details, R.id.tv_category_name));
        assertEquals(R.drawable.cat_bone, icon(details, R.id.iv_icon));
    }

    /** Empty and existing names (case ignored) are refused; no icon picked gives the app icon. */
    @Test
    public void categoryNameRulesAndDefaultIcon() {
        setUpUser(100);
        int pets = newCategory("Pets");
        for (String name : new String[]{"", "pets"}) {
            Activity editor = start(CategoryCreateEdit.class);
            type(editor, R.id.et_category_name, name);
            clickMenu(editor, R.id.action_ok);
            assertEquals(string(name.isEmpty() ? R.string.message_invalid_category
                    : R.string.message_category_already_exist), toast());
            assertFalse(editor.isFinishing());
        }
        assertEquals(8, (int) db(d -> d.getAllCategory().size()));
        assertEquals("ic_app.png", db(d -> d.getCategoryById(pets).getLogo()));
    }

    /** Edit from the details: they show the new name; then delete: back to the list, which has it no more. */
    @Test
    public void editCategoryFromDetailsThenDeleteIt() {
        setUpUser(100);
        int pets = newCategory("Pets");
        String logo = db(d -> d.getCategoryById(pets).getLogo());
        ActivityController<CategoriesListActivity> list = Robolectric.buildActivity(CategoriesListActivity.class).setup();
        ListView rows = (ListView) list.get().findViewById(R.id.lv_categories_list);
        assertEquals("Pets", rows.getItemAtPosition(7).toString());
        rows.performItemClick(rows.getAdapter().getView(7, null, rows), 7, 7);
        ActivityController<CategoryDetailsActivity> details =
                Robolectric.buildActivity(CategoryDetailsActivity.class, started(list.get())).setup();
        list.pause().stop();
        clickMenu(details.get(), R.id.action_edit);
        Activity editor = follow(details.get());
        details.pause().stop();
        type(editor, R.id.et_category_name, "Pets & Vet");
        shadowOf(editor).clearNextStartedActivities();
        clickMenu(editor, R.id.action_ok);
        assertEquals(string(R.string.message_category_updated), toast());
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity()); // back to the details underneath
        details.restart().start().resume();
        assertEquals("Pets & Vet", text(details.get(), R.id.tv_category_name));
        assertEquals(logo, db(d -> d.getCategoryById(pets).getLogo()));
        clickMenu(details.get(), R.id.action_delete);
        press(dialog(), android.R.id.button1);
        assertTrue(details.get().isFinishing());
        list.restart().start().resume();
        assertEquals("7 Categories", text(list.get(), R.id.tv_total_categories));
    }

    /** The walk: Pets with Vet (budget 40) and Pet food, "vet" refused, 15 spent on Vet, delete Pets. */
    @Test
    public void detailsListSubcategoriesAndDeleteRemovesEverything() {
        setUpUser(100);
        int pets = newCategory("Pets");
        Activity details = start(CategoryDetailsActivity.class, with("categoryId", pets));
        click(details, R.id.ll_add_subcat);
        Intent create = started(details);
        for (String name : new String[]{"Vet", "Pet food", "vet"})
            save(start(SubcategoryCreateEditActivity.class, create), name, name.equals("Vet") ? 40 : 0);
        assertEquals(string(R.string.message_subcategory_already_exist), toast());
        add(1, 1, 15, today(), "Pets", "Vet");
        assertEquals(85.0, balance(), 0.001);

        details = start(CategoryDetailsActivity.class, with("categoryId", pets));
        ListView rows = (ListView) details.findViewById(R.id.lv_subcategories_list);
        assertEquals("Vet Pet food", rows.getItemAtPosition(0) + " " + rows.getItemAtPosition(1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(id("Vet"), started(details).getIntExtra("subcategoryId", 0));
        clickMenu(details, R.id.action_delete);
        press(dialog(), android.R.id.button1);
        assertEquals(string(R.string.message_category_deleted), toast());
        assertTrue(details.isFinishing());
        assertEquals("null null null 0", db(d -> d.getCategoryIdByName("Pets") + " " + d.getSubcategoryIdByName("Vet")
                + " " + d.getSubcategoryIdByName("Pet food") + " " + d.getAllOperations().size()));
        assertEquals(100.0, balance(), 0.001);
    }

    @Test
    public void createSubcategoryWithIconAndBudget() {
        setUpUser(100);
        SubcategoryCreateEditActivity editor = subEditor("categoryId", id("Food"));
        type(editor, R.id.et_subcategory_name, "Snacks");
        pickIcon(editor, R.id.iv_icon, "cat_pizza");
        click(editor, R.id.s_budget);
        click(editor, R.id.et_budget);
        editor.onDialogNumberSet(0, 40, 0, false, 40);
        clickMenu(editor, R.id.action_ok);
        assertEquals(string(R.string.message_subcategory_added), toast());
        assertTrue(editor.isFinishing());
        int snacks = id("Snacks");
        assertEquals("2 cat_pizza.png 40.0", db(d -> d.getSubcategoryById(snacks).getCategoryId() + " "
                + d.getSubcategoryById(snacks).getIcon() + " " + d.getSubcategoryById(snacks).getBudget()));
    }

    /** Empty name refused; an edit may keep its own name; the switch off stores 0. */
    @Test
    public void subcategoryEditorRules() {
        setUpUser(100);
        SubcategoryCreateEditActivity editor = subEditor("categoryId", id("Food"));
        clickMenu(editor, R.id.action_ok);
        assertEquals(string(R.string.message_invalid_subcategory), toast());
        assertFalse(editor.isFinishing());
        int restaurant = id("Restaurant");
        save(subEditor("subcategoryId", restaurant), "Restaurant", 30);
        assertEquals(string(R.string.message_subcategory_updated), toast());
        editor = subEditor("subcategoryId", restaurant);
        assertEquals("30.0 GBP", text(editor, R.id.et_budget));
        click(editor, R.id.s_budget);
        clickMenu(editor, R.id.action_ok);
        assertEquals(0.0, db(d -> d.getSubcategoryById(restaurant).getBudget()), 0);
        assertEquals(3, (int) db(d -> d.getAllSubcategory(2).size()));
    }

    @Test
    public void subcategoryDetailsShowEditAndDelete() {
        setUpUser(100);
        save(subEditor("categoryId", id("Food")), "Vet", 40);
        int vet = id("Vet");
        add(1, 1, 15, today(), "Food", "Vet");
        Activity details = start(SubcategoryDetailsActivity.class, with("subcategoryId", vet));
        assertEquals("Vet", text(details, R.id.tv_subcategory_name));
        assertEquals("40.0 GBP", text(details, R.id.tv_budget));
        assertTrue(((Switch) details.findViewById(R.id.s_budget)).isChecked());
        clickMenu(details, R.id.action_edit);
        assertEquals(vet, follow(details).getIntent().getIntExtra("subcategoryId", 0));
        clickMenu(details, R.id.action_delete);
        press(dialog(), android.R.id.button1);
        assertEquals(string(R.string.message_subcategory_deleted), toast());
        assertTrue(details.isFinishing());
        assertNull(db(d -> d.getSubcategoryIdByName("Vet")));
        assertEquals(100.0, balance(), 0.001);
    }

    private static int icon(Activity activity, int view) {
        return shadowOf(((ImageView) activity.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private static void tapIcon(SelectIconActivity picker, String icon) {
        GridView grid = (GridView) picker.findViewById(R.id.gv_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.getTag().equals(icon + ".png")) grid.performItemClick(cell, i, i);
        }
    }

    /** Opens the picker from the editor, taps the icon and hands the picker's answer back. */
    private static void pickIcon(Activity editor, int iconView, String icon) {
        click(editor, iconView);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        SelectIconActivity picker = start(SelectIconActivity.class, request.intent);
        tapIcon(picker, icon);
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void save(SubcategoryCreateEditActivity editor, String name, double budget) {
        type(editor, R.id.et_subcategory_name, name);
        if (budget > 0) {
            if (!((Switch) editor.findViewById(R.id.s_budget)).isChecked()) click(editor, R.id.s_budget);
            editor.onDialogNumberSet(0, (int) budget, 0, false, budget);
        }
        clickMenu(editor, R.id.action_ok);
    }

    private static int newCategory(String name) {
        Activity editor = start(CategoryCreateEdit.class);
        type(editor, R.id.et_category_name, name);
        clickMenu(editor, R.id.action_ok);
        return id(name);
    }

    private static double balance() {
        return db(d -> d.getAccountByName("Wallet").getBalance());
    }

    private static SubcategoryCreateEditActivity subEditor(String key, int id) {
        return start(SubcategoryCreateEditActivity.class, with(key, id));
    }

    private static Intent with(String key, int id) {
        return new Intent().putExtra(key, id);
    }

    /** The id of the category, or else the subcategory, of that name. */
    private static int id(String name) {
        Integer category = db(d -> d.getCategoryIdByName(name));
        return category != null ? category : db(d -> d.getSubcategoryIdByName(name));
    }
}
