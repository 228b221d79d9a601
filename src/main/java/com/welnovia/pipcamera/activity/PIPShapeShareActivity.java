/*
 * Takes one image as a string extra, parses it back into a Uri in onCreate and keeps it in
 * imageUri for both display and sharing. Each button passes its own preference key and attribute
 * to FullScreenAdManager, and the action runs only from returnAction, so neither button acts until
 * the check calls back.
 */
package com.welnovia.pipcamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.FullScreenAdManager;

/**
 * Shows a saved picture, given as a Uri string under Constants.KEY_URI_IMAGE. Share sends it with
 * an ACTION_SEND chooser and home goes back to the launcher; each passes the full screen ad check.
 */
public class PIPShapeShareActivity extends BaseAppActivity implements View.OnClickListener {

    ImageView ivShareImage;
    Button btnHome, btnShare;
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_shape_share);

        // The extra has to be present, because Uri.parse throws on null, so every caller must put
        // KEY_URI_IMAGE.
        imageUri = Uri.parse(getIntent().getStringExtra(Constants.KEY_URI_IMAGE));

        ivShareImage = findViewById(R.id.ivShareImage);
        btnHome = findViewById(R.id.btnHome);
        btnShare = findViewById(R.id.btnShare);

        ivShareImage.setImageURI(imageUri);
        btnHome.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHome:
                FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_HOME_CLICKS,
                        FullScreenAdManager.ATTR_HOME_CLICKS, new FullScreenAdManager.GetBackPointer() {
                            @Override
                            public void returnAction() {
                                openHome();
                            }
                        });
                break;
            case R.id.btnShare:
                FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_SHARE_CLICKS,
                        FullScreenAdManager.ATTR_ON_SHARE_CLICKS, new FullScreenAdManager.GetBackPointer() {
                            @Override
                            public void returnAction() {
                                shareImage();
                            }
                        });
                break;
        }
    }

    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the chosen app read a content Uri, such as the FileProvider one from the photo
        // list, without having its own storage access.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.txt_share_via)));
    }

    private void openHome() {
        Intent homeIntent = new Intent(PIPShapeShareActivity.this, MainActivity.class);
        // CLEAR_TOP finishes the screens above an existing MainActivity in the task instead of
        // stacking a new launcher on top of them.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
