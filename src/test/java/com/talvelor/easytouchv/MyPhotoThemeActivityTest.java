/*
 * Robolectric tests that drive the photo theme screen through its child screens: a row tap asks
 * the gallery for a picture, the test answers with a red picture file, and the screen then starts
 * a crop screen and, for the icon, a shape screen. `pickAndCrop`, `next` and `close` carry intents
 * and results between the separately built activities. The checks read the settings file, the
 * stored icon file and the backgrounds of the views. These stay in place when `open()` is called
 * again, so a test can reopen the screen and see what the earlier steps wrote.
 */
package com.talvelor.easytouchv;

import static com.talvelor.easytouchv.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.talvelor.ImageSave.ImageSaver;
import com.talvelor.service.EasyTouchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoThemeActivityTest {
    /**
     * The screen under test. `open()` replaces it, so after a second call the asserts look at a
     * freshly built screen that reads the stored state again.
     */
    private MyPhotoThemeActivity screen;

    @Before
    public void open() {
        // `setup()` runs the activity through create, start and resume, so its views exist and are
        // laid out before any click.
        screen = Robolectric.buildActivity(MyPhotoThemeActivity.class).setup().get();
    }

    private static ImageSaver iconFile() {
        // The file where the icon photo is expected to end up. The tests expect `load()` to give
        // null while nothing has been saved there.
        return new ImageSaver(app()).setFileName("myImage.png").setDirectoryName("images");
    }

    /** Taps a row, answers the gallery with a red 200x100 picture and opens the crop screen. */
    private Activity pickAndCrop(int row) throws Exception {
        screen.findViewById(row).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Action and type are joined so that a single assert checks both.
        assertEquals(Intent.ACTION_PICK + "image/*", pick.getAction() + pick.getType());
        // The picture goes to the cache folder and is returned as a file Uri, so the screen reads
        // it the way it would read a gallery answer.
        File picture = new File(screen.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This delivers the gallery answer to the screen as the result for its own pick intent,
        // and the screen reacts by starting the crop screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return next();
    }

    private Activity next() throws Exception {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The class is resolved from the intent's component by name, so any started screen can be
        // built. An intent with no explicit component fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Closes the child screen by a button (0: back) and hands its result to the photo screen. */
    private void close(Activity child, int button) {
        if (button == 0) {
            child.onBackPressed();
        } else {
            child.findViewById(button).performClick();
        }
        // The two activities are built apart, so the child's result code and data are handed to
        // the photo screen by hand, matched by the child's own intent.
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Presses at (x, y) and moves to (to, to), using one value for both coordinates and sending no
     * up event. Values like -999 or 999 reach far past any edge of the view.
     */
    private static void drag(View view, float x, float y, float to) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, to, 0));
    }

    private Bitmap background(int id) {
        // Fails with a cast error unless the view's background is a bitmap drawable.
        return ((BitmapDrawable) screen.findViewById(id).getBackground()).getBitmap();
    }

    @Test
    public void padPhotoIsCroppedStoredAndShownAndCancelLeavesIt() throws Exception {
        // The first round ends with discard, so nothing may be stored and the pad keeps the
        // default image.
        close(pickAndCrop(R.id.txtphotopad), R.id.discard);
        assertNull(prefs().getString("type_pad", null));
        assertEquals(R.drawable.image, shadowOf(screen.findViewById(R.id.padimage).getBackground()).getCreatedFromResId());
        Activity crop = pickAndCrop(R.id.txtphotopad);
        View frame = ((ViewGroup) crop.findViewById(R.id.crop_area)).getChildAt(0);
        // With the 200x100 picture shown at 320x160 and centred vertically, `top` is its upper
        // edge. For a frame 480 high, that gives 240 - 80 = 160.
        float top = frame.getHeight() / 2f - 80; // the picture, shown 320x160
        // The press lands at the picture's centre (160, top + 80), so the whole frame is moved.
        drag(frame, 160, top + 80, -999); // the frame to the top left
        // The press lands at three quarters across and down (240, top + 120), on the frame's
        // corner, and the drag stretches it past the bottom right. The frame then covers the
        // entire picture.
        drag(frame, 240, top + 120, 999); // its corner to the bottom right
        close(crop, R.id.save);
        assertEquals("from_photo", prefs().getString("type_pad", null));
        byte[] jpeg = Base64.decode(prefs().getString("image_data_pad", ""), Base64.DEFAULT);
        // A width of 200 means the crop covered the whole picture at its source size, not at the
        // 320-wide display size.
        assertEquals(200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals(100, background(R.id.padimage).getHeight());
    }

    /**
     * Native graphics give real pixel data, which the alpha and colour checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconPhotoIsCutToTheChosenShapeAndSavedOnlyOnDone() throws Exception {
        close(pickAndCrop(R.id.txtphotoicon), R.id.save);
        // Leaving the shape screen by back must store no icon file and keep the default icon
        // image.
        close(next(), 0);
        assertNull(iconFile().load());
        assertEquals(R.drawable.image, shadowOf(screen.findViewById(R.id.imageicon).getBackground()).getCreatedFromResId());
        close(pickAndCrop(R.id.txtphotoicon), R.id.save);
        close(next(), R.id.done_shape);
        Bitmap circle = iconFile().load();
        // The icon is 75 pixels square. The corner is fully transparent and pixel 37, the middle
        // of 0 to 74, is red, which shows a round cut-out of the red picture.
        assertEquals(75, circle.getWidth());
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(37, 37));
        assertEquals("true", prefs().getString("done_clicked", null));
        assertEquals("from_photo", prefs().getString("type_icon", null));
        assertEquals(75, background(R.id.imageicon).getWidth());
    }

    @Test
    public void doneStartsTheServiceAndClosesAndUpCloses() {
        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(EasyTouchService.ACTION_START, nextService().getAction());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        open();
        screen.findViewById(R.id.upphoto).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reopeningShowsTheStoredPhotos() {
        // A 40x30 photo is stored both as the pad photo and as the icon file.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        storePadPhoto(photo);
        iconFile().save(photo);
        // Saving the icon file on its own is not enough for the reopened screen. The icon type
        // must also say the photo is used.
        prefs().edit().putString("type_icon", "from_photo").apply();
        open();
        assertEquals(40, background(R.id.padimage).getWidth());
        assertEquals(40, background(R.id.imageicon).getWidth());
    }

    @Test
    public void bannerIsShownOnlineAndHiddenOffline() {
        ViewGroup banner = screen.findViewById(R.id.adViewContainer_Banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // With no active network the device counts as offline, and the reopened screen hides the
        // banner container.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.adViewContainer_Banner).getVisibility());
    }
}
