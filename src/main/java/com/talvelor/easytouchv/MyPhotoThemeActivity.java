/*
 * Lets the user build a photo theme, with one gallery pick becoming the pad background and another
 * the icon. Each pick is copied into a fixed temp file, cropped by CropImage and then handled in
 * onActivityResult. The pad image is stored as Base64 JPEG under "image_data_pad" with "type_pad"
 * set to "from_photo". The icon image goes to SelectShapeActivity and, if "done_clicked" is "true"
 * afterwards, is loaded from images/myImage.png with "type_icon" set to "from_photo". onResume
 * redraws both previews from those preferences, and the Done button sends the start action to
 * EasyTouchService before closing.
 */
package com.talvelor.easytouchv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.talvelor.CropImage.CropImage;
import com.talvelor.ImageSave.ImageSaver;
import com.talvelor.service.EasyTouchService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPhotoThemeActivity extends Activity {
    private AdView adViewfb;
    /**
     * Request codes chain the flow: GALLERY_IMAGE leads to REQUEST_CODE_CROP_IMAGE for the pad,
     * and GALLERY_IMAGE_FOR_ICON leads to REQUEST_CODE_CROP_IMAGE_FOR_ICON and then
     * SELECT_SHAPE_ACTIVITY for the icon. They must stay distinct because onActivityResult
     * switches on them.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 99;
    private static final String TEMP_PHOTO_FILE_NAME = "tmp.png";
    private static final String TEMP_PHOTO_FILE_NAME2 = "tmp2.png";
    private static final int REQUEST_CODE_CROP_IMAGE_FOR_ICON = 66;
    private static final int SELECT_SHAPE_ACTIVITY = 33;

    /**
     * Set in onCreate and reused for every pick, so each new image overwrites the previous temp
     * file of the same kind.
     */
    private File mFileTemp, mFileTemp2;
    private Button donebtn;
    private static final int GALLERY_IMAGE = 88;
    private static final int GALLERY_IMAGE_FOR_ICON = 77;

    /**
     * Static fields outlive this activity instance and can be reached from other classes; each is
     * replaced on the next successful crop of its kind.
     */
    public static Bitmap SelectedBitmap, SelectedBitmap2;
    LinearLayout padphototxt, iconphototxt;
    private ImageView upphoto, padimage, imageicon;
    private SharedPreferences.Editor editor;
    SharedPreferences sp1;
    private static final String TAG = "vvvv";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_photo_theme);
        // Same file as MainActivityV through PREFS_NAME. "type_pad" and "type_icon" written here are
        // read there, and the reverse.
        sp1 = getApplicationContext().getSharedPreferences(MainActivityV.PREFS_NAME, Context.MODE_PRIVATE);
        // Must run before the listeners below, which dereference the views it looks up.
        bindView();
        showfbbanner();
        // Temp files are chosen before any gallery result can arrive, since the result handlers
        // write into them.
        createtempImage();
        createtempImage2();
        padphototxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        iconphototxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryForIcon();
            }
        });

        donebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the start action, then closes the screen; the preferences were already
                // written when each image was chosen.
                startService();
                Toast.makeText(MyPhotoThemeActivity.this, "Done", Toast.LENGTH_SHORT).show();

                finish();


            }
        });

        upphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

    }

    private void createtempImage2() {

        // Uses the root of external storage when it is mounted, otherwise the app's private files
        // directory; the state is checked only once, in onCreate.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            mFileTemp2 = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME2);
        } else {
            mFileTemp2 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME2);
        }

    }

    private void openGalleryForIcon() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, GALLERY_IMAGE_FOR_ICON);


    }

    private void createtempImage() {

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }


    }

    private void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, GALLERY_IMAGE);
    }

    private void bindView() {
        upphoto = findViewById(R.id.upphoto);
        donebtn = findViewById(R.id.donebtn);
        padphototxt = findViewById(R.id.txtphotopad);
        iconphototxt = findViewById(R.id.txtphotoicon);
        padimage = findViewById(R.id.padimage);
        imageicon = findViewById(R.id.imageicon);
    }

    /**
     * Only RESULT_OK runs the switch, so a cancelled gallery or crop screen changes nothing.
     * SELECT_SHAPE_ACTIVITY is also handled after the switch whatever the result code, so the icon
     * preview is refreshed even when the shape screen is backed out of.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case GALLERY_IMAGE:
                    // Any failure here, including a null data Intent or an unreadable Uri, is only
                    // logged, and the crop screen is not opened.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                        // Closed explicitly before cropping so all bytes are in the file when
                        // CropImage reads it; the try block's own close afterwards has no further
                        // effect.
                        fileOutputStream.close();
                        startCropImage();
                    } catch (Exception e) {
                        Log.i(TAG, "onActivityResult: " + e);
                    }

                    break;

                case GALLERY_IMAGE_FOR_ICON:
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp2)) {
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        startCropImage2();
                    } catch (Exception e) {
                        Log.i(TAG, "onActivityResult: " + e);
                    }

                    break;

                case REQUEST_CODE_CROP_IMAGE:

                    // The returned path is only tested for null; the image actually used is
                    // whatever mFileTemp holds when the crop screen returns.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {

                        return;
                    }
                    SelectedBitmap = BitmapFactory.decodeFile(mFileTemp.getPath());


                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 100, then as Base64 with DEFAULT flags, which
                    // breaks lines every 76 characters; decoding with DEFAULT accepts those
                    // breaks.
                    SelectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);


                    Log.e("encodedImage", encodedImage);
                    editor = sp1.edit();
                    editor.putString("image_data_pad", encodedImage);
                    Log.e("imagedata", encodedImage);
                    editor.apply();
                    // apply updates the in-memory preferences at once, so this read already
                    // returns the string just stored, even before it reaches disk.
                    String previouslyEncodedImage = sp1.getString("image_data_pad", "");
                    Log.e("previos", previouslyEncodedImage);

                    // The pad is marked "from_photo" only when a non-empty image string is
                    // present, which onResume relies on to choose between the default drawable and
                    // the decoded photo.
                    if (!previouslyEncodedImage.equalsIgnoreCase("")) {


                        byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                        Drawable dr = new BitmapDrawable(getResources(), bitmap);
                        editor = sp1.edit();
                        editor.putString("type_pad", "from_photo");
                        editor.apply();

                        // setBackground exists from API 16; older versions use the deprecated
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            padimage.setBackground(dr);
                        else
                            padimage.setBackgroundDrawable(dr);

                    }

                    break;

                case REQUEST_CODE_CROP_IMAGE_FOR_ICON:

                    String path2 = data.getStringExtra("image-path");
                    if (path2 == null) {

                        return;
                    }
                    // The cropped icon is decoded into the static field before SelectShapeActivity
                    // starts, and that screen's result arrives as SELECT_SHAPE_ACTIVITY.
                    SelectedBitmap2 = BitmapFactory.decodeFile(mFileTemp2.getPath());
                    Intent myIntent = new Intent(MyPhotoThemeActivity.this, SelectShapeActivity.class);
                    startActivityForResult(myIntent, SELECT_SHAPE_ACTIVITY);

                    break;

                case SELECT_SHAPE_ACTIVITY:

                    Toast.makeText(this, "yyyyyyy..", Toast.LENGTH_SHORT).show();
                    break;

            }


        }
        if (requestCode == SELECT_SHAPE_ACTIVITY) {

            // done_clicked is read as a string, not a boolean. Any value other than "true",
            // including the default "false", resets the icon preview to the default drawable
            // without changing "type_icon".
            String previouslyClicked = sp1.getString("done_clicked", "false");


            if (previouslyClicked.equals("true")) {

                ///load the image from local drive//
                Bitmap bitmap = new ImageSaver(this).
                        setFileName("myImage.png").
                        setDirectoryName("images").
                        load();

                Drawable dr = new BitmapDrawable(getResources(), bitmap);
                editor = sp1.edit();
                // Marking "type_icon" as "from_photo" makes onResume load myImage.png again on
                // later visits.
                editor.putString("type_icon", "from_photo");
                editor.apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    imageicon.setBackground(dr);
                else
                    imageicon.setBackgroundDrawable(dr);


            } else {
                imageicon.setBackgroundResource(R.drawable.image);
            }


        }
    }

    private void startCropImage2() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp2.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_FOR_ICON);

    }

    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * Copies until read returns -1, at most 1024 bytes per write, and closes neither stream, which
     * the caller owns. A 2500-byte source with full reads is written as 1024, 1024 and 452 bytes.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] bytes = new byte[1024];

        int count;

        while ((count = input.read(bytes)) != -1) {

            output.write(bytes, 0, count);
        }
    }


    public void startService() {
        Intent startIntent = new Intent(this, EasyTouchService.class);
        startIntent.setAction("com.talvelor.foregroundservice.action.startforeground");
        startService(startIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Missing keys default to "from_bydefault", so a fresh install shows the default
        // drawables. Any other pad value decodes "image_data_pad", and an empty string there
        // leaves the current background untouched.
        String bottompad_type = sp1.getString("type_pad", "from_bydefault");
        Log.i(TAG, "onResume: " + bottompad_type);
        if (bottompad_type.equals("from_bydefault")) {
            Log.i(TAG, "onResume: default");
            padimage.setBackgroundResource(R.drawable.image);
        } else {
            Log.i(TAG, "onResume: photo");
            String previouslyEncodedImage = sp1.getString("image_data_pad", "");
            Log.e("previos", previouslyEncodedImage);

            if (!previouslyEncodedImage.equalsIgnoreCase("")) {


                byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                Drawable dr = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    padimage.setBackground(dr);
                else
                    padimage.setBackgroundDrawable(dr);

            }
        }

        String icon_result = sp1.getString("type_icon", "from_bydefault");
        // Any icon value except "from_bydefault" loads images/myImage.png through ImageSaver;
        // "done_clicked" is not consulted here.
        if (icon_result.equals("from_bydefault")) {
            imageicon.setBackgroundResource(R.drawable.image);
        } else {
            ///load the image from local drive//
            Bitmap bitmap = new ImageSaver(this).
                    setFileName("myImage.png").
                    setDirectoryName("images").
                    load();

            Drawable dr = new BitmapDrawable(getResources(), bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                imageicon.setBackground(dr);
            else
                imageicon.setBackgroundDrawable(dr);
        }

    }

    /**
     * A 320x50 Facebook banner is added only when a network is connected or connecting at
     * onCreate; otherwise the container is collapsed with GONE and no ad view is created.
     */
    private void showfbbanner() {
        RelativeLayout adViewContainer = findViewById(R.id.adViewContainer_Banner);
        if (isOnline()) {
            adViewContainer.setVisibility(View.VISIBLE);
            adViewfb = new AdView(MyPhotoThemeActivity.this, getString(R.string.banner_fb), AdSize.BANNER_320_50);
            adViewContainer.addView(adViewfb);
            adViewfb.loadAd();
        } else {
            adViewContainer.setVisibility(View.GONE);
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network means no connection; isConnectedOrConnecting also counts a link
        // still being set up as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
