/*
 * Serves as the main settings screen. A toggle stores the "hidden" flag in the shared "Touch"
 * preferences and sends a start or stop action to EasyTouchService. The other rows open the panel,
 * display and photo-theme screens, or pick a background color or icon theme through dialogs. Each
 * dialog choice writes through EasyTouchApplication and the same preferences, marks that setting
 * as "from_bydefault" and sends the start action again. The panel row first requests a Facebook
 * interstitial and the photo row an AdMob one, each shown once it finishes loading, while the
 * share row offers a bundled image and a text message through the system chooser.
 */
package com.talvelor.easytouchv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.talvelor.Model.Utils;
import com.talvelor.datamodel.DialogSelectListener;
import com.talvelor.dialog.BackgoundSelectDialog;
import com.talvelor.dialog.IconSelectDialog;
import com.talvelor.service.EasyTouchService;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivityV extends Activity implements InterstitialAdListener {
    private ImageView upat;
    private ToggleButton toggle_enable_disable;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Public and static so other screens open the same preference file; "hidden" is written here
     * to mirror the toggle state.
     */
    public static String PREFS_NAME = "Touch";
    private RelativeLayout pad_settings, background, icon, display_settings, photo_theme, share;

    private EasyTouchApplication mApp;
    /**
     * Holds the most recently created Facebook interstitial so the listener callbacks this
     * activity implements can show it once it loads; each showFBFull call replaces it.
     */
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mainv);


        bindView();

    }

    private void bindView() {
        upat = findViewById(R.id.upat);
        toggle_enable_disable = findViewById(R.id.toggle_enable_disable);
        pad_settings = findViewById(R.id.pad_settings_txt);
        background = findViewById(R.id.background_txt);
        icon = findViewById(R.id.icon);
        display_settings = findViewById(R.id.displaySettings);
        photo_theme = findViewById(R.id.photo_theme);
        share = findViewById(R.id.share_txt);
        // The cast assumes the application object is an EasyTouchApplication, otherwise it throws
        // ClassCastException; setLaunchTime runs on every onCreate.
        mApp = (EasyTouchApplication) getApplicationContext();
        mApp.setLaunchTime();
        sp = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Restores the toggle from "hidden" (false when absent) before the listener is attached,
        // so this initial setChecked does not start or stop the service.
        boolean enabled = sp.getBoolean("hidden", false);
        if (enabled) {
            toggle_enable_disable.setChecked(true);

        } else {
            toggle_enable_disable.setChecked(false);
        }


        toggle_enable_disable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means enabled: the flag is saved with apply, which updates memory at
                // once and writes to disk later, and the start action is sent; unchecked saves
                // false and sends the stop action.
                if (isChecked) {
                    editor = sp.edit();
                    editor.putBoolean("hidden", true);
                    editor.apply();
                    startService();
                } else {

                    editor = sp.edit();
                    editor.putBoolean("hidden", false);
                    editor.apply();
                    stopService();
                }
            }
        });


        pad_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel screen is opened right away; the ad does not hold up navigation and is
                // shown later from onAdLoaded only if loading finishes.
                showFBFull();

                Intent intent = new Intent(MainActivityV.this, PanelSettingActivity.class);
                startActivity(intent);
            }
        });


        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BackgoundSelectDialog backgoundSelectDialog;

                // API 11 and later get the Holo no-action-bar dialog theme; earlier versions pass
                // 0 as the theme id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    backgoundSelectDialog = new BackgoundSelectDialog(MainActivityV.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                } else {
                    backgoundSelectDialog = new BackgoundSelectDialog(MainActivityV.this, 0);
                }
                backgoundSelectDialog.setDialogSelectListener(new DialogSelectListener() {
                    @Override
                    public void onSelected(int selected) {

                        // selected is used as an index into getColorList(), so an index outside
                        // the array would throw. Resetting "type_pad" to "from_bydefault" makes
                        // MyPhotoThemeActivity show the default pad preview instead of a stored
                        // photo.
                        mApp.setDisplayBackground(mApp.getColorList()[selected]);
                        editor = sp.edit();
                        editor.putString("type_pad", "from_bydefault");
                        editor.apply();
                        startService();
                    }
                });
                backgoundSelectDialog.show();


            }
        });


        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                IconSelectDialog iconSelectDialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    iconSelectDialog = new IconSelectDialog(MainActivityV.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                } else {
                    iconSelectDialog = new IconSelectDialog(MainActivityV.this, 0);
                }
                iconSelectDialog.setDialogSelectListener(new DialogSelectListener() {
                    @Override
                    public void onSelected(int selected) {

                        // The icon index goes straight to setDisplayTheme, and "type_icon" is
                        // reset to "from_bydefault" so the icon preview in MyPhotoThemeActivity
                        // falls back to the default image.
                        mApp.setDisplayTheme(selected);
                        editor = sp.edit();
                        editor.putString("type_icon", "from_bydefault");
                        editor.apply();
                        startService();
                    }
                });
                iconSelectDialog.show();

            }
        });

        photo_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdMobFull();

                Intent intent = new Intent(MainActivityV.this, MyPhotoThemeActivity.class);
                // If an instance is already in the task, everything above it is cleared and it is
                // relaunched there rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);



            }
        });

        display_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivityV.this, DisplaySettingsActivity.class);
                startActivity(intent);


            }
        });


        upat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing only closes this screen; the running service is not stopped.
                finish();

            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareApp();

            }
        });


    }

    /**
     * Decodes img_1, writes it as PNG to image.png in the external cache, overwriting any earlier
     * copy, then shares it. The quality value has no effect for lossless PNG. Any write failure is
     * rethrown unchecked on the UI thread and ends the app.
     */
    private void shareApp() {

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_1);
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The text is Utils.package_name followed by this app's package id.
        String message = Utils.package_name + getPackageName();

        shareIntent.putExtra(Intent.EXTRA_TEXT, message);

        // The image is attached as a file Uri pointing at the cache file written above.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        startActivity(Intent.createChooser(shareIntent, "Share Image using"));

    }


    /**
     * Start and stop target the same component through startService, and only the action string
     * differs, so the two requests are told apart by these strings alone.
     */
    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction("com.talvelor.foregroundservice.action.startforeground");
        startService(startIntent);
    }

    public void stopService() {
        Intent stopIntent = new Intent(this, EasyTouchService.class);
        stopIntent.setAction("com.talvelor.foregroundservice.action.stopforeground");
        startService(stopIntent);
    }

    /**
     * Opens the system uninstall prompt for this app's own package; the user must confirm.
     */
    public void uninstallApp() {
        Intent i = new Intent(Intent.ACTION_DELETE);
        i.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(i);

    }


    /**
     * Builds a fresh AdMob interstitial on every call. The isLoaded check right after loadAd
     * covers an ad that is already available; otherwise the listener set below shows it from
     * onAdLoaded. Load failures are ignored, so the caller never waits on the ad.
     */
    void showAdMobFull() {
        final com.google.android.gms.ads.InterstitialAd interstitialAd;
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_google));
// Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
// Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

    }


    /**
     * Follows the same pattern for Facebook: loadAd is asynchronous, so the immediate isAdLoaded
     * check succeeds only if the ad is already ready, and the usual path is onAdLoaded in this
     * class.
     */
    void showFBFull() {

        interstitial = new InterstitialAd(MainActivityV.this, getResources().getString(R.string.inter_fb));
        interstitial.setAdListener(this);
        interstitial.loadAd();
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Display, dismissal, errors and clicks trigger no action.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        // Checks the field, so it shows whichever interstitial was created last.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }


}
