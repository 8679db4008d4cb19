/*
 * Builds a path from the app's private directory for directoryName plus fileName, and writes or
 * reads a PNG bitmap there. Callers set both names through the chained setters before save or
 * load, because file() reads them on every call.
 */
package com.talvelor.ImageSave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads one PNG in a directory of the app's private storage.
 */
public class ImageSaver {
    private final Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {
        // An IOException is only logged, and the caller gets no sign that the write failed.
        try (FileOutputStream out = new FileOutputStream(file())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "save: " + e);
        }
    }

    public Bitmap load() {
        File file = file();
        // Returns null when the file is absent, so callers must handle a missing image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File file() {
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
