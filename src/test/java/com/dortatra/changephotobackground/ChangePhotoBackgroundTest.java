/*
 * Robolectric tests of the splash screen's timed and touch-triggered hand-off to Start_Up,
 * Start_Up's pick-then-crop flow, erasing and restoring in ImageOverlayBitmap, and saving the
 * cut-out for SelectedImgActivity. Activity results are fed back by hand through receiveResult,
 * and what a view shows is checked by drawing it and sampling two pixels with shown.
 */
package com.dortatra.changephotobackground;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhotoBackgroundTest {

    /**
     * Polls every 20 ms until the splash has started an activity, checks that it is Start_Up and
     * that the splash is finishing, and returns the milliseconds since start; the caller's 9000 ms
     * timeout ends a wait that never succeeds.
     */
    private static long startUpOpened(SplashScreen splash, long start) throws Exception {
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(20);
        }
        assertEquals(Start_Up.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return System.currentTimeMillis() - start;
    }

    @Test(timeout = 9000)
    public void splashOpensStartUpAfterTwoSeconds() throws Exception {
        long start = System.currentTimeMillis();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertTrue(splash.getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
        // Without a touch, the hand-off must take at least 2000 ms, counted from before setup.
        assertTrue(startUpOpened(splash, start) >= 2000);
    }

    @Test(timeout = 9000)
    public void splashTouchOpensStartUpAtOnce() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Thread.sleep(100);
        // Timing starts after the 100 ms pause, so the bound below covers only the touch, which
        // must open Start_Up within 1000 ms.
        long start = System.currentTimeMillis();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(startUpOpened(splash, start) < 1000);
    }

    private static Bitmap solid(int color) {
        // A 1x1 bitmap of one colour; drawn scaled, it fills a view, so every sampled pixel equals
        // that colour.
        return Bitmap.createBitmap(new int[] {color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Saves a one-colour PNG in the cache, clicks the given button, and answers the chooser intent
     * it started with RESULT_OK and the file's URI, which it returns.
     */
    private static Uri pick(Activity activity, int button, int color) throws Exception {
        File file = File.createTempFile("photo", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri photo = Uri.fromFile(file);
        activity.findViewById(button).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        return photo;
    }

    private static int[] shown(View view) {
        // Draws the view into a bitmap of its own size and samples the centre column at a quarter
        // and at three quarters of the height; a 100x200 view gives pixels (50, 50) and (50, 150).
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new int[] {b.getPixel(b.getWidth() / 2, b.getHeight() / 4), b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4)};
    }

    private static View scratchView(Intent intent) {
        // setup also makes the activity visible, so the view is laid out and has a size before it
        // is drawn.
        return Robolectric.buildActivity(ImageOverlayBitmap.class, intent).setup().get().findViewById(R.id.scratch_view);
    }

    @Test
    public void startUpCropsThePickedPhotoOrOpensItsPath() throws Exception {
        Start_Up startUp = Robolectric.setupActivity(Start_Up.class);
        Uri red = pick(startUp, R.id.choose_button, RED);
        // A file URI yields no cursor in Start_Up.getPath, so the stored path is the URI's own
        // path.
        assertEquals(red.getPath(), startUp.getSharedPreferences("pref", Activity.MODE_PRIVATE).getString("file_path", null));
        Intent crop = shadowOf(startUp).getNextStartedActivityForResult().intent;
        shadowOf(startUp).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", solid(BLUE)));
        assertArrayEquals(new int[] {BLUE, BLUE}, shown(scratchView(shadowOf(startUp).getNextStartedActivity())));

        pick(startUp, R.id.choose_button, GREEN);
        crop = shadowOf(startUp).getNextStartedActivityForResult().intent;
        // A cancelled crop passes no bitmap, and the overlay is expected to show the picked green
        // photo instead.
        shadowOf(startUp).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new int[] {GREEN, GREEN}, shown(scratchView(shadowOf(startUp).getNextStartedActivity())));
    }

    /**
     * Puts a red bitmap in Global, opens the overlay as if after a crop, and drags across the full
     * width at a quarter of the height, the row that shown samples first.
     */
    private static ImageOverlayBitmap scratchedRedCrop() {
        ((Global) RuntimeEnvironment.getApplication()).setBitmap(solid(RED));
        View view = scratchView(new Intent().putExtra("isFromCrop", true));
        float y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        return (ImageOverlayBitmap) view.getContext();
    }

    @Test
    public void dragErasesTheImageAndRefreshRestoresIt() {
        ImageOverlayBitmap overlay = scratchedRedCrop();
        // The dragged row is cleared to transparent 0 while the lower sample stays red; the
        // refresh item restores the whole image.
        assertArrayEquals(new int[] {0, RED}, shown(overlay.findViewById(R.id.scratch_view)));
        shadowOf(overlay).clickMenuItem(R.id.action_refresh);
        assertArrayEquals(new int[] {RED, RED}, shown(overlay.findViewById(R.id.scratch_view)));
    }

    @Test
    public void savedCutOutShowsOverTheChosenBackground() throws Exception {
        ImageOverlayBitmap overlay = scratchedRedCrop();
        File saved = new File(Environment.getExternalStorageDirectory(), "demotemp/imageTemp.png");
        // mkdirs makes the save path itself a directory, so the first save must fail and leave the
        // activity open.
        saved.mkdirs();
        overlay.findViewById(R.id.reset_button).performClick();
        assertFalse(overlay.isFinishing());
        saved.delete();
        overlay.findViewById(R.id.reset_button).performClick();
        assertEquals("Image Saved to SD Card", ShadowToast.getTextOfLatestToast());
        assertEquals(saved.getPath(), overlay.getSharedPreferences("pref", Activity.MODE_PRIVATE).getString("file_path", null));
        assertTrue(overlay.isFinishing());
        Intent next = shadowOf(overlay).getNextStartedActivity();
        // Because the lookup defaults to true, this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("isBackgroundSet", true));

        SelectedImgActivity selected = Robolectric.buildActivity(SelectedImgActivity.class, next).setup().get();
        assertArrayEquals(new int[] {0, RED}, shown(selected.findViewById(R.id.picture)));
        pick(selected, R.id.background_button, GREEN);
        // The green background shows through the erased top while the red lower half stays over
        // it.
        assertArrayEquals(new int[] {GREEN, RED}, shown(selected.findViewById(R.id.picture)));
    }
}
