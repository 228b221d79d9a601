/*
 * Robolectric tests for PIPShapeMakingActivity, the editor the camera screen opens, with a 300x200
 * photo that is red on the left and blue on the right. The @Before step writes that photo to the
 * cache directory, passes its path with style 0, the gallery FromMain value and the crop flag,
 * runs AsyncTasks inline and waits in settle() until the shape is loaded and the filter lists
 * exist. Tests switch tabs, tap list rows through tapRow, which lays the list out first, and read
 * pixels from back_frame, the background cut by the shape, and iv_mov, the photo. Other tests
 * cover saving and the share intent, the back dialog, the storage permission for the gallery, the
 * store link and the sticker hint.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welnovia.pipcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode makes bitmaps hold real pixels, so getPixel reads what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPShapeMakingActivityTest {

    private Context context;
    /**
     * Replaced when a test calls open() again.
     */
    private PIPShapeMakingActivity activity;

    /** Opens the editor the way the camera screen does after a crop: a 300x200 photo, red left, blue right. */
    @Before
    public void open() throws Exception {
        // AsyncTask work runs on the test thread at once; settle() still waits, as the filter
        // lists are handed over from another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Columns 0 to 149 red, 150 to 299 blue.
        new Canvas(photo).drawRect(0, 0, 150, 200, red);
        Intent intent = new Intent(context, PIPShapeMakingActivity.class)
                .putExtra("Style", 0)
                .putExtra("selectedImagePath", write(photo, "photo.png").getPath())
                .putExtra("FromMain", context.getString(R.string.txt_gallery))
                .putExtra("CropReq", "Yes");
        activity = Robolectric.buildActivity(PIPShapeMakingActivity.class, intent).setup().get();
        settle();
    }

    /**
     * PNG at any quality is lossless, so the pure colours survive; a name used again overwrites
     * the file.
     */
    private File write(Bitmap bitmap, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the main looper until the shape is loaded and the filter thread has handed its lists over. */
    private void settle() throws InterruptedException {
        // Up to 1000 passes of 20 ms looper time plus 10 ms real sleep, about 10 s of real
        // waiting. It stops once loading is over and the foreground filter adapter exists; on
        // timeout it just returns and the later asserts fail.
        for (int i = 0; i < 1000 && (activity.isLoading || activity.filtersForegroundAdapter == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // One more pass runs what the last finished step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private int pixel(int viewId, int x, int y) {
        ImageView view = activity.findViewById(viewId);
        // Assumes a BitmapDrawable; x and y are in the bitmap's pixels, not the view's.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    private void tapRow(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Without a measure and layout, no row is bound and findViewHolderForAdapterPosition
        // returns null; 2000 px of width gives room for several rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoIsCutByTheShapeAndAStyleTapRecomposes() throws Exception {
        // Style 1 is a circle mask (240 px, centre 120, radius 96): a hole in the middle.
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 120)));
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 30)));
        // The top-left corner lies outside the shape, over the red half.
        int corner = pixel(R.id.back_frame, 5, 5);
        assertEquals(255, Color.alpha(corner));
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 60);
        // Outside the shape where red meets blue, the blur mixes both.
        int seam = pixel(R.id.back_frame, 120, 5);
        assertTrue(Color.red(seam) > 60 && Color.blue(seam) > 60);
        // The photo itself fills the hole, unblurred; the frame lies on top.
        assertEquals(Color.RED, pixel(R.id.iv_mov, 20, 120));
        assertEquals(Color.BLUE, pixel(R.id.iv_mov, 220, 120));
        assertTrue(((ImageView) activity.findViewById(R.id.main_frame)).getDrawable() != null);

        // The shown composite can still be drawn while the next shape is being made.
        ImageView back = activity.findViewById(R.id.back_frame);
        // After each task, the shown composite is drawn into a throwaway canvas; drawing a
        // recycled bitmap throws, so this fails if a style change recycles the bitmap still on
        // screen.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            back.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        });
        // Row 1 is style 2.
        tapRow(R.id.recyclerPIPStyle, 1);
        settle();
        // Style 2 is a heart: its top notch at (120, 30) keeps the background.
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 120)));
        assertEquals(255, Color.alpha(pixel(R.id.back_frame, 120, 30)));

    }

    @Test
    public void aShapeChosenAgainLoadsWithItsResourceBitmapIntact() throws Exception {
        // Held, as the resource cache may hold it: the editor gets this same bitmap for style 1.
        Bitmap circle = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pip_mask_0001)).getBitmap();
        // Builds the editor again, so it loads the circle after the bitmap above is held.
        open();
        tapRow(R.id.recyclerPIPStyle, 1);
        settle();
        tapRow(R.id.recyclerPIPStyle, 0);
        settle();
        // Going to style 2 and back to style 1 must leave the held bitmap usable, and the circle's
        // hole at (120, 30) must return.
        assertFalse(circle.isRecycled());
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 30)));
    }

    @Test
    public void foregroundFilterRecoloursThePhotoAndSurvivesAStyleChange() throws Exception {
        // Tab 1 shows the foreground filter list in place of the style list.
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerForegroundFilter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerPIPStyle).getVisibility());
        // Rows: the unfiltered entry, then the pack; row 1 is "Mono".
        tapRow(R.id.recyclerForegroundFilter, 1);
        int grey = pixel(R.id.iv_mov, 20, 120);
        // Equal red and green show the red half turned grey.
        assertEquals(Color.red(grey), Color.green(grey));
        assertTrue(Color.red(grey) < 200);

        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(0).select();
        tapRow(R.id.recyclerPIPStyle, 2);
        settle();
        // After the style change the photo keeps the same filtered colour.
        assertEquals(grey, pixel(R.id.iv_mov, 20, 120));
    }

    @Test
    public void backgroundFilterReplacesTheLastOneInsteadOfStacking() {
        // Tab 2 holds the background filters.
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(2).select();
        tapRow(R.id.recyclerBackgroundFilter, 1);
        int grey = pixel(R.id.back_frame, 5, 5);
        assertTrue(Color.red(grey) < 200 && Color.red(grey) == Color.green(grey));
        // Filtering the background keeps the shape's hole.
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 120)));
        // Row 0 is the unfiltered photo again.
        tapRow(R.id.recyclerBackgroundFilter, 0);
        // Red again at the corner shows that row 0 starts from the unfiltered photo; a filter laid
        // over the grey would stay grey.
        assertTrue(Color.red(pixel(R.id.back_frame, 5, 5)) > 200);
    }

    @Test
    public void backgroundTapReplacesTheBackgroundAndKeepsTheHole() {
        // Tab 5 shows the background list, where row 0 is the gallery, row 1 the photo and row 2
        // bg_1.
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(5).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerBackChang).getVisibility());
        tapRow(R.id.recyclerBackChang, 2);
        // bg_1 is teal (0, 150, 136) at its edges.
        int corner = pixel(R.id.back_frame, 5, 5);
        assertTrue(Color.green(corner) > 100 && Color.red(corner) < 60);
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 120)));

        tapRow(R.id.recyclerBackChang, 1);
        // Row 1 restores the photo as background, red at the corner.
        assertTrue(Color.red(pixel(R.id.back_frame, 5, 5)) > 200);
    }

    @Test
    public void galleryTapAsksForStorageThenUsesThePickedPhoto() throws Exception {
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(5).select();
        tapRow(R.id.recyclerBackChang, 0);
        // Without storage access the permission is asked for, and a refusal opens no gallery.
        assertTrue(shadowOf(activity).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertEquals(context.getString(R.string.media_access_denied_msg), denyAndGetToast());
        // The refusal must start nothing more.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the permission granted, the same row opens a chooser at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRow(R.id.recyclerBackChang, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Bitmap green = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Intent picked = new Intent().setData(Uri.fromFile(write(green, "green.png")));
        // Returns a file Uri for a 50x80 green PNG as the chooser result, as a gallery pick would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        int corner = pixel(R.id.back_frame, 5, 5);
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 60);
        assertEquals(0, Color.alpha(pixel(R.id.back_frame, 120, 120)));
    }

    private String denyAndGetToast() {
        // Delivers the result directly with -1, PackageManager.PERMISSION_DENIED, under the
        // activity's own request code.
        activity.onRequestPermissionsResult(PIPShapeMakingActivity.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void saveWritesOneJpegOfThePictureAndOpensShare() {
        // The save folder is the external storage root plus the app_folder string.
        File folder = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.app_folder));
        activity.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click is followed by an idle so the save and its posted steps finish before the
        // next one.
        activity.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A second save replaces the first file.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(context.getString(R.string.app_file)));
        assertTrue(files[0].getName().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath(), options);
        // outMimeType comes from the decoder, so this checks the content, not just the name.
        assertEquals("image/jpeg", options.outMimeType);
        View stickerView = activity.findViewById(R.id.sticker_view);
        assertEquals(stickerView.getWidth(), saved.getWidth());
        // The sticker view holds the picture: the photo shows, red and blue, in the shape's hole.
        int x = stickerView.getWidth() / 2, y = stickerView.getHeight() / 2;
        assertTrue(Color.red(saved.getPixel(x - 40, y)) > 200 && Color.blue(saved.getPixel(x - 40, y)) < 60);
        assertTrue(Color.blue(saved.getPixel(x + 40, y)) > 200 && Color.red(saved.getPixel(x + 40, y)) < 60);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PIPShapeShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets a MediaStore content Uri, not a file path.
        assertTrue(share.getStringExtra("uriImage").startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void backAsksFirstAndOnlyDiscardFinishes() {
        activity.findViewById(R.id.iv_back).performClick();
        // Keep closes the dialog and leaves the editor open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvKeep).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.iv_back).performClick();
        // Only Discard finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftOpensTheStoreAddress() {
        activity.findViewById(R.id.iv_giftlayout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the txt_share_app_via_gift string itself.
        assertEquals(context.getString(R.string.txt_share_app_via_gift), store.getDataString());
    }

    @Test
    public void stickerOptionWithoutAStickerOnlyHints() {
        activity.<TabLayout>findViewById(R.id.tabs).getTabAt(5).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerStickerImgOption).getVisibility());
        // Row 0 with no sticker picked shows a hint and keeps the seek bar panel hidden.
        tapRow(R.id.recyclerStickerImgOption, 0);
        assertEquals(context.getString(R.string.pls_click_on_sticker), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.mLinSeekBarView).getVisibility());
    }
}
