/*
 * Callback that receives only the integer position of a picked item.
 */
package com.welnovia.pipcamera.callBack;

public interface PIPShapeClickListener {
    void onFilterClicked(int pos);
}
