/*
 * Reads and writes the pad and icon appearance in the shared settings file, and holds the fixed
 * lists the selection dialogs offer. The pad colour is stored as the colour value itself. The
 * theme is stored as an index and turned into a drawable id when read.
 */
package com.talvelor.easytouchv;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Keeps the pad colour, the icon theme and the launch time in the settings file.
 */
public class EasyTouchApplication extends Application {
    /**
     * Pad colours, offered by the background dialog in this order.
     */
    private static final int[] COLORS = {0xCC000000, 0xCC1565C0, 0xCC2E7D32, 0xCCC62828,
            0xCC6A1B9A, 0xCCEF6C00, 0xCC00838F, 0xCC5D4037};
    private static final int[] THEMES = {R.drawable.image, R.drawable.theme_red,
            R.drawable.theme_green, R.drawable.theme_orange};

    private SharedPreferences prefs() {
        return getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
    }

    public void setLaunchTime() {
        prefs().edit().putLong("launch_time", System.currentTimeMillis()).apply();
    }

    public int[] getColorList() {
        return COLORS;
    }

    public int[] getThemeList() {
        return THEMES;
    }

    public void setDisplayBackground(int colour) {
        prefs().edit().putInt("display_background", colour).apply();
    }

    public int getDisplayBackground() {
        // The first list entry is the default when no colour is stored.
        return prefs().getInt("display_background", COLORS[0]);
    }

    public void setDisplayTheme(int index) {
        prefs().edit().putInt("display_theme", index).apply();
    }

    // The drawable of the chosen theme icon.
    public int getDisplayTheme() {
        // Index 0 is used when nothing is stored. A stored index must lie within THEMES.
        return THEMES[prefs().getInt("display_theme", 0)];
    }
}
