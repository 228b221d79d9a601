package com.welnovia.pipcamera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

public class CropImageActivity extends AppCompatActivity {

    private static final String EXTRA_SOURCE_URI = "sourceUri";

    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        return intent;
    }
}
