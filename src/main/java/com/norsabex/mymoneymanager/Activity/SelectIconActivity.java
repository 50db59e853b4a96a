/*
 * Lets the user pick a category icon from a grid and returns the choice to the calling activity.
 * onCreate fills the list of icon names first and then hands them to GridIconAdapter as an array,
 * so the grid shows them in the order they were added. A tap on a cell sends the cell view's tag
 * back as the "icon" extra with RESULT_OK and closes the screen.
 */
package com.norsabex.mymoneymanager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norsabex.mymoneymanager.R;
import com.norsabex.mymoneymanager.model.lists.GridIconAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectIconActivity extends AppCompatActivity {

    /**
     * Icon names in grid order. The list starts empty for each activity instance and is filled
     * only by initialize.
     */
    private final List<String> ICONS = new ArrayList<>();
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);

        // Must follow initialize, because loadData copies ICONS at the moment it runs; swapped,
        // the grid would get an empty array.
        initialize();
        loadData();
    }

    private void initialize() {
        grid = (GridView) findViewById(R.id.gv_grid);

        // Fill ICONS list
        ICONS.add("cat_basket");
        ICONS.add("cat_board");
        ICONS.add("cat_bookmark");
        ICONS.add("cat_camera");
        ICONS.add("cat_car");
        ICONS.add("cat_coffe");
        ICONS.add("cat_cutelery");
        ICONS.add("cat_flame");
        ICONS.add("cat_gas");
        ICONS.add("cat_graphic");
        ICONS.add("cat_heart");
        ICONS.add("cat_home");
        ICONS.add("cat_internet");
        ICONS.add("cat_job");
        ICONS.add("cat_lightning");
        ICONS.add("cat_locker");
        ICONS.add("cat_note");
        ICONS.add("cat_phone");
        ICONS.add("cat_pill");
        ICONS.add("cat_pizza");
        ICONS.add("cat_planet");
        ICONS.add("cat_repairs");
        ICONS.add("cat_shoe");
        ICONS.add("cat_tv");
        ICONS.add("cat_water");

        // Second group of names, appended after the first, so these cells follow the first group
        // in the grid.
        ICONS.add("cat_acoustic_guitar");
        ICONS.add("cat_address_book");
        ICONS.add("cat_alarm");
        ICONS.add("cat_american_football");
        ICONS.add("cat_amp");
        ICONS.add("cat_anchor");
        ICONS.add("cat_apple");
        ICONS.add("cat_baby_bottle");
        ICONS.add("cat_backpack");
        ICONS.add("cat_bag");
        ICONS.add("cat_baloon");
        ICONS.add("cat_baseball");
        ICONS.add("cat_baseball_helmet");
        ICONS.add("cat_battery");
        ICONS.add("cat_beer");
        ICONS.add("cat_bell");
        ICONS.add("cat_big_envelope");
        ICONS.add("cat_bike");
        ICONS.add("cat_bone");
        ICONS.add("cat_book");
        ICONS.add("cat_box");
        ICONS.add("cat_bread");
        ICONS.add("cat_brush");
        ICONS.add("cat_calculator");
        ICONS.add("cat_calendar");
        ICONS.add("cat_camera_2");
        ICONS.add("cat_cassette");
        ICONS.add("cat_cheese");
        ICONS.add("cat_cheeseburger");
        ICONS.add("cat_chef_hat");
        ICONS.add("cat_chicken_drummer");
        ICONS.add("cat_cigarret");
        ICONS.add("cat_cinema_cam");
        ICONS.add("cat_clapper_board");
        ICONS.add("cat_cleaver");
        ICONS.add("cat_clock");
        ICONS.add("cat_cocktail");
        ICONS.add("cat_colours");
        ICONS.add("cat_compass");
        ICONS.add("cat_computer");
        ICONS.add("cat_controller");
        ICONS.add("cat_conversation");
        ICONS.add("cat_cooker");
        ICONS.add("cat_credit_card");
        ICONS.add("cat_diamond");
        ICONS.add("cat_dice");
        ICONS.add("cat_display");
        ICONS.add("cat_dropper");
        ICONS.add("cat_egg");
        ICONS.add("cat_envelope");
        ICONS.add("cat_eraser");
        ICONS.add("cat_eye");
        ICONS.add("cat_feed");
        ICONS.add("cat_filling_cabinette");
        ICONS.add("cat_flask");
        ICONS.add("cat_floppy_disk");
        ICONS.add("cat_football_helmet");
        ICONS.add("cat_fork");
        ICONS.add("cat_fries");
        ICONS.add("cat_game_pad");
        ICONS.add("cat_gift_box");
        ICONS.add("cat_goatee");
        ICONS.add("cat_graduation_cap");
        ICONS.add("cat_hand_driller");
        ICONS.add("cat_headphones");
        ICONS.add("cat_high_heel");
        ICONS.add("cat_hot_dog");
        ICONS.add("cat_ice_lolly");
        ICONS.add("cat_icecream");
        ICONS.add("cat_id_card");
        ICONS.add("cat_key");
        ICONS.add("cat_keyboard");
        ICONS.add("cat_knife");
        ICONS.add("cat_lamp");
        ICONS.add("cat_leaf");
        ICONS.add("cat_lock");
        ICONS.add("cat_magnet");
        ICONS.add("cat_magnifiying_glass");
        ICONS.add("cat_map");
        ICONS.add("cat_map_and_pin");
        ICONS.add("cat_megaphone");
        ICONS.add("cat_melon");
        ICONS.add("cat_microphone");
        ICONS.add("cat_monkey");
        ICONS.add("cat_mp3_player");
        ICONS.add("cat_music_note");
        ICONS.add("cat_noodles");
        ICONS.add("cat_old_micro");
        ICONS.add("cat_open_letter");
        ICONS.add("cat_paint_brush");
        ICONS.add("cat_paint_roller");
        ICONS.add("cat_pallete");
        ICONS.add("cat_paper");
        ICONS.add("cat_pc_mouse");
        ICONS.add("cat_pencil");
        ICONS.add("cat_photo");
        ICONS.add("cat_pitch");
        ICONS.add("cat_plane");
        ICONS.add("cat_popcorn");
        ICONS.add("cat_printer");
        ICONS.add("cat_radio");
        ICONS.add("cat_record");
        ICONS.add("cat_satchel");
        ICONS.add("cat_scissors");
        ICONS.add("cat_screw_driver");
        ICONS.add("cat_shop");
        ICONS.add("cat_sign_post");
        ICONS.add("cat_skateboard");
        ICONS.add("cat_snare");
        ICONS.add("cat_soda");
        ICONS.add("cat_sofa");
        ICONS.add("cat_speaker");
        ICONS.add("cat_star");
        ICONS.add("cat_steak");
        ICONS.add("cat_suitcase");
        ICONS.add("cat_sun");
        ICONS.add("cat_sushi");
        ICONS.add("cat_sword");
        ICONS.add("cat_synth");
        ICONS.add("cat_tablet");
        ICONS.add("cat_tea_cup");
        ICONS.add("cat_tea_pot");
        ICONS.add("cat_tennis_ball");
        ICONS.add("cat_test_tube");
        ICONS.add("cat_thermometer");
        ICONS.add("cat_ticket");
        ICONS.add("cat_tool_box");
        ICONS.add("cat_tooth_brush");
        ICONS.add("cat_traffic_lights");
        ICONS.add("cat_trumpet");
        ICONS.add("cat_umbrella");
        ICONS.add("cat_us_socket");
        ICONS.add("cat_user");
        ICONS.add("cat_video_camera");
        ICONS.add("cat_vintage_controller");
        ICONS.add("cat_vintage_handler");
        ICONS.add("cat_vodka");
        ICONS.add("cat_wallet");
        ICONS.add("cat_weight");
        ICONS.add("cat_windows");
        ICONS.add("cat_wine");
        ICONS.add("cat_wrist_watch");
        ICONS.add("cat_yin_yang");
    }

    private void loadData() {
        // The array is sized to the list, so toArray fills it in place and the adapter receives
        // exactly the ICONS entries.
        String[] arr = new String[ICONS.size()];
        ICONS.toArray(arr);

        // The adapter gets the names only and produces the cells, including the tags read in the
        // click handler.
        grid.setAdapter(new GridIconAdapter(this, arr));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent();
                // The result comes from the tapped view's tag rather than from ICONS at the
                // position. Each cell view therefore needs a tag, and toString is called on it
                // directly.
                returnIntent.putExtra("icon",view.getTag().toString());
                // The caller receives RESULT_OK with the "icon" extra. Leaving with Back instead
                // gives the default cancelled result with no data.
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

}
