/*
 * Starts the app's three flows from one screen. Every path to another screen first goes through
 * FullScreenAdManager.fullScreenAdChecks, which gets a preference key, an attribute and a callback
 * whose returnAction starts that screen. The camera flow asks for permissions when camera access
 * is missing, keeps the chosen style in pendingStylePos and retries from
 * onRequestPermissionsResult. The gallery flow takes two results in a row: the picked image goes
 * to CropImageActivity, and the path of the cropped Uri goes to PIPShapeMakingActivity.
 */
package com.welnovia.pipcamera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.adpt.PIPShapeAdapter;
import com.welnovia.pipcamera.callBack.PIPShapeClickListener;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.FullScreenAdManager;

/**
 * The launcher: opens the PIP camera (at a style picked from the strip), a gallery photo (picked,
 * cropped, then edited) or the saved photos. Each button goes through FullScreenAdManager first.
 */
public class MainActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which result came back, so the two used for
     * results must differ; the permission code is matched in onRequestPermissionsResult.
     */
    protected static final int GALLERY_INTENT_CALLED_MAIN = 1;
    protected static final int REQUEST_CODE_CROPPING_MAIN = 4399;
    protected static final int MY_PERMISSIONS_REQUEST_CAMERA_MAIN = 5;
    /**
     * Holds the style position while the permission dialog is up, so the retry opens the same
     * style; -1 stands for the main camera button.
     */
    private int pendingStylePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called before any click handler can run, since every handler below goes through
        // FullScreenAdManager.
        FullScreenAdManager.loadFullScreenAd(this);

        findViewById(R.id.btnPipCam).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnMyPhotos).setOnClickListener(this);

        RecyclerView recyclerStyles = findViewById(R.id.recyclerStyles);
        recyclerStyles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The style list comes from getPIPIconAllRecent, inherited from BaseAppActivity, and a
        // tapped position is passed on unchanged to openPipCamera.
        recyclerStyles.setAdapter(new PIPShapeAdapter(this, getPIPIconAllRecent(), new PIPShapeClickListener() {
            @Override
            public void onFilterClicked(int pos) {
                openPipCamera(pos);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPipCam:
                // -1 means no style, so openPipCamera adds no position extra.
                openPipCamera(-1);
                break;
            case R.id.btnGallery:
                // The picker opens only once returnAction runs, and its result arrives in
                // onActivityResult under GALLERY_INTENT_CALLED_MAIN.
                FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_GALLERY_CLICKS, FullScreenAdManager.ATTR_ON_GALLERY_CLICKS, new FullScreenAdManager.GetBackPointer() {
                    @Override
                    public void returnAction() {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        galleryIntent.setType("image/*");
                        startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.txt_select_picture)), GALLERY_INTENT_CALLED_MAIN);
                    }
                });
                break;
            case R.id.btnMyPhotos:
                FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_MY_PHOTOS_CLICKS, FullScreenAdManager.ATTR_ON_MY_PHOTOS_CLICKS, new FullScreenAdManager.GetBackPointer() {
                    @Override
                    public void returnAction() {
                        startActivity(new Intent(MainActivity.this, MyPIPShapePhotosActivity.class));
                    }
                });
                break;
        }
    }

    /**
     * Opens the camera screen with its frames, once the camera (and storage, where the capture is
     * saved) may be used; a style position from the strip goes as "TrandingPos", -1 sends none.
     */
    private void openPipCamera(final int stylePos) {
        // Only the camera permission is checked, so storage is requested along with it but is not
        // needed to open the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pendingStylePos = stylePos;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA_MAIN);
            return;
        }
        FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_CAM_CLICKS, FullScreenAdManager.ATTR_CAM_CLICK, new FullScreenAdManager.GetBackPointer() {
            @Override
            public void returnAction() {
                Intent intent = new Intent(MainActivity.this, PIPShapeCamActivity.class);
                intent.putExtra(Constants.KEY_FROM_MAIN, getString(R.string.txt_pip_cam));
                // Example: a tap on the third style sends position 2, while the main button's -1
                // adds nothing.
                if (stylePos >= 0) {
                    intent.putExtra(Constants.KEY_TRANDING_POSITION, stylePos);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only once camera access is granted; a denial leaves the user on this screen and
        // nothing else happens.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA_MAIN
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openPipCamera(pendingStylePos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here early, so neither step runs without a result.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Step one sends the picked Uri to the cropper, whose result returns here under
        // REQUEST_CODE_CROPPING_MAIN.
        if (requestCode == GALLERY_INTENT_CALLED_MAIN && data.getData() != null) {
            startActivityForResult(CropImageActivity.createIntent(this, data.getData()), REQUEST_CODE_CROPPING_MAIN);
        } else if (requestCode == REQUEST_CODE_CROPPING_MAIN && data.hasExtra("croppedUri")) {
            // Step two turns the cropped Uri into a file path with getPath, inherited from
            // BaseAppActivity, and hands it to the editor with the need-crop flag "Yes".
            Uri croppedUri = data.getParcelableExtra("croppedUri");
            Intent main = new Intent(MainActivity.this, PIPShapeMakingActivity.class);
            main.putExtra(Constants.KEY_FROM_MAIN, getString(R.string.txt_gallery));
            main.putExtra(Constants.KEY_SELECTED_IMAGE_PATH, getPath(croppedUri));
            main.putExtra(Constants.KEY_NEED_CROP, "Yes");
            startActivity(main);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
}
