/*
 * Rotates a view around the Y axis about its left edge at mid-height. In reverse it turns from
 * flat to -100 degrees; otherwise it turns from 100 degrees back to flat. The last frame is kept
 * once the animation ends.
 */
package com.velvinor.bookcity;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    Camera camera = new Camera();
    
    Boolean reverse;
    int pivotX ;
    int pivotY ;
    
    public FlipAnimation(Boolean isReverse)
    {
        reverse = isReverse;
    }
    
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        int ydirectional;
        if (reverse) {
            ydirectional = -1;
        } else {
            interpolatedTime = 1-interpolatedTime;
            ydirectional = 1;
        }
        
        camera.save();
        camera.translate(0, 0, 0);
        // Example: at interpolated time 0.25, reverse gives -25 degrees and forward gives 100 ×
        // 0.75 = 75 degrees.
        camera.rotateY(ydirectional * 100.0f * interpolatedTime);
        camera.getMatrix(matrix);
        
        // Shifting by minus the pivot before the rotation and back after it makes the view turn
        // around (pivotX, pivotY) instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }   
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = 0;
        pivotY = height/2;
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }
}
