/*
 * Robolectric tests open PIPShapeMakingActivity on a grey 200x200 photo, with its base URL pointed
 * at a local StickerServer, and drive the sticker tab (3) and the text-sticker tab (4). setUp
 * starts the server, stores its URL under the baseUrl preference, builds the activity and empties
 * the sticker folder, so each test counts only the copies it downloads; tearDown stops the server.
 * open selects a tab and a category, click waits for a row to be bound and taps it, and waitFor
 * advances the main looper until a condition holds. Pixel checks draw the sticker view with shot
 * and read its middle with centre.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.StickerViewPIPShape.StickerView;
import com.welnovia.pipcamera.utility.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.stickerserver.StickerServer;

/** The editor's sticker tabs against the stand-in sticker server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {
    StickerServer server;
    PIPShapeMakingActivity a;
    StickerView stickerView;
    File kept;

    @Before
    public void setUp() throws Exception {
        // start(0) is paired with getBaseUrl below, so the test reads the server's address back
        // instead of assuming a port.
        server = StickerServer.start(0);
        // Stored before the activity is built below, so the screen's sticker requests can find
        // this server's address.
        SharedPreferencesHelper.getInstance().setString("baseUrl", server.getBaseUrl());
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // FromMain carries the txt_gallery string and selectedImagePath the grey photo's absolute
        // path.
        a = Robolectric.buildActivity(PIPShapeMakingActivity.class, new Intent(app, PIPShapeMakingActivity.class)
                .putExtra("FromMain", app.getString(R.string.txt_gallery))
                .putExtra("selectedImagePath", photo.getAbsolutePath())).setup().get();
        stickerView = a.findViewById(R.id.sticker_view);
        // The path is the external storage root with the app_folder_sticker string appended; the
        // tests count the files here to see which stickers were kept.
        kept = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.app_folder_sticker));
        File[] old = kept.listFiles();
        // Deletes only the folder's direct children. The null check covers a folder that does not
        // exist yet.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void waitFor(Callable<Boolean> done) throws Exception {
        // Each of at most 200 rounds advances the main looper's clock by 100 ms, so delayed posts
        // fire, then sleeps 50 ms of real time, so background threads progress. That gives about
        // ten seconds before the AssertionError. The condition is checked after idling, so even
        // one that is already true gets one idle round.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    void click(int recycler, int pos) throws Exception {
        RecyclerView rv = a.findViewById(recycler);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // A condition that is always true gives exactly one idle round, letting work posted by the
        // click run.
        waitFor(() -> true);
    }

    RecyclerView open(int tab, int category) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Tab 3 uses the sticker recyclers and any other tab the text-sticker ones; category is
        // the adapter position in the category row.
        click(tab == 3 ? R.id.recyclerStickerCategory : R.id.recyclerTextStickerCategory, category);
        // The grid is returned as soon as the category is tapped, so its rows or files may still
        // be loading.
        return a.findViewById(tab == 3 ? R.id.recyclerSticker : R.id.recyclerStickerText);
    }

    /** Opens Candy (5 stickers), waits for all to be kept, and adds the first. */
    void addCandy() throws Exception {
        open(3, 2);
        // kept.list() is null until the folder exists; Candy is complete once its five copies are
        // present.
        waitFor(() -> kept.list() != null && kept.list().length == 5);
        click(R.id.recyclerSticker, 0);
    }

    int centre(Bitmap b) {
        // Integer halves: in a 200x200 bitmap this reads pixel (100, 100).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    Bitmap shot() {
        // Uses the view's current size, so the view must already be laid out; createBitmap rejects
        // a zero width or height.
        Bitmap b = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(b));
        return b;
    }

    @Test
    public void categoryFillsGridAndFolderAndTapAdds() throws Exception {
        RecyclerView grid = open(3, 2);
        // The count is five straight after the tap, before any download has finished.
        assertEquals(5, grid.getAdapter().getItemCount());
        waitFor(() -> kept.list() != null && kept.list().length == 5);
        // Kept copies are named candy_1 to candy_5, with no file extension.
        for (int i = 1; i <= 5; i++) assertTrue(new File(kept, "candy_" + i).exists());
        // Child 4 is the fifth row; its image is the last to be checked before the first row is
        // tapped.
        waitFor(() -> ((ImageView) grid.getChildAt(4).findViewById(R.id.ivSticker)).getDrawable() != null);
        click(R.id.recyclerSticker, 0);
        assertEquals(1, stickerView.getStickerCount());
        // Candy's placeholder is a green diamond, drawn over the picture's centre.
        assertEquals(Color.rgb(67, 160, 71), centre(shot()));
    }

    /** Lays the grid out at once, so its rows are bound before any download ends. */
    void layout(RecyclerView grid) {
        // Measuring with EXACTLY specs at the current size and then laying out at the same bounds
        // makes the RecyclerView bind its rows now, not on a later looper pass.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }

    /**
     * Shows a category from its kept copies, then picks another whose downloads start in the rows
     * and the first again before they end: the rows and the copies keep the first one's stickers.
     */
    void chooseAgainWhileOthersLoad(int tab, int category, int other, String prefix, int colour) throws Exception {
        RecyclerView grid = open(tab, category);
        // With n rows shown, the copy named prefix plus n must exist, so the last visible row's
        // file has been written.
        waitFor(() -> grid.getChildCount() > 0 && new File(kept, prefix + grid.getChildCount()).exists());
        // Choosing the same category again makes the rows load from the kept copies.
        open(tab, category);
        Callable<Boolean> shown = () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.ivSticker)).getDrawable() == null) return false;
            }
            return true;
        };
        waitFor(shown);
        RecyclerView categories = a.findViewById(tab == 3 ? R.id.recyclerStickerCategory : R.id.recyclerTextStickerCategory);
        // The other category and then the first are tapped without idling in between. A layout
        // after each tap binds the other category's rows, so its downloads start and are still
        // running when the first category returns.
        categories.findViewHolderForAdapterPosition(other).itemView.performClick();
        layout(grid);
        categories.findViewHolderForAdapterPosition(category).itemView.performClick();
        layout(grid);
        // Twenty rounds of 100 ms looper time and 50 ms real sleep let the other category's
        // downloads finish, so any late result has reached the rows and files before they are
        // checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        waitFor(shown);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView row = grid.getChildAt(i).findViewById(R.id.ivSticker);
            // Row i is checked twice: the bitmap it shows, and the kept file numbered i + 1.
            for (Bitmap b : new Bitmap[]{((BitmapDrawable) row.getDrawable()).getBitmap(),
                    BitmapFactory.decodeFile(new File(kept, prefix + (i + 1)).getPath())}) {
                // Just above the centre, clear of a banner's text bars.
                assertEquals(colour, b.getPixel(b.getWidth() / 2, b.getHeight() * 15 / 32));
            }
        }
    }

    @Test
    public void categoryChosenAgainWhileOthersLoadShowsAndKeepsOnlyItsOwn() throws Exception {
        // Candy (5 green stickers) back over Art (8 red ones).
        chooseAgainWhileOthersLoad(3, 2, 0, "candy_", Color.rgb(67, 160, 71));
        // Color (cyan banners) back over Christmas.
        chooseAgainWhileOthersLoad(4, 1, 0, "color_", Color.rgb(0, 172, 193));
    }

    @Test
    public void optionRowActsOnTheTouchedSticker() throws Exception {
        addCandy();
        // The middle of the view, where the added sticker was drawn in the first test.
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart make a tap, which selects the sticker and
        // shows the option row.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recyclerStickerImgOption).getVisibility());
        // Option positions 0 to 4 are tapped in turn. After position 0 the test sets the seek bar,
        // then checks the sticker's stored value and its drawn centre.
        click(R.id.recyclerStickerImgOption, 0);
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(40);
        assertEquals(100, stickerView.getCurrentSticker().getOpacitySticker());
        // Part seen through, the sticker no longer shows its own green.
        assertTrue(centre(shot()) != Color.rgb(67, 160, 71));
        click(R.id.recyclerStickerImgOption, 1);
        // Colour position 2 must leave the centre pixel's red channel more than 20 above its
        // green.
        click(R.id.recyclerColor, 2);
        int c = centre(shot());
        assertTrue(Color.red(c) > Color.green(c) + 20);
        // The corners are x,y pairs: index 2 is the second corner's x, and indexes 6 and 7 are the
        // fourth corner's x and y.
        float[] before = stickerView.getCurrentSticker().getMappedCorners();
        click(R.id.recyclerStickerImgOption, 2);
        float[] after = stickerView.getCurrentSticker().getMappedCorners();
        // Flipped left-right, the first corner lies where the second was; then top-bottom, the last.
        assertEquals(before[2], after[0], 0.01);
        click(R.id.recyclerStickerImgOption, 3);
        after = stickerView.getCurrentSticker().getMappedCorners();
        assertEquals(before[6], after[0], 0.01);
        assertEquals(before[7], after[1], 0.01);
        click(R.id.recyclerStickerImgOption, 4);
        // Position 4 leaves no sticker, and the selected tab is then 4.
        assertEquals(0, stickerView.getStickerCount());
        assertEquals(4, ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void offlineGridHoldsOnlyKeptCopies() throws Exception {
        // Copies of Candy stickers 2 and 4 alone are fetched straight from the server, before the
        // network is switched off.
        kept.mkdirs();
        for (int i : new int[]{2, 4}) {
            try (java.io.InputStream in = new java.net.URL(server.getBaseUrl() + "/PIPStickers/candy/candy_" + i + ".png").openStream()) {
                // Files.copy fails if the target already exists; setUp has emptied the folder, so
                // it does not.
                java.nio.file.Files.copy(in, new File(kept, "candy_" + i).toPath());
            }
        }
        // A null active network makes the connectivity service report that the device is offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = open(3, 2);
        // Offline, the grid holds only the two kept copies, and no toast is shown.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Position 1 is the second kept copy.
        click(R.id.recyclerSticker, 1);
        assertEquals(1, stickerView.getStickerCount());
        // Category 0 has no kept copies, so its grid is empty and the no-internet toast appears.
        open(3, 0);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.txt_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textStickerAddedTheSameWay() throws Exception {
        open(4, 1);
        // Waits only for the first copy, since only the first row is tapped.
        waitFor(() -> new File(kept, "color_1").exists());
        click(R.id.recyclerStickerText, 0);
        assertEquals(1, stickerView.getStickerCount());
    }

    @Test
    public void savedPictureShowsTheSticker() throws Exception {
        addCandy();
        a.findViewById(R.id.iv_save).performClick();
        // The save ends by handing the gallery's copy to the share screen.
        Intent[] share = new Intent[1];
        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor(() -> (share[0] = shadowOf(a).getNextStartedActivity()) != null);
        // The uriImage extra is a string; it is parsed and read through the content resolver.
        Bitmap saved = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(Uri.parse(share[0].getStringExtra("uriImage"))));
        assertNotNull(saved);
        int c = centre(saved);
        // The saved centre may differ from the green 67, 160 by up to 11 per checked channel, not
        // match exactly.
        assertTrue(Math.abs(Color.green(c) - 160) < 12 && Math.abs(Color.red(c) - 67) < 12);
    }
}

