/*
 * Turns touch events on the image into panning and pinch zoom by updating the matrices, points and
 * mode kept on ReaderImageView. A press saves the current image matrix and start point and enters
 * drag mode 1. A second finger placed far enough away enters zoom mode 2. Moves then apply a
 * translation or scale to the saved matrix, and lifting a finger returns to mode 0.
 */
package com.velvinor.reader;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final ReaderImageView imageReader;

    ImageTouchListener(ReaderImageView readerImageView) {
        this.imageReader = readerImageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking with 255 drops the pointer index, so 5 and 6 match a second finger going down
        // and up.
        switch (motionEvent.getAction() & 255) {
            case 0:
                this.imageReader.matrix.set(this.imageReader.imageView.getImageMatrix());
                this.imageReader.savedMatrix.set(this.imageReader.matrix);
                this.imageReader.startPoint.set(motionEvent.getX(), motionEvent.getY());
                this.imageReader.mode = 1;
                System.out.println("devuser ACTION_DOWN: start(" + motionEvent.getX() + ", " + motionEvent.getY() + ")");
                break;
            case 1:
            case 6:
                this.imageReader.mode = 0;
                break;
            case 2:
                if (this.imageReader.mode != 1) {
                    if (this.imageReader.mode == 2) {
                        // Scale is the current finger spacing divided by oldDist, around
                        // midPoint.
                        this.imageReader.applyScale(this.imageReader.savedMatrix, this.imageReader.spacing(motionEvent) / this.imageReader.oldDist, this.imageReader.midPoint.x, this.imageReader.midPoint.y);
                        break;
                    }
                } else {
                    this.imageReader.applyTranslate(this.imageReader.savedMatrix, motionEvent.getX() - this.imageReader.startPoint.x, motionEvent.getY() - this.imageReader.startPoint.y);
                    break;
                }
                break;
            case 5:
                // Fingers closer than 10 px leave the mode unchanged, so a move never divides by a
                // tiny oldDist.
                this.imageReader.oldDist = this.imageReader.spacing(motionEvent);
                if (this.imageReader.oldDist > 10.0f) {
                    this.imageReader.savedMatrix.set(this.imageReader.matrix);
                    this.imageReader.computeMidPoint(this.imageReader.midPoint, motionEvent);
                    this.imageReader.mode = 2;
                }
                System.out.println("devuser ACTION_POINTER_DOWN: oldDist:" + this.imageReader.oldDist);
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
