/*
 * Shared helpers for the screen tests. They reach the app's settings file and stored pad photo,
 * read the queue of service intents the screens sent, run the service on the next intent, and find
 * the overlay windows the service added through the window manager. Every helper goes through the
 * one Robolectric application, so state written by one helper is seen by the others and by the
 * screens under test.
 */
package com.talvelor.easytouchv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.talvelor.service.EasyTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;

/**
 * The settings file, the intents the screens send and the service's windows.
 */
final class TestApp {
    static EasyTouchApplication app() {
        return (EasyTouchApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The same settings file the app uses, since the name comes from
        // `MainActivityV.PREFS_NAME`.
        return app().getSharedPreferences(MainActivityV.PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Stores the photo as the pad's, the way the photo screen does.
    static void storePadPhoto(Bitmap photo) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 100, stored as Base64 with the DEFAULT flag, which is the flag the tests
        // decode with.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        prefs().edit().putString("type_pad", "from_photo")
                .putString("image_data_pad", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT)).apply();
    }

    static Intent nextService() {
        // Each call takes one intent off the started-service queue and gives null once that queue
        // is empty.
        return shadowOf(app()).getNextStartedService();
    }

    // Runs the service on the oldest unread intent that a screen sent.
    static ServiceController<EasyTouchService> runSentIntent() {
        // The service is created before `startCommand` runs, with flags 0 and start id 1.
        return Robolectric.buildService(EasyTouchService.class, nextService()).create().startCommand(0, 1);
    }

    // The overlay window of exactly this class: the icon is an ImageView, the pad a LinearLayout.
    static <T extends View> T overlay(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        T found = null;
        for (View view : windows.getViews()) {
            // An exact class match, so subclasses are skipped. Two matches throw, and no match
            // gives null.
            if (view.getClass() == type) {
                if (found != null) {
                    throw new AssertionError("two " + type.getSimpleName() + " windows");
                }
                found = type.cast(view);
            }
        }
        return found;
    }
}
