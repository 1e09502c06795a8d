/*
 * Shows the image decoded from the file path held in Global as the cut-out. A click opens the
 * system content chooser, and the image picked there is shown in the background view.
 */
package com.dortatra.changephotobackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class SelectedImgActivity extends Activity {

    private static final int PICK_BACKGROUND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_img);
        Global global = (Global) getApplicationContext();
        ImageView cutout = findViewById(R.id.cutout_image);
        // decodeFile gives null for a path it cannot decode, which leaves the cut-out view empty.
        cutout.setImageBitmap(BitmapFactory.decodeFile(global.getfile_path()));
    }

    public void onClickHandler(View view) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, PICK_BACKGROUND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored; a successful pick carries the image URI in
        // data.
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK) {
            ((ImageView) findViewById(R.id.background_image)).setImageURI(data.getData());
        }
    }
}
