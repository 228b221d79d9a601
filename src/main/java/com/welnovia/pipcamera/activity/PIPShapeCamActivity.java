/*
 * Shows a square live camera preview, drawn by a GL renderer onto a SurfaceView, under a shape
 * frame image picked from a horizontal style list. It turns either a captured preview frame or a
 * gallery picture into the input for PIPShapeMakingActivity. A capture installs a one-shot preview
 * callback that rotates and square-crops the frame into localBitmap and stops the preview. After a
 * one-second delay, saveImageTask writes that bitmap as a PNG and launches the next screen. A
 * gallery pick goes through a storage permission check, the system picker and CropImageActivity,
 * and the cropped URI is forwarded instead. selectedPos is shared by the style list, the frame
 * overlay and both launch paths, and the flash button's tag carries the torch state across pause,
 * flip and capture.
 */
package com.welnovia.pipcamera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.adpt.PIPShapeAdapter;
import com.welnovia.pipcamera.callBack.PIPShapeClickListener;
import com.welnovia.pipcamera.container.PathModel;
import com.welnovia.pipcamera.surfacePIPShape.GLRenderer;
import com.welnovia.pipcamera.surfacePIPShape.GLSurface;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.supportCustom.TintableImageView;
import com.welnovia.pipcamera.utility.utils.PathUtil;
import com.welnovia.pipcamera.utility.utils.UtilFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseAppActivity, from which it inherits the style lists, getPath,
 * getSquareCropDimensionForBitmap and openPlaystoreApps used below; clicks on the flash, flip and
 * gallery buttons are routed to onClick.
 */
