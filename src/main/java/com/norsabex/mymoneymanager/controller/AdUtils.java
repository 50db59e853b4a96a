package com.norsabex.mymoneymanager.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Static helpers that load a banner or an interstitial. PRODUCTION_MODE alone decides which unit
 * ids are requested.
 */
public class AdUtils {

    // ID of app in admob service
    private static final String APPLICATION_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

    // Production Mode
    private static final boolean PRODUCTION_MODE = true;

    // Ids during development
    private static final String DEVELOPMENT_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String DEVELOPMENT_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    // Real IDs for production
    private static final String PRODUCTION_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String PRODUCTION_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    /**
     * Sets the ad banner shown in the selected area
     * @param context Context that contains the adArea
     * @param adArea Container where the banner will be shown
     */
    public static void setAdBanner(Context context, final LinearLayout adArea) {

        // Initialize ads
        // Select right ID
        if(PRODUCTION_MODE) {
            // Runs on every call with the application context, so the ad SDK is not tied to the
            // calling activity.
            MobileAds.initialize(context.getApplicationContext(), APPLICATION_ID);
        }
        else {
            MobileAds.initialize(context.getApplicationContext(), DEVELOPMENT_BANNER_ID);
        }

        // Create view and configuration
        final AdView mAdView = new AdView(context);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Select right ID
        if(PRODUCTION_MODE) {
            mAdView.setAdUnitId(PRODUCTION_BANNER_ID);
        }
        else {
            mAdView.setAdUnitId(DEVELOPMENT_BANNER_ID);
        }

        // SMART_BANNER sizes the banner to the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);

        final AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background
        mAdView.loadAd(adRequest);

        // The banner enters the area only once an ad has loaded. Any previous views are removed
        // first. A failed load leaves the area empty.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adArea.removeAllViews();
                adArea.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adArea.removeAllViews();
            }
        });
    }

    /**
     * Loads an interstitial ad and shows it automatically
     * @param context The current context
     */
    public static void loadInterstitial(Context context) {
        // Initialize ads
        // Select right ID
        if(PRODUCTION_MODE) {
            MobileAds.initialize(context.getApplicationContext(), APPLICATION_ID);
        }
        else {
            MobileAds.initialize(context.getApplicationContext(), DEVELOPMENT_BANNER_ID);
        }

        // Create view and configuration
        final AdRequest adRequest = new AdRequest.Builder().build();

        final InterstitialAd interstitial = new InterstitialAd(context);

        // Select right ID
        if(PRODUCTION_MODE) {
            interstitial.setAdUnitId(PRODUCTION_INTERSTITIAL_ID);
        }
        else {
            interstitial.setAdUnitId(DEVELOPMENT_INTERSTITIAL_ID);
        }

        // Load
        interstitial.loadAd(adRequest);

        // The interstitial is shown as soon as it loads, with no user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial(interstitial);
            }
        });
    }

    /**
     * Show interstitial if it is loaded
     */
    private static void displayInterstitial(InterstitialAd interstitial) {
        // show() is only reached for an ad that reports it is loaded.
        if(interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
