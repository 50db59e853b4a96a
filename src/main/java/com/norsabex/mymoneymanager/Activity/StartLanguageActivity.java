/*
 * First-run setup screen that picks an app language and a currency. Both choices start from the
 * device locale's language. The language spinner shows flag rows, and each language change moves
 * the currency spinner to a matching entry. On Next, the screen stores both choices in Settings
 * and applies the language to the app's resources. It then seeds the default categories and
 * subcategories, schedules a daily reminder alarm at 20:00, opens StartAccountActivity and
 * finishes itself. Language positions 0 to 8 are hard-coded in three switches and two arrays, so
 * all of them must change together.
 */
package com.norsabex.mymoneymanager.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.controller.NotificationReceiver;
import com.norsabex.mymoneymanager.controller.Settings;
import com.norsabex.mymoneymanager.model.lists.DropdownImageAdapter;
import com.norsabex.mymoneymanager.model.objects.Category;
import com.norsabex.mymoneymanager.model.objects.Subcategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StartLanguageActivity extends Activity implements View.OnClickListener {
    /**
     * Positions 0 to 8 follow the order of the values array in initialize. The same indexes are
     * hard-coded in setDeviceFlagLanguageAndCurrency, setCurrencyBasedOnLanguage and
     * storeAndSetAppLanguage.
     */
    private Spinner languageSpinner;
    /**
     * Its entries are not set in this class. The switches select positions 0 to 5, and onClick
     * expects each entry's text to contain a space after the part stored as the currency.
     */
    private Spinner currencySpinner;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_language);
        initialize();
    }


    private void initialize() {
        next = (Button) findViewById(R.id.but_next);
        languageSpinner = (Spinner) findViewById(R.id.spi_languages);
        currencySpinner = (Spinner) findViewById(R.id.spi_currencies);

        // Display names and flag drawables are parallel arrays: entry i of values is shown with
        // flag i. Both arrays need the same length and order, for example 1 is English with the
        // England flag.
        String [] values = {
                getResources().getString(R.string.language_chinese),
                getResources().getString(R.string.language_english),
                getResources().getString(R.string.language_french),
                getResources().getString(R.string.language_german),
                getResources().getString(R.string.language_hindi),
                getResources().getString(R.string.language_italian),
                getResources().getString(R.string.language_portuguese),
                getResources().getString(R.string.language_russian),
                getResources().getString(R.string.language_spanish)};

        int[] images = {
                R.drawable.flag_china,
                R.drawable.flag_england,
                R.drawable.flag_france,
                R.drawable.flag_germany,
                R.drawable.flag_india,
                R.drawable.flag_italy,
                R.drawable.flag_portugal,
                R.drawable.flag_russia,
                R.drawable.flag_spain};

        LayoutInflater inflater = getLayoutInflater();

        // The adapter pairs each name with its flag using the dropdown_row_image layout for each
        // row.
        languageSpinner.setAdapter(new DropdownImageAdapter(this, R.layout.dropdown_row_image, values, images, inflater));

        next.setOnClickListener(this);
        // Every language selection re-runs the currency mapping, so a currency picked by hand is
        // replaced whenever the language is changed afterwards.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                setCurrencyBasedOnLanguage();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only the two-letter language code drives the initial selection. The country and ISO3
        // values are printed to standard output and used for nothing else.
        String systemLanguage = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String iso3Language = Locale.getDefault().getISO3Language();
        String iso3Country = Locale.getDefault().getISO3Country();
        System.out.println("System language: " + systemLanguage);
        System.out.println("Country: " + country);
        System.out.println("iso3  language: " + iso3Language);
        System.out.println("iso3 country: " + iso3Country);

        // Runs after the adapter and listener are set, because the language positions it selects
        // must already exist in the adapter.
        setDeviceFlagLanguageAndCurrency(systemLanguage);
    }


    /**
     * Maps a device language code to a language position and a currency position. For example "fr"
     * selects language 2 and currency 1, and "hi" selects language 4 and currency 4. Any code not
     * listed, such as "ja", falls to English at position 1, but with currency position 0 rather
     * than the 2 that "en" gets.
     */
    private void setDeviceFlagLanguageAndCurrency(String systemLanguage) {
        switch (systemLanguage) {

            case "zh":
                languageSpinner.setSelection(0);
                currencySpinner.setSelection(5);
                break;
            case "en":
                languageSpinner.setSelection(1);
                currencySpinner.setSelection(2);
                break;
            case "fr":
                languageSpinner.setSelection(2);
                currencySpinner.setSelection(1);
                break;
            case "de":
                languageSpinner.setSelection(3);
                currencySpinner.setSelection(1);
                break;
            case "hi":
                languageSpinner.setSelection(4);
                currencySpinner.setSelection(4);
                break;
            case "it":
                languageSpinner.setSelection(5);
                currencySpinner.setSelection(1);
                break;
            case "pt":
                languageSpinner.setSelection(6);
                currencySpinner.setSelection(1);
                break;
            case "ru":
                languageSpinner.setSelection(7);
                currencySpinner.setSelection(3);
                break;
            case "es":
                languageSpinner.setSelection(8);
                currencySpinner.setSelection(1);
                break;
            default:
                languageSpinner.setSelection(1);
                currencySpinner.setSelection(0);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_country, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_settings is reported as handled without doing anything; every other item goes to
        // the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_next:
                // The displayed language name is stored first. storeAndSetAppLanguage later calls
                // the same setter again with the locale's language code.
                String language = languageSpinner.getSelectedItem().toString();
                Settings.setLanguage(this, language);
                String currency = currencySpinner.getSelectedItem().toString();
                // Keeps the text before the first space. For example an entry "USD Dollar" is
                // stored as "USD". An entry without a space makes indexOf return -1, and substring
                // then throws StringIndexOutOfBoundsException.
                currency = currency.substring(0, currency.indexOf(' '));
                Settings.setCurrency(this, currency);
                // The locale is applied before the fill methods, which read the default names and
                // icons through getResources.
                storeAndSetAppLanguage();
                fillDefaultCategories();
                fillDefaultSubcategories();
                storeDefaultAlertNotification();
                Intent i = new Intent(this, StartAccountActivity.class);
                startActivity(i);
                // Finishing removes this screen, so Back from the account screen does not return
                // to it.
                finish();
            // After the Next case, execution falls through to this default and leaves the switch.
            default:
                break;
        }
    }


    /**
     * Schedules a repeating daily alarm at 20:00, from today or, if 20:00 has already passed,
     * from tomorrow.
     */
    private void storeDefaultAlertNotification() {
        // Hour, minute and second are set, but the milliseconds keep whatever the current time
        // had.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 20:00 today has already passed, the first run moves to tomorrow. For example, at
        // 21:15 the first alarm fires tomorrow at 20:00; at 19:00 it fires today at 20:00.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, NotificationReceiver.class);
        // The same request code 0 and the same intent target give a matching PendingIntent on
        // every run. That lets the cancel below remove an alarm scheduled by an earlier run before
        // the new one is set.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.cancel(pendingIntent); // Cancel any previous alarm.
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
        // hours from the first trigger time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        // The stored text must match the hour and minute set on the calendar above; changing one
        // requires changing the other.
        Settings.setAlertTime(this, "20:00");
    }


    /**
     * Turns the selected language position into a Locale. Chinese gets country CN and Portuguese
     * gets PT; the other languages carry only a language code. Any position outside 0 to 8 falls
     * back to English.
     */
    private void storeAndSetAppLanguage() {
        // getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing is
        // selected, which reaches the English default.
        Integer languagePosition = languageSpinner.getSelectedItemPosition();
        Locale locale;

        switch (languagePosition) {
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

        String language = locale.getLanguage();
        // Stores the two-letter code, for example "pt" for position 6, after onClick stored the
        // display name with the same setter.
        Settings.setLanguage(this, language);
        // Changes the JVM default locale for later formatting. It then pushes a fresh
        // Configuration that carries only this locale into the base context's resources, so string
        // lookups resolve in the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Must stay in step with the currency half of setDeviceFlagLanguageAndCurrency. The default
     * only applies to positions outside 0 to 8, such as -1 when nothing is selected.
     */
    private void setCurrencyBasedOnLanguage() {
        Integer languagePosition = languageSpinner.getSelectedItemPosition();
        switch (languagePosition) {

            case 0:
                currencySpinner.setSelection(5);
                break;
            case 1:
                currencySpinner.setSelection(2);
                break;
            case 2:
                currencySpinner.setSelection(1);
                break;
            case 3:
                currencySpinner.setSelection(1);
                break;
            case 4:
                currencySpinner.setSelection(4);
                break;
            case 5:
                currencySpinner.setSelection(1);
                break;
            case 6:
                currencySpinner.setSelection(1);
                break;
            case 7:
                currencySpinner.setSelection(3);
                break;
            case 8:
                currencySpinner.setSelection(1);
                break;
            default:
                currencySpinner.setSelection(0);
                break;
        }
    }

    /**
     * Category ids 1 to 8 are fixed here. fillDefaultSubcategories uses these numbers as parent
     * ids, so changing an id requires changing its subcategories too. Names and icon names come
     * from string resources in the language just applied.
     */
    private void fillDefaultCategories(){
        List<Category> defaultCategories = new ArrayList<>();

        Category system =  new Category(1, getResources().getString(R.string.default_category_system), getResources().getString(R.string.default_icon_system));
        Category food =  new Category(2,  getResources().getString(R.string.default_category_food), getResources().getString(R.string.default_icon_food));
        Category car =  new Category(3,  getResources().getString(R.string.default_category_car), getResources().getString(R.string.default_icon_car));
        Category job = new Category(4,  getResources().getString(R.string.default_category_job), getResources().getString(R.string.default_icon_job));
        Category health = new Category(5,  getResources().getString(R.string.default_category_health), getResources().getString(R.string.default_icon_health));
        Category leisure = new Category(6,  getResources().getString(R.string.default_category_leisure), getResources().getString(R.string.default_icon_leisure));
        Category home = new Category(7,  getResources().getString(R.string.default_category_home), getResources().getString(R.string.default_icon_home));
        Category personal = new Category(8,  getResources().getString(R.string.default_category_personal), getResources().getString(R.string.default_icon_personal));

        defaultCategories.add(system);
        defaultCategories.add(food);
        defaultCategories.add(car);
        defaultCategories.add(job);
        defaultCategories.add(health);
        defaultCategories.add(leisure);
        defaultCategories.add(home);
        defaultCategories.add(personal);

        Category.filldefaultCategories(this,defaultCategories);
    }

    /**
     * Each subcategory gets its name, its parent category id, an icon name and a starting budget
     * of 0.0. The parent ids are 1 for system, 7 for home, 2 for food, 3 for car, 4 for job, 5 for
     * health, 6 for leisure and 8 for personal.
     */
    private void fillDefaultSubcategories(){
        List<Subcategory> defaultSubcategories = new ArrayList<>();

        Subcategory transfer = new Subcategory(getResources().getString(R.string.default_subcategory_system_transfer), 1, getResources().getString(R.string.default_icon_transfer), 0.0);
        Subcategory balance = new Subcategory(getResources().getString(R.string.default_subcategory_system_balance), 1, getResources().getString(R.string.default_icon_balance), 0.0);
        defaultSubcategories.add(transfer);
        defaultSubcategories.add(balance);

        Subcategory rent = new Subcategory(getResources().getString(R.string.default_subcategory_home_rent), 7, getResources().getString(R.string.default_icon_rent), 0.0);
        Subcategory water = new Subcategory(getResources().getString(R.string.default_subcategory_home_water), 7, getResources().getString(R.string.default_icon_water), 0.0);
        Subcategory lights = new Subcategory(getResources().getString(R.string.default_subcategory_home_lights), 7, getResources().getString(R.string.default_icon_lights), 0.0);
        Subcategory gas = new Subcategory(getResources().getString(R.string.default_subcategory_home_gas), 7, getResources().getString(R.string.default_icon_gas), 0.0);
        Subcategory tv = new Subcategory(getResources().getString(R.string.default_subcategory_home_tv), 7, getResources().getString(R.string.default_icon_tv), 0.0);
        Subcategory net = new Subcategory(getResources().getString(R.string.default_subcategory_home_internet), 7, getResources().getString(R.string.default_icon_internet), 0.0);
        defaultSubcategories.add(rent);
        defaultSubcategories.add(water);
        defaultSubcategories.add(lights);
        defaultSubcategories.add(gas);
        defaultSubcategories.add(tv);
        defaultSubcategories.add(net);

        Subcategory restaurant = new Subcategory(getResources().getString(R.string.default_subcategory_food_restaurant), 2, getResources().getString(R.string.default_icon_restaurant), 0.0);
        Subcategory supermarket = new Subcategory(getResources().getString(R.string.default_subcategory_food_supermarket), 2, getResources().getString(R.string.default_icon_supermarket), 0.0);
        Subcategory bar = new Subcategory(getResources().getString(R.string.default_subcategory_food_bar_coffe), 2, getResources().getString(R.string.default_icon_bar_coffe), 0.0);
        defaultSubcategories.add(restaurant);
        defaultSubcategories.add(supermarket);
        defaultSubcategories.add(bar);

        Subcategory gas2 = new Subcategory(getResources().getString(R.string.default_subcategory_car_gas), 3, getResources().getString(R.string.default_icon_car_gas), 0.0);
        Subcategory repairs = new Subcategory(getResources().getString(R.string.default_subcategory_car_repairs), 3, getResources().getString(R.string.default_icon_repairs), 0.0);
        Subcategory taxes = new Subcategory(getResources().getString(R.string.default_subcategory_car_taxes), 3, getResources().getString(R.string.default_icon_taxes), 0.0);
        defaultSubcategories.add(gas2);
        defaultSubcategories.add(repairs);
        defaultSubcategories.add(taxes);

        Subcategory salary = new Subcategory(getResources().getString(R.string.default_subcategory_job_salary), 4, getResources().getString(R.string.default_icon_salary), 0.0);
        Subcategory extras = new Subcategory(getResources().getString(R.string.default_subcategory_job_extra), 4, getResources().getString(R.string.default_icon_extras), 0.0);
        defaultSubcategories.add(salary);
        defaultSubcategories.add(extras);

        Subcategory consults = new Subcategory(getResources().getString(R.string.default_subcategory_health_consults), 5, getResources().getString(R.string.default_icon_consults), 0.0);
        Subcategory medications = new Subcategory(getResources().getString(R.string.default_subcategory_health_medications), 5, getResources().getString(R.string.default_icon_medications), 0.0);
        defaultSubcategories.add(consults);
        defaultSubcategories.add(medications);

        Subcategory travel = new Subcategory(getResources().getString(R.string.default_subcategory_leisure_travel), 6, getResources().getString(R.string.default_icon_travel), 0.0);
        Subcategory cinema = new Subcategory(getResources().getString(R.string.default_subcategory_leisure_cinema), 6, getResources().getString(R.string.default_icon_cinema), 0.0);
        Subcategory sports = new Subcategory(getResources().getString(R.string.default_subcategory_leisure_sports), 6, getResources().getString(R.string.default_icon_sports), 0.0);
        Subcategory games = new Subcategory(getResources().getString(R.string.default_subcategory_leisure_games), 6, getResources().getString(R.string.default_icon_games), 0.0);
        defaultSubcategories.add(travel);
        defaultSubcategories.add(cinema);
        defaultSubcategories.add(sports);
        defaultSubcategories.add(games);

        Subcategory clothes = new Subcategory(getResources().getString(R.string.default_subcategory_personal_clothes), 8, getResources().getString(R.string.default_icon_clothes), 0.0);
        Subcategory telephone = new Subcategory(getResources().getString(R.string.default_subcategory_home_phone), 8, getResources().getString(R.string.default_icon_phone), 0.0);
        defaultSubcategories.add(clothes);
        defaultSubcategories.add(telephone);

        // The whole list is passed in one call after all groups are added.
        Subcategory.fillDefaultSubcategories(this,defaultSubcategories);
    }
}
