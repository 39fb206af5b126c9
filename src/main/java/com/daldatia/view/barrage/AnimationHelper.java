/*
 * Builds a horizontal slide whose duration scales with the distance travelled, and keeps the view
 * at its end position when the slide finishes.
 */
package com.daldatia.view.barrage;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    public static Animation createTranslateAnim(Context context,int left,int right) {
        TranslateAnimation animation = new TranslateAnimation(left,right,0,0);
        // Distance over screen width times 3000 ms, so a full screen width takes 3000 ms and half
        // a width takes 1500 ms.
        animation.setDuration((long) (1.0f * Math.abs(right-left) / BarrageTools.getScreenWidth(context) * 3000));
        animation.setInterpolator(new DecelerateAccelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

}
