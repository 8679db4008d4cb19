package com.talvelor.easytouchv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.talvelor.service.EasyTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What the tests share: the settings file, the intents the screens send and the service's windows.
 */
final class TestApp {
    static EasyTouchApplication app() {
        return (EasyTouchApplication) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(MainActivityV.APPLOCK, Context.MODE_PRIVATE);
    }

    static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    // Starts EasyTouchService with the oldest intent that a screen sent and no test has read.
    static ServiceController<EasyTouchService> runSentIntent() {
        return Robolectric.buildService(EasyTouchService.class, nextService()).create().startCommand(0, 1);
    }

    // The overlay window of exactly this class: the icon is an ImageView, the pad a LinearLayout.
    static <T extends View> T overlay(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        T found = null;
        for (View view : windows.getViews()) {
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
