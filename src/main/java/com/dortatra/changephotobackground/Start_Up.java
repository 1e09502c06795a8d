/*
 * Starts the photo flow. A click opens the system image chooser, the chosen image's path is saved
 * to the "pref" preferences under "file_path", and the image is sent to the system crop action.
 * Once cropping returns or proves impossible, openOverlay puts the cropped bitmap or null into
 * Global and opens ImageOverlayBitmap, with "isFromCrop" telling whether a bitmap came back.
 */
package com.dortatra.changephotobackground;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

public class Start_Up extends Activity {

    private static final int PICK_IMAGE = 1;
    private static final int CROP_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
    }

    public void onClickHandler(View view) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // commit writes synchronously, so the path is stored before the crop screen opens.
            getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE).edit()
                    .putString("file_path", getPath(uri)).commit();
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(uri, "image/*");
            crop.putExtra("crop", "true");
            // Asks the crop activity to return its result as a Bitmap in the "data" extra, which
            // the CROP_IMAGE branch reads.
            crop.putExtra("return-data", true);
            try {
                startActivityForResult(crop, CROP_IMAGE);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the crop action, the overlay opens at once with no
                // bitmap.
                openOverlay(null);
            }
        } else if (requestCode == CROP_IMAGE) {
            // Any crop result other than RESULT_OK, such as a cancel with null data, passes null,
            // so isFromCrop becomes false.
            openOverlay(resultCode == RESULT_OK ? data.getParcelableExtra("data") : null);
        }
    }

    private void openOverlay(Bitmap cropped) {
        ((Global) getApplicationContext()).setBitmap(cropped);
        Intent i = new Intent(this, ImageOverlayBitmap.class);
        i.putExtra("isFromCrop", cropped != null);
        startActivity(i);
    }

    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
        cursor.close();
        return path;
    }
}
