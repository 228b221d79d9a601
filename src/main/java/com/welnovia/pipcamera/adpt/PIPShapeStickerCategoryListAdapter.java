package com.welnovia.pipcamera.adpt;

import android.app.Activity;

import com.welnovia.pipcamera.callBack.CustomItemClickListenerPIPShape;
import com.welnovia.pipcamera.container.StickerItemParentModelPIPShape;

import java.util.ArrayList;

/**
 * The image sticker categories, one row per category with its text and icon, shown and tapped
 * exactly as the text sticker categories are.
 */
public class PIPShapeStickerCategoryListAdapter extends PIPShapeStickerCategoryListAdapterText {

    public PIPShapeStickerCategoryListAdapter(Activity context, ArrayList<StickerItemParentModelPIPShape> optionDataModelArrayList, CustomItemClickListenerPIPShape listener) {
        super(context, optionDataModelArrayList, listener);
    }
}
