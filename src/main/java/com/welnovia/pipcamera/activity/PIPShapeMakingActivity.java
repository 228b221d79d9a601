/*
 * Edits a picture as a shape-cut collage. The incoming photo is decoded, optionally square-cropped
 * and copied into working background and foreground bitmaps. setImageBackground then cuts a
 * density-scaled mask out of the background, shows a movable foreground and loads the frame. Six
 * tabs swap the bottom panel between shapes, foreground filters, background filters, image
 * stickers, text stickers and background replacement. While a shape loads, isLoading makes the
 * style, filter and background handlers return early. Stickers come from remote URLs when online
 * or from stored files when offline. Saving renders the StickerView to a JPEG on external storage
 * and opens the share screen.
 */
package com.welnovia.pipcamera.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.StickerViewPIPShape.DrawableSticker;
import com.welnovia.pipcamera.StickerViewPIPShape.Sticker;
import com.welnovia.pipcamera.StickerViewPIPShape.StickerView;
import com.welnovia.pipcamera.adpt.BackgroundAdapterPIPShape;
import com.welnovia.pipcamera.adpt.ColorPalletAdapter;
import com.welnovia.pipcamera.adpt.EditorOptionsAdapter;
import com.welnovia.pipcamera.adpt.FiltersBackgroundPIPShapeAdapter;
import com.welnovia.pipcamera.adpt.FiltersPIPShapeForegroundAdapter;
import com.welnovia.pipcamera.adpt.PIPMakingStyleAdapter;
import com.welnovia.pipcamera.adpt.PIPShapeStickerAdapter;
import com.welnovia.pipcamera.adpt.PIPShapeStickerAdapterText;
import com.welnovia.pipcamera.adpt.PIPShapeStickerCategoryListAdapter;
import com.welnovia.pipcamera.adpt.PIPShapeStickerCategoryListAdapterText;
import com.welnovia.pipcamera.callBack.CustomClickListener;
import com.welnovia.pipcamera.callBack.CustomItemClickListenerPIPShape;
import com.welnovia.pipcamera.callBack.FilterItemPIPShapeClickListener;
import com.welnovia.pipcamera.callBack.PIPStyleMakingClickListener;
import com.welnovia.pipcamera.container.OptionListDataModel;
import com.welnovia.pipcamera.container.PathModel;
import com.welnovia.pipcamera.container.StickerItemParentModelPIPShape;
import com.welnovia.pipcamera.container.StickerModelPIPShape;
import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.FullScreenAdManager;
import com.welnovia.pipcamera.utility.SupportedClass;
import com.welnovia.pipcamera.utility.supportCustom.CustomTextView;
import com.welnovia.pipcamera.utility.supportCustom.MultiTouchListener;
import com.welnovia.pipcamera.utility.supportCustom.TintableImageView;
import com.welnovia.pipcamera.utility.supportCustom.VerticalSeekBar;
import com.welnovia.pipcamera.utility.utils.FileUtils;
import com.welnovia.pipcamera.utility.utils.UtilFunctions;
import com.wang.avi.AVLoadingIndicatorView;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PIPShapeMakingActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick started by callOpenGalleryIntentPIP; onActivityResult
     * takes the picked path from a result carrying this code.
     */
    protected static final int GALLERY_INTENT_CALLED_PIP = 1;
    /**
     * Request code that onActivityResult also accepts; for it, that method first takes a
     * persistable read/write grant on the returned URI before resolving the path.
     */
    protected static final int GALLERY_KITKAT_INTENT_CALLED_PIP = 2;
    /**
     * Request code for the storage permission prompt raised in showMenuPIP and matched again in
     * onRequestPermissionsResult.
     */
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP = 3;

    static {
        // Loads the native library the photofilters Filter objects rely on; it runs once when the
        // class loads, so it is in place before any thumbnail or processFilter call.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Used only as the fallback path in the last branch of onActivityResult.
     */
    public String selectedOutputPath;
    /**
     * Screen density truncated to an int, so 2.75 becomes 2 and 1.5 becomes 1; every mask width
     * and height is multiplied by this value.
     */
    int deviceDensity;
    ImageView mBackFrame, mMovImage, mMainFrame;
    ImageView mIvGift;
    LinearLayout mLinSeekBarView;
    VerticalSeekBar seekBar;
    String[] colorArray;
    /**
     * Density of the most recently scaled mask; a bundled frame bitmap is given this density so
     * the frame and the composite draw at the same scale.
     */
    int densityMask = 0;
    /**
     * Starts true, so the style, filter and background clicks are ignored until the first shape
     * load started in onCreate finishes; setImageBackground sets it true again for each later
     * load.
     */
    boolean isLoading = true;
    //=====================EDIT IMAGE VIEW==========================
    AppCompatImageView ivCheckMark, ivCheckMarkText, ivClose, ivCloseText;
    /**
     * Counts stickers added from either grid since the last sticker touch: each add increments it
     * and stickerOptionTaskPerformMan resets it to 0.
     */
    int lastTimeInertedSticker;
    /**
     * Index of the selected shape into arrIcon, arrMask and arrFrame; read from the intent in
     * onCreate and changed by the style adapter's click before each reload.
     */
    int pos = 0;
    RelativeLayout mRelImagePip;
    /**
     * Sticker that the option row, seek bar and color palette act on; set on touch-down, and
     * several handlers fill it from stickerView.getCurrentSticker() while it is still null.
     */
    Sticker mCurrentSticker;
    //==================IMAGES ARRAY I LIST=======================
    Bitmap filteredBackgroundBitmap, filteredForegroundBitmap, filteredForegroundBitmap2, filteredForegroundBitmap3, filteredForegroundBitmap4,
            filteredBackgroundBitmapOriginal;
    /**
     * Mask scaled by deviceDensity; its width and height set the size of every composite, scaled
     * foreground and blury target. Only setImageBackground and updateBackFilter replace it.
     */
    Bitmap mask;
    /**
     * maskLocal is the unscaled copy of the decoded mask that mask is scaled from; bmpPic is the
     * current background source picture that background filters start from.
     */
    Bitmap maskLocal, bmpPic = null;
    /**
     * Result of blury, scaled to the mask size; each composite draws it first and then cuts the
     * mask out of it.
     */
    Bitmap original;
    /**
     * Composite currently shown in mBackFrame: original with the mask's opaque pixels removed by
     * DST_OUT.
     */
    Bitmap result;
    /**
     * Set true by both the foreground and the background filter handlers when a filter is applied.
     */
    boolean isCurrentOptionEdited = false;
    /**
     * Value of the KEY_FROM_MAIN extra; only the pip camera and gallery values fill the shape
     * lists.
     */
    String from = "";
    /**
     * Empty start lists handed to the two sticker grid adapters; notifyDataListChanged supplies a
     * category's items once one is opened.
     */
    List<StickerModelPIPShape> stickerChildList = new ArrayList<StickerModelPIPShape>();
    List<StickerModelPIPShape> stickerChildListText = new ArrayList<StickerModelPIPShape>();
    /**
     * Title of the image-sticker category opened last; the grid click handler compares it
     * case-insensitively to pick which URL prefix to strip.
     */
    String typeMask = "";
    /**
     * Title of the text-sticker category opened last, used the same way by the text grid click
     * handler.
     */
    String typeMask2 = "";
    /**
     * Name of the file written by the last save; the next save deletes that file before writing
     * its own.
     */
    String oldSavedFileName;
    /**
     * URI returned by addImageToGallery for the last save; openShareActivity passes it on as a
     * string.
     */
    Uri savedImageUri;
    //==================STICKER ARRAY LIST I PART IMAGES==============
    String[] stickerListTitle = {};
    /**
     * The image-sticker arrays and their counterparts with suffix 2 for text stickers are
     * parallel: index i of each title, URL directory, file prefix, icon and size array describes
     * the same category.
     */
    String[] stickerListTitle2 = {};
    String[] stickerUrl = {};
    String[] stickerUrl2 = {};
    String[] stickerFileName = {};
    String[] stickerFileName2 = {};
    Integer[] stickerListIcon = {};
    Integer[] stickerListIcon2 = {};
    /**
     * Number of images per category; sticker file numbers run from 1 up to this count.
     */
    Integer[] stickerImagesSize = new Integer[]{};
    Integer[] stickerImagesSize2 = new Integer[]{};
    /**
     * Orientation from SupportedClass.getCameraPhotoOrientation for the opened picture's URI,
     * passed to both filter adapters.
     */
    int rotateImage;
    Uri selectedImageUri = null;
    /**
     * Path of the picture being edited; onCreate sets it from the intent and onActivityResult
     * replaces it after a gallery pick.
     */
    String selectedImagePath;
    //===================UTILITIES VARIABLE===========================
    AVLoadingIndicatorView mLoader;
    View tabView1, tabView2, tabView3, tabView4, tabView5, tabView6;
    /**
     * arrIcon, arrMask and arrFrame are indexed together by shape: the same index gives the style
     * icon, the mask and the frame.
     */
    public ArrayList<PathModel> arrIcon;
    /**
     * Full sticker URLs of the category opened last, image or text; both grid click handlers index
     * it by adapter position, so it must match the grid the click came from.
     */
    public ArrayList<String> arrImage;
    public ArrayList<PathModel> arrFrame;
    public ArrayList<PathModel> arrMask;
    StickerView stickerView;
    /**
     * Slide-up panels holding the image-sticker grid and the text-sticker grid; opening one
     * category hides the other panel.
     */
    LinearLayout linThirdDivisionOption, linThirdDivisionOptionText;
    RecyclerView mRecyclerStickerImgOption, mRecyclerColor, recyclerSticker, recyclerStickerText, mRecyclerPIPStyle, mRecyclerForegroundFilter, mRecyclerBackgroundFilter, recyclerStickerCategory,
            recyclerTextStickerCategory, mRecyclerBackgroundChange;
    /**
     * One parent entry per category; opening a category replaces its entry with a freshly built
     * online or offline list.
     */
    ArrayList<StickerItemParentModelPIPShape> stickerParentList;
    ArrayList<StickerItemParentModelPIPShape> stickerParentListText;
    PIPShapeStickerCategoryListAdapter stickerCategoryListAdapter;
    PIPShapeStickerAdapter stickerAdapter;
    PIPShapeStickerCategoryListAdapterText stickerCategoryListAdapterText;
    PIPShapeStickerAdapterText stickerAdapterText;
    FiltersBackgroundPIPShapeAdapter filtersBackgroundAdapter;
    FiltersPIPShapeForegroundAdapter filtersForegroundAdapter;
    PIPMakingStyleAdapter pipStyleAdapter;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    //=================================AD RELATED==============================
    LinearLayout nativeAdContainerDiscard, adViewDialogDiscard;
    ColorPalletAdapter colorAdapter;
    TintableImageView mIvSave;
    /**
     * Labels of the sticker option row; their order fixes positions 0 to 4 handled in
     * initStickerImgOptionEditor, and arrStickerImgOptionIcon must have the same length and order.
     */
    String[] arrStickerImgOptionText = {"Opacity", "Color", "Flip H", "Flip V", "Delete"};
    int[] arrStickerImgOptionIcon = {R.drawable.ic_opacity, R.drawable.ic_color, R.drawable.ic_flip_horizontal, R.drawable.ic_flip_vertical, R.drawable.ic_delete_white};
    /**
     * Only the option at index 1 ("Color") is flagged as a divider position.
     */
    Integer[] arrStickerImgOptionDeviderPos = {1};
    private TabLayout tabLayout;

    /**
     * Binds the views, fills the shape lists from the intent, decodes and copies the picture,
     * starts the first shape load and wires every tab, adapter and button. If the picture cannot
     * be decoded, the activity finishes instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_shape_making);

        loadBannerAds(findViewById(R.id.adView));

        mLoader = findViewById(R.id.avi);
        mLoader.hide();
        deviceDensity = (int) getResources().getDisplayMetrics().density;
        mBackFrame = findViewById(R.id.back_frame);
        mMovImage = findViewById(R.id.iv_mov);
        mMainFrame = findViewById(R.id.main_frame);
        mRelImagePip = findViewById(R.id.rel_image_pip);
        mIvGift = findViewById(R.id.iv_gift);
        mLinSeekBarView = findViewById(R.id.mLinSeekBarView);
        mLinSeekBarView.setVisibility(View.GONE);
        seekBar = findViewById(R.id.seekBar);
        colorArray = getResources().getStringArray(R.array.textFontColorArr);
        mRecyclerColor = findViewById(R.id.recyclerColor);
        mRecyclerColor.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.VERTICAL, false));
        // Seek bar changes are applied as sticker opacity only while the sticker option row is
        // visible; touch start and stop do nothing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mRecyclerStickerImgOption.getVisibility() == View.VISIBLE) {
                    setStickerOpacity(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ((AnimationDrawable) mIvGift.getBackground()).start();

        //===============Sticker Integration,Tabsetup,make sticker ect created=======================

        stickerView = findViewById(R.id.sticker_view);
        tabLayout = findViewById(R.id.tabs);
        // createTabIcons must run before getTabAt(0), which would return null on an empty tab
        // layout; this first selection happens before the selection listener is added further
        // down.
        createTabIcons();
        tabLayout.getTabAt(0).select();
        linThirdDivisionOption = findViewById(R.id.linThirdDivisionOption);
        linThirdDivisionOption.setVisibility(View.GONE);
        linThirdDivisionOptionText = findViewById(R.id.linThirdDivisionOptionText);
        linThirdDivisionOptionText.setVisibility(View.GONE);
        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivCloseText = findViewById(R.id.ivCloseText);
        ivCloseText.setOnClickListener(this);
        ivCheckMark = findViewById(R.id.ivCheckMark);
        ivCheckMark.setOnClickListener(this);
        ivCheckMarkText = findViewById(R.id.ivCheckMarkText);
        ivCheckMarkText.setOnClickListener(this);
        // The sticker view's listener is registered before any sticker can be added, so the first
        // touch already selects a sticker.
        initMainStickerViewMan();

        // The three layers share one square LayoutParams as wide as the screen and centered
        // vertically, so frame, background and sticker canvas line up; a 1080-pixel-wide screen
        // gives 1080x1080 for all three.
        Point display = new Point();
        getWindowManager().getDefaultDisplay().getSize(display);
        int imgSize = display.x;

        RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(imgSize, imgSize);
        fl.addRule(RelativeLayout.CENTER_VERTICAL);
        mMainFrame.setLayoutParams(fl);
        mBackFrame.setLayoutParams(fl);
        stickerView.setLayoutParams(fl);

        //===============ARRAY_LIST AND OTHER VARIABLE INITIALIZATION FROM BUNDLE===============
        arrMask = new ArrayList<>();
        arrFrame = new ArrayList<>();
        arrIcon = new ArrayList<>();

        //===============RECEIVE INTENT PART DELARATION,CALL FUNCTION===============
        if (getIntent() != null && getIntent().hasExtra(Constants.KEY_FROM_MAIN)) {
            from = getIntent().getStringExtra(Constants.KEY_FROM_MAIN);
            // Both accepted sources load the same recent icon, frame and mask lists.
            if (from.equalsIgnoreCase(getString(R.string.txt_pip_cam))) {
                arrIcon = getPIPIconAllRecent();
                arrFrame = getFramePIPAllRecent();
                arrMask = getMaskPIPAllRecent();
            } else if (from.equalsIgnoreCase(getString(R.string.txt_gallery))) {
                arrIcon = getPIPIconAllRecent();
                arrFrame = getFramePIPAllRecent();
                arrMask = getMaskPIPAllRecent();
            }
        }

        //===============DECLARE OPTION IN-APP GIFT BY CLICK CALL=======================
        findViewById(R.id.iv_giftlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaystoreApps(getString(R.string.txt_share_app_via_gift));
            }
        });


        //=================DECLARE AND INITIALIZATION OF OPTION VIEWS OF RECYCLER VIEW===========
        mRecyclerPIPStyle = findViewById(R.id.recyclerPIPStyle);
        mRecyclerForegroundFilter = findViewById(R.id.recyclerForegroundFilter);
        mRecyclerBackgroundFilter = findViewById(R.id.recyclerBackgroundFilter);
        mRecyclerBackgroundChange = findViewById(R.id.recyclerBackChang);

        recyclerStickerCategory = findViewById(R.id.recyclerStickerCategory);
        recyclerTextStickerCategory = findViewById(R.id.recyclerTextStickerCategory);
        recyclerStickerCategory.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerTextStickerCategory.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));

        recyclerSticker = findViewById(R.id.recyclerSticker);
        recyclerStickerText = findViewById(R.id.recyclerStickerText);
        recyclerSticker.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerStickerText.setLayoutManager(new GridLayoutManager(this, 3));

        // The foreground image takes its drag and scale gestures from MultiTouchListener, apart
        // from the frame and stickers.
        mMovImage.setOnTouchListener(new MultiTouchListener());

        // Shape index chosen before this screen opened, defaulting to 0 when the extra is absent.
        pos = getIntent().getIntExtra(Constants.KEY_SELECTED_PIP_STYLE, 0);

        mIvSave = findViewById(R.id.iv_save);
        mRecyclerStickerImgOption = findViewById(R.id.recyclerStickerImgOption);
        mRecyclerStickerImgOption.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));

        Uri savedImageURI = null;
        // Both branches read the same extra; the parsed URI is used only for the orientation
        // lookup further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            selectedImagePath = getIntent().getStringExtra(Constants.KEY_SELECTED_IMAGE_PATH);
            savedImageURI = Uri.parse(selectedImagePath);
        } else {
            selectedImagePath = getIntent().getStringExtra(Constants.KEY_SELECTED_IMAGE_PATH);
            savedImageURI = Uri.parse(selectedImagePath);
        }

        if (bmpPic != null) {
            bmpPic.recycle();
        }
        // decodeFile may return null, which sends the activity to the finish() branch at the end
        // of onCreate.
        bmpPic = FileUtils.decodeFile(getIntent().getStringExtra(Constants.KEY_SELECTED_IMAGE_PATH));

        // With KEY_NEED_CROP present, the picture is center-cropped by extractThumbnail to a
        // square whose side getSquareCropDimensionForBitmap returns.
        if (getIntent().hasExtra(Constants.KEY_NEED_CROP)) {
            if (bmpPic != null) {
                int dimension = getSquareCropDimensionForBitmap(bmpPic);
                bmpPic = ThumbnailUtils.extractThumbnail(bmpPic, dimension, dimension);
            }
        }

        if (bmpPic != null) {
            // Six independent mutable copies: filteredBackgroundBitmap is the working background,
            // filteredForegroundBitmap4 stays the unfiltered foreground source,
            // filteredForegroundBitmap3 is what each shape load shows, and
            // filteredBackgroundBitmapOriginal lets the background panel restore the picture.
            filteredBackgroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
            filteredForegroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
            filteredForegroundBitmap2 = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
            filteredForegroundBitmap3 = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
            filteredForegroundBitmap4 = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
            filteredBackgroundBitmapOriginal = bmpPic.copy(Bitmap.Config.ARGB_8888, true);

            // The first shape load; it must come after the copies above because the task reads
            // filteredBackgroundBitmap in the background and filteredForegroundBitmap3 when done.
            setImageBack(arrMask.get(pos), arrFrame.get(pos));

            mRecyclerPIPStyle.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerForegroundFilter.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerBackgroundFilter.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerBackgroundChange.setLayoutManager(new LinearLayoutManager(PIPShapeMakingActivity.this, LinearLayoutManager.HORIZONTAL, false));

            rotateImage = SupportedClass.getCameraPhotoOrientation(PIPShapeMakingActivity.this, savedImageURI);
            // Filter thumbnails are built on a separate thread from a 128x128 center-cropped
            // thumbnail of the picture.
            prepareThumbnailBackground(ThumbnailUtils.extractThumbnail(bmpPic, 128, 128));

            //===================BACKGROUND CHANGE RECYCLER VIEW INITIALIZATION OF ADAPTER,LISTENER exect.=================
            BackgroundAdapterPIPShape backgroundAdapter = new BackgroundAdapterPIPShape(PIPShapeMakingActivity.this, getBack(), filteredBackgroundBitmapOriginal, new CustomItemClickListenerPIPShape() {
                @Override
                public void onItemClick(View v, int position) {
                    // Ignored during a shape load, which replaces mask.
                    if (isLoading) {
                        return;
                    }
                    if (position == 0) {
                        openGalleryPIP();
                    } else if (position == 1) {
                        // bmpPic now refers to the kept original, so later background filters
                        // start from it; the working copy is made separately so the original is
                        // not modified.
                        bmpPic = filteredBackgroundBitmapOriginal;
                        filteredBackgroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
                        // The composite is the size of the current mask and blury is asked for the
                        // same size, so both draw aligned at the origin.
                        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                        original = BaseAppActivity.blury(PIPShapeMakingActivity.this, filteredBackgroundBitmap, mask.getWidth(), mask.getHeight());
                        Canvas canvas = new Canvas(result);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // DST_OUT keeps the background only where the mask is transparent: result
                        // alpha is background alpha times one minus mask alpha, so a fully opaque
                        // mask pixel leaves a hole and a half-opaque one halves the background
                        // there.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas.drawBitmap(original, 0.0f, 0.0f, null);
                        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                        paint.setXfermode(null);
                        mBackFrame.setImageBitmap(result);
                    } else {
                        // The resource must decode to a BitmapDrawable for the cast on the next
                        // line to succeed.
                        Drawable drawableBg = getResources().getDrawable(getRealBack().get(position));
                        bmpPic = ((BitmapDrawable) drawableBg).getBitmap();
                        filteredBackgroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
                        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                        original = BaseAppActivity.blury(PIPShapeMakingActivity.this, filteredBackgroundBitmap, mask.getWidth(), mask.getHeight());
                        Canvas canvas = new Canvas(result);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas.drawBitmap(original, 0.0f, 0.0f, null);
                        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                        paint.setXfermode(null);
                        mBackFrame.setImageBitmap(result);
                    }
                }
            });
            mRecyclerBackgroundChange.setAdapter(backgroundAdapter);

            //===================PIP STYLE MAKING - SHAPE ADAPTER AND LISTENER INITIALIZATION==============
            pipStyleAdapter = new PIPMakingStyleAdapter(PIPShapeMakingActivity.this, arrIcon, new PIPStyleMakingClickListener() {
                @Override
                public void onFilterClicked(int position, int prevPos) {
                    if (isLoading) {
                        return;
                    }
                    // Tapping the shape already shown returns early, so no reload runs.
                    if (pos == position) {
                        return;
                    }
                    // pos must change before setImageBack, since later handlers and reloads read
                    // the new index from it.
                    pos = position;
                    setImageBack(arrMask.get(pos), arrFrame.get(pos));
                    pipStyleAdapter.setMakingPos(prevPos, position);
                }
            });
            mRecyclerPIPStyle.setAdapter(pipStyleAdapter);
            pipStyleAdapter.setSelectedPos(pos);
            mRecyclerPIPStyle.scrollToPosition(pos);

            mIvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // saveImage only starts the background task, which says "Saved" once the
                    // file is written.
                    saveImage();
                }
            });

            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Both sticker panels are built only on this path, where a picture was decoded.
            initStickerOptionMan();
            initStickerOptionText();
            // A real tab change goes through FullScreenAdManager.fullScreenAdChecks and switches
            // panels only in its returnAction callback; a reselect switches directly. Positions
            // follow createTabIcons: 0 shape, 1 foreground, 2 background, 3 stickers, 4 text
            // stickers, 5 background change.
            tabLayout.addOnTabSelectedListener(
                    new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(final TabLayout.Tab tab) {
                            FullScreenAdManager.fullScreenAdChecks(FullScreenAdManager.PREF_ON_TAB_CHANE_CLICKS, FullScreenAdManager.ATTR_TAB_CHANE_CLICKS, new FullScreenAdManager.GetBackPointer() {
                                @Override
                                public void returnAction() {
                                    if (tab.getPosition() == 0) {
                                        mRecyclerPIPStyle.setVisibility(View.VISIBLE);
                                        mRecyclerForegroundFilter.setVisibility(View.GONE);
                                        mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                        recyclerStickerCategory.setVisibility(View.GONE);
                                        recyclerTextStickerCategory.setVisibility(View.GONE);
                                        mRecyclerBackgroundChange.setVisibility(View.GONE);
                                        mRecyclerStickerImgOption.setVisibility(View.GONE);
                                    } else if (tab.getPosition() == 1) {
                                        mRecyclerPIPStyle.setVisibility(View.GONE);
                                        mRecyclerForegroundFilter.setVisibility(View.VISIBLE);
                                        mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                        recyclerStickerCategory.setVisibility(View.GONE);
                                        recyclerTextStickerCategory.setVisibility(View.GONE);
                                        mRecyclerBackgroundChange.setVisibility(View.GONE);
                                        mRecyclerStickerImgOption.setVisibility(View.GONE);
                                    } else if (tab.getPosition() == 2) {
                                        mRecyclerPIPStyle.setVisibility(View.GONE);
                                        mRecyclerForegroundFilter.setVisibility(View.GONE);
                                        mRecyclerBackgroundFilter.setVisibility(View.VISIBLE);
                                        recyclerStickerCategory.setVisibility(View.GONE);
                                        recyclerTextStickerCategory.setVisibility(View.GONE);
                                        mRecyclerBackgroundChange.setVisibility(View.GONE);
                                        mRecyclerStickerImgOption.setVisibility(View.GONE);
                                    } else if (tab.getPosition() == 3) {
                                        mRecyclerPIPStyle.setVisibility(View.GONE);
                                        mRecyclerForegroundFilter.setVisibility(View.GONE);
                                        mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                        recyclerStickerCategory.setVisibility(View.VISIBLE);
                                        recyclerTextStickerCategory.setVisibility(View.GONE);
                                        mRecyclerBackgroundChange.setVisibility(View.GONE);
                                        mRecyclerStickerImgOption.setVisibility(View.GONE);
                                    } else if (tab.getPosition() == 4) {
                                        mRecyclerPIPStyle.setVisibility(View.GONE);
                                        mRecyclerForegroundFilter.setVisibility(View.GONE);
                                        mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                        recyclerStickerCategory.setVisibility(View.GONE);
                                        recyclerTextStickerCategory.setVisibility(View.VISIBLE);
                                        mRecyclerBackgroundChange.setVisibility(View.GONE);
                                        mRecyclerStickerImgOption.setVisibility(View.GONE);
                                    } else if (tab.getPosition() == 5) {
                                        mRecyclerPIPStyle.setVisibility(View.GONE);
                                        mRecyclerForegroundFilter.setVisibility(View.GONE);
                                        mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                        recyclerStickerCategory.setVisibility(View.GONE);
                                        recyclerTextStickerCategory.setVisibility(View.GONE);
                                        mRecyclerBackgroundChange.setVisibility(View.VISIBLE);
                                        // Tab 5 is the one position that shows the sticker option
                                        // row, alongside the background choices.
                                        mRecyclerStickerImgOption.setVisibility(View.VISIBLE);
                                    }
                                    // Every switch also hides the opacity bar and the color
                                    // palette, so neither stays open over a different panel.
                                    hideAllTextOption();
                                }
                            });
                        }

                        @Override
                        public void onTabUnselected(final TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(final TabLayout.Tab tab) {
                            if (tab.getPosition() == 0) {
                                mRecyclerPIPStyle.setVisibility(View.VISIBLE);
                                mRecyclerForegroundFilter.setVisibility(View.GONE);
                                mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                recyclerStickerCategory.setVisibility(View.GONE);
                                recyclerTextStickerCategory.setVisibility(View.GONE);
                                mRecyclerBackgroundChange.setVisibility(View.GONE);
                                mRecyclerStickerImgOption.setVisibility(View.GONE);
                            } else if (tab.getPosition() == 1) {
                                mRecyclerPIPStyle.setVisibility(View.GONE);
                                mRecyclerForegroundFilter.setVisibility(View.VISIBLE);
                                mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                recyclerStickerCategory.setVisibility(View.GONE);
                                recyclerTextStickerCategory.setVisibility(View.GONE);
                                mRecyclerBackgroundChange.setVisibility(View.GONE);
                                mRecyclerStickerImgOption.setVisibility(View.GONE);
                            } else if (tab.getPosition() == 2) {
                                mRecyclerPIPStyle.setVisibility(View.GONE);
                                mRecyclerForegroundFilter.setVisibility(View.GONE);
                                mRecyclerBackgroundFilter.setVisibility(View.VISIBLE);
                                recyclerStickerCategory.setVisibility(View.GONE);
                                recyclerTextStickerCategory.setVisibility(View.GONE);
                                mRecyclerBackgroundChange.setVisibility(View.GONE);
                                mRecyclerStickerImgOption.setVisibility(View.GONE);
                            } else if (tab.getPosition() == 3) {
                                mRecyclerPIPStyle.setVisibility(View.GONE);
                                mRecyclerForegroundFilter.setVisibility(View.GONE);
                                mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                recyclerStickerCategory.setVisibility(View.VISIBLE);
                                recyclerTextStickerCategory.setVisibility(View.GONE);
                                mRecyclerBackgroundChange.setVisibility(View.GONE);
                                mRecyclerStickerImgOption.setVisibility(View.GONE);
                            } else if (tab.getPosition() == 4) {
                                mRecyclerPIPStyle.setVisibility(View.GONE);
                                mRecyclerForegroundFilter.setVisibility(View.GONE);
                                mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                recyclerStickerCategory.setVisibility(View.GONE);
                                recyclerTextStickerCategory.setVisibility(View.VISIBLE);
                                mRecyclerBackgroundChange.setVisibility(View.GONE);
                                mRecyclerStickerImgOption.setVisibility(View.GONE);
                            } else if (tab.getPosition() == 5) {
                                mRecyclerPIPStyle.setVisibility(View.GONE);
                                mRecyclerForegroundFilter.setVisibility(View.GONE);
                                mRecyclerBackgroundFilter.setVisibility(View.GONE);
                                recyclerStickerCategory.setVisibility(View.GONE);
                                recyclerTextStickerCategory.setVisibility(View.GONE);
                                mRecyclerBackgroundChange.setVisibility(View.VISIBLE);
                                mRecyclerStickerImgOption.setVisibility(View.VISIBLE);
                            }
                            hideAllTextOption();
                        }

                    });
        } else {
            // finish() does not return, so the two editor setups below still run on this path.
            finish();
        }
        // Both setups sit outside the branch because they need only mRecyclerColor,
        // mRecyclerStickerImgOption and the option arrays.
        initColorOptionEditor();
        initStickerImgOptionEditor();
    }


    /**
     * Builds the sticker option row from the parallel label and icon arrays, marking divider
     * entries through isOptionContainPosition. A click acts on mCurrentSticker, falling back to
     * the view's current sticker, and shows a toast when neither exists.
     */
    private void initStickerImgOptionEditor() {
        ArrayList<OptionListDataModel> list = new ArrayList<>();

        for (int i = 0; i < arrStickerImgOptionText.length; i++) {
            list.add(new OptionListDataModel(
                    arrStickerImgOptionText[i],
                    arrStickerImgOptionIcon[i],
                    false,
                    false,
                    isOptionContainPosition(i, arrStickerImgOptionDeviderPos)));
        }

        EditorOptionsAdapter adapter = new EditorOptionsAdapter(this, list, new CustomClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (mCurrentSticker == null) {
                    mCurrentSticker = stickerView.getCurrentSticker();

                }
                if (mCurrentSticker != null) {

                    if (position == 0) {
                        if (mLinSeekBarView.getVisibility() != View.VISIBLE) {
                            mLinSeekBarView.setVisibility(View.VISIBLE);
                        }
                        try {
                            // Converts 0-255 opacity to the seek bar scale by dividing by 2.5, so
                            // 100 gives 40 and 255 gives 102; if reading fails the sticker is
                            // reset to opacity 255.
                            seekBar.setProgress((int) (mCurrentSticker.getOpacitySticker() / 2.5));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCurrentSticker.setOpacitySticker(255);
                        }

                    } else if (position == 1) {

                        // The palette slides up only when it is not already visible, so repeated
                        // taps do not restart the animation.
                        if (mRecyclerColor.getVisibility() != View.VISIBLE) {
                            mRecyclerColor.setVisibility(View.VISIBLE);
                            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                            mRecyclerColor.startAnimation(slideUpAnimation);
                        }
                    } else if (position == 2) {
                        stickerView.flip(mCurrentSticker, StickerView.FLIP_HORIZONTALLY);
                    } else if (position == 3) {
                        stickerView.flip(mCurrentSticker, StickerView.FLIP_VERTICALLY);
                    } else if (position == 4) {
                        removeStickerWithDeleteIcon();
                    }
                } else {
                    Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.pls_click_on_sticker), Toast.LENGTH_SHORT).show();
                }
            }


        });
        mRecyclerStickerImgOption.setAdapter(adapter);
    }

    /**
     * Applies seek bar progress as sticker alpha only for progress 10 through 99, multiplied by
     * 2.5 and truncated: 10 gives 25, 40 gives 100, 99 gives 247. Progress outside that range
     * leaves the sticker unchanged.
     */
    private void setStickerOpacity(int values) {

        if (values >= 10 && values <= 99) {
            // instanceof also rejects a null mCurrentSticker, so no selection means no change.
            if (mCurrentSticker instanceof Sticker) {
                mCurrentSticker.setAlpha((int) (values * 2.5));
                mCurrentSticker.setOpacitySticker((int) (values * 2.5));
                stickerView.replace(mCurrentSticker);
                stickerView.invalidate();
            }
        }
    }

    /**
     * Palette clicks recolor the current sticker with the colorArray entry at the clicked
     * position, but only while the sticker option row is visible; otherwise a click only captures
     * the current sticker.
     */
    private void initColorOptionEditor() {

        colorAdapter = new ColorPalletAdapter(this, colorArray);
        colorAdapter.setClickListener(new ColorPalletAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mRecyclerStickerImgOption.getVisibility() == View.VISIBLE) {

                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();

                    }
                    if (mCurrentSticker != null) {
                        // The cast requires a DrawableSticker; every sticker this class adds is
                        // one.
                        DrawableSticker mCurrentStickerText = (DrawableSticker) mCurrentSticker;
                        mCurrentStickerText.setColor(colorArray[position]);
                        stickerView.replace(mCurrentStickerText);
                    }
                } else {
                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();
                    }
                }

            }
        });
        mRecyclerColor.setAdapter(colorAdapter);
    }

    /**
     * Closes the opacity bar and the color palette together.
     */
    public void hideAllTextOption() {
        mLinSeekBarView.setVisibility(View.GONE);
        mRecyclerColor.setVisibility(View.GONE);
    }

    /**
     * Adds six tabs from one custom layout, each with its own label and icon; the order here fixes
     * the positions the selection listener and removeStickerWithDeleteIcon use.
     */
    private void createTabIcons() {

        tabView1 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabOne = tabView1.findViewById(R.id.text);
        TintableImageView tabIconOne = tabView1.findViewById(R.id.image);
        tabOne.setText(getString(R.string.txt_shape));

        tabIconOne.setImageResource(R.drawable.ic_module);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView1));

        tabView2 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabTwo = tabView2.findViewById(R.id.text);
        TintableImageView tabIconTwo = tabView2.findViewById(R.id.image);
        tabTwo.setText(getString(R.string.txt_foreground));
        tabIconTwo.setImageResource(R.drawable.ic_foreground);

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView2));

        tabView3 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabThree = tabView3.findViewById(R.id.text);
        TintableImageView tabIconThree = tabView3.findViewById(R.id.image);
        tabThree.setText(getString(R.string.txt_background));
        tabIconThree.setImageResource(R.drawable.ic_background);

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView3));

        tabView4 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabFour = tabView4.findViewById(R.id.text);
        TintableImageView tabIconFour = tabView4.findViewById(R.id.image);
        tabFour.setText(getString(R.string.txt_stickers));
        tabIconFour.setImageResource(R.drawable.ic_stickers);

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView4));

        tabView5 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabFive = tabView5.findViewById(R.id.text);
        TintableImageView tabIconFive = tabView5.findViewById(R.id.image);
        tabFive.setText(getString(R.string.txt_font_sticker));
        tabIconFive.setImageResource(R.drawable.ic_text_stickers);

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView5));

        tabView6 = LayoutInflater.from(this).inflate(R.layout.custom_pip_shape_tab, null);
        CustomTextView tabSix = tabView6.findViewById(R.id.text);
        TintableImageView tabIconSix = tabView6.findViewById(R.id.image);
        tabSix.setText(getString(R.string.txt_back_change));
        tabIconSix.setImageResource(R.drawable.ic_backchange);

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView6));
    }

    /**
     * Opens the gallery at once when WRITE_EXTERNAL_STORAGE is granted; otherwise asks for it, and
     * onRequestPermissionsResult opens the gallery if the grant arrives.
     */
    protected void openGalleryPIP() {
        int readExternalPermissionCheck = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readExternalPermissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            callOpenGalleryIntentPIP();
        } else {
            showMenuPIP(GALLERY_INTENT_CALLED_PIP);
        }
    }

    /**
     * Only GALLERY_INTENT_CALLED_PIP raises the permission request; any other value does nothing.
     */
    public void showMenuPIP(int ref) {
        if (ref == GALLERY_INTENT_CALLED_PIP) {

            ActivityCompat.requestPermissions(this,

                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},

                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP);
        }
    }

    /**
     * Checks the permission again instead of reading grantResults; a still-missing permission
     * shows the denial toast and leaves the gallery closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY_PIP: {

                int readExternalPermissionCheck = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readExternalPermissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    callOpenGalleryIntentPIP();
                } else {

                    Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();

                }
            }

        }

    }

    /**
     * Only a successful result with a data URI and one of the two gallery request codes updates
     * selectedImageUri and selectedImagePath.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case RESULT_OK:
                if (data != null && data.getData() != null && (requestCode == GALLERY_INTENT_CALLED_PIP || requestCode == GALLERY_KITKAT_INTENT_CALLED_PIP)) {

                    if (requestCode == GALLERY_INTENT_CALLED_PIP) {
                        selectedImageUri = data.getData();
                        selectedImagePath = getPath(selectedImageUri);
                    } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED_PIP) {
                        selectedImageUri = data.getData();

                        // Keeps only the read and write grant bits from the result's flags, the
                        // form takePersistableUriPermission accepts.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (selectedImageUri != null) {

                            getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
                            selectedImagePath = getPath(selectedImageUri);

                        }
                    } else {
                        selectedImagePath = selectedOutputPath;
                    }

                }
                // Runs for any RESULT_OK whose selectedImagePath is non-empty, including the path
                // kept from onCreate when this result set none.
                if (UtilFunctions.stringIsNotEmpty(selectedImagePath)) {
                    onPhotoTaken();
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the background with a newly picked picture: decodes it, center-crops it to a square
     * and rebuilds the composite against the current mask. bmpPic becomes the new picture, so
     * later background filters start from it, while the foreground and
     * filteredBackgroundBitmapOriginal stay unchanged.
     */
    public void onPhotoTaken() {
        bmpPic = FileUtils.decodeFile(selectedImagePath);
        int dimension = getSquareCropDimensionForBitmap(bmpPic);
        bmpPic = ThumbnailUtils.extractThumbnail(bmpPic, dimension, dimension);

        filteredBackgroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        original = blury(PIPShapeMakingActivity.this, filteredBackgroundBitmap, mask.getWidth(), mask.getHeight());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(original, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        mBackFrame.setImageBitmap(result);

    }

    /**
     * Starts an image pick from the media store through a chooser; the result returns to
     * onActivityResult with GALLERY_INTENT_CALLED_PIP.
     */
    private void callOpenGalleryIntentPIP() {

        Intent intentGallery = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentGallery.setType("image/*");

        startActivityForResult(
                Intent.createChooser(intentGallery,
                        getString(R.string.txt_select_picture)),
                GALLERY_INTENT_CALLED_PIP);
    }

    /**
     * Fills the five parallel image-sticker arrays with 14 categories and builds one parent entry
     * per category, each holding the URL list from getStickerList. The loop runs over
     * stickerListIcon.length, so the other arrays must be at least that long.
     */
    private ArrayList<StickerItemParentModelPIPShape> createStickerParentList() {

        stickerListTitle = new String[]{"Art", "Birthday", "Candy", "Cool", "Comic", "Decorative",
                "Emoji", "Food", "Glasses", "Magic", "Panda", "PopArt", "Socialize", "Space"};
        stickerUrl = new String[]{"/PIPStickers/art/",
                "/PIPStickers/birthday/",
                "/PIPStickers/candy/",
                "/PIPStickers/cool/",
                "/PIPStickers/cosmic/",
                "/PIPStickers/decorative/",
                "/PIPStickers/emoji/",
                "/PIPStickers/food/",
                "/PIPStickers/glasses/",
                "/PIPStickers/magic/",
                "/PIPStickers/panda/",
                "/PIPStickers/popart/",
                "/PIPStickers/socialize/",
                "/PIPStickers/space/"};
        stickerFileName = new String[]{"art_3d_", "birthday_", "candy_", "cool_",
                "comic_", "decorative_", "emoji_", "food_", "glasses_",
                "magic_", "panda_", "popart_", "socialize_", "space_"};

        stickerListIcon = new Integer[]{R.drawable.ic_category_1,
                R.drawable.ic_category_2,
                R.drawable.ic_category_3,
                R.drawable.ic_category_4,
                R.drawable.ic_category_5,
                R.drawable.ic_category_6,
                R.drawable.ic_category_7,
                R.drawable.ic_category_8,
                R.drawable.ic_category_9,
                R.drawable.ic_category_10,
                R.drawable.ic_category_11,
                R.drawable.ic_category_12,
                R.drawable.ic_category_13,
                R.drawable.ic_category_14};

        // Image count per category; for example 29 for Cool produces URLs numbered 1 through 29.
        stickerImagesSize = new Integer[]{8, 7, 5, 29, 8, 10, 18, 14, 6, 30, 9, 14, 13, 9};

        ArrayList<StickerItemParentModelPIPShape> stickerItemParentList = new ArrayList<>();

        for (int i = 0; i < stickerListIcon.length; i++) {

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();
            stickerItem.setChildItemList(getStickerList(i));
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon[i]));
            stickerItem.setParentText(stickerListTitle[i]);

            stickerItemParentList.add(stickerItem);
        }
        return stickerItemParentList;
    }

    /**
     * Text-sticker counterpart of createStickerParentList: five categories, each with 20 images.
     */
    private ArrayList<StickerItemParentModelPIPShape> createStickerParentListText() {

        stickerListTitle2 = new String[]{"Christmas", "Color", "Love", "Motivation", "Wish"};

        stickerUrl2 = new String[]{"/TextSticker/Christmas/",
                "/TextSticker/Color/",
                "/TextSticker/Love/",
                "/TextSticker/Motivation/",
                "/TextSticker/Wish/"};

        stickerFileName2 = new String[]{"christmas_", "color_", "love_", "motivation_", "wish_"};

        stickerListIcon2 = new Integer[]{R.drawable.ic_category_21,
                R.drawable.ic_category_22,
                R.drawable.ic_category_23,
                R.drawable.ic_category_24,
                R.drawable.ic_category_25};

        stickerImagesSize2 = new Integer[]{20, 20, 20, 20, 20};

        ArrayList<StickerItemParentModelPIPShape> stickerItemParentList = new ArrayList<>();

        for (int i = 0; i < stickerListIcon2.length; i++) {

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();
            stickerItem.setChildItemList(getStickerListText(i));
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon2[i]));
            stickerItem.setParentText(stickerListTitle2[i]);

            stickerItemParentList.add(stickerItem);
        }
        return stickerItemParentList;
    }

    /**
     * Builds one model per image of the category at position, numbered from 1. For category 0 and
     * image 3 the URL is baseUrl + "/PIPStickers/art/" + "art_3d_" + 3 + ".png".
     */
    public ArrayList<StickerModelPIPShape> getStickerList(int position) {

        ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();
        for (int i = 1; i <= stickerImagesSize[position]; i++) {

            StickerModelPIPShape sticker = new StickerModelPIPShape();
            sticker.setStickerImage(baseUrl + stickerUrl[position] + stickerFileName[position] + i + ".png");

            stickerList.add(sticker);
        }
        return stickerList;
    }

    /**
     * Text-sticker counterpart of getStickerList; category 2, image 5 gives baseUrl +
     * "/TextSticker/Love/love_5.png".
     */
    public ArrayList<StickerModelPIPShape> getStickerListText(int position) {

        ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();
        for (int i = 1; i <= stickerImagesSize2[position]; i++) {

            StickerModelPIPShape sticker = new StickerModelPIPShape();
            sticker.setStickerImage(baseUrl + stickerUrl2[position] + stickerFileName2[position] + i + ".png");

            stickerList.add(sticker);
        }
        return stickerList;
    }

    /**
     * Category clicks load that category into the grid and slide the image-sticker panel up while
     * hiding the text panel. Grid clicks close the panel and add the chosen sticker to stickerView
     * from a locally stored file.
     */
    private void initStickerOptionMan() {

        stickerParentList = createStickerParentList();

        stickerCategoryListAdapter = new PIPShapeStickerCategoryListAdapter(PIPShapeMakingActivity.this, stickerParentList, new CustomItemClickListenerPIPShape() {
            @Override
            public void onItemClick(View v, int position) {
                setStickerAndView(position);
                itemSelectFromListCustom(linThirdDivisionOption, recyclerSticker, true, linThirdDivisionOptionText);
            }
        });

        recyclerStickerCategory.setAdapter(stickerCategoryListAdapter);

        stickerAdapter = new PIPShapeStickerAdapter(PIPShapeMakingActivity.this, stickerChildList, typeMask);
        stickerAdapter.setClickListener(new PIPShapeStickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The panel slides down as soon as an item is chosen, before the sticker is
                // loaded.
                itemSelectFromList(linThirdDivisionOption, recyclerSticker, false);
                lastTimeInertedSticker++;
                String fileName = null;
                // Online, the grid lists remote URLs, so the position indexes arrImage; offline it
                // lists only locally found files, so the adapter's offline list supplies the path
                // instead.
                if (SupportedClass.checkConnection(PIPShapeMakingActivity.this)) {
                    // Strips the category's URL prefix, so baseUrl +
                    // "/PIPStickers/art/art_3d_3.png" becomes "art_3d_3.png"; the Comic category
                    // uses the "/cosmic/" directory, as in stickerUrl.
                    if (typeMask.equalsIgnoreCase("Art")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/art/", "");
                    } else if (typeMask.equalsIgnoreCase("Birthday")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/birthday/", "");
                    } else if (typeMask.equalsIgnoreCase("Candy")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/candy/", "");
                    } else if (typeMask.equalsIgnoreCase("Cool")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/cool/", "");
                    } else if (typeMask.equalsIgnoreCase("Comic")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/cosmic/", "");
                    } else if (typeMask.equalsIgnoreCase("Decorative")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/decorative/", "");
                    } else if (typeMask.equalsIgnoreCase("Emoji")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/emoji/", "");
                    } else if (typeMask.equalsIgnoreCase("Food")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/food/", "");
                    } else if (typeMask.equalsIgnoreCase("Glasses")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/glasses/", "");
                    } else if (typeMask.equalsIgnoreCase("Magic")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/magic/", "");
                    } else if (typeMask.equalsIgnoreCase("Panda")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/panda/", "");
                    } else if (typeMask.equalsIgnoreCase("PopArt")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/popart/", "");
                    } else if (typeMask.equalsIgnoreCase("Socialize")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/socialize/", "");
                    } else if (typeMask.equalsIgnoreCase("Space")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/PIPStickers/space/", "");
                    }

                    // The local copy is looked up without the .png extension, so "art_3d_3.png" is
                    // searched as "art_3d_3" under external storage plus app_folder_sticker.
                    String fileName1 = fileName.replace(".png", "");
                    File imgFile = new File(Environment.getExternalStorageDirectory().toString() +
                            getString(R.string.app_folder_sticker), fileName1);
                    // Without a local copy nothing is added and a toast says the image has not
                    // loaded yet.
                    if (imgFile.exists()) {

                        Uri imageUri = Uri.fromFile(imgFile);
                        // try-with-resources closes the stream once the drawable is decoded; a
                        // read failure only shows the exception message.
                        try (InputStream stickerStream = getContentResolver().openInputStream(imageUri)) {
                            Drawable stickerDraw = Drawable.createFromStream(stickerStream, imageUri.toString());
                            stickerView.addSticker(new DrawableSticker(stickerDraw));
                        } catch (IOException e) {
                            Toast.makeText(PIPShapeMakingActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.txt_image_is_not_load_yet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Each listed category takes the same entry from the adapter's offline list at
                    // the clicked position.
                    if (typeMask.equalsIgnoreCase("Art")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Birthday")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Candy")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Cool")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Comic")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Decorative")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Emoji")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Food")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Glasses")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Magic")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Panda")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("PopArt")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Socialize")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask.equalsIgnoreCase("Space")) {
                        fileName = stickerAdapter.getOffLineList().get(position).getStickerImage();
                    }
                    Uri imageUri = Uri.fromFile(new File(fileName));
                    try (InputStream stickerStream = getContentResolver().openInputStream(imageUri)) {
                        Drawable stickerDraw = Drawable.createFromStream(stickerStream, imageUri.toString());
                        stickerView.addSticker(new DrawableSticker(stickerDraw));
                    } catch (IOException e) {
                        Toast.makeText(PIPShapeMakingActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        recyclerSticker.setAdapter(stickerAdapter);
    }

    /**
     * Text-sticker counterpart of initStickerOptionMan, keyed by typeMask2 and the text panel;
     * opening a text category hides the image-sticker panel.
     */
    private void initStickerOptionText() {

        stickerParentListText = createStickerParentListText();

        stickerCategoryListAdapterText = new PIPShapeStickerCategoryListAdapterText(PIPShapeMakingActivity.this, stickerParentListText, new CustomItemClickListenerPIPShape() {
            @Override
            public void onItemClick(View v, int position) {
                setStickerAndViewText(position);
                itemSelectFromListText(linThirdDivisionOptionText, recyclerStickerText, true, linThirdDivisionOption);
            }
        });

        recyclerTextStickerCategory.setAdapter(stickerCategoryListAdapterText);

        stickerAdapterText = new PIPShapeStickerAdapterText(PIPShapeMakingActivity.this, stickerChildListText, typeMask2);
        stickerAdapterText.setClickListener(new PIPShapeStickerAdapterText.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                itemSelectFromList(linThirdDivisionOptionText, recyclerStickerText, false);
                lastTimeInertedSticker++;
                String fileName = null;
                if (SupportedClass.checkConnection(PIPShapeMakingActivity.this)) {
                    // For example baseUrl + "/TextSticker/Love/love_5.png" becomes "love_5.png",
                    // then "love_5" for the local lookup below.
                    if (typeMask2.equalsIgnoreCase("Christmas")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/TextSticker/Christmas/", "");
                    } else if (typeMask2.equalsIgnoreCase("Color")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/TextSticker/Color/", "");
                    } else if (typeMask2.equalsIgnoreCase("Love")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/TextSticker/Love/", "");
                    } else if (typeMask2.equalsIgnoreCase("Motivation")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/TextSticker/Motivation/", "");
                    } else if (typeMask2.equalsIgnoreCase("Wish")) {
                        fileName = arrImage.get(position).replace(baseUrl + "/TextSticker/Wish/", "");
                    }

                    String fileName1 = fileName.replace(".png", "");
                    File imgFile = new File(Environment.getExternalStorageDirectory().toString() +
                            getString(R.string.app_folder_sticker), fileName1);
                    if (imgFile.exists()) {

                        Uri imageUri = Uri.fromFile(imgFile);
                        try (InputStream stickerStream = getContentResolver().openInputStream(imageUri)) {
                            Drawable stickerDraw = Drawable.createFromStream(stickerStream, imageUri.toString());
                            stickerView.addSticker(new DrawableSticker(stickerDraw));
                        } catch (IOException e) {
                            Toast.makeText(PIPShapeMakingActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.txt_image_is_not_load_yet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (typeMask2.equalsIgnoreCase("Christmas")) {
                        fileName = stickerAdapterText.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask2.equalsIgnoreCase("Color")) {
                        fileName = stickerAdapterText.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask2.equalsIgnoreCase("Love")) {
                        fileName = stickerAdapterText.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask2.equalsIgnoreCase("Motivation")) {
                        fileName = stickerAdapterText.getOffLineList().get(position).getStickerImage();
                    } else if (typeMask2.equalsIgnoreCase("Wish")) {
                        fileName = stickerAdapterText.getOffLineList().get(position).getStickerImage();
                    }
                    Uri imageUri = Uri.fromFile(new File(fileName));
                    try (InputStream stickerStream = getContentResolver().openInputStream(imageUri)) {
                        Drawable stickerDraw = Drawable.createFromStream(stickerStream, imageUri.toString());
                        stickerView.addSticker(new DrawableSticker(stickerDraw));
                    } catch (IOException e) {
                        Toast.makeText(PIPShapeMakingActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        recyclerStickerText.setAdapter(stickerAdapterText);
    }

    /**
     * Opens image-sticker category pos, where the parameter hides the field pos (the shape index).
     * It rebuilds arrImage, replaces the category's parent entry with an online list of every
     * remote URL or an offline list of found local files, and passes the child list with typeMask
     * to the grid adapter.
     */
    public void setStickerAndView(int pos) {

        typeMask = stickerParentList.get(pos).getParentText();

        arrImage = new ArrayList<>();

        for (int i = 1; i <= stickerImagesSize[pos]; i++) {
            // arrImage is shared with the text-sticker code, so opening a text category afterwards
            // overwrites these URLs.
            arrImage.add(baseUrl + stickerUrl[pos] + stickerFileName[pos] + i + ".png");
        }

        // Online, every image of the category is listed by remote URL whether a local copy exists
        // or not.
        if (SupportedClass.checkConnection(PIPShapeMakingActivity.this)) {
            ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();

            for (int i = 1; i <= stickerImagesSize[pos].intValue(); i++) {

                StickerModelPIPShape sticker = new StickerModelPIPShape();
                sticker.setStickerImage(baseUrl + stickerUrl[pos] + stickerFileName[pos] + i + ".png");

                stickerList.add(sticker);
            }

            stickerItem.setChildItemList(stickerList);
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon[pos]));
            stickerItem.setParentText(stickerListTitle[pos]);

            stickerParentList.set(pos, stickerItem);
        } else {
            ArrayList<String> arrStickersOffLine = new ArrayList<>();
            ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();

            String fileName = null;
            // Each URL maps to a local name by dropping baseUrl plus directory and the .png
            // suffix; "art_3d_3" is listed by absolute path only if that file exists.
            for (int j = 0; j < arrImage.size(); j++) {

                String fileName1 = arrImage.get(j).replace(baseUrl + stickerUrl[pos], "");
                fileName = fileName1.replace(".png", "");
                File imgFile = new File(Environment.getExternalStorageDirectory().toString() +
                        getString(R.string.app_folder_sticker), fileName);
                boolean exist = imgFile.exists();
                String URI = imgFile.getAbsolutePath();
                if (exist) {
                    arrStickersOffLine.add(URI);
                    StickerModelPIPShape sticker = new StickerModelPIPShape();
                    sticker.setStickerImage(URI);
                    stickerList.add(sticker);
                }

            }
            // No local file for this category shows a no-connection toast; the adapter still
            // receives the empty list.
            if (arrStickersOffLine.size() == 0) {
                Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.txt_no_internet_connection), Toast.LENGTH_SHORT).show();
            }

            stickerItem.setChildItemList(stickerList);
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon[pos]));
            stickerItem.setParentText(stickerListTitle[pos]);

            stickerParentList.set(pos, stickerItem);

        }
        stickerAdapter.notifyDataListChanged(stickerParentList.get(pos).getChildList(), typeMask);
    }

    /**
     * Text-sticker counterpart of setStickerAndView using the suffix-2 arrays,
     * stickerParentListText and typeMask2; it overwrites the same shared arrImage.
     */
    public void setStickerAndViewText(int pos) {

        typeMask2 = stickerParentListText.get(pos).getParentText();

        arrImage = new ArrayList<>();

        for (int i = 1; i <= stickerImagesSize2[pos]; i++) {
            arrImage.add(baseUrl + stickerUrl2[pos] + stickerFileName2[pos] + i + ".png");
        }

        if (SupportedClass.checkConnection(PIPShapeMakingActivity.this)) {
            ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();

            for (int i = 1; i <= stickerImagesSize2[pos].intValue(); i++) {

                StickerModelPIPShape sticker = new StickerModelPIPShape();
                sticker.setStickerImage(baseUrl + stickerUrl2[pos] + stickerFileName2[pos] + i + ".png");

                stickerList.add(sticker);
            }

            stickerItem.setChildItemList(stickerList);
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon2[pos]));
            stickerItem.setParentText(stickerListTitle2[pos]);

            stickerParentListText.set(pos, stickerItem);
        } else {
            ArrayList<String> arrStickersOffLine = new ArrayList<>();
            ArrayList<StickerModelPIPShape> stickerList = new ArrayList<StickerModelPIPShape>();

            StickerItemParentModelPIPShape stickerItem = new StickerItemParentModelPIPShape();

            String fileName = null;
            for (int j = 0; j < arrImage.size(); j++) {

                String fileName1 = arrImage.get(j).replace(baseUrl + stickerUrl2[pos], "");
                fileName = fileName1.replace(".png", "");
                File imgFile = new File(Environment.getExternalStorageDirectory().toString() +
                        getString(R.string.app_folder_sticker), fileName);
                boolean exist = imgFile.exists();
                String URI = imgFile.getAbsolutePath();
                if (exist) {
                    arrStickersOffLine.add(URI);
                    StickerModelPIPShape sticker = new StickerModelPIPShape();
                    sticker.setStickerImage(URI);
                    stickerList.add(sticker);
                }

            }
            if (arrStickersOffLine.size() == 0) {
                Toast.makeText(PIPShapeMakingActivity.this, getString(R.string.txt_no_internet_connection), Toast.LENGTH_SHORT).show();
            }

            stickerItem.setChildItemList(stickerList);
            stickerItem.setParentIcon(getResources().getDrawable(stickerListIcon2[pos]));
            stickerItem.setParentText(stickerListTitle2[pos]);

            stickerParentListText.set(pos, stickerItem);
        }
        stickerAdapterText.notifyDataListChanged(stickerParentListText.get(pos).getChildList(), typeMask2);
    }

    /**
     * With isVisible true, hides linearLayout, slides linLayout up and scrolls the grid to the
     * top. With false, slides linLayout down and sets it GONE only when the animation ends.
     */
    public void itemSelectFromListCustom(LinearLayout linLayout, RecyclerView recyclerView, boolean isVisible,
                                         LinearLayout linearLayout) {

        if (isVisible) {
            linearLayout.setVisibility(View.GONE);
            linLayout.setVisibility(View.VISIBLE);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            linLayout.startAnimation(slideUpAnimation);
            recyclerView.scrollToPosition(0);
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            linLayout.startAnimation(slideDownAnimation);
            // The end callback sets GONE because an Animation changes only how the view is drawn,
            // not its visibility.
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Same slide up or down as itemSelectFromListCustom without hiding another panel or resetting
     * the scroll position.
     */
    public void itemSelectFromList(LinearLayout linLayout, RecyclerView recyclerView, boolean isVisible) {

        if (isVisible) {
            linLayout.setVisibility(View.VISIBLE);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            linLayout.startAnimation(slideUpAnimation);
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            linLayout.startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Like itemSelectFromListCustom but hides linCategory on the way up and leaves the scroll
     * position alone.
     */
    public void itemSelectFromListText(LinearLayout linLayout, RecyclerView recyclerView, boolean isVisible, LinearLayout linCategory) {

        if (isVisible) {
            linCategory.setVisibility(View.GONE);
            linLayout.setVisibility(View.VISIBLE);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            linLayout.startAnimation(slideUpAnimation);
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            linLayout.startAnimation(slideDownAnimation);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    linLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Saves the sticker view's drawing as a JPEG on a background thread. onPreExecute locks the
     * sticker view. doInBackground renders, deletes the previous save, writes and registers the
     * new file. onPostExecute hides the loader and opens the share screen on success, or shows the
     * exception.
     */
    private class saveImageTaskMaking extends AsyncTask<String, String, Exception> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stickerView.setLocked(true);
        }

        @Override
        protected Exception doInBackground(String... strings) {
            // The bitmap matches the sticker view's current size, laid out as a screen-width
            // square in onCreate.
            Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(),
                    stickerView.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            stickerView.draw(canvas);

            // Output folder is external storage plus the app_folder string, created with any
            // missing parents when absent.
            File file = new File(Environment.getExternalStorageDirectory().toString() +
                    getString(R.string.app_folder));
            if (!file.exists()) {
                file.mkdirs();
            }

            // The current time in milliseconds gives each save a new name between the app_file
            // prefix and .jpg.
            String savedFileName = getString(R.string.app_file) + System.currentTimeMillis() + ".jpg";

            File saveFile = new File(file, savedFileName);

            // Deleting the file from this activity's previous save means repeated saves leave only
            // the latest one. The new name is recorded before writing, so even a failed write
            // makes it the next deletion target.
            if (oldSavedFileName != null) {
                File oldSaveFile = new File(file, oldSavedFileName);
                if (oldSaveFile.exists())
                    oldSaveFile.delete();
            }

            oldSavedFileName = savedFileName;

            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                // savedImageUri keeps its earlier value when addImageToGallery returns null.
                Uri outputImageUri = addImageToGallery(saveFile.getAbsolutePath());
                if (outputImageUri != null) {
                    savedImageUri = outputImageUri;
                }
                notifyMediaScannerService(PIPShapeMakingActivity.this, file.getAbsolutePath());
                return null;
            } catch (Exception e) {
                // Failures are returned rather than thrown, so onPostExecute can report them on
                // the UI thread.
                return e;
            }

        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);

            mLoader.setVisibility(View.GONE);
            mLoader.hide();
            if (e == null) {
                Toast.makeText(PIPShapeMakingActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                openShareActivity();
            } else {
                Toast.makeText(PIPShapeMakingActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows the loader before starting the task; onPostExecute hides it whether the save succeeded
     * or failed.
     */
    private void saveImage() {
        mLoader.setVisibility(View.VISIBLE);
        mLoader.show();
        new saveImageTaskMaking().execute();

    }

    /**
     * True when position appears in containArr; the int is boxed to Integer, so contains compares
     * by value.
     */
    private boolean isOptionContainPosition(int position, Integer[] containArr) {
        if (Arrays.asList(containArr).contains(position))
            return true;
        else
            return false;
    }

    /**
     * Unlocks the sticker view, turns on setConstrained and registers the listener. Touch-down
     * selects the sticker and shows its option row, a delete runs removeStickerWithDeleteIcon, and
     * the other events only log.
     */
    private void initMainStickerViewMan() {

        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerAdded");

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                removeStickerWithDeleteIcon();
                Log.e("TAG", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                stickerOptionTaskPerformMan(sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerZoomFinished");

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.e("TAG", "onDoubleTapped: double tap will be with two click");
                if (mCurrentSticker instanceof DrawableSticker) {
                }
            }

        });
    }

    /**
     * Makes the touched sticker current and passes its index in stickerView to sendToLayer. For a
     * DrawableSticker it swaps the bottom panel to the sticker option row; hideAllLayout shows the
     * text-sticker categories, so the next line hides them again.
     */
    public void stickerOptionTaskPerformMan(Sticker sticker) {

        lastTimeInertedSticker = 0;

        stickerView.setLocked(false);

        mCurrentSticker = sticker;
        stickerView.sendToLayer(stickerView.getStickerPosition(mCurrentSticker));

        if (mCurrentSticker instanceof DrawableSticker) {
            hideAllLayout();
            recyclerTextStickerCategory.setVisibility(View.GONE);
            mRecyclerStickerImgOption.setVisibility(View.VISIBLE);
        }

        Log.e("TAG", "onStickerTouchedDown");
    }

    /**
     * Hides every bottom panel except the text-sticker categories, which it shows, and closes the
     * opacity bar and palette.
     */
    public void hideAllLayout() {
        mRecyclerPIPStyle.setVisibility(View.GONE);
        mRecyclerForegroundFilter.setVisibility(View.GONE);
        mRecyclerBackgroundFilter.setVisibility(View.GONE);
        recyclerStickerCategory.setVisibility(View.GONE);
        recyclerTextStickerCategory.setVisibility(View.VISIBLE);
        mRecyclerBackgroundChange.setVisibility(View.GONE);
        mRecyclerStickerImgOption.setVisibility(View.GONE);
        hideAllTextOption();
    }

    /**
     * Removes the current sticker only if it is a DrawableSticker. When either count reaches 0,
     * tab 4 (text stickers) is selected, which passes through the tab listener. Otherwise the last
     * sticker becomes current, so the option row keeps a target.
     */
    private void removeStickerWithDeleteIcon() {
        if (mCurrentSticker instanceof DrawableSticker) {
            stickerView.remove(mCurrentSticker);

            mCurrentSticker = null;
            if (stickerView.getDrawableStickerCount() == 0 || stickerView.getStickerCount() == 0) {
                tabLayout.getTabAt(4).select();
                recyclerTextStickerCategory.setVisibility(View.VISIBLE);
                hideAllTextOption();
            } else {
                mCurrentSticker = stickerView.getLastSticker();
            }
        }
    }

    /**
     * Builds the filter thumbnail list on a new thread, then creates both filter adapters from
     * that one list on the UI thread. ThumbnailsManager keeps static state, so it is cleared first
     * before the unfiltered Normal entry is queued.
     */
    public void prepareThumbnailBackground(final Bitmap thumbBitmaps) {

        Runnable r = new Runnable() {

            @Override
            public void run() {
                com.zomato.photofilters.utils.ThumbnailsManager.clearThumbs();
                List<ThumbnailItem> thumbnailItemList = new ArrayList<>();

                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbBitmaps;
                thumbnailItem.filterName = getString(R.string.filter_normal);
                com.zomato.photofilters.utils.ThumbnailsManager.addThumb(thumbnailItem);

                final List<Filter> filters = FilterPack.getFilterPack(PIPShapeMakingActivity.this);
                // Every filter in the pack except the last three is queued; a 20-filter pack gives
                // indexes 0 to 16, so 17 filtered thumbnails plus Normal make 18 entries.
                for (int i = 0; i < filters.size() - 3; i++) {
                    Filter filter = filters.get(i);

                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbBitmaps;
                    tI.filter = filter;
                    tI.filterName = filter.getName();


                    com.zomato.photofilters.utils.ThumbnailsManager.addThumb(tI);
                }

                // processThumbs applies each queued filter to its thumbnail and returns the items;
                // this runs on the worker thread.
                thumbnailItemList.addAll(com.zomato.photofilters.utils.ThumbnailsManager.processThumbs(PIPShapeMakingActivity.this));

                // Adapters are created and attached on the UI thread because Android views may be
                // changed only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filtersBackgroundAdapter = new FiltersBackgroundPIPShapeAdapter(thumbnailItemList, rotateImage, new FilterItemPIPShapeClickListener() {
                            @Override
                            public void onFilterClicked(Filter filter) {
                                // Ignored during a shape load, which replaces mask and maskLocal.
                                if (isLoading) {
                                    return;
                                }
                                isCurrentOptionEdited = true;
                                // Each background filter starts from a fresh copy of bmpPic, so
                                // filters replace one another rather than stacking.
                                filteredBackgroundBitmap = bmpPic.copy(Bitmap.Config.ARGB_8888, true);
                                try {
                                    updateBackFilter(filteredBackgroundBitmap, filter);
                                } catch (Exception e) {
                                    Toast.makeText(PIPShapeMakingActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        mRecyclerBackgroundFilter.setAdapter(filtersBackgroundAdapter);
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filtersForegroundAdapter = new FiltersPIPShapeForegroundAdapter(thumbnailItemList, rotateImage, new FilterItemPIPShapeClickListener() {
                            @Override
                            public void onFilterClicked(Filter filter) {
                                // Ignored during a shape load, which replaces mask.
                                if (isLoading) {
                                    return;
                                }
                                isCurrentOptionEdited = true;
                                // Each foreground filter runs on a new copy of
                                // filteredForegroundBitmap4. The result is kept in
                                // filteredForegroundBitmap3, which the next shape load shows
                                // again.
                                filteredForegroundBitmap2 = filteredForegroundBitmap4.copy(Bitmap.Config.ARGB_8888, true);
                                filteredForegroundBitmap3 = filter.processFilter(filteredForegroundBitmap2);

                                // Scaled to the mask size so the foreground matches the current
                                // shape.
                                Bitmap newFilteredForegroundBitmap = Bitmap.createScaledBitmap(filteredForegroundBitmap3
                                        , mask.getWidth(), mask.getHeight(), true);
                                mMovImage.setImageBitmap(newFilteredForegroundBitmap);
                            }
                        });
                        mRecyclerForegroundFilter.setAdapter(filtersForegroundAdapter);
                    }
                });
            }
        };

        new Thread(r).start();

    }

    /**
     * Rebuilds the composite with a filter. maskLocal is rescaled by deviceDensity into a new
     * mask, the filtered bitmap goes to blury at that size and is scaled to match, then the mask
     * is cut out with DST_OUT. A 400x400 maskLocal at deviceDensity 2 gives 800x800 bitmaps. It
     * needs maskLocal, so it must not run during a shape load.
     */
    public void updateBackFilter(Bitmap bitmap, Filter filter) {

        int newWidth = Math.round(maskLocal.getWidth() * deviceDensity);
        int newHeight = Math.round(maskLocal.getHeight() * deviceDensity);

        mask = Bitmap.createScaledBitmap(maskLocal, newWidth, newHeight, false);

        int mWidth = mask.getWidth();
        int mHeight = mask.getHeight();

        original = blury(PIPShapeMakingActivity.this, filter.processFilter(bitmap), mWidth, mHeight);
        original = Bitmap.createScaledBitmap(original, newWidth, newHeight, false);

        result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // Result and original take the mask's density so all three draw at one scale; densityMask
        // records it for a bundled frame.
        result.setDensity(mask.getDensity());
        original.setDensity(mask.getDensity());
        densityMask = mask.getDensity();

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(original, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);

        mBackFrame.setImageBitmap(result);

    }

    /**
     * Starts one shape load; the task is asynchronous, so mask, result and the views change only
     * after it finishes.
     */
    private void setImageBack(PathModel pathMask, PathModel pathFrame) {
        new setImageBackground(pathMask, pathFrame).execute();

    }

    /**
     * Loads one shape on a background thread. It recycles the previous mask, maskLocal and
     * original, reads the new mask, scales it by deviceDensity, blurs the current background to
     * that size and cuts the mask out of it. onPostExecute then shows the composite, the
     * foreground and the frame, and recycles the composite shown before. isLoading is true for
     * the whole run.
     */
    private class setImageBackground extends AsyncTask<String, String, Exception> {
        PathModel pathModelMask;
        PathModel modelFrame;
        /**
         * Composite shown before this load; it is kept until onPostExecute has shown the new one,
         * so the view never draws a recycled bitmap.
         */
        Bitmap shownResult;

        public setImageBackground(PathModel pathModelMask, PathModel modelFrame) {
            this.pathModelMask = pathModelMask;
            this.modelFrame = modelFrame;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoader.setVisibility(View.VISIBLE);
            mLoader.show();
            // Set on the UI thread before doInBackground starts, so handlers see it immediately.
            isLoading = true;
        }

        @Override
        protected Exception doInBackground(String... strings) {

            try {
                // The old composite is moved aside rather than recycled, because mBackFrame still
                // displays it.
                if (result != null) {
                    shownResult = result;
                    result = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // mask, maskLocal and original are not set on any view, so they can be recycled
                // before their replacements are built.
                if (mask != null && !mask.isRecycled()) {
                    mask.recycle();
                    mask = null;
                }
            } catch (Exception e) {
            }

            try {
                if (maskLocal != null) {
                    maskLocal.recycle();
                    maskLocal = null;
                }
            } catch (Exception e) {
            }

            try {
                if (original != null) {
                    original.recycle();
                    original = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Drawable drawable;
            // A frame path string of "offLine" selects bundled resources for both mask and frame;
            // any other value means the mask is read from the file at the mask model's path
            // string.
            if (modelFrame.getPathString().equalsIgnoreCase("offLine")) {
                drawable = getResources().getDrawable(pathModelMask.getPathInt());
            } else {
                drawable = Drawable.createFromPath(pathModelMask.getPathString());

            }
            // The mask must decode to a BitmapDrawable, or this cast fails. maskLocal is a copy, so
            // recycling it on the next load leaves the resource's shared bitmap intact.
            maskLocal = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

            // A 300x300 mask at deviceDensity 3 is scaled to 900x900 without filtering; every
            // later bitmap in this load uses that size.
            int newWidth = Math.round(maskLocal.getWidth() * deviceDensity);
            int newHeight = Math.round(maskLocal.getHeight() * deviceDensity);

            mask = Bitmap.createScaledBitmap(maskLocal, newWidth, newHeight, false);

            int mWidth = mask.getWidth();
            int mHeight = mask.getHeight();

            // The working background goes to blury at the mask size and is then scaled to exactly
            // that size, so it lines up with the mask at the origin.
            original = blury(PIPShapeMakingActivity.this, filteredBackgroundBitmap, mWidth, mHeight);
            original = Bitmap.createScaledBitmap(original, newWidth, newHeight, false);

            result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            result.setDensity(mask.getDensity());
            original.setDensity(mask.getDensity());
            densityMask = mask.getDensity();

            Canvas canvas = new Canvas(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(original, 0.0f, 0.0f, null);
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setXfermode(null);

            return null;
        }

        /**
         * Runs on the UI thread. It shows the new composite and only then recycles the one it
         * replaced, then refreshes the foreground and frame.
         */
        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            mBackFrame.setImageBitmap(result);
            if (shownResult != null) {
                shownResult.recycle();
            }

            // The foreground shown is filteredForegroundBitmap3, the last filtered foreground,
            // scaled to the new mask size.
            Bitmap newFilteredForegroundBitmap = Bitmap.createScaledBitmap(filteredForegroundBitmap3
                    , mask.getWidth(), mask.getHeight(), true);
            mMovImage.setImageBitmap(newFilteredForegroundBitmap);

            // Remote frames are loaded by Glide into mMainFrame asynchronously; bundled frames are
            // set directly, after taking the mask's density.
            if (!modelFrame.getPathString().equalsIgnoreCase("offLine")) {
                Glide
                        .with(PIPShapeMakingActivity.this)
                        .asBitmap()
                        .load(modelFrame.getPathString())
                        .into(mMainFrame);
            } else {
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(modelFrame.getPathInt())).getBitmap();
                bitmap.setDensity(densityMask);
                mMainFrame.setImageBitmap(bitmap);
            }
            try {
                // original was needed only to draw result, so it is released here.
                original.recycle();
                original = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            mLoader.setVisibility(View.GONE);
            mLoader.hide();
            // isLoading is cleared last, so the style, filter and background handlers are
            // re-enabled only after every view is updated.
            isLoading = false;

        }
    }

    /**
     * Detaches the bitmaps from the three image views before the activity is destroyed, then
     * requests a garbage collection.
     */
    @Override
    protected void onDestroy() {
        mBackFrame.setImageBitmap(null);
        mMainFrame.setImageBitmap(null);
        mMovImage.setImageBitmap(null);
        System.gc();
        super.onDestroy();
    }

    /**
     * Passes the last saved image's URI as a string to PIPShapeShareActivity; savedImageUri must
     * have been set by a successful save first.
     */
    public void openShareActivity() {
        Intent shareIntent = new Intent(PIPShapeMakingActivity.this, PIPShapeShareActivity.class);
        shareIntent.putExtra(Constants.KEY_URI_IMAGE, savedImageUri.toString());
        startActivity(shareIntent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Back and the on-screen back button both ask for confirmation: Discard finishes the activity
     * with a slide transition, Keep only closes the dialog. The dialog is 90% of the screen width,
     * 972 pixels on a 1080-pixel screen.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(PIPShapeMakingActivity.this);
        dialog.setContentView(R.layout.discard_dialog_view);
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.tvDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
        dialog.findViewById(R.id.tvKeep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The close and check-mark buttons act alike for their panel: when it is visible they capture
     * the current sticker if none is set, then slide the panel down if its grid is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:

                if (linThirdDivisionOption.getVisibility() == View.VISIBLE) {
                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();

                    }
                    if (recyclerSticker.getVisibility() == View.VISIBLE) {
                        itemSelectFromList(linThirdDivisionOption, recyclerSticker, false);
                    }
                }
                break;
            case R.id.ivCloseText:
                if (linThirdDivisionOptionText.getVisibility() == View.VISIBLE) {
                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();

                    }
                    if (recyclerStickerText.getVisibility() == View.VISIBLE) {
                        itemSelectFromList(linThirdDivisionOptionText, recyclerStickerText, false);
                    }
                }
                break;
            case R.id.ivCheckMark:
                if (linThirdDivisionOption.getVisibility() == View.VISIBLE) {
                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();

                    }
                    if (recyclerSticker.getVisibility() == View.VISIBLE) {
                        itemSelectFromList(linThirdDivisionOption, recyclerSticker, false);
                    }
                }
                break;
            case R.id.ivCheckMarkText:
                if (linThirdDivisionOptionText.getVisibility() == View.VISIBLE) {
                    if (mCurrentSticker == null) {
                        mCurrentSticker = stickerView.getCurrentSticker();

                    }
                    if (recyclerStickerText.getVisibility() == View.VISIBLE) {
                        itemSelectFromList(linThirdDivisionOptionText, recyclerStickerText, false);
                    }
                }
                break;
            default:
                break;
        }
    }
}
