/*
 * Lets the user scratch an image in a WScratchView, then saves the result and passes it to
 * SelectedImgActivity. onCreate picks the source: the bitmap held by the Global application object
 * when the intent flag isFromCrop is true, otherwise the file whose path is stored under file_path
 * in the pref preferences. The reset button renders the view to a PNG through captureImage, writes
 * that path back under the same key and into Global, then opens the next screen and finishes.
 */
package com.dortatra.changephotobackground;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.winsontan520.WScratchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageOverlayBitmap extends Activity {

    private ImageView mImageView;
    private WScratchView scratchView;
    /**
     * Set by captureImage; onClickHandler reads it only after captureImage returns non-null.
     */
    File file;
    String mImagename;
    /**
     * Application context cast to Global: source of the cropped bitmap and receiver of the saved
     * path.
     */
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_overlay_bitmap);

        scratchView = findViewById(R.id.scratch_view);
        global=(Global)getApplicationContext();

        // getExtras() is used unchecked, so the intent must carry extras; a missing isFromCrop key
        // reads as false.
        if(getIntent().getExtras().getBoolean("isFromCrop"))
        {
            Log.i("width","Received Width: "+global.getBitmap().getWidth());
            Log.i("height","Received Height: "+global.getBitmap().getHeight());

            int height = global.getBitmap().getHeight();
            int width = global.getBitmap().getWidth();

            Bitmap newImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Both ratios divide a size by itself, so they equal 1 and the matrix scales nothing.
            float ratioX = width / (float)global.getBitmap().getWidth();
            float ratioY = height / (float)global.getBitmap().getHeight();
            float middleX = width / 2.f;
            float middleY = height / 2.f;

            Log.i("width","ratioX: "+ratioX);
            Log.i("width","ratioYs: "+ratioY);
            Log.i("width","middleX: "+middleX);
            Log.i("width","middleX:  global.getBitmap().getWidth(): "+(middleX-global.getBitmap().getWidth()));
            Log.i("width","middleX:  middleY- global.getBitmap().getHeight() / 2: "+(middleX-global.getBitmap().getWidth()));
            Log.i("width","middleY: "+middleY);

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(newImage);
            canvas.setMatrix(scaleMatrix);
            // Offsets use integer halves: width 801 gives middleX 400.5 minus 400, so the copy
            // lands half a pixel right.
            canvas.drawBitmap(global.getBitmap(), middleX - global.getBitmap().getWidth() / 2, middleY - global.getBitmap().getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            scratchView.setScratchBitmap(global.getBitmap());
        }
        else
        {
            SharedPreferences settings = getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE);
            String picture = settings.getString("file_path", "");
            // decodeFile yields null for an empty or undecodable path, and that null goes to the
            // scratch view.
            Bitmap mbitmap=BitmapFactory.decodeFile(picture);
            scratchView.setScratchBitmap(mbitmap);
        }

    }

    /**
     * Takes height before width. Scale is target over source: 200x100 to width 100, height 50
     * gives 0.5 on both axes.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Log.i("scalewidth",""+scaleWidth);
        Log.i("scaleheight",""+scaleHeight);
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Draws the scratch view at its current size into an offscreen bitmap. It writes that bitmap
     * to demotemp/imageTemp.png on external storage and also stores the target in the file field.
     * Returns null if the write fails.
     */
    private File captureImage() {
        // The view must be laid out first; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(scratchView.getWidth(), scratchView.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, scratchView.getWidth(), scratchView.getHeight());
        Canvas canvas = new Canvas(bitmap);
        scratchView.draw(canvas);
        File filepath = Environment.getExternalStorageDirectory();

        File dir = new File(filepath.getAbsolutePath() + "/demotemp/");
        dir.mkdirs();
        mImagename = "imageTemp.png";
        file = new File(dir, mImagename);
        try (OutputStream output = new FileOutputStream(file)) {

            // Returning null here makes onClickHandler skip saving and navigation.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) return null;
            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Toast.makeText(this, "Image Saved to SD Card", Toast.LENGTH_SHORT).show();
        return file;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.selected_img, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Clears the scratching without saving; any item is reported handled.
            case R.id.action_refresh:
                scratchView.resetView();
        }
        return true;
    }

    public void onClickHandler(View view) {
        switch (view.getId()) {
            case R.id.reset_button:
                // captureImage writes the PNG and sets file, so it must run before file.getPath()
                // below.
                if (captureImage() == null) break;

                SharedPreferences sp = getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The key onCreate reads when isFromCrop is false, so a later launch without the
                // flag loads this saved image.
                editor.putString("file_path", file.getPath());

                // commit writes synchronously, so the path is stored before the next activity
                // starts.
                editor.commit();
                Intent i = new Intent(this, SelectedImgActivity.class);
                global.setfile_path(file.getPath());
                i.putExtra("isBackgroundSet", false);
                startActivity(i);
                finish();
                break;
        }
    }
}
