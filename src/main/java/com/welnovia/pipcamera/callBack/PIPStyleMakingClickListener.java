/*
 * Callback that receives a picked item's position plus an integer shape type.
 */
package com.welnovia.pipcamera.callBack;

public interface PIPStyleMakingClickListener {
    void onFilterClicked(int pos, int shapeType);
}
