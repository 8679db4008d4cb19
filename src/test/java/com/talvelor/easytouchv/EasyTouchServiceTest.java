/*
 * Robolectric tests that drive EasyTouchService through start and stop commands and inspect the
 * overlay views it adds, fetched with overlay() by view class. start() builds the service with the
 * start action and runs one command, after which the icon exists, and a click on the icon opens
 * the pad. The tests cover the notification target, the theme or photo icon and its default size,
 * the pad colour or photo, each shortcut's effect, and that stopping removes both windows and ends
 * the service.
 */
package com.talvelor.easytouchv;

import static com.talvelor.easytouchv.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvelor.ImageSave.ImageSaver;
import com.talvelor.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    /**
     * The first command gets start id 1; later tests send id 2 to the same instance to act as
     * another start.
     */
    private static ServiceController<EasyTouchService> start() {
        return Robolectric.buildService(EasyTouchService.class, new Intent(EasyTouchService.ACTION_START))
                .create().startCommand(0, 1);
    }

    /**
     * Opens the pad, clicks the child at the given index, and checks that the pad closed. With
     * every shortcut enabled by default, the child index equals the shortcut position.
     */
    private static void tap(int shortcut) {
        overlay(ImageView.class).performClick();
        overlay(LinearLayout.class).getChildAt(shortcut).performClick();
        assertNull(overlay(LinearLayout.class));
    }

    @Test
    public void startRunsInForegroundWithTheChosenThemeIcon() {
        // Index 2 of the theme list is expected to show as theme_green.
        app().setDisplayTheme(2);
        EasyTouchService service = start().get();
        Intent opens = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivityV.class.getName(), opens.getComponent().getClassName());
        ImageView icon = overlay(ImageView.class);
        assertEquals(R.drawable.theme_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // No size is stored, so the width is the 56 dp default scaled by density.
        assertEquals((int) (56 * app().getResources().getDisplayMetrics().density), icon.getLayoutParams().width);
    }

    @Test
    public void furtherStartRedrawsTheOneIconWithThePhoto() {
        ServiceController<EasyTouchService> service = start();
        new ImageSaver(app()).setFileName("myImage.png").setDirectoryName("images")
                .save(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        prefs().edit().putString("type_icon", "from_photo").apply();
        // A second command on the same instance rebuilds the icon from the changed setting.
        service.startCommand(0, 2);
        assertEquals(30, ((BitmapDrawable) overlay(ImageView.class).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void padHasTheColourAndItsShortcutsActAndClose() {
        app().setDisplayBackground(app().getColorList()[3]);
        EasyTouchService service = start().get();
        overlay(ImageView.class).performClick();
        LinearLayout pad = overlay(LinearLayout.class);
        assertEquals(app().getColorList()[3], ((ColorDrawable) pad.getBackground()).getColor());
        // Four buttons, one per shortcut, because none is disabled.
        assertEquals(4, pad.getChildCount());
        // A second click on the icon closes the open pad.
        overlay(ImageView.class).performClick();
        assertNull(overlay(LinearLayout.class));

        tap(0);
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        tap(1);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, the raise shortcut should give 6 and the lower shortcut should bring it
        // back to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(2);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(3);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void padShowsTheStoredPhoto() {
        // The 40 px width identifies the stored photo among possible backgrounds.
        storePadPhoto(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        start();
        overlay(ImageView.class).performClick();
        assertEquals(40, ((BitmapDrawable) overlay(LinearLayout.class).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void stopRemovesIconAndPadAndStops() {
        ServiceController<EasyTouchService> service = start();
        overlay(ImageView.class).performClick();
        // withIntent replaces the intent for the next command, so the same instance receives the
        // stop action while the pad is still open.
        service.withIntent(new Intent("com.talvelor.foregroundservice.action.stopforeground")).startCommand(0, 2);
        assertNull(overlay(ImageView.class));
        assertNull(overlay(LinearLayout.class));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
