/*
 * Loads a Uri into a downsampled bitmap on a shared single-thread executor. Back on the main
 * thread it stores the bitmap, centres a square frame on it and shows it. onDraw maps the frame
 * from bitmap pixels to view pixels through the image matrix, and touch moves do the reverse to
 * shift it. crop cuts the framed square from the stored bitmap on the caller's thread. save writes
 * a bitmap on the same executor, so it runs after any load queued before it.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.CallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.CropCallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.LoadCallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.SaveCallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.utilPIPShape.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image with a square crop frame over it. The frame's side is the image's shorter side
 * and the user drags it along the longer one. Loading and saving run off the main thread, and
 * every callback is called on the main thread.
 */
public class CropImageViewPIPShape extends AppCompatImageView {

    /** Larger images are decoded at a power-of-two sample size down to this side. */
    private static final int MAX_SIZE = 2048;
    /**
     * Static, so one worker thread serves every instance, and tasks run one at a time in the order
     * they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Posts results back to the main thread, where mBitmap, mFrame and the view are read and
     * changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    /** The crop square in bitmap pixels. */
    private final RectF mFrame = new RectF();
    /**
     * Reused by onDraw to hold the frame in view pixels, so no rectangle is allocated on each
     * draw.
     */
    private final RectF mFrameOnView = new RectF();
    /**
     * The last touch point, so each move shifts the frame by the distance travelled since the
     * previous event.
     */
    private float mLastX, mLastY;

    public CropImageViewPIPShape(Context context) {
        this(context, null);
    }

    public CropImageViewPIPShape(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageViewPIPShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        mOverlayPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels: at a density of 3 the stroke is 6 pixels wide.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void load(final Uri source, final LoadCallbackPIPShape callback) {
        final ContentResolver resolver = getContext().getContentResolver();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(resolver, source);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBitmap = bitmap;
                            // Example: a 3000×2000 bitmap gives side 2000, left 500 and top 0, so
                            // the frame can slide only sideways. The halving is integer division,
                            // so an odd difference rounds down.
                            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            float left = (bitmap.getWidth() - side) / 2;
                            float top = (bitmap.getHeight() - side) / 2;
                            mFrame.set(left, top, left + side, top + side);
                            // onSuccess runs after the bitmap and the frame are set, so a crop
                            // called from it sees the new image.
                            setImageBitmap(bitmap);
                            callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    Logger.e("Cannot load " + source, e);
                    postError(callback, e);
                }
            }
        });
    }

    private static Bitmap decode(ContentResolver resolver, Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels, to choose the sample size.
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        // Doubles until the longer side fits. A 5000-pixel side needs 4, because 5000/2 = 2500 is
        // still above 2048 while 5000/4 = 1250 is not.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(source);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // decodeStream returns null rather than throwing when it cannot decode the data, so that
        // case is turned into the IOException path here.
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        return bitmap;
    }

    /** Gives the square under the frame, or an error while no image is loaded. */
    public void crop(CropCallbackPIPShape callback) {
        if (mBitmap == null) {
            callback.onError(new IllegalStateException("No image is loaded"));
            return;
        }
        // Dragging can leave fractional coordinates. The drag clamp keeps left at most the bitmap
        // width minus the side, a whole number, so rounding cannot push the square past the
        // bitmap's edge.
        int side = Math.round(mFrame.width());
        // Runs synchronously on the caller's thread, unlike load and save.
        callback.onSuccess(Bitmap.createBitmap(mBitmap, Math.round(mFrame.left), Math.round(mFrame.top), side, side));
    }

    /** Writes the bitmap as a PNG to the file and reports the file's Uri. */
    public void save(final Bitmap bitmap, final File file, final SaveCallbackPIPShape callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // compress returns false instead of throwing, so the failure is raised as
                        // an exception to reach the same error path; PNG ignores the quality of
                        // 100.
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            throw new IOException("Cannot write " + file);
                        }
                    } finally {
                        out.close();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uri.fromFile gives a file: Uri for the written file.
                            callback.onSuccess(Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    Logger.e("Cannot save " + file, e);
                    postError(callback, e);
                }
            }
        });
    }

    private void postError(final CallbackPIPShape callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Recomputed on every draw because the image matrix changes with the view's size.
        getImageMatrix().mapRect(mFrameOnView, mFrame);
        // The image matrix leaves out padding, so the padding is added to line the frame up with
        // the drawn image.
        mFrameOnView.offset(getPaddingLeft(), getPaddingTop());
        // Everything outside the frame is dimmed.
        canvas.save();
        canvas.clipRect(mFrameOnView, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mOverlayPaint);
        canvas.restore();
        canvas.drawRect(mFrameOnView, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Returning false before an image loads means this view does not take the gesture.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Screen pixels become bitmap pixels, and the frame stays inside the image.
            float scale = getImageMatrix().mapRadius(1f);
            float dx = (event.getX() - mLastX) / scale;
            float dy = (event.getY() - mLastY) / scale;
            // Example: in a 3000-wide bitmap with left 500 and right 2500, dx is held between -500
            // and 500.
            dx = Math.max(-mFrame.left, Math.min(dx, mBitmap.getWidth() - mFrame.right));
            dy = Math.max(-mFrame.top, Math.min(dy, mBitmap.getHeight() - mFrame.bottom));
            mFrame.offset(dx, dy);
            invalidate();
        }
        // Stored on every event, ACTION_DOWN included, so the first move is measured from where
        // the finger landed.
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
