/*
 * Offers the photo in MyPhotoThemeActivity.SelectedBitmap2 cut to three shapes: each is a centred
 * square with a different corner radius. The user taps one to highlight it. Done writes the
 * highlighted bitmap to images/myImage.png in private storage, where EasyTouchService loads the
 * photo icon, and returns RESULT_OK. The flag is reset on every create, so it reflects only this
 * visit.
 */
package com.talvelor.easytouchv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talvelor.ImageSave.ImageSaver;

/**
 * Shows MyPhotoThemeActivity.SelectedBitmap2 cut to each shape. Done saves the chosen one and sets
 * "done_clicked" to "true"; leaving otherwise keeps it "false".
 */
public class SelectShapeActivity extends Activity {
    /**
     * SHAPES and RADII are parallel arrays, and each view id pairs with the radius at the same
     * index.
     */
    private static final int[] SHAPES = {R.id.shape_circle, R.id.shape_rounded, R.id.shape_square};
    // Corner radius of the circle, the rounded square and the square, as a part of the side.
    private static final float[] RADII = {0.5f, 0.2f, 0f};

    private ImageView selectedView;
    private Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shape);
        final SharedPreferences sp = getSharedPreferences(MainActivityV.PREFS_NAME, MODE_PRIVATE);
        sp.edit().putString("done_clicked", "false").apply();
        // Backwards, so that the circle is the one chosen at first.
        for (int i = SHAPES.length - 1; i >= 0; i--) {
            final ImageView view = findViewById(SHAPES[i]);
            // Each shape is rendered once here and reused for both display and saving.
            final Bitmap shaped = shape(MyPhotoThemeActivity.SelectedBitmap2, RADII[i]);
            view.setImageBitmap(shaped);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(view, shaped);
                }
            });
            // Runs for every shape during creation, so selectedBitmap is set before Done can be
            // tapped.
            select(view, shaped);
        }
        findViewById(R.id.done_shape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ImageSaver(SelectShapeActivity.this).setFileName("myImage.png")
                        .setDirectoryName("images").save(selectedBitmap);
                sp.edit().putString("done_clicked", "true").apply();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void select(ImageView view, Bitmap shaped) {
        // Only one view is highlighted at a time, because the previous one's background is cleared
        // to transparent first.
        if (selectedView != null) {
            selectedView.setBackgroundColor(0);
        }
        view.setBackgroundColor(0xFF90CAF9);
        selectedView = view;
        selectedBitmap = shaped;
    }

    static Bitmap shape(Bitmap source, float radius) {
        // The side is the shorter dimension, cut from the middle. Example: 300x200 gives size 200,
        // cut from x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap shaped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the square onto a canvas of the same size, so each drawn pixel comes
        // from the matching source pixel.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is the fraction times the side. With 0.5, a 200 px square becomes a
        // circle of radius 100; with 0, the corners stay square. Pixels outside the shape stay
        // transparent in the ARGB_8888 bitmap.
        new Canvas(shaped).drawRoundRect(new RectF(0, 0, size, size), radius * size, radius * size, paint);
        return shaped;
    }
}
