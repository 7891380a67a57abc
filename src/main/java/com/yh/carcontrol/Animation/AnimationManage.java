/*
 * Raises and lowers a pin image with a 100 ms translationY animation of 65 pixels. It swaps the
 * shadow image between high and low variants to match. isTranslateHigh records the last requested
 * direction.
 */
package com.yh.carcontrol.Animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.yh.carcontrol.R;

public class AnimationManage {
    private boolean isTranslateHigh;
    private ImageView endPinImg ;
    private ImageView pinShdowImg ;
    Animation.AnimationListener listener = new Animation.AnimationListener(){
        @Override
        public void onAnimationStart(Animation animation) {

            // Chooses the shadow from the last direction set by startPinAnimation or
            // stopPinAnimation.
            if(isTranslateHigh) {
                pinShdowImg.setImageResource(R.drawable.shadow_high);
            }else {
                pinShdowImg.setImageResource(R.drawable.shadow_low);//固定在地上的
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }
    };


    public AnimationManage(View view) {

        // Both ids must exist inside the given view; each lookup is done once and kept for every
        // later animation.
        endPinImg = (ImageView) view.findViewById(R.id.id_icon_end);
        pinShdowImg = (ImageView) view.findViewById(R.id.id_icon_shadow);
    }


    public void startPinAnimation(){
        isTranslateHigh = true;
        pinShdowImg.setImageResource(R.drawable.shadow_high);
        // Negative translationY moves the view up, since screen y grows downward: from rest at 0
        // to 65 pixels above.
        ObjectAnimator.ofFloat(endPinImg,"translationY", 0.0f, -65.0f).setDuration(100).start();
    }

    public void stopPinAnimation(){
        isTranslateHigh = false;
        pinShdowImg.setImageResource(R.drawable.shadow_low);
        // Always starts from -65, so calling this while the pin is at rest makes it jump up and
        // then slide back down.
        ObjectAnimator.ofFloat(endPinImg,"translationY",-65.0f, 0.0f).setDuration(100).start();
    }


}
