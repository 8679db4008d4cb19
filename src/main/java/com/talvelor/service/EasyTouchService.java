/*
 * Runs as a foreground service that keeps a floating icon window over other apps, plus a pad
 * window of shortcut buttons opened by tapping the icon. Each start command posts the notification
 * and rebuilds the icon from the settings file (photo or theme, size, transparency), replacing any
 * windows already shown. The stop action removes both windows and ends the service. windowManager,
 * iconView and padView are shared by these paths, and a null view means that window is not shown.
 */
package com.talvelor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvelor.ImageSave.ImageSaver;
import com.talvelor.easytouchv.DisplaySettingsActivity;
import com.talvelor.easytouchv.EasyTouchApplication;
import com.talvelor.easytouchv.MainActivityV;
import com.talvelor.easytouchv.R;

/**
 * The floating icon, an overlay window that opens the pad of shortcuts. Each start action redraws
 * it from the settings; the stop action removes both windows and stops the service.
 */
public class EasyTouchService extends Service {
    /**
     * Settings screens send this action whenever a change should make the service redraw.
     */
    public static final String ACTION_START = "com.talvelor.foregroundservice.action.startforeground";
    private static final String CHANNEL = "easy_touch";

    private WindowManager windowManager;
    private ImageView iconView;
    private LinearLayout padView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, falls through and is handled as a
        // start.
        if (intent != null && "com.talvelor.foregroundservice.action.stopforeground".equals(intent.getAction())) {
            removeViews();
            // Removes the notification along with the foreground state, then stops.
            // START_NOT_STICKY keeps the system from recreating the service after this.
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Posted on every start command, not only the first; reusing id 1 keeps a single
        // notification.
        startForeground(1, buildNotification());
        showIcon();
        // START_STICKY lets the system recreate the service with a null intent after it is killed,
        // which redraws the icon.
        return START_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists only updates it, so repeating this on every
        // start keeps one channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // Tapping the notification opens MainActivityV. The pending intent is immutable, so a
        // receiver cannot fill in its extras.
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivityV.class), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.image)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(open)
                .build();
    }

    private void showIcon() {
        // Clears both windows first, so repeated starts leave exactly one icon and no stale pad.
        removeViews();
        SharedPreferences sp = getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        iconView = new ImageView(this);
        // Any value other than "from_photo" uses the theme drawable. If load() returns null
        // because the file is missing, the icon shows no image.
        if (sp.getString("type_icon", "from_bydefault").equals("from_photo")) {
            iconView.setImageBitmap(new ImageSaver(this).setFileName("myImage.png")
                    .setDirectoryName("images").load());
        } else {
            iconView.setImageResource(((EasyTouchApplication) getApplication()).getDisplayTheme());
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon toggles the pad, relying on padView being null exactly when no pad
                // window is shown.
                if (padView == null) {
                    showPad();
                } else {
                    closePad();
                }
            }
        });
        // The stored size is in dp and is used for both width and height. Example: 56 dp at
        // density 2.0 is 112 px.
        int size = (int) (sp.getInt("icon_size", DisplaySettingsActivity.DEFAULT_SIZE)
                * getResources().getDisplayMetrics().density);
        WindowManager.LayoutParams params = overlay(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        // The transparency percent becomes window alpha: 0 gives 1.0 (opaque), and 30 gives 0.7.
        params.alpha = (100 - sp.getInt("icon_transparency", 0)) / 100f;
        windowManager.addView(iconView, params);
    }

    private void showPad() {
        SharedPreferences sp = getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
        padView = new LinearLayout(this);
        padView.setOrientation(LinearLayout.VERTICAL);
        // The photo background is stored as Base64 text under "image_data_pad" and decoded into a
        // bitmap each time the pad opens.
        if (sp.getString("type_pad", "from_bydefault").equals("from_photo")) {
            byte[] b = Base64.decode(sp.getString("image_data_pad", ""), Base64.DEFAULT);
            padView.setBackground(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeByteArray(b, 0, b.length)));
        } else {
            padView.setBackgroundColor(((EasyTouchApplication) getApplication()).getDisplayBackground());
        }
        String[] names = getResources().getStringArray(R.array.pad_shortcuts);
        for (int i = 0; i < names.length; i++) {
            // A missing key counts as enabled, matching PanelSettingActivity. The array index i,
            // not the button's place in the pad, goes to runShortcut, so disabled entries don't
            // shift the actions.
            if (!sp.getBoolean("pad_shortcut_" + i, true)) {
                continue;
            }
            final int shortcut = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runShortcut(shortcut);
                    // The pad closes after any shortcut runs.
                    closePad();
                }
            });
            padView.addView(button);
        }
        windowManager.addView(padView, overlay(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // Positions of the pad_shortcuts array: Home, Settings, Volume up, Volume down.
    private void runShortcut(int shortcut) {
        // Positions 0 and 1 start an activity. Position 2 raises the music volume, and any higher
        // position lowers it.
        if (shortcut < 2) {
            Intent intent = shortcut == 0 ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    : new Intent(Settings.ACTION_SETTINGS);
            // A service has no task of its own, so starting an activity from it needs NEW_TASK.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    shortcut == 2 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Both windows are application overlays, which need the draw-over-other-apps permission. They
     * are not focusable, so key input still goes to the app underneath. TRANSLUCENT lets the
     * icon's alpha take effect.
     */
    private static WindowManager.LayoutParams overlay(int width, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Does nothing when no pad is shown, so any path may call it.
     */
    private void closePad() {
        if (padView != null) {
            windowManager.removeView(padView);
            padView = null;
        }
    }

    /**
     * Used before every redraw and on stop. Each view was added through windowManager, so
     * windowManager is set whenever either view is non-null.
     */
    private void removeViews() {
        closePad();
        if (iconView != null) {
            windowManager.removeView(iconView);
            iconView = null;
        }
    }
}
