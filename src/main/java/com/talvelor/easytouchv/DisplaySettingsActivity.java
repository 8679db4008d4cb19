/*
 * Binds two seek bars to integer settings in the shared settings file. Each bar starts at its
 * stored value, or at the default when none is stored. Every progress change is written back, and
 * the overlay service is started again so it redraws the floating icon with the new value.
 */
package com.talvelor.easytouchv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;

import com.talvelor.service.EasyTouchService;

/**
 * The floating icon's size in dp ("icon_size") and its transparency in percent ("icon_transparency").
 */
public class DisplaySettingsActivity extends Activity {
    /**
     * The service uses the same constant, in dp, when no size is stored, so both read one default.
     */
    public static final int DEFAULT_SIZE = 56;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);
        bindSeekBar(R.id.icon_size, "icon_size", DEFAULT_SIZE);
        bindSeekBar(R.id.icon_transparency, "icon_transparency", 0);
    }

    private void bindSeekBar(int id, final String key, int defaultValue) {
        final SharedPreferences sp = getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
        SeekBar seekBar = findViewById(id);
        // The listener is attached only after this, so setting the initial progress neither writes
        // it back nor starts the service.
        seekBar.setProgress(sp.getInt(key, defaultValue));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs on every progress step while dragging, so the icon follows the drag
                // live. apply() updates the in-memory values at once, so the service started next
                // reads the new value.
                sp.edit().putInt(key, progress).apply();
                startService(new Intent(DisplaySettingsActivity.this, EasyTouchService.class)
                        .setAction(EasyTouchService.ACTION_START));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
