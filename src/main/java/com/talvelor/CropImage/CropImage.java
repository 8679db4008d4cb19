/*
 * Lets the user choose a rectangle of the image file named by the "image-path" extra, then
 * overwrites that file with the chosen part as a PNG. onCreate decodes the file and hands the
 * bitmap to a CropView. CropView fits the bitmap into its area, keeps the frame within the shown
 * image as the finger moves, and crop() maps the frame back to bitmap pixels. Save writes the crop
 * over the same path and returns that path with RESULT_OK. Discard returns RESULT_CANCELED, and
 * both buttons finish the activity.
 */
package com.talvelor.CropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvelor.easytouchv.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at "image-path" to a free frame (callers pass aspectX and aspectY 0) and writes
 * it back there. Dragging moves the frame, dragging its bottom-right corner resizes it.
 */
public class CropImage extends Activity {
    private CropView cropView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // The same path is read here and written in save(), so a saved crop replaces the source
        // file.
        path = getIntent().getStringExtra("image-path");
        // The bitmap is decoded once at full size, and the view keeps it for both drawing and
        // cropping.
        cropView = new CropView(this, BitmapFactory.decodeFile(path));
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The result is set only when the stream opens and compression completes. After an IOException
     * nothing is set before finish(), so the caller gets the default cancelled result.
     */
    private void save() {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            cropView.crop().compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            Log.e("CropImage", "save: " + e);
        }
        finish();
    }

    /**
     * Works in view coordinates. image is where the scaled bitmap is drawn, and frame is the crop
     * rectangle that the touch handling holds inside image.
     */
    static class CropView extends View {
        // How near the corner a resize starts, and the frame's smallest side.
        private static final float TOUCH = 48;
        private final Bitmap bitmap;
        private final RectF image = new RectF();
        private final RectF frame = new RectF();
        private final Paint paint = new Paint();
        /**
         * These hold the previous touch position. Moves apply only the difference from it, so they
         * are updated on every event, ACTION_DOWN included.
         */
        private float lastX, lastY;
        /**
         * Decided once per gesture on ACTION_DOWN and kept until the next down.
         */
        private boolean resizing;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(0xFFFFC107);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The smaller ratio keeps the whole bitmap visible. Example: a 1000x500 bitmap in a
            // 500x500 view gives min(0.5, 1.0) = 0.5, so it is drawn 500x250 at top 125, leaving
            // 125 px above and below.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
            image.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
            // The frame is reset whenever the view size changes. It starts as the image shrunk by
            // an eighth of its size on each side; in the example that is 62.5 px in from left and
            // right and 31.25 px from top and bottom.
            frame.set(image);
            frame.inset(width / 8, height / 8);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap, scaled into image.
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down within TOUCH px of the bottom-right corner starts a resize. Any other
                // down, including one outside the frame, starts a move.
                resizing = Math.hypot(x - frame.right, y - frame.bottom) < TOUCH;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (resizing) {
                    // Right and bottom follow the finger, but each stays at least TOUCH from the
                    // opposite edge and no farther out than the image edge. Left and top never
                    // change while resizing.
                    frame.right = clamp(frame.right + x - lastX, frame.left + TOUCH, image.right);
                    frame.bottom = clamp(frame.bottom + y - lastY, frame.top + TOUCH, image.bottom);
                } else {
                    // Each step is clamped so every edge stays inside image. For x, the step lies
                    // between image.left - frame.left and image.right - frame.right. Example: with
                    // left 62.5 over an image starting at 0, a step of -100 becomes -62.5.
                    frame.offset(clamp(x - lastX, image.left - frame.left, image.right - frame.right),
                            clamp(y - lastY, image.top - frame.top, image.bottom - frame.bottom));
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            // Returning true claims the gesture, so the following move events reach this view.
            return true;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        Bitmap crop() {
            // Bitmap pixels per view pixel, the inverse of the onSizeChanged scale, and the same
            // on both axes because the aspect was kept. In the example 1000 / 500 = 2, so a frame
            // left of 62.5 maps to column 125.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((frame.left - image.left) * scale);
            int top = Math.round((frame.top - image.top) * scale);
            // Rounding can land one past the bitmap edge when the frame touches it. Right and
            // bottom are therefore capped at the bitmap size before the width and height are
            // taken.
            int right = Math.min(bitmap.getWidth(), Math.round((frame.right - image.left) * scale));
            int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - image.top) * scale));
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
