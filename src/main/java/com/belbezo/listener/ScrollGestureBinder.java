/*
 * Package-private GestureDetector that binds a ScrollGestureListener to touch gesture detection
 * through its constructor.
 */
package com.belbezo.listener;

import android.content.Context;
import android.view.GestureDetector;

class ScrollGestureBinder extends GestureDetector {

    ScrollGestureBinder(Context context, ScrollGestureListener onGestureListener) {
        super(context, onGestureListener);
    }

}
