/*
 * Robolectric tests of MainActivityV's screen: the enable toggle, the colour and icon dialogs, the
 * rows that open other screens, sharing, uninstalling and the up button. launch() builds a fresh,
 * fully set-up activity for each case. Settings and started services are checked through the
 * TestApp helpers prefs(), app() and nextService(). The tests also require that choosing a colour
 * or icon switches the matching type setting back to "from_bydefault" and starts the service
 * again.
 */
package com.talvelor.easytouchv;

import static com.talvelor.easytouchv.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.talvelor.Model.Utils;
import com.talvelor.dialog.BackgoundSelectDialog;
import com.talvelor.dialog.IconSelectDialog;
import com.talvelor.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVTest {
    /**
     * setup() runs the activity through create, start, resume and visible, so views and click
     * listeners are in place.
     */
    private static MainActivityV launch() {
        return Robolectric.buildActivity(MainActivityV.class).setup().get();
    }

    // Taps a row, then the item at position in the dialog it opens.
    private static Dialog pick(int row, int position) {
        // Each call launches its own activity before opening the dialog.
        launch().findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the grid as its only child, as the dialog's
        // setContentView left it.
        ViewGroup grid = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        grid.getChildAt(position).performClick();
        // A tap must both dismiss the dialog and start the service with ACTION_START so it
        // redraws.
        assertFalse(dialog.isShowing());
        assertEquals(EasyTouchService.ACTION_START, nextService().getAction());
        return dialog;
    }

    @Test
    public void launchShowsTheSavedStateAndStoresTheLaunchTime() {
        // Stored before launch, so the toggle has to read it: hidden true shows as checked.
        prefs().edit().putBoolean("hidden", true).apply();
        assertTrue(((ToggleButton) launch().findViewById(R.id.toggle_enable_disable)).isChecked());
        assertTrue(prefs().getLong("launch_time", 0) > 0);
        // Launching alone must not start any service.
        assertNull(nextService());
    }

    @Test
    public void toggleSavesAndStartsOrStopsTheService() {
        ToggleButton toggle = launch().findViewById(R.id.toggle_enable_disable);
        toggle.performClick();
        // The first click stores hidden true and starts the service; the second stores false and
        // sends the stop action.
        assertTrue(prefs().getBoolean("hidden", false));
        assertEquals(EasyTouchService.ACTION_START, nextService().getAction());
        toggle.performClick();
        assertFalse(prefs().getBoolean("hidden", true));
        assertEquals("com.talvelor.foregroundservice.action.stopforeground", nextService().getAction());
    }

    @Test
    public void backgroundDialogStoresTheTappedColour() {
        // Set to the photo type first, so the test shows that the pick switches it back.
        prefs().edit().putString("type_pad", "from_photo").apply();
        assertTrue(pick(R.id.background_txt, 2) instanceof BackgoundSelectDialog);
        // Position 2 stores the colour at index 2 of the list.
        assertEquals(app().getColorList()[2], app().getDisplayBackground());
        assertEquals("from_bydefault", prefs().getString("type_pad", null));
    }

    @Test
    public void iconDialogStoresTheTappedTheme() {
        prefs().edit().putString("type_icon", "from_photo").apply();
        assertTrue(pick(R.id.icon, 1) instanceof IconSelectDialog);
        // Position 1 of the theme list is theme_red.
        assertEquals(R.drawable.theme_red, app().getDisplayTheme());
        assertEquals("from_bydefault", prefs().getString("type_icon", null));
    }

    @Test
    public void rowsOpenTheirScreensThoughNoAdLoads() {
        MainActivityV activity = launch();
        // Parallel arrays: each row id paired with the activity class it must open, checked in
        // order.
        int[] rows = {R.id.pad_settings_txt, R.id.displaySettings, R.id.photo_theme};
        Class<?>[] screens = {PanelSettingActivity.class, DisplaySettingsActivity.class, MyPhotoThemeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareOffersImg1WithTheStoreLink() {
        MainActivityV activity = launch();
        activity.findViewById(R.id.share_txt).performClick();
        // The share goes through a chooser, so the real share intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the Utils prefix followed by the package name.
        assertEquals(Utils.package_name + "com.talvelor.easytouchv", share.getStringExtra(Intent.EXTRA_TEXT));
        // The image must be written as image.png in the external cache dir, and its 200 px width
        // identifies the expected picture.
        File image = new File(activity.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(200, BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void upClosesAndUninstallAsksToDeleteThePackage() {
        MainActivityV activity = launch();
        activity.uninstallApp();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall request names this app through a package: URI.
        assertEquals("package:com.talvelor.easytouchv", delete.getDataString());
        // The up button must finish the activity.
        activity.findViewById(R.id.upat).performClick();
        assertTrue(activity.isFinishing());
    }
}
