/*
 * Callback that receives the photofilters Filter the user picked.
 */
package com.welnovia.pipcamera.callBack;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterItemPIPShapeClickListener {
    void onFilterClicked(Filter filter);
}
