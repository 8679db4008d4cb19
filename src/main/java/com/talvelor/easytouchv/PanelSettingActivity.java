/*
 * Builds one check box per entry of the pad_shortcuts string array, and keeps each box's state
 * under a key made from the entry's position. Every change is written to the settings file, and
 * the overlay service is started again so the pad reflects it.
 */
package com.talvelor.easytouchv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talvelor.service.EasyTouchService;

/**
 * A check box for each of the pad_shortcuts, saved as "pad_shortcut_" and its position.
 */
public class PanelSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_setting);
        final SharedPreferences sp = getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
        LinearLayout shortcuts = findViewById(R.id.shortcuts);
        String[] names = getResources().getStringArray(R.array.pad_shortcuts);
        for (int i = 0; i < names.length; i++) {
            // The key depends only on the position, and EasyTouchService reads the same keys.
            // Reordering the array therefore moves saved choices onto other shortcuts.
            final String key = "pad_shortcut_" + i;
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(names[i]);
            // A missing key counts as checked, the same default the service uses when building the
            // pad. The state is set before the listener exists, so it is not written back.
            checkBox.setChecked(sp.getBoolean(key, true));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    sp.edit().putBoolean(key, isChecked).apply();
                    startService(new Intent(PanelSettingActivity.this, EasyTouchService.class)
                            .setAction(EasyTouchService.ACTION_START));
                }
            });
            shortcuts.addView(checkBox);
        }
    }
}
