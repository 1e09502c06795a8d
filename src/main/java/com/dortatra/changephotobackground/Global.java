/*
 * Application subclass whose fields carry a bitmap and a file path between activities; the casts
 * of getApplicationContext() to it work only if the manifest names this class.
 */
package com.dortatra.changephotobackground;

import android.app.Application;
import android.graphics.Bitmap;

public class Global extends Application {

    private Bitmap bitmap;
    private String file_path;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getfile_path() {
        return file_path;
    }

    public void setfile_path(String file_path) {
        this.file_path = file_path;
    }
}
