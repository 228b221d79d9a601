/*
 * Builds the list once in onCreate. loadMyPhotos fills myPhotosFileList from the folder, then the
 * adapter is built over that list and the empty view shows when nothing matched. A tap reads the
 * path at that position and, after the photo-view ad check, passes a FileProvider Uri for that
 * file to PIPShapeShareActivity.
 */
package com.welnovia.pipcamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.adpt.MyPIPShapePhotosAdapter;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.FullScreenAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the pictures the editor saved in the app folder, newest first. Only files named like the
 * editor's saves are listed, so the camera's capture file in the same folder is left out. A tap
 * opens the share screen for that picture.
 */
public class MyPIPShapePhotosActivity extends BaseAppActivity implements MyPIPShapePhotosAdapter.ItemClickListener {

    RecyclerView rvMyPhotos;
    TextView emptyView;
    /**
     * Absolute paths in display order; positions reported by onItemClick are looked up in this
     * list.
     */
    ArrayList<String> myPhotosFileList = new ArrayList<>();
    MyPIPShapePhotosAdapter myPhotosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pip_shape_photos);

        rvMyPhotos = findViewById(R.id.rvMyPhotos);
        emptyView = findViewById(R.id.emptyView);

        loadMyPhotos();

        // No "null" ad slots are added, so every row is a photo row; the native ad never loads here.
        NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native_ads_id));
        nativeAd.loadAd();
        myPhotosAdapter = new MyPIPShapePhotosAdapter(this, myPhotosFileList, nativeAd);
        myPhotosAdapter.setClickListener(this);
        rvMyPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        rvMyPhotos.setAdapter(myPhotosAdapter);
        emptyView.setVisibility(myPhotosFileList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadMyPhotos() {
        // The folder is the external storage root with the app_folder string joined directly onto
        // it, so that string has to supply its own leading separator.
        File folder = new File(Environment.getExternalStorageDirectory().toString() +
                getString(R.string.app_folder));
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and the empty view shows.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The arguments are in reverse order so the newest file comes first: a file
                // modified at 2000 sorts ahead of one modified at 1000.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        String savedPrefix = getString(R.string.app_file);
        for (File file : files) {
            // Sub-folders are skipped, and a file name has to start with the app_file string and
            // also end with the JPG suffix.
            if (file.isFile() && file.getName().startsWith(savedPrefix) && file.getName().endsWith(Constants.KEY_JPG)) {
                myPhotosFileList.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The path is read before the ad check, so the callback opens the picture that was tapped.
        final String path = myPhotosFileList.get(position);
        FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_PHOTO_VIEW_CLICKS,
                FullScreenAdManager.ATTR_ON_PHOTO_VIEW_CLICKS, new FullScreenAdManager.GetBackPointer() {
                    @Override
                    public void returnAction() {
                        openShareActivity(path);
                    }
                });
    }

    private void openShareActivity(String path) {
        Intent shareIntent = new Intent(MyPIPShapePhotosActivity.this, PIPShapeShareActivity.class);
        // getUriForFile throws when no provider is registered under this authority or the file
        // lies outside its configured paths; the share screen receives the content Uri as a
        // string.
        shareIntent.putExtra(Constants.KEY_URI_IMAGE, FileProvider.getUriForFile(this,
                "com.welnovia.pipcamera.provider", new File(path)).toString());
        startActivity(shareIntent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
