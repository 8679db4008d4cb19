/*
 * Checks that choices made on the panel and display settings screens reach the service's overlay
 * windows. Every helper builds a new screen, so a later read shows what the earlier change stored.
 * `runSentIntent` then starts the service on the intent the screen sent, and `overlay` finds the
 * windows it added.
 */
package com.talvelor.easytouchv;

import static com.talvelor.easytouchv.TestApp.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private static CheckBox shortcut(int position) {
        // A fresh screen on every call, which makes a second read reflect the saved choice.
        PanelSettingActivity screen = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        return (CheckBox) ((ViewGroup) screen.findViewById(R.id.shortcuts)).getChildAt(position);
    }

    private static SeekBar seekBar(int id) {
        return Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get().findViewById(id);
    }

    @Test
    public void padHoldsJustTheCheckedShortcuts() {
        CheckBox settings = shortcut(1);
        assertTrue(settings.isChecked());
        // Position 1 starts checked, and this click unchecks it.
        settings.performClick();
        runSentIntent();
        // Tapping the icon window opens the pad. With one shortcut off it holds three children,
        // and "Volume up" has moved to index 1.
        overlay(ImageView.class).performClick();
        LinearLayout pad = overlay(LinearLayout.class);
        assertEquals(3, pad.getChildCount());
        assertEquals("Volume up", ((Button) pad.getChildAt(1)).getText().toString());
        assertFalse(shortcut(1).isChecked());
        assertTrue(shortcut(3).isChecked());
    }

    @Test
    public void iconTakesTheSizeAndTransparency() {
        seekBar(R.id.icon_size).setProgress(80);
        seekBar(R.id.icon_transparency).setProgress(50);
        runSentIntent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay(ImageView.class).getLayoutParams();
        // The size progress counts in dp: 80 multiplied by the display density gives the window
        // width in pixels.
        assertEquals((int) (80 * app().getResources().getDisplayMetrics().density), params.width);
        // A transparency progress of 50 becomes a window alpha of 0.5.
        assertEquals(0.5f, params.alpha, 0.001f);
        assertEquals(80, seekBar(R.id.icon_size).getProgress());
    }
}