public class PIPShapeCamActivity extends BaseAppActivity implements View.OnClickListener {
    AVLoadingIndicatorView mLoader;
    SurfaceView mSurfaceView;
    RelativeLayout.LayoutParams layoutParams;
    ImageView mMainFrame;
    private AppCompatImageView mCaptureImage;
    private TintableImageView mFlashCameraButton;
    private TintableImageView mFlipCamera;
    private TintableImageView selectGalleryButton;
    private GLRenderer mRender;
    /**
     * A value of 0 selects the back preview (startPreview, rotated 90 on capture), and 1 selects
     * the front preview (startFrontPreview, rotated -90 and mirrored); flipCamera toggles between
     * them.
     */
    public int cameraId = 0;
    /**
     * Index into arrIcon, arrFrame and arrMask for the current style; it is set from the intent
     * and from list clicks, and passed to PIPShapeMakingActivity on both launch paths.
     */
    int selectedPos = 0;
    /**
     * Square, rotated capture set by the preview callback and read by saveImageTask; if it is
     * still null at save time, the task returns the "image not detected" exception.
     */
    Bitmap localBitmap = null;
    /**
     * Origin string from KEY_FROM_MAIN; it stays empty when the extra is absent and is forwarded
     * unchanged to PIPShapeMakingActivity.
     */
    String from = "";
    public ArrayList<PathModel> arrIcon, arrFrame, arrMask;
    RecyclerView recyclerPIPStyle;
    ImageView mIvGift;
    /* Files and Paths*/
    public Uri savedImageUri, selectedImageUri;
    public String selectedImagePath,selectedOutputPath;
    /**
     * The PNG written by saveImageTask; on Android O and later its path is passed directly to the
     * next screen.
     */
    File file;
    /**
     * Request codes: 1 is the gallery picker, 2 is a picker result that also takes a persistable
     * URI permission, and 3 is the storage permission request.
     */
    protected static final int GALLERY_KITKAT_INTENT_CALLED_PIP = 2;
    protected static final int GALLERY_INTENT_CALLED_PIP = 1;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP = 3;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_shape_pip_cam);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        arrMask = getMaskPIPAllRecent();
        arrFrame = getFramePIPAllRecent();
        arrIcon = getPIPIconAllRecent();

        // The three lists always hold the built-in styles; "FromMain" equal to txt_pip_cam
        // reads them again.
        if (getIntent() != null) {
            // When the origin matches txt_pip_cam and a trending position is given, the position
            // is offset past every mask whose path is not "offLine".
            if (getIntent().hasExtra(Constants.KEY_FROM_MAIN)) {
                from = getIntent().getStringExtra(Constants.KEY_FROM_MAIN);
                if (from.equalsIgnoreCase(getString(R.string.txt_pip_cam))) {
                    arrIcon = getPIPIconAllRecent();
                    arrFrame = getFramePIPAllRecent();
                    arrMask = getMaskPIPAllRecent();

                }
                if (getIntent().hasExtra(Constants.KEY_TRANDING_POSITION)) {
                    if (getIntent().getStringExtra(Constants.KEY_FROM_MAIN).equalsIgnoreCase(getString(R.string.txt_pip_cam))) {
                        int online = 0;
                        for (int i = 0; i < arrMask.size(); i++) {
                            if (!arrMask.get(i).getPathString().equalsIgnoreCase("offLine")) {
                                online++;
                            }
                        }
                        // For example, 3 masks with online paths and a trending position of 2 give
                        // selectedPos 5; other origins use the position as it is.
                        selectedPos = online + getIntent().getIntExtra(Constants.KEY_TRANDING_POSITION, 0);
                    } else {
                        selectedPos = getIntent().getIntExtra(Constants.KEY_TRANDING_POSITION, 0);
                    }
                }
            }
        }


        mMainFrame = findViewById(R.id.main_frame);
        // A path string of "offLine" marks a bundled style, loaded from the resource id in
        // getPathInt; any other string is handed to Glide as a path or URL. The list click below
        // applies the same rule.
        if (!arrFrame.get(selectedPos).getPathString().equalsIgnoreCase("offLine")) {
            Glide.with(PIPShapeCamActivity.this).asBitmap().load(arrFrame.get(selectedPos).getPathString()).into(mMainFrame);
        } else {
            Glide.with(PIPShapeCamActivity.this).asBitmap().load(arrFrame.get(selectedPos).getPathInt()).into(mMainFrame);
        }
        mSurfaceView = findViewById(R.id.surfaceView);
        mLoader = findViewById(R.id.avi);
        recyclerPIPStyle = findViewById(R.id.recyclerPIPStyle);
        mFlipCamera = findViewById(R.id.iv_flipCamera);
        mFlashCameraButton = findViewById(R.id.iv_flash);
        selectGalleryButton = findViewById(R.id.iv_gallery);

        mIvGift = findViewById(R.id.iv_gift);
        ((AnimationDrawable) mIvGift.getBackground()).start();
        findViewById(R.id.iv_giftlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlaystoreApps(getString(R.string.txt_share_app_via_gift));
            }
        });

        // Tag 1 means flash off; flashOnButton reads and advances this tag, so it must be set
        // before any click or lifecycle method checks it.
        mFlashCameraButton.setTag(1);
        mFlashCameraButton.setImageResource(R.drawable.ic_flash_off);
        mCaptureImage = findViewById(R.id.captureImage);

        mFlipCamera.setOnClickListener(this);
        mFlashCameraButton.setOnClickListener(this);
        selectGalleryButton.setOnClickListener(this);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;


        // The preview and the frame overlay share one width-by-width, vertically centred layout,
        // so the frame sits exactly over the live picture; for example, a 1080-pixel-wide display
        // gives a 1080x1080 square.
        layoutParams = new RelativeLayout.LayoutParams(width, width);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mSurfaceView.setLayoutParams(layoutParams);
        mMainFrame.setLayoutParams(layoutParams);

        recyclerPIPStyle.setLayoutManager(new LinearLayoutManager(PIPShapeCamActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // A tap on a style updates selectedPos and swaps the overlay; the adapter shows arrIcon
        // while the overlay reads arrFrame at the same index, so the lists must stay aligned.
        PIPShapeAdapter pipShapeAdapter = new PIPShapeAdapter(PIPShapeCamActivity.this, arrIcon, new PIPShapeClickListener() {
            @Override
            public void onFilterClicked(int pos) {
                selectedPos = pos;
                if (!arrFrame.get(selectedPos).getPathString().equalsIgnoreCase("offLine")) {
                    Glide.with(PIPShapeCamActivity.this).asBitmap().load(arrFrame.get(selectedPos).getPathString()).into(mMainFrame);
                } else {
                    Glide.with(PIPShapeCamActivity.this).asBitmap().load(arrFrame.get(selectedPos).getPathInt()).into(mMainFrame);
                }
            }
        });
        recyclerPIPStyle.setAdapter(pipShapeAdapter);
        pipShapeAdapter.setSelectedPos(selectedPos);
        recyclerPIPStyle.scrollToPosition(selectedPos);

        // The renderer is started before the surface callback is registered, so surfaceCreated
        // adds its GLSurface to a running renderer; init then starts the back camera preview.
        holderCallBack = new HolderCallBack();
        mRender = new GLRenderer();
        mRender.startRender();
        mSurfaceView.getHolder().addCallback(holderCallBack);
        init();

        // The flip button becomes visible only when the device reports more than one camera.
        if (Camera.getNumberOfCameras() > 1) {
            mFlipCamera.setVisibility(View.VISIBLE);
        }
        if (!getBaseContext().

                getPackageManager().

                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))

        {
            mFlashCameraButton.setVisibility(View.GONE);
        }

        findViewById(R.id.iv_back).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });


        mCaptureImage.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                try {
                    // Capture uses the next preview frame rather than a still picture: the
                    // callback is installed here and removes itself after handling the first
                    // frame.
                    mRender.cameraInstance().getCam().setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            // A lit torch is switched off, and its tag reset to 1, before the
                            // frame is processed.
                            if ((Integer) mFlashCameraButton.getTag() == 2) {
                                flashOnButton();
                            }
                            Camera.Size size = camera.getParameters().getPreviewSize();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // The NV21 preview bytes are compressed to JPEG at quality 80 and
                            // decoded, which turns them into a Bitmap that the matrix step can
                            // transform.
                            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                            yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);
                            byte[] imageBytes = out.toByteArray();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            ByteArrayOutputStream into = new ByteArrayOutputStream();
                            Matrix matrix = new Matrix();
                            // Back camera frames are rotated 90 degrees; front frames are rotated
                            // -90 degrees and mirrored horizontally.
                            if (cameraId == 0) {
                                matrix.postRotate(90);
                            }
                            if (cameraId == 1) {
                                matrix.postRotate(-90);
                                matrix.postScale(-1, 1, 0, 0);
                            }
                            // With a rotating matrix, the new bitmap takes the rotated bounds, so
                            // a 1280x720 preview frame becomes 720x1280.
                            Bitmap bmp3 = Bitmap.createBitmap(bitmap, 0, 0, size.width, size.height, matrix, false);
                            bmp3.compress(Bitmap.CompressFormat.JPEG, 100, into);
                            byte[] imageBytes1 = into.toByteArray();
                            // localBitmap is first decoded from a full-quality JPEG of the rotated
                            // frame and passed to getSquareCropDimensionForBitmap; it is then
                            // replaced by a centre crop of bmp3 scaled to size2 by size2.
                            localBitmap = BitmapFactory.decodeByteArray(imageBytes1, 0, imageBytes1.length);
                            int size2 = getSquareCropDimensionForBitmap(localBitmap);
                            localBitmap = ThumbnailUtils.extractThumbnail(bmp3, size2, size2);

                            // Stopping the preview and clearing the callback ensures no later
                            // frame is processed; the loader stays up until saveImageTask
                            // finishes.
                            mRender.cameraInstance().getCam().stopPreview();
                            mRender.cameraInstance().getCam().setPreviewCallback(null);
                            mLoader.setVisibility(View.VISIBLE);
                            mLoader.show();
                            Handler h = new Handler();
                            // The save starts one second after the frame is handled.
                            h.postDelayed(new Runnable() {
                                public void run() {
                                    new saveImageTask().execute();

                                }
                            }, 1000);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while reaching the camera, such as a missing camera instance,
                    // closes the activity.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Ties the SurfaceView's lifecycle to the renderer: one GLSurface per created surface, its
     * viewport resized on each change, and removed on destruction. surfaceChanged relies on
     * surfaceCreated having set mGLSurface.
     */
    private class HolderCallBack implements SurfaceHolder.Callback {
        private GLSurface mGLSurface;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mGLSurface = new GLSurface(holder.getSurface(), holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
            mRender.addSurface(mGLSurface);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mGLSurface.setViewport(0, 0, width, height);
            mRender.requestRender();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mRender.removeSurface(mGLSurface);
        }
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped and the renderer released before super; mRender is then null, so
        // hasFlash returns false afterwards.
        mRender.stopPreview();
        mRender.release();
        mRender = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the torch on turns it off and resets the tag to 1.
        if ((Integer) mFlashCameraButton.getTag() == 2) {
            flashOnButton();
        }
    }

    @Override
    protected void onResume() {

        // Resuming restarts the preview of whichever camera cameraId selects; on the first resume
        // this follows the init call already made in onCreate.
        if ((Integer) mFlashCameraButton.getTag() == 2) {
            flashOnButton();
        }
        if (cameraId == 0) {
            init();
        } else
            initFront();
        super.onResume();
    }

    /**
     * Starts the back camera preview and shows the flash button only when the device declares the
     * camera flash feature.
     */
    public void init() {
        mRender.startPreview();
        if (!getBaseContext().

                getPackageManager().

                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))

        {
            mFlashCameraButton.setVisibility(View.GONE);
        } else {
            mFlashCameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the front preview, then after 500 ms sets the flash button's visibility from
     * hasFlash, which inspects the opened camera's parameters rather than the device feature.
     */
    public void initFront() {
        mRender.startFrontPreview();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (hasFlash()) {
                    mFlashCameraButton.setVisibility(View.VISIBLE);
                } else
                    mFlashCameraButton.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Returns false at the first missing piece (renderer, camera wrapper, camera, parameters,
     * current flash mode), on any exception, or when the only supported mode is off. For example,
     * a supported list of just "off" gives false, while "off" and "torch" gives true.
     */
    public boolean hasFlash() {
        try {
            if (mRender == null) {
                return false;
            }
            if (mRender.cameraInstance() == null) {
                return false;
            }
            if (mRender.cameraInstance().getCam() == null) {
                return false;
            }
            if (mRender.cameraInstance().getCam().getParameters() == null) {
                return false;
            }
            Camera.Parameters parameters = mRender.cameraInstance().getCam().getParameters();
            if (parameters == null) {
                return false;
            }
            if (parameters.getFlashMode() == null) {
                return false;
            }
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || supportedFlashModes.isEmpty()) {
                return false;
            }
            if (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void showFlashButton(Camera.Parameters params) {
        boolean showFlash = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && params.getFlashMode() != null)
                && params.getSupportedFlashModes() != null
                && params.getSupportedFocusModes().size() > 1;

        mFlashCameraButton.setVisibility(showFlash ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles cameraId, turns a lit torch off first, then starts the matching preview, so the
     * torch is never carried over to the other camera.
     */
    private void flipCamera() {
        if (cameraId == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        if ((Integer) mFlashCameraButton.getTag() == 2) {
            flashOnButton();
        }
        if (cameraId == 0) {
            init();
        } else
            initFront();
    }

    /**
     * Cycles the tag: 1 sets torch mode and moves to 2, 2 sets flash off and returns to 1, and 3
     * sets auto mode and returns to 1. It does nothing when the renderer has no camera. Because
     * the tag is updated after setParameters, a failure there leaves the tag unchanged.
     */
    private void flashOnButton() {
        if (mRender.cameraInstance().getCam() != null) {
            try {

                if ((Integer) mFlashCameraButton.getTag() == 1) {
                    Camera.Parameters p = mRender.cameraInstance().getCam().getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mRender.cameraInstance().getCam().setParameters(p);
                    mFlashCameraButton.setTag(2);
                    mFlashCameraButton.setImageResource(R.drawable.ic_flash_on);
                } else if ((Integer) mFlashCameraButton.getTag() == 2) {
                    Camera.Parameters p = mRender.cameraInstance().getCam().getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mRender.cameraInstance().getCam().setParameters(p);
                    mFlashCameraButton.setTag(1);
                    mFlashCameraButton.setImageResource(R.drawable.ic_flash_off);
                } else if ((Integer) mFlashCameraButton.getTag() == 3) {
                    Camera.Parameters p = mRender.cameraInstance().getCam().getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mRender.cameraInstance().getCam().setParameters(p);
                    mFlashCameraButton.setImageResource(R.drawable.ic_flash_auto);
                    mFlashCameraButton.setTag(1);
                }

            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the three toolbar buttons by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_flash:
                flashOnButton();
                break;
            case R.id.iv_flipCamera:
                flipCamera();
                break;
            case R.id.iv_gallery:
                openGalleryPIP();
                break;
        }
    }

    /**
     * Opens the picker at once when the storage write permission is held; otherwise it asks for
     * the permission, and the picker opens from onRequestPermissionsResult.
     */
    protected void openGalleryPIP() {
        if (PermissionChecker.checkCallingOrSelfPermission(PIPShapeCamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callOpenGalleryIntentPIP();
        } else {
            showMenuPIP(GALLERY_INTENT_CALLED_PIP);
        }
    }

    /**
     * The chooser's result comes back to onActivityResult with request code 1.
     */
    private void callOpenGalleryIntentPIP() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(
                Intent.createChooser(galleryIntent,
                        getString(R.string.txt_select_picture)),
                GALLERY_INTENT_CALLED_PIP);
    }

    public void showMenuPIP(int i) {
        // Only GALLERY_INTENT_CALLED_PIP triggers a permission request; any other value does
        // nothing.
        switch (i) {
            case GALLERY_INTENT_CALLED_PIP:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP:
                // Re-checks the permission instead of reading grantResults; on denial a toast is
                // shown and the picker stays closed.
                if (PermissionChecker.checkCallingOrSelfPermission(PIPShapeCamActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    callOpenGalleryIntentPIP();
                } else {
                    Toast.makeText(PIPShapeCamActivity.this, getString(R.string.media_access_denied_msg),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here; other results go straight to super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null && data.getData() != null) {
                    if (requestCode == GALLERY_INTENT_CALLED_PIP
                            || requestCode == GALLERY_KITKAT_INTENT_CALLED_PIP) {
                        // Picker results are resolved to a file path: PathUtil before KitKat, the
                        // inherited getPath otherwise.
                        if (requestCode == GALLERY_INTENT_CALLED_PIP) {

                            selectedImageUri = data.getData();

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                try {
                                    selectedImagePath = PathUtil.getPath(
                                            PIPShapeCamActivity.this,
                                            selectedImageUri);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                selectedImagePath = getPath(selectedImageUri);
                            }

                        } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED_PIP) {
                            selectedImageUri = data.getData();
                            // For request code 2, the read and write grant flags are kept from the
                            // returned intent and persisted, so the URI stays readable afterwards.
                            final int takeFlags = data.getFlags()
                                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            if (selectedImageUri != null) {
                                getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    try {
                                        selectedImagePath = PathUtil.getPath(
                                                PIPShapeCamActivity.this,
                                                selectedImageUri);
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    selectedImagePath = getPath(selectedImageUri);
                                }
                            }
                        } else {
                            selectedImagePath = selectedOutputPath;
                        }
                    }
                    // A non-empty path sends the chosen URI to cropping; an empty or unresolved
                    // path ends the flow here.
                    if (UtilFunctions.stringIsNotEmpty(selectedImagePath)) {
                        onPhotoTaken();
                    }
                } else {
                    // The crop result is handled in this branch, where the returned intent carries
                    // no data URI; its "croppedUri" extra is passed to handleUri.
                    if (requestCode == REQUEST_CODE_CROPPING) {
                        if (data.hasExtra("croppedUri")) {
                            Uri croppedUri = data.getParcelableExtra("croppedUri");
                            handleUri(croppedUri);
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the cropped URI to a path in the same way as the picker branch, then opens
     * PIPShapeMakingActivity with the style, path, origin and KEY_NEED_CROP set to "Yes". Unlike
     * the capture path, it does not pass the mask, frame and icon lists.
     */
    private void handleUri(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                selectedImagePath = PathUtil.getPath(
                        PIPShapeCamActivity.this,
                        uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            selectedImagePath = getPath(uri);
        }

        Intent main = new Intent(PIPShapeCamActivity.this, PIPShapeMakingActivity.class);
        main.putExtra(Constants.KEY_SELECTED_PIP_STYLE, selectedPos);
        main.putExtra(Constants.KEY_SELECTED_IMAGE_PATH, selectedImagePath);
        main.putExtra(Constants.KEY_FROM_MAIN, from);
        main.putExtra(Constants.KEY_NEED_CROP, "Yes");
        startActivity(main);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Request code for CropImageActivity, matched in onActivityResult.
     */
    int REQUEST_CODE_CROPPING = 4398;

    public void onPhotoTaken() {
        Intent intent = CropImageActivity.createIntent(this, selectedImageUri);
        startActivityForResult(intent, REQUEST_CODE_CROPPING);
    }

    HolderCallBack holderCallBack;

    /**
     * Writes localBitmap in the background and reports failure by returning the exception instead
     * of throwing it, so onPostExecute decides the outcome on the main thread.
     */
    private class saveImageTask extends AsyncTask<String, String, Exception> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Exception doInBackground(String... params) {
            if (localBitmap != null) {
                // Every capture is saved under the same file name in the app folder on external
                // storage, so each save replaces the previous one.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + getString(R.string.app_folder));
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String fname = getString(R.string.app_click_file) + ".png";
                file = new File(myDir, fname);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    localBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    Uri logoUri;
                    // Before Android O a file URI is built; from O onward a FileProvider content
                    // URI under the app's authority is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        logoUri = Uri.fromFile(file);
                    } else {
                        logoUri = FileProvider.getUriForFile(PIPShapeCamActivity.this,
                                "com.welnovia.pipcamera.provider", file);
                    }
                    if (logoUri != null) {
                        savedImageUri = logoUri;
                    }
                } catch (final Exception e) {
                    return e;
                }
                return null;
            } else {
                // A missing bitmap is reported with the "image not detected" message string.
                return new Exception(getString(R.string.txt_image_not_Detacted));
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);

            // The loader shown at capture is hidden whether or not the save succeeded.
            mLoader.hide();
            mLoader.setVisibility(View.GONE);
            if (e == null) {
                Intent main = new Intent(PIPShapeCamActivity.this, PIPShapeMakingActivity.class);
                main.putExtra(Constants.KEY_SELECTED_PIP_STYLE, selectedPos);
                main.putExtra(Constants.KEY_FROM_MAIN, from);
                main.putExtra(Constants.KEY_MASK, arrMask);
                main.putExtra(Constants.KEY_FRAME, arrFrame);
                main.putExtra(Constants.KEY_ICON, arrIcon);
                try {
                    // Below O the path is recovered from the saved file URI with PathUtil; from O
                    // the file's own path is sent. A URISyntaxException is only logged, and the
                    // next screen is not opened.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        main.putExtra(Constants.KEY_SELECTED_IMAGE_PATH, PathUtil.getPath(PIPShapeCamActivity.this, savedImageUri));
                    } else {
                        main.putExtra(Constants.KEY_SELECTED_IMAGE_PATH, file.getPath());
                    }
                    startActivity(main);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }


            } else {
                // On failure the exception text is shown in a toast and the user stays on the
                // camera screen.
                Log.e("errorSavingMain", "error");
                Toast.makeText(PIPShapeCamActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with a slide transition; the capture button also calls this to leave when
        // camera access fails.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
