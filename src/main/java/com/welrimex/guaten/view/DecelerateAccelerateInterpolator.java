/*
 * Eases animation progress so it slows to a stop at the midpoint and speeds up again after; the
 * factor scales both exponents.
 */
package com.welrimex.guaten.view;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator{

    private float mFactor=1.0f;

    public DecelerateAccelerateInterpolator(){

    }

    public DecelerateAccelerateInterpolator(float factor){
        mFactor=factor;
    }

    @Override
    public float getInterpolation(float v) {
        float result;
        if(v<0.5){
            // With factor 1, v = 0.25 gives (1 - 0.5^2)/2 = 0.375, and v = 0.75 gives 0.625.
            result=(float)(1.0f -Math.pow(1.0f -2.0f*v,2f*mFactor))/2.0f;
        }else {
            result=(float)Math.pow((v-0.5)*2.0,2f*mFactor) /2.0f +0.5f;
        }
        return result;
    }

}
