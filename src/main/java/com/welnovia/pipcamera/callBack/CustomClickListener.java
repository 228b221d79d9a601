/*
 * Callback for a tapped view together with its position.
 */
package com.welnovia.pipcamera.callBack;

import android.view.View;

public interface CustomClickListener {

    void onItemClick(View v, int pos);
}
