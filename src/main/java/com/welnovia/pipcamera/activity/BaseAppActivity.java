package com.welnovia.pipcamera.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.container.PathModel;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.SharedPreferencesHelper;
import com.welnovia.pipcamera.utility.utils.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Base of both screens: the built-in PIP styles and backgrounds, the blur, the media store and
 * store helpers, the banner, and the sticker server's address.
 */
public class BaseAppActivity extends AppCompatActivity {

    /**
     * Number of built-in PIP styles; style n (from 1) is named by the PIP_*_FILE_NAME prefix and n.
     */
    private static final int PIP_STYLE_COUNT = 6;
    /**
     * The blur runs on a copy this many times smaller than the asked size, with this box radius.
     */
    private static final int BLUR_DOWN_SCALE = 4;
    private static final int BLUR_RADIUS = 6;

    public String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = SharedPreferencesHelper.getInstance().getString(Constants.ATTRIBUTE_BASE_URL, "");
    }

    /**
     * The style thumbnails, index-aligned with getFramePIPAllRecent and getMaskPIPAllRecent.
     */
    public ArrayList<PathModel> getPIPIconAllRecent() {
        return getOffLineStyles(Constants.PIP_ICON_FILE_NAME);
    }

    public ArrayList<PathModel> getFramePIPAllRecent() {
        return getOffLineStyles(Constants.PIP_FRAME_FILE_NAME);
    }

    public ArrayList<PathModel> getMaskPIPAllRecent() {
        return getOffLineStyles(Constants.PIP_MASK_FILE_NAME);
    }

    private ArrayList<PathModel> getOffLineStyles(String fileName) {
        ArrayList<PathModel> list = new ArrayList<>();
        for (int i = 1; i <= PIP_STYLE_COUNT; i++) {
            int id = getResources().getIdentifier(fileName + i, "drawable", getPackageName());
            list.add(new PathModel("offLine", id));
        }
        return list;
    }

    /**
     * What the background picker shows: 0 the gallery (its icon), 1 the original photo (a
     * placeholder the adapter replaces by the photo), then the backgrounds.
     */
    public ArrayList<Integer> getBack() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.ic_background);
        list.add(R.drawable.ic_foreground);
        list.add(R.drawable.bg_1);
        list.add(R.drawable.bg_2);
        list.add(R.drawable.bg_3);
        list.add(R.drawable.bg_4);
        return list;
    }

    /**
     * The bitmap drawables a tap on getBack's position picks; 0 and 1 stand for the gallery and the
     * original photo, which the picker handles itself.
     */
    public ArrayList<Integer> getRealBack() {
        return getBack();
    }

    /**
     * The image scaled to width x height and blurred (a box blur, run twice, on a smaller copy).
     */
    public static Bitmap blury(Context context, Bitmap image, int width, int height) {
        int smallWidth = Math.max(1, width / BLUR_DOWN_SCALE);
        int smallHeight = Math.max(1, height / BLUR_DOWN_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(image, smallWidth, smallHeight, true);
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, smallWidth, smallHeight, BLUR_RADIUS, true);
            pixels = boxBlur(pixels, smallWidth, smallHeight, BLUR_RADIUS, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /**
     * One pass of a box blur along the rows (horizontal) or the columns; edges repeat the border
     * pixel.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[start + clamp(k, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                int cOut = in[start + clamp(i - radius, length) * step];
                int cIn = in[start + clamp(i + radius + 1, length) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * The side of the largest centred square the bitmap holds: its smaller side.
     */
    public int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The file path of a file Uri, or of a content Uri from the media store's DATA column (null
     * when the row has none).
     */
    public String getPath(Uri uri) {
        try {
            return PathUtil.getPath(this, uri);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Adds the saved JPEG at the path to the media store and returns its Uri there. Before
     * Android 10 the row points at the file; from 10 on the media store keeps its own copy in
     * Pictures/<app folder>, so the file's bytes are written into the new row (null if that fails).
     */
    public Uri addImageToGallery(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        File file = new File(filePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + getString(R.string.app_folder));
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return uri;
        } catch (IOException e) {
            getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /**
     * Asks the media scanner to scan the file or folder at the path.
     */
    public void notifyMediaScannerService(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Opens the store address with whatever app views it.
     */
    public void openPlaystoreApps(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void loadBannerAds(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
