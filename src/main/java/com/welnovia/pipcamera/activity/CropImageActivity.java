/*
 * Crops a square image in three asynchronous steps: createIntent puts the source Uri in the
 * intent, onCreate loads it into the crop view, and the crop button crops, then saves to the cache
 * folder before returning. Each step reports through callbacks: a failed load closes the screen,
 * and a failed crop or save only shows a message.
 */
package com.welnovia.pipcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.cropimgViewPIPShape.CropImageViewPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.CropCallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.LoadCallbackPIPShape;
import com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape.SaveCallbackPIPShape;

import java.io.File;

/**
 * Crops a square from the image Uri it is started with. The crop button finishes with RESULT_OK
 * and the saved file's Uri as the extra "croppedUri" (and no data Uri); back finishes with
 * RESULT_CANCELED.
 */
public class CropImageActivity extends BaseAppActivity {

    /**
     * This key is shared by createIntent and onCreate.
     */
    private static final String EXTRA_SOURCE_URI = "sourceUri";
    /**
     * The name is fixed, so each crop overwrites the previous file in the cache folder.
     */
    private static final String CROPPED_IMAGE_NAME = "SampleCropImage.png";
    private CropImageViewPIPShape mCropView;

    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        mCropView = findViewById(R.id.cropImageView);
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE_URI);
        mCropView.load(source, new LoadCallbackPIPShape() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(CropImageActivity.this, R.string.txt_crop_load_failed, Toast.LENGTH_SHORT).show();
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
            }
        });
    }

    private void cropImage() {
        mCropView.crop(new CropCallbackPIPShape() {
            @Override
            public void onSuccess(Bitmap cropped) {
                // The save is chained inside the crop's success callback, so it only runs on a
                // bitmap that was actually cropped.
                mCropView.save(cropped, new File(getCacheDir(), CROPPED_IMAGE_NAME), new SaveCallbackPIPShape() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        Intent result = new Intent();
                        // The caller reads the Uri from this extra, not from the result's data
                        // Uri.
                        result.putExtra("croppedUri", outputUri);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open after a failed save so the user can try again.
                        Toast.makeText(CropImageActivity.this, R.string.txt_crop_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed crop is taken to mean the image has not finished loading.
                Toast.makeText(CropImageActivity.this, R.string.txt_image_is_not_load_yet, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
