/*
 * Row-click callback invoked by PIPShapeStickerCategoryListAdapterText with the tapped view and
 * its position.
 */
package com.welnovia.pipcamera.callBack;

import android.view.View;

public interface CustomItemClickListenerPIPShape {

    void onItemClick(View v, int pos);
}
